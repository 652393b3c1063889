/*
 * Binding for the view_custom_display_item1 layout, exposing its left and right text views.
 * bindView attaches to an existing tree, while the inflate methods create one. Each non-deprecated
 * factory fills in DataBindingUtil's default component and forwards to a deprecated overload,
 * which calls bind or inflateInternal with the layout id and casts the result.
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

public abstract class DisplayBinding extends ViewDataBinding {
  @NonNull
  public final TextView left;

  @NonNull
  public final TextView right;

  /**
   * The subclass supplies the two views in left, right order. Both fields are final and never
   * change after construction.
   */
  public DisplayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView left, TextView right) {
    super(_bindingComponent, _root, _localFieldCount);
    this.left = left;
    this.right = right;
  }

  /**
   * Works on a view that already contains this layout, so nothing new is inflated.
   */
  public static DisplayBinding bindView(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DisplayBinding bindWithComponent(@NonNull View view, @Nullable Object component) {
    return (DisplayBinding)bind(component, view, R.layout.view_custom_display_item1);
  }

  @NonNull
  public static DisplayBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DisplayBinding inflateWithRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DisplayBinding inflateWithRootAndComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (DisplayBinding)inflateInternal(inflater, R.layout.view_custom_display_item1, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DisplayBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and false keep the new tree detached, so the caller decides where getRoot() is
    // added.
    return (DisplayBinding)inflateInternal(inflater, R.layout.view_custom_display_item1, null, false, component);
  }
}
