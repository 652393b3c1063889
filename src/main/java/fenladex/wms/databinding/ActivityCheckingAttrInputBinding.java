/*
 * Declares the typed handle for the attribute-input check screen: a confirm image, a linear
 * container and a toolbar, each a final field set once in the constructor. All static inflate and
 * bind overloads reach the data binding library with R.layout.activity_checking_attr_input.
 * Overloads without a component use DataBindingUtil's default.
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

public abstract class ActivityCheckingAttrInputBinding extends ViewDataBinding {
  @NonNull
  public final ImageView confirmToNext;

  @NonNull
  public final AutoLinearLayout container;

  @NonNull
  public final BaseToolBar toolbar;

  /**
   * Parameters arrive in the order the implementing class casts them: confirmToNext from slot 3,
   * container from slot 2 and toolbar from slot 1.
   */
  public ActivityCheckingAttrInputBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView confirmToNext, AutoLinearLayout container,
      BaseToolBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmToNext = confirmToNext;
    this.container = container;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityCheckingAttrInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload, which inflates with no parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCheckingAttrInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCheckingAttrInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The inflated layout joins root only when attachToRoot is true; the result is typed to this
    // class.
    return ViewDataBinding.<ActivityCheckingAttrInputBinding>inflateInternal(inflater, R.layout.activity_checking_attr_input, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityCheckingAttrInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCheckingAttrInputBinding>inflateInternal(inflater, R.layout.activity_checking_attr_input, null, false, component);
  }

  public static ActivityCheckingAttrInputBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCheckingAttrInputBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view that already exists; the cast assumes it came from
    // activity_checking_attr_input.
    return (ActivityCheckingAttrInputBinding)bind(component, view, R.layout.activity_checking_attr_input);
  }
}
