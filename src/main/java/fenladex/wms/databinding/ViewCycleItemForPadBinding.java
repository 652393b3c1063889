/*
 * Binds the view_cycle_item_for_pad layout: two CustomEditText fields, cycledQtyCs and
 * cycledQtyEa, four text views for itemName, locationCode, lot and qty, and an AutoLinearLayout
 * named rootLayout. The static bind and inflate factories either wrap an existing tree or inflate
 * a new one. Without a component they use DataBindingUtil's default and forward to deprecated
 * overloads that hand R.layout.view_cycle_item_for_pad to ViewDataBinding.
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

import com.zhy.autolayout.AutoLinearLayout;

import fenladex.wms.R;
import fenladex.wms.widget.CustomEditText;

public abstract class ViewCycleItemForPadBinding extends ViewDataBinding {
  @NonNull
  public final CustomEditText cycledQtyCs;

  @NonNull
  public final CustomEditText cycledQtyEa;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final TextView locationCode;

  @NonNull
  public final TextView lot;

  @NonNull
  public final TextView qty;

  /**
   * rootLayout is the nested layout with id root, kept in slot 1 by the subclass, and it is a
   * different view from the binding's own root returned by getRoot.
   */
  @NonNull
  public final AutoLinearLayout rootLayout;

  /**
   * Arguments are in field name order, so the subclass has to reorder its views, which its id
   * table numbers in a different order, to fit.
   */
  public ViewCycleItemForPadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomEditText cycledQtyCs, CustomEditText cycledQtyEa, TextView itemName,
      TextView locationCode, TextView lot, TextView qty, AutoLinearLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cycledQtyCs = cycledQtyCs;
    this.cycledQtyEa = cycledQtyEa;
    this.itemName = itemName;
    this.locationCode = locationCode;
    this.lot = lot;
    this.qty = qty;
    this.rootLayout = rootLayout;
  }

  public static ViewCycleItemForPadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewCycleItemForPadBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the view having been inflated from view_cycle_item_for_pad.
    return (ViewCycleItemForPadBinding)bind(component, view, R.layout.view_cycle_item_for_pad);
  }

  @NonNull
  public static ViewCycleItemForPadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewCycleItemForPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewCycleItemForPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ViewCycleItemForPadBinding>inflateInternal(inflater, R.layout.view_cycle_item_for_pad, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ViewCycleItemForPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, leaving the caller to place the returned root.
    return ViewDataBinding.<ViewCycleItemForPadBinding>inflateInternal(inflater, R.layout.view_cycle_item_for_pad, null, false, component);
  }
}
