/*
 * Holds the views of one row in the multiple-choice load list: a tick box, the row's root layout
 * and five text views for load id, trailer plate, dock, ship-to and completed lines. Static
 * factories either inflate view_load_list1 or wrap a view already inflated from it. Overloads
 * without a component use DataBindingUtil.getDefaultComponent(). The others pass
 * R.layout.view_load_list1 to ViewDataBinding, which constructs the concrete subclass.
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
 * Binding for view_load_list1: one load row of the multiple load choice, with its tick.
 */
public abstract class ViewLoadList1Binding extends ViewDataBinding {
  /**
   * Tick box with id check_box; its checked state lives in the view, not in this binding.
   */
  @NonNull
  public final CheckBox checkBox;

  /**
   * Text view with id completed_lines.
   */
  @NonNull
  public final TextView completedLines;

  /**
   * Text view with id dock.
   */
  @NonNull
  public final TextView dock;

  /**
   * Text view with id load_id.
   */
  @NonNull
  public final TextView loadId;

  /**
   * The row's root view itself, the same object getRoot() returns, so setting its background
   * affects the whole row.
   */
  @NonNull
  public final LinearLayout rowBackground;

  /**
   * Text view with id ship_to.
   */
  @NonNull
  public final TextView shipTo;

  /**
   * Text view with id trailer_plate.
   */
  @NonNull
  public final TextView trailerPlate;

  /**
   * Parameters run in alphabetical field order, not in layout order; subclasses must pass views to
   * match.
   */
  public ViewLoadList1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBox, TextView completedLines, TextView dock, TextView loadId, LinearLayout rowBackground, TextView shipTo, TextView trailerPlate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.completedLines = completedLines;
    this.dock = dock;
    this.loadId = loadId;
    this.rowBackground = rowBackground;
    this.shipTo = shipTo;
    this.trailerPlate = trailerPlate;
  }

  /**
   * attachToRoot false hands back a detached row; root only provides layout params.
   */
  @NonNull
  public static ViewLoadList1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The layout id selects the subclass that is built, and component reaches its constructor.
   */
  @NonNull
  @Deprecated
  public static ViewLoadList1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewLoadList1Binding>inflateInternal(inflater, R.layout.view_load_list1, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, leaving the row detached.
   */
  @NonNull
  public static ViewLoadList1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewLoadList1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewLoadList1Binding>inflateInternal(inflater, R.layout.view_load_list1, null, false, component);
  }

  /**
   * Wraps a view inflated from view_load_list1 without a binding.
   */
  public static ViewLoadList1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewLoadList1Binding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base binding returned for the layout id to this class.
    return (ViewLoadList1Binding)bind(component, view, R.layout.view_load_list1);
  }
}
