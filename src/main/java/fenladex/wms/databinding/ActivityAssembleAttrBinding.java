/*
 * Typed view holder for the activity_assemble_attr layout, with final references to the confirm
 * image, an AutoContainer container and the toolbar. Its inflate overloads all end in
 * ViewDataBinding.inflateInternal with this layout id, and its bind overloads end in
 * ViewDataBinding.bind; each casts the result to this abstract type.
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

import fenladex.wms.R;
import fenladex.wms.base.BaseToolBar;
import fenladex.wms.widget.AutoContainer;

public abstract class ActivityAssembleAttrBinding extends ViewDataBinding {
  @NonNull
  public final ImageView confirmToNext;

  @NonNull
  public final AutoContainer container;

  @NonNull
  public final BaseToolBar toolbar;

  /**
   * The views arrive already cast by the subclass; _localFieldCount is the number of observed
   * fields for the base class, which is zero from ActivityAssembleAttrBindingImpl.
   */
  public ActivityAssembleAttrBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView confirmToNext, AutoContainer container, BaseToolBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmToNext = confirmToNext;
    this.container = container;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityAssembleAttrBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component from DataBindingUtil and delegates to the component overload,
    // which inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAssembleAttrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAssembleAttrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot go straight to inflateInternal, so attaching happens only when a root
    // is given and the flag is true.
    return ViewDataBinding.<ActivityAssembleAttrBinding>inflateInternal(inflater, R.layout.activity_assemble_attr, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityAssembleAttrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and attachToRoot set to false leave it to the caller to add the returned root
    // view to a parent.
    return ViewDataBinding.<ActivityAssembleAttrBinding>inflateInternal(inflater, R.layout.activity_assemble_attr, null, false, component);
  }

  public static ActivityAssembleAttrBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAssembleAttrBinding bind(@NonNull View view, @Nullable Object component) {
    // Passing the layout id along with the view selects the binding for this layout, and the
    // result is cast to this type.
    return (ActivityAssembleAttrBinding)bind(component, view, R.layout.activity_assemble_attr);
  }
}
