/*
 * Declares the binding for receipt_attr_item2, a row of two text views, tvLabel and tvValue.
 * Callers fill both in code, since the binding holds no variables. The static inflate methods
 * build a new row from R.layout.receipt_attr_item2, while the bind methods wrap a root that is
 * already inflated. Both use DataBindingUtil's default component unless one is given.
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

/**
 * Binding for receipt_attr_item2: one label and value row.
 */
public abstract class ReceiptAttrItem2Binding extends ViewDataBinding {
  /**
   * Found by the id tv_label in ReceiptAttrItem2BindingImpl; it is declared non-null, so the
   * layout is expected to contain that view.
   */
  @NonNull
  public final TextView tvLabel;

  /**
   * Found by the id tv_value and filled only by callers, since nothing in the binding writes to
   * it.
   */
  @NonNull
  public final TextView tvValue;

  public ReceiptAttrItem2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvLabel, TextView tvValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvLabel = tvLabel;
    this.tvValue = tvValue;
  }

  @NonNull
  public static ReceiptAttrItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ReceiptAttrItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root gives the row its layout parameters even when attachToRoot is false.
    return ViewDataBinding.<ReceiptAttrItem2Binding>inflateInternal(inflater, R.layout.receipt_attr_item2, root, attachToRoot, component);
  }

  @NonNull
  public static ReceiptAttrItem2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ReceiptAttrItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ReceiptAttrItem2Binding>inflateInternal(inflater, R.layout.receipt_attr_item2, null, false, component);
  }

  public static ReceiptAttrItem2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ReceiptAttrItem2Binding bind(@NonNull View view, @Nullable Object component) {
    // Casts the general result of ViewDataBinding.bind for this layout id to this type.
    return (ReceiptAttrItem2Binding)bind(component, view, R.layout.receipt_attr_item2);
  }
}
