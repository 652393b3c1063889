/*
 * Gives typed access to the views in the activity_stock_add_stock layout, either by inflating that
 * layout or by wrapping a view that is already inflated. A subclass looks up the five views and
 * passes them to the constructor, which stores them in public final fields that callers read once
 * inflate or bind returns. Every inflate and bind overload ends in a ViewDataBinding helper that
 * is given R.layout.activity_stock_add_stock. The shorter overloads only add the default binding
 * component from DataBindingUtil.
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
import fenladex.wms.widget.CustomEditText;

public abstract class ActivityStockAddStockBinding extends ViewDataBinding {
  @NonNull
  public final TextView company;

  @NonNull
  public final ImageView confirmToNext;

  @NonNull
  public final CustomEditText item;

  @NonNull
  public final TextView locationCode;

  @NonNull
  public final BaseToolBar toolbar;

  /**
   * Each view argument must be the instance that sits in the inflated layout. _localFieldCount is
   * passed to ViewDataBinding unchanged.
   */
  public ActivityStockAddStockBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView company, ImageView confirmToNext, CustomEditText item, TextView locationCode,
      BaseToolBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.company = company;
    this.confirmToNext = confirmToNext;
    this.item = item;
    this.locationCode = locationCode;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityStockAddStockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityStockAddStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // This overload keeps the caller's root and attach flag and only adds the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityStockAddStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityStockAddStockBinding>inflateInternal(inflater, R.layout.activity_stock_add_stock, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityStockAddStockBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null root and a false attachToRoot mean the inflated view comes back with no parent, so
    // the caller must attach it, for example through setContentView.
    return ViewDataBinding.<ActivityStockAddStockBinding>inflateInternal(inflater, R.layout.activity_stock_add_stock, null, false, component);
  }

  public static ActivityStockAddStockBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStockAddStockBinding bind(@NonNull View view, @Nullable Object component) {
    // The helper's result is cast to this type, so the view passed in should be the root of an
    // activity_stock_add_stock layout.
    return (ActivityStockAddStockBinding)bind(component, view, R.layout.activity_stock_add_stock);
  }
}
