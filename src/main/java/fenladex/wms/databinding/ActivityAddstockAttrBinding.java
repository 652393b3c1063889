/*
 * Typed view holder for the activity_addstock_attr layout, with final references to the confirm
 * image, the container and the toolbar, plus static ways to inflate that layout or attach to an
 * already inflated view. Every inflate overload ends in ViewDataBinding.inflateInternal with this
 * layout id, every bind overload ends in ViewDataBinding.bind, and the result is cast to this
 * abstract type.
 */
package fenladex.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zhy.autolayout.AutoLinearLayout;

import fenladex.wms.R;
import fenladex.wms.base.BaseToolBar;

public abstract class ActivityAddstockAttrBinding extends ViewDataBinding {
  @NonNull
  public final ImageView confirmToNext;

  @NonNull
  public final AutoLinearLayout container;

  @NonNull
  public final BaseToolBar toolbar;

  /**
   * The subclass looks up and casts the views before passing them in; _localFieldCount is the
   * number of observed fields the base class tracks, which is zero from
   * ActivityAddstockAttrBindingImpl.
   */
  public ActivityAddstockAttrBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView confirmToNext, AutoLinearLayout container, BaseToolBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmToNext = confirmToNext;
    this.container = container;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityAddstockAttrBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component from DataBindingUtil and delegates to the component overload,
    // which inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAddstockAttrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAddstockAttrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot go straight to inflateInternal, so attaching only happens when a root
    // is given and the flag is true.
    return ViewDataBinding.<ActivityAddstockAttrBinding>inflateInternal(inflater, R.layout.activity_addstock_attr, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityAddstockAttrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and attachToRoot set to false mean the caller must add the returned root view to
    // a parent.
    return ViewDataBinding.<ActivityAddstockAttrBinding>inflateInternal(inflater, R.layout.activity_addstock_attr, null, false, component);
  }

  public static ActivityAddstockAttrBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAddstockAttrBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id goes along with the view so the matching binding is created for it, and the
    // result is cast to this type.
    return (ActivityAddstockAttrBinding)bind(component, view, R.layout.activity_addstock_attr);
  }
}
