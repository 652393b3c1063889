/*
 * Wraps the view_item_pickanddivider layout and gives direct access to its left and right text
 * views. The binding is created either by the inflate factories or, for an existing root, by
 * bindView. Overloads without a component pass DataBindingUtil's default component to their twins.
 * The twins call ViewDataBinding with R.layout.view_item_pickanddivider and cast the resulting
 * binding to this type.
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

public abstract class ViewItemPickanddividerBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvRight;

  /**
   * Only assigns the views that the subclass has looked up; ViewItemPickanddividerBindingImpl
   * passes 0 for _localFieldCount.
   */
  public ViewItemPickanddividerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvLeft, TextView tvRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvLeft = tvLeft;
    this.tvRight = tvRight;
  }

  @NonNull
  public static ViewItemPickanddividerBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When attachToRoot is true the new view is added to root; when it is false, root is only the
   * parent the view is inflated against.
   */
  @NonNull
  public static ViewItemPickanddividerBinding inflateViewAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateViewAttached(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewItemPickanddividerBinding inflateViewAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ViewItemPickanddividerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_item_pickanddivider, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent and no attaching, leaving placement to the caller.
   */
  @Deprecated
  @NonNull
  public static ViewItemPickanddividerBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ViewItemPickanddividerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_item_pickanddivider, null, false, component);
  }

  /**
   * The view should be the root of an inflated view_item_pickanddivider layout so that the base
   * finds the binding registered for that layout id.
   */
  public static ViewItemPickanddividerBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewItemPickanddividerBinding bindView(@NonNull View view, @Nullable Object component) {
    return (ViewItemPickanddividerBinding)ViewDataBinding.bind(component, view, R.layout.view_item_pickanddivider);
  }
}
