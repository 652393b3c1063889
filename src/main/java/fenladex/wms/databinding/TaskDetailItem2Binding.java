/*
 * Declares the binding for task_detail_item2, a pick line row inside rowLayout. The row holds a
 * check box and text views for item name, lot, quantity, source location and ship-to. It has no
 * bindable variables, so callers write each view's text and read the check box themselves. The
 * static inflate methods create a new row from R.layout.task_detail_item2, and the bind methods
 * wrap an existing one. Each defaults to DataBindingUtil's component.
 */
package fenladex.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fenladex.wms.R;

/**
 * Binding for task_detail_item2: one pick line row of the multiple line choice, with its tick.
 */
public abstract class TaskDetailItem2Binding extends ViewDataBinding {
  /**
   * Holds the line's tick; the binding neither sets nor reads it, so the selection state lives
   * with the caller.
   */
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView fromLocView;

  @NonNull
  public final TextView itemNameView;

  @NonNull
  public final TextView lotView;

  @NonNull
  public final TextView qtyView;

  /**
   * Holds the row container; TaskDetailItem2BindingImpl takes it from slot 0, so it is also the
   * root of the layout.
   */
  @NonNull
  public final LinearLayout rowLayout;

  @NonNull
  public final TextView shipToView;

  /**
   * The arguments follow field order, not the order of views in the layout, and the subclass
   * reorders slots to fit; for example, fromLocView receives slot 5.
   */
  public TaskDetailItem2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBox, TextView fromLocView, TextView itemNameView, TextView lotView, TextView qtyView, LinearLayout rowLayout, TextView shipToView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.fromLocView = fromLocView;
    this.itemNameView = itemNameView;
    this.lotView = lotView;
    this.qtyView = qtyView;
    this.rowLayout = rowLayout;
    this.shipToView = shipToView;
  }

  @NonNull
  public static TaskDetailItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TaskDetailItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout parameters; with attachToRoot true the row is also added to
    // it.
    return ViewDataBinding.<TaskDetailItem2Binding>inflateInternal(inflater, R.layout.task_detail_item2, root, attachToRoot, component);
  }

  @NonNull
  public static TaskDetailItem2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TaskDetailItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TaskDetailItem2Binding>inflateInternal(inflater, R.layout.task_detail_item2, null, false, component);
  }

  public static TaskDetailItem2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TaskDetailItem2Binding bind(@NonNull View view, @Nullable Object component) {
    // Treats the view as the root of task_detail_item2 and casts the result.
    return (TaskDetailItem2Binding)bind(component, view, R.layout.task_detail_item2);
  }
}
