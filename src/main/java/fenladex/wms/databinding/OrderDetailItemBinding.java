/*
 * Abstract binding for the order_detail_item layout. It holds the row's views as final fields and
 * offers static inflate and bind factories. The plain overloads pass the default binding component
 * to the deprecated overloads, which do the work through ViewDataBinding with the layout id.
 * OrderDetailItemBindingImpl supplies the concrete views and binding logic.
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
 * Binding for order_detail_item: one order row of a load's order choice.
 */
public abstract class OrderDetailItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView orderCode;

  /**
   * OrderDetailItemBindingImpl passes the layout's root view here, so a background set on it
   * colours the whole row.
   */
  @NonNull
  public final LinearLayout rowBackground;

  @NonNull
  public final TextView shipTo;

  @NonNull
  public final TextView status;

  public OrderDetailItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView orderCode, LinearLayout rowBackground, TextView shipTo, TextView status) {
    // The local field count is 0 from the Impl: the layout has no observable fields to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.orderCode = orderCode;
    this.rowBackground = rowBackground;
    this.shipTo = shipTo;
    this.status = status;
  }

  @NonNull
  public static OrderDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OrderDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated row is added to root. Adapters pass false and let
    // RecyclerView attach it.
    return ViewDataBinding.<OrderDetailItemBinding>inflateInternal(inflater, R.layout.order_detail_item, root, attachToRoot, component);
  }

  @NonNull
  public static OrderDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent layout params are applied to the row's root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OrderDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<OrderDetailItemBinding>inflateInternal(inflater, R.layout.order_detail_item, null, false, component);
  }

  public static OrderDetailItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OrderDetailItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from order_detail_item, since the layout id given here is checked
    // against the view's tag.
    return (OrderDetailItemBinding)bind(component, view, R.layout.order_detail_item);
  }
}
