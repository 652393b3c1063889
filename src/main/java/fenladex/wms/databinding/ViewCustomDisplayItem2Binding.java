/*
 * Exposes the two text views left and right of the view_custom_display_item2 layout, with bind for
 * a view tree that already exists and inflate for a new one. Calls without a component take
 * DataBindingUtil's default and pass through the deprecated overloads, which give
 * R.layout.view_custom_display_item2 to ViewDataBinding to create the concrete binding.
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

public abstract class ViewCustomDisplayItem2Binding extends ViewDataBinding {
  @NonNull
  public final TextView left;

  @NonNull
  public final TextView right;

  /**
   * The subclass looks up both views by id before calling here, and they are stored in final
   * fields.
   */
  public ViewCustomDisplayItem2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView left, TextView right) {
    super(_bindingComponent, _root, _localFieldCount);
    this.left = left;
    this.right = right;
  }

  public static ViewCustomDisplayItem2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewCustomDisplayItem2Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from view_custom_display_item2.
    return (ViewCustomDisplayItem2Binding)bind(component, view, R.layout.view_custom_display_item2);
  }

  @NonNull
  public static ViewCustomDisplayItem2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewCustomDisplayItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the caller's attachToParent flag; with false, the inflater uses parent
    // only for layout parameters.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewCustomDisplayItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ViewCustomDisplayItem2Binding>inflateInternal(inflater, R.layout.view_custom_display_item2, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ViewCustomDisplayItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewCustomDisplayItem2Binding>inflateInternal(inflater, R.layout.view_custom_display_item2, null, false, component);
  }
}
