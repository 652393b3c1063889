/*
 * Declares the binding for task_detail_item, a pick task row built from a rowLayout, an expandView
 * image and a detailLayout. It also has text views for ship-to, item name, lot, quantity, unit,
 * source location, load id, trailer plate and a second item name. All twelve views are public and
 * final, and the binding has no variables. Filling every text and changing what is shown is left
 * to the caller. Rows are made only through the static inflate and bind methods with
 * R.layout.task_detail_item.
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
 * Binding for task_detail_item: one pick task line, its row and the detail block that folds out.
 */
public abstract class TaskDetailItemBinding extends ViewDataBinding {
  /**
   * A second item name view, separate from itemNameView; each needs its text set on its own.
   */
  @NonNull
  public final TextView detailItemNameView;

  /**
   * Nothing in the binding shows or hides this layout; its visibility stays as the layout file or
   * the caller sets it.
   */
  @NonNull
  public final LinearLayout detailLayout;

  @NonNull
  public final ImageView expandView;

  @NonNull
  public final TextView fromLocView;

  @NonNull
  public final TextView itemNameView;

  @NonNull
  public final TextView loadIdView;

  @NonNull
  public final TextView lotView;

  @NonNull
  public final TextView qtyView;

  /**
   * Not the layout root; TaskDetailItemBindingImpl keeps the root separately and finds this row by
   * the id row_layout.
   */
  @NonNull
  public final LinearLayout rowLayout;

  @NonNull
  public final TextView shipToView;

  @NonNull
  public final TextView trailerPlateView;

  @NonNull
  public final TextView unitView;

  /**
   * Takes the twelve views in alphabetical order of field name; the subclass maps each to the slot
   * its id was given.
   */
  public TaskDetailItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView detailItemNameView, LinearLayout detailLayout, ImageView expandView,
      TextView fromLocView, TextView itemNameView, TextView loadIdView, TextView lotView,
      TextView qtyView, LinearLayout rowLayout, TextView shipToView, TextView trailerPlateView,
      TextView unitView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.detailItemNameView = detailItemNameView;
    this.detailLayout = detailLayout;
    this.expandView = expandView;
    this.fromLocView = fromLocView;
    this.itemNameView = itemNameView;
    this.loadIdView = loadIdView;
    this.lotView = lotView;
    this.qtyView = qtyView;
    this.rowLayout = rowLayout;
    this.shipToView = shipToView;
    this.trailerPlateView = trailerPlateView;
    this.unitView = unitView;
  }

  @NonNull
  public static TaskDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TaskDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot act as in LayoutInflater: a given root supplies layout parameters, and
    // true also adds the row to it.
    return ViewDataBinding.<TaskDetailItemBinding>inflateInternal(inflater, R.layout.task_detail_item, root, attachToRoot, component);
  }

  @NonNull
  public static TaskDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TaskDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TaskDetailItemBinding>inflateInternal(inflater, R.layout.task_detail_item, null, false, component);
  }

  public static TaskDetailItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TaskDetailItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from task_detail_item and casts the result.
    return (TaskDetailItemBinding)bind(component, view, R.layout.task_detail_item);
  }
}
