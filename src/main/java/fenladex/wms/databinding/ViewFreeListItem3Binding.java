/*
 * Holds typed references to the three text views tv1, tv2 and tv3 of the view_free_list_item3
 * layout, with static inflate and bind factories. The root view is not exposed here. Overloads
 * that take no component supply DataBindingUtil's default component and delegate to the deprecated
 * overloads. Those overloads call ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.view_free_list_item3. A subclass finds the views once and passes them in.
 */
package fenladex.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fenladex.wms.R;

public abstract class ViewFreeListItem3Binding extends ViewDataBinding {
  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  /**
   * All three parameters are TextViews, so the caller must pass them in tv1, tv2, tv3 order.
   * Passing them in another order compiles but binds the wrong views.
   */
  public ViewFreeListItem3Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tv1, TextView tv2, TextView tv3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
  }

  @NonNull
  public static ViewFreeListItem3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated.
   */
  @Deprecated
  @NonNull
  public static ViewFreeListItem3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The layout is inflated with no parent and is not attached, so its root layout_ attributes
    // are not resolved against a parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_free_list_item3, null, false, component);
  }

  @NonNull
  public static ViewFreeListItem3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated.
   */
  @Deprecated
  @NonNull
  public static ViewFreeListItem3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewFreeListItem3Binding>inflateInternal(inflater, R.layout.view_free_list_item3, root, attachToRoot, component);
  }

  public static ViewFreeListItem3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated.
   */
  @Deprecated
  public static ViewFreeListItem3Binding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in should be the root of an inflated view_free_list_item3 layout. The result
    // is cast to this type.
    return (ViewFreeListItem3Binding)ViewDataBinding.bind(component, view, R.layout.view_free_list_item3);
  }
}
