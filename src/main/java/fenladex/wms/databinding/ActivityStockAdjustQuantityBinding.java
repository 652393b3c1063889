/*
 * Gives typed access to the eight views of the activity_stock_adjust_quantity layout. These
 * include a CountInputView for the adjusted amount and text views for item code, name, on-hand
 * value, unit and reason. A subclass locates the views, and the constructor stores them as public
 * final fields. Each inflate and bind overload resolves R.layout.activity_stock_adjust_quantity
 * through a ViewDataBinding helper. The simpler overloads fill in the default component from
 * DataBindingUtil.
 */
package fenladex.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fenladex.wms.R;
import fenladex.wms.base.BaseToolBar;
import fenladex.wms.widget.CountInputView;

public abstract class ActivityStockAdjustQuantityBinding extends ViewDataBinding {
  @NonNull
  public final CountInputView adjustQuantity;

  @NonNull
  public final TextView adjustReason;

  @NonNull
  public final ImageView confirmToNext;

  @NonNull
  public final TextView itemCode;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final TextView onhand;

  @NonNull
  public final TextView quantityUm;

  @NonNull
  public final BaseToolBar toolbar;

  /**
   * The parameters are sorted by field name, from adjustQuantity to toolbar. A subclass must
   * follow that order, because every field except adjustQuantity, confirmToNext and toolbar is a
   * TextView.
   */
  public ActivityStockAdjustQuantityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CountInputView adjustQuantity, TextView adjustReason,
      ImageView confirmToNext, TextView itemCode, TextView itemName, TextView onhand,
      TextView quantityUm, BaseToolBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adjustQuantity = adjustQuantity;
    this.adjustReason = adjustReason;
    this.confirmToNext = confirmToNext;
    this.itemCode = itemCode;
    this.itemName = itemName;
    this.onhand = onhand;
    this.quantityUm = quantityUm;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityStockAdjustQuantityBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component. The result has no parent and is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityStockAdjustQuantityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's root and attach choice and adds only the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityStockAdjustQuantityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityStockAdjustQuantityBinding>inflateInternal(inflater, R.layout.activity_stock_adjust_quantity, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityStockAdjustQuantityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached root view for the caller to place.
    return ViewDataBinding.<ActivityStockAdjustQuantityBinding>inflateInternal(inflater, R.layout.activity_stock_adjust_quantity, null, false, component);
  }

  public static ActivityStockAdjustQuantityBinding bind(@NonNull View view) {
    // Use this overload when the layout is already inflated and only the typed view fields are
    // needed.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStockAdjustQuantityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for a view inflated from activity_stock_adjust_quantity, because the
    // helper is given that layout's id.
    return (ActivityStockAdjustQuantityBinding)bind(component, view, R.layout.activity_stock_adjust_quantity);
  }
}
