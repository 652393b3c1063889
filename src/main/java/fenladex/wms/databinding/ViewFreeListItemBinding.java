/*
 * Gives typed access to the six text views of the view_free_list_item layout. You get an instance
 * in one of two ways: the inflate factories build the layout and its binding together, and
 * bindView wraps a root that was already inflated. Each overload without a component forwards to
 * its component overload with DataBindingUtil's default component. The component overloads pass
 * R.layout.view_free_list_item to the ViewDataBinding base and cast the binding it returns to this
 * type.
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

public abstract class ViewFreeListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tv4;

  @NonNull
  public final TextView tv5;

  @NonNull
  public final TextView tv6;

  /**
   * Only stores views that the subclass has already found; ViewFreeListItemBindingImpl passes 0
   * for _localFieldCount.
   */
  public ViewFreeListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tv1, TextView tv2, TextView tv3, TextView tv4, TextView tv5, TextView tv6) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tv4 = tv4;
    this.tv5 = tv5;
    this.tv6 = tv6;
  }

  @NonNull
  public static ViewFreeListItemBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * If root is given, the view is inflated against it as its parent, and with attachToRoot true
   * the view is also added to it.
   */
  @NonNull
  public static ViewFreeListItemBinding inflateViewAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateViewAttached(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewFreeListItemBinding inflateViewAttached(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return (ViewFreeListItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_free_list_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the new view stays detached until the
   * caller adds it somewhere.
   */
  @Deprecated
  @NonNull
  public static ViewFreeListItemBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ViewFreeListItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_free_list_item, null, false, component);
  }

  /**
   * The view passed in should be the root of an inflated view_free_list_item layout, since the
   * base looks the binding up by that layout id.
   */
  public static ViewFreeListItemBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewFreeListItemBinding bindView(@NonNull View view, @Nullable Object component) {
    return (ViewFreeListItemBinding)ViewDataBinding.bind(component, view, R.layout.view_free_list_item);
  }
}
