/*
 * Holds typed references to the three id-bearing views of activity_show_cancel_orders: an input
 * field, a list and a toolbar. It offers static factories that inflate the layout or bind an
 * existing tree through the base class's bind or inflateInternal with this layout's id. The
 * subclass sets the final fields once at construction.
 */
package fenladex.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import fenladex.wms.R;
import fenladex.wms.base.BaseToolBar;
import fenladex.wms.widget.CustomEditText;

public abstract class ActivityShowCancelOrdersBinding extends ViewDataBinding {
  @NonNull
  public final CustomEditText editText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final BaseToolBar toolbar;

  /**
   * Called by the subclass with views already looked up. _localFieldCount is handed to the base
   * class for observable tracking.
   */
  public ActivityShowCancelOrdersBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomEditText editText, RecyclerView recyclerView,
      BaseToolBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editText = editText;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  /**
   * Wraps an already inflated tree using DataBindingUtil's default component, which can be null.
   */
  public static ActivityShowCancelOrdersBinding bindView(@NonNull View view) {
    return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityShowCancelOrdersBinding bindViewWithComponent(@NonNull View view,
      @Nullable Object component) {
    return (ActivityShowCancelOrdersBinding)bind(component, view, R.layout.activity_show_cancel_orders);
  }

  /**
   * Inflates without a parent and without attaching, so the root's layout_ attributes apply only
   * once the caller adds it somewhere.
   */
  @NonNull
  public static ActivityShowCancelOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With a parent, layout parameters resolve against root. attachToRoot true also inserts the tree
   * into root.
   */
  @NonNull
  public static ActivityShowCancelOrdersBinding inflateWithRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityShowCancelOrdersBinding inflateWithRootAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (ActivityShowCancelOrdersBinding)inflateInternal(inflater, R.layout.activity_show_cancel_orders, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityShowCancelOrdersBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return (ActivityShowCancelOrdersBinding)inflateInternal(inflater, R.layout.activity_show_cancel_orders, null, false, component);
  }
}
