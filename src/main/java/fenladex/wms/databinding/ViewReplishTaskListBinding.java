/*
 * Abstract binding for the view_replish_task_list layout, exposing a LinearLayout container, an
 * ImageView iv and TextViews tv1 to tv5 as final fields assigned once by the constructor. All
 * inflate and bind overloads resolve to R.layout.view_replish_task_list via
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind. Those without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated forms. ViewReplishTaskListBindingImpl
 * fills container with the root view and the rest with views found by id.
 */
package fenladex.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fenladex.wms.R;

/**
 * Binding for view_replish_task_list: one replenishment task row, a flag icon and five columns.
 */
public abstract class ViewReplishTaskListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView iv;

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

  /**
   * The parameter order (container, iv, tv1 to tv5) matches slots 0 to 6 in
   * ViewReplishTaskListBindingImpl, so the subclass passes the bindings array straight through in
   * order.
   */
  public ViewReplishTaskListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, ImageView iv, TextView tv1, TextView tv2, TextView tv3, TextView tv4,
      TextView tv5) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.iv = iv;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tv4 = tv4;
    this.tv5 = tv5;
  }

  @NonNull
  public static ViewReplishTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewReplishTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, root only provides layout params and the row is not added to it.
    return ViewDataBinding.<ViewReplishTaskListBinding>inflateInternal(inflater, R.layout.view_replish_task_list, root, attachToRoot, component);
  }

  @NonNull
  public static ViewReplishTaskListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewReplishTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewReplishTaskListBinding>inflateInternal(inflater, R.layout.view_replish_task_list, null, false, component);
  }

  public static ViewReplishTaskListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewReplishTaskListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the layout id resolving to this binding type, so the view must belong to
    // this layout.
    return (ViewReplishTaskListBinding)bind(component, view, R.layout.view_replish_task_list);
  }
}
