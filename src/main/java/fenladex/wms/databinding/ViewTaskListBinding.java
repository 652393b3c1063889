/*
 * Abstract binding for the view_task_list layout, holding TextViews completedLines, shipTo and
 * taskId and a LinearLayout rowBackground as final fields set once in the constructor. The inflate
 * and bind overloads each resolve to R.layout.view_task_list through
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind. DataBindingUtil.getDefaultComponent()
 * is used when no component is passed. In ViewTaskListBindingImpl, rowBackground is the root view
 * and the three TextViews come from id lookup.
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
 * Binding for view_task_list: one picking task row of an owner's task list.
 */
public abstract class ViewTaskListBinding extends ViewDataBinding {
  @NonNull
  public final TextView completedLines;

  @NonNull
  public final LinearLayout rowBackground;

  @NonNull
  public final TextView shipTo;

  @NonNull
  public final TextView taskId;

  /**
   * Parameters follow field order (completedLines, rowBackground, shipTo, taskId), not slot order,
   * so ViewTaskListBindingImpl reorders its array to fit, passing slot 3 first.
   */
  public ViewTaskListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView completedLines, LinearLayout rowBackground, TextView shipTo, TextView taskId) {
    super(_bindingComponent, _root, _localFieldCount);
    this.completedLines = completedLines;
    this.rowBackground = rowBackground;
    this.shipTo = shipTo;
    this.taskId = taskId;
  }

  @NonNull
  public static ViewTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewTaskListBinding>inflateInternal(inflater, R.layout.view_task_list, root, attachToRoot, component);
  }

  @NonNull
  public static ViewTaskListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent and not attached; the caller places the row.
    return ViewDataBinding.<ViewTaskListBinding>inflateInternal(inflater, R.layout.view_task_list, null, false, component);
  }

  public static ViewTaskListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewTaskListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view_task_list resolving to this binding type.
    return (ViewTaskListBinding)bind(component, view, R.layout.view_task_list);
  }
}
