/*
 * Holds the views of one row in the load choice list: the root layout and eight text views, among
 * them load id, ship-to, dock, status, trailer plate and case and line counts. Static factories
 * inflate view_load_list or wrap a view already inflated from it. Overloads without a component
 * use DataBindingUtil.getDefaultComponent(). The others pass R.layout.view_load_list to
 * ViewDataBinding, which builds the concrete subclass.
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
 * Binding for view_load_list: one load row of the load choice list.
 */
public abstract class ViewLoadListBinding extends ViewDataBinding {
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
   * The row's root view, the same object getRoot() returns, so a background set here covers the
   * whole row.
   */
  @NonNull
  public final LinearLayout rowBackground;

  /**
   * Text view with id ship_to.
   */
  @NonNull
  public final TextView shipTo;

  /**
   * Text view with id status.
   */
  @NonNull
  public final TextView status;

  /**
   * Text view with id total_cases.
   */
  @NonNull
  public final TextView totalCases;

  /**
   * Text view with id trailer_plate.
   */
  @NonNull
  public final TextView trailerPlate;

  /**
   * Text view with id trailer_runs.
   */
  @NonNull
  public final TextView trailerRuns;

  /**
   * Parameters are in alphabetical field order rather than layout order; subclasses must match it
   * exactly or views end up in the wrong fields.
   */
  public ViewLoadListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView completedLines, TextView dock, TextView loadId, LinearLayout rowBackground,
      TextView shipTo, TextView status, TextView totalCases, TextView trailerPlate,
      TextView trailerRuns) {
    super(_bindingComponent, _root, _localFieldCount);
    this.completedLines = completedLines;
    this.dock = dock;
    this.loadId = loadId;
    this.rowBackground = rowBackground;
    this.shipTo = shipTo;
    this.status = status;
    this.totalCases = totalCases;
    this.trailerPlate = trailerPlate;
    this.trailerRuns = trailerRuns;
  }

  /**
   * With attachToRoot false, root only supplies layout params and the caller adds the row.
   */
  @NonNull
  public static ViewLoadListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The layout id decides the subclass built, and component is handed to its constructor.
   */
  @NonNull
  @Deprecated
  public static ViewLoadListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewLoadListBinding>inflateInternal(inflater, R.layout.view_load_list, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the row is returned detached.
   */
  @NonNull
  public static ViewLoadListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewLoadListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewLoadListBinding>inflateInternal(inflater, R.layout.view_load_list, null, false, component);
  }

  /**
   * Wraps a view that was inflated from view_load_list without a binding.
   */
  public static ViewLoadListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewLoadListBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the base binding returned for this layout id.
    return (ViewLoadListBinding)bind(component, view, R.layout.view_load_list);
  }
}
