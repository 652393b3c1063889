/*
 * Holds six text views of the view_cycle_item layout: attribute1, experidate, itemCode, itemName,
 * lot and qty, in alphabetical order in both the fields and the constructor. bind wraps a view
 * tree already inflated from that layout and inflate creates one. Overloads without a component
 * use DataBindingUtil's default and forward to deprecated ones that pass R.layout.view_cycle_item
 * to ViewDataBinding.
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

public abstract class ViewCycleItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView attribute1;

  @NonNull
  public final TextView experidate;

  @NonNull
  public final TextView itemCode;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final TextView lot;

  @NonNull
  public final TextView qty;

  /**
   * The parameters follow field name order, so a subclass must reorder its looked-up views to
   * match; for example itemCode, slot 1 in the subclass's id table, is the third argument.
   */
  public ViewCycleItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView attribute1, TextView experidate, TextView itemCode, TextView itemName,
      TextView lot, TextView qty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attribute1 = attribute1;
    this.experidate = experidate;
    this.itemCode = itemCode;
    this.itemName = itemName;
    this.lot = lot;
    this.qty = qty;
  }

  public static ViewCycleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewCycleItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view's tree was inflated from view_cycle_item.
    return (ViewCycleItemBinding)bind(component, view, R.layout.view_cycle_item);
  }

  @NonNull
  public static ViewCycleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewCycleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewCycleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // parent and attachToParent go to the inflater unchanged, so with false the root comes back
    // unattached.
    return ViewDataBinding.<ViewCycleItemBinding>inflateInternal(inflater, R.layout.view_cycle_item, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ViewCycleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewCycleItemBinding>inflateInternal(inflater, R.layout.view_cycle_item, null, false, component);
  }
}
