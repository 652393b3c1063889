/*
 * Gives typed access to the views of the activity_stock_attr_adjust layout, including an
 * AutoLinearLayout named container that sits alongside the toolbar and text views. A subclass
 * resolves the six views, and the constructor stores them in public final fields. The inflate and
 * bind overloads all reach ViewDataBinding helpers that are given
 * R.layout.activity_stock_attr_adjust. The overloads without a component add the default one from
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

import com.zhy.autolayout.AutoLinearLayout;

import fenladex.wms.R;
import fenladex.wms.base.BaseToolBar;

public abstract class ActivityStockAttrAdjustBinding extends ViewDataBinding {
  @NonNull
  public final TextView adjustReason;

  @NonNull
  public final ImageView confirmToNext;

  @NonNull
  public final AutoLinearLayout container;

  @NonNull
  public final TextView itemCode;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final BaseToolBar toolbar;

  /**
   * The parameters follow field-name order. container is an AutoLinearLayout, the same type as the
   * root, so passing the wrong one would still compile.
   */
  public ActivityStockAttrAdjustBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView adjustReason, ImageView confirmToNext,
      AutoLinearLayout container, TextView itemCode, TextView itemName, BaseToolBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adjustReason = adjustReason;
    this.confirmToNext = confirmToNext;
    this.container = container;
    this.itemCode = itemCode;
    this.itemName = itemName;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityStockAttrAdjustBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityStockAttrAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the caller's parent and attach flag through and adds the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityStockAttrAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityStockAttrAdjustBinding>inflateInternal(inflater, R.layout.activity_stock_attr_adjust, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityStockAttrAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller attaches the returned root itself.
    return ViewDataBinding.<ActivityStockAttrAdjustBinding>inflateInternal(inflater, R.layout.activity_stock_attr_adjust, null, false, component);
  }

  public static ActivityStockAttrAdjustBinding bind(@NonNull View view) {
    // Binds to a view that already exists rather than inflating the layout again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStockAttrAdjustBinding bind(@NonNull View view, @Nullable Object component) {
    // The helper is given this layout's id, and its result is cast, so the view should come from
    // activity_stock_attr_adjust.
    return (ActivityStockAttrAdjustBinding)bind(component, view, R.layout.activity_stock_attr_adjust);
  }
}
