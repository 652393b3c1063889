/*
 * Gives typed access to the six views of the activity_stock_adjust_inventorysts layout: a toolbar,
 * four text views and an image view. A subclass resolves the views and passes them to the
 * constructor, which keeps them in public final fields for the screen to read and fill. The
 * inflate overloads and the bind overloads all lead to ViewDataBinding helpers that are given
 * R.layout.activity_stock_adjust_inventorysts. The overloads without a component argument add the
 * default component from DataBindingUtil.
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

public abstract class ActivityStockAdjustInventorystsBinding extends ViewDataBinding {
  @NonNull
  public final TextView adjustInventorySts;

  @NonNull
  public final TextView adjustReason;

  @NonNull
  public final ImageView confirmToNext;

  @NonNull
  public final TextView itemCode;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final BaseToolBar toolbar;

  /**
   * The argument order is alphabetical by field name, so a subclass must pass adjustInventorySts
   * first and toolbar last.
   */
  public ActivityStockAdjustInventorystsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView adjustInventorySts, TextView adjustReason,
      ImageView confirmToNext, TextView itemCode, TextView itemName, BaseToolBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adjustInventorySts = adjustInventorySts;
    this.adjustReason = adjustReason;
    this.confirmToNext = confirmToNext;
    this.itemCode = itemCode;
    this.itemName = itemName;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityStockAdjustInventorystsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityStockAdjustInventorystsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // This overload forwards the caller's parent and attach flag and adds the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityStockAdjustInventorystsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityStockAdjustInventorystsBinding>inflateInternal(inflater, R.layout.activity_stock_adjust_inventorysts, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityStockAdjustInventorystsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller decides where the returned root
    // view goes.
    return ViewDataBinding.<ActivityStockAdjustInventorystsBinding>inflateInternal(inflater, R.layout.activity_stock_adjust_inventorysts, null, false, component);
  }

  public static ActivityStockAdjustInventorystsBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStockAdjustInventorystsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of this layout, because the helper is given
    // R.layout.activity_stock_adjust_inventorysts to resolve it.
    return (ActivityStockAdjustInventorystsBinding)bind(component, view, R.layout.activity_stock_adjust_inventorysts);
  }
}
