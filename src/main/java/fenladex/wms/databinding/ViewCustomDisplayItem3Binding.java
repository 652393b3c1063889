/*
 * Gives typed access to the left and right text views of view_custom_display_item3, through bind
 * for an inflated tree or inflate for a new one. Each overload that lacks a component supplies
 * DataBindingUtil's default component and defers to a deprecated overload, where ViewDataBinding
 * receives R.layout.view_custom_display_item3 and builds the concrete binding.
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

public abstract class ViewCustomDisplayItem3Binding extends ViewDataBinding {
  @NonNull
  public final TextView left;

  @NonNull
  public final TextView right;

  /**
   * The subclass looks the views up by id before calling here; the final fields keep them fixed
   * afterwards.
   */
  public ViewCustomDisplayItem3Binding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView left, TextView right) {
    super(_bindingComponent, _root, _localFieldCount);
    this.left = left;
    this.right = right;
  }

  public static ViewCustomDisplayItem3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewCustomDisplayItem3Binding bind(@NonNull View view, @Nullable Object component) {
    // Returns this layout's binding, and the cast relies on the view having been inflated from
    // view_custom_display_item3.
    return (ViewCustomDisplayItem3Binding)bind(component, view, R.layout.view_custom_display_item3);
  }

  @NonNull
  public static ViewCustomDisplayItem3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewCustomDisplayItem3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewCustomDisplayItem3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ViewCustomDisplayItem3Binding>inflateInternal(inflater, R.layout.view_custom_display_item3, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ViewCustomDisplayItem3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent and attachToParent false, so the caller places the
    // returned root.
    return ViewDataBinding.<ViewCustomDisplayItem3Binding>inflateInternal(inflater, R.layout.view_custom_display_item3, null, false, component);
  }
}
