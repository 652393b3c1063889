/*
 * Declares the binding for receipt_cancel_item, a row showing a container code, item code, item
 * name and quantity beside a check box. The five views are public and final and are set once by
 * the constructor. Callers fill their text and read or change the check state directly, since the
 * binding has no variables. Instances are created only through the static inflate and bind
 * methods, which pass R.layout.receipt_cancel_item to ViewDataBinding.
 */
package fenladex.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fenladex.wms.R;

/**
 * Binding for receipt_cancel_item: one received line with its check box.
 */
public abstract class ReceiptCancelItemBinding extends ViewDataBinding {
  /**
   * Holds the row's selection; the binding never changes it, so any checked state comes from code
   * outside this class.
   */
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView containerCode;

  @NonNull
  public final TextView itemCode;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final TextView qty;

  /**
   * The arguments are in alphabetical order of field name, and ReceiptCancelItemBindingImpl feeds
   * them slots 1 to 5 in that same order.
   */
  public ReceiptCancelItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBox, TextView containerCode, TextView itemCode, TextView itemName,
      TextView qty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.containerCode = containerCode;
    this.itemCode = itemCode;
    this.itemName = itemName;
    this.qty = qty;
  }

  @NonNull
  public static ReceiptCancelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ReceiptCancelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ReceiptCancelItemBinding>inflateInternal(inflater, R.layout.receipt_cancel_item, root, attachToRoot, component);
  }

  @NonNull
  public static ReceiptCancelItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ReceiptCancelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Produces a detached row, since no parent is given and nothing is attached.
    return ViewDataBinding.<ReceiptCancelItemBinding>inflateInternal(inflater, R.layout.receipt_cancel_item, null, false, component);
  }

  public static ReceiptCancelItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ReceiptCancelItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (ReceiptCancelItemBinding)bind(component, view, R.layout.receipt_cancel_item);
  }
}
