/*
 * Gives the view_divider_item layout a binding type that exposes no view fields. It offers static
 * inflate and bind factories for that layout. The overloads without a component argument pass
 * DataBindingUtil's default component on to their deprecated counterparts. Those counterparts call
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.view_divider_item.
 */
package fenladex.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fenladex.wms.R;

public abstract class ViewDividerItemBinding extends ViewDataBinding {
  /**
   * With no named views to hold, the constructor only forwards to ViewDataBinding.
   */
  public ViewDividerItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ViewDividerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated.
   */
  @Deprecated
  @NonNull
  public static ViewDividerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false for attaching leave the inflated view detached, so its root layout_
    // attributes are not resolved against a parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_divider_item, null, false, component);
  }

  @NonNull
  public static ViewDividerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated.
   */
  @Deprecated
  @NonNull
  public static ViewDividerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewDividerItemBinding>inflateInternal(inflater, R.layout.view_divider_item, root, attachToRoot, component);
  }

  public static ViewDividerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated.
   */
  @Deprecated
  public static ViewDividerItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in should be the root of an inflated view_divider_item layout.
    return (ViewDividerItemBinding)ViewDataBinding.bind(component, view, R.layout.view_divider_item);
  }
}
