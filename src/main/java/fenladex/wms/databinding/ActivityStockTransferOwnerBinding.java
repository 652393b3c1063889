/*
 * Holds typed references to the views of the activity_stock_transfer_owner layout and offers
 * static factories that either bind an existing view tree or inflate the layout fresh. The
 * non-deprecated bindView, inflateView and inflateWithRoot supply DataBindingUtil's default
 * component and delegate to their deprecated component-taking counterparts. Those call
 * ViewDataBinding.bind or inflateInternal with this layout id and cast the result to this type. A
 * subclass hands the concrete views in through the constructor, so each field is set once and
 * never reassigned.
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
import fenladex.wms.widget.CountInputView;

public abstract class ActivityStockTransferOwnerBinding extends ViewDataBinding {
  @NonNull
  public final TextView adjustCompanyCode;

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
  public final CountInputView qty;

  @NonNull
  public final BaseToolBar toolbar;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields the subclass tracks. The
   * view arguments are positional, so a subclass must pass them in exactly this order or the wrong
   * view lands in a field.
   */
  public ActivityStockTransferOwnerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView adjustCompanyCode, TextView adjustReason,
      ImageView confirmToNext, AutoLinearLayout container, TextView itemCode, TextView itemName,
      CountInputView qty, BaseToolBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adjustCompanyCode = adjustCompanyCode;
    this.adjustReason = adjustReason;
    this.confirmToNext = confirmToNext;
    this.container = container;
    this.itemCode = itemCode;
    this.itemName = itemName;
    this.qty = qty;
    this.toolbar = toolbar;
  }

  /**
   * Binds a view tree that already holds this layout, so no inflation happens.
   */
  public static ActivityStockTransferOwnerBinding bindView(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStockTransferOwnerBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    return (ActivityStockTransferOwnerBinding)bind(component, view, R.layout.activity_stock_transfer_owner);
  }

  @NonNull
  public static ActivityStockTransferOwnerBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityStockTransferOwnerBinding inflateWithRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityStockTransferOwnerBinding inflateWithRootAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (ActivityStockTransferOwnerBinding)inflateInternal(inflater, R.layout.activity_stock_transfer_owner, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityStockTransferOwnerBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null root with attachToRoot false leaves the inflated tree unattached and its root layout
    // params unresolved against any parent, so the caller must add getRoot() to a hierarchy
    // itself.
    return (ActivityStockTransferOwnerBinding)inflateInternal(inflater, R.layout.activity_stock_transfer_owner, null, false, component);
  }
}
