/*
 * Abstract binding for the view_replish_task_detail layout that exposes a LinearLayout container
 * and four TextViews tv1 to tv4 as final fields assigned once in the constructor. Every inflate
 * and bind overload resolves to R.layout.view_replish_task_detail through
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind. DataBindingUtil.getDefaultComponent()
 * is supplied where no component is passed. In ViewReplishTaskDetailBindingImpl the container
 * field is the root view itself, not a child of it.
 */
package fenladex.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fenladex.wms.R;

/**
 * Binding for view_replish_task_detail: one replenishment line row (from-location, item, quantity, to-location).
 */
public abstract class ViewReplishTaskDetailBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tv4;

  /**
   * container and the tv fields arrive as already-found views; because
   * ViewReplishTaskDetailBindingImpl passes the root as container, any change to container applies
   * to the whole row.
   */
  public ViewReplishTaskDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, TextView tv1, TextView tv2, TextView tv3, TextView tv4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tv4 = tv4;
  }

  @NonNull
  public static ViewReplishTaskDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewReplishTaskDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewReplishTaskDetailBinding>inflateInternal(inflater, R.layout.view_replish_task_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ViewReplishTaskDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewReplishTaskDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the row's layout params are not resolved until the caller attaches
    // it.
    return ViewDataBinding.<ViewReplishTaskDetailBinding>inflateInternal(inflater, R.layout.view_replish_task_detail, null, false, component);
  }

  public static ViewReplishTaskDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewReplishTaskDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the layout id resolving to this binding type.
    return (ViewReplishTaskDetailBinding)bind(component, view, R.layout.view_replish_task_detail);
  }
}
