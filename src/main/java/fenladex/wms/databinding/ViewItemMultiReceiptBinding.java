/*
 * Holds the name and content text views of the view_item_multi_receipt layout. Instances come from
 * the static inflate methods, which inflate the layout and bind it in one step, or from bindView
 * for a root that has already been inflated. The forms without a component supply
 * DataBindingUtil's default component. The forms with one call the ViewDataBinding base with
 * R.layout.view_item_multi_receipt and narrow the returned binding with a cast.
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

public abstract class ViewItemMultiReceiptBinding extends ViewDataBinding {
  @NonNull
  public final TextView itemContent;

  @NonNull
  public final TextView itemName;

  /**
   * Note the parameter order: itemContent comes before itemName, and the subclass matches this
   * order when it passes its slots.
   */
  public ViewItemMultiReceiptBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView itemContent, TextView itemName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemContent = itemContent;
    this.itemName = itemName;
  }

  @NonNull
  public static ViewItemMultiReceiptBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root is the parent the view is inflated for, and attachToRoot decides whether the new view is
   * also added to that parent.
   */
  @NonNull
  public static ViewItemMultiReceiptBinding inflateViewAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateViewAttached(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewItemMultiReceiptBinding inflateViewAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ViewItemMultiReceiptBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_item_multi_receipt, root, attachToRoot, component);
  }

  /**
   * Passes no parent and false, so the inflated view is returned unattached.
   */
  @Deprecated
  @NonNull
  public static ViewItemMultiReceiptBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ViewItemMultiReceiptBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_item_multi_receipt, null, false, component);
  }

  /**
   * Expects the root view of an inflated view_item_multi_receipt layout, because the base matches
   * the binding by that layout id.
   */
  public static ViewItemMultiReceiptBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewItemMultiReceiptBinding bindView(@NonNull View view, @Nullable Object component) {
    return (ViewItemMultiReceiptBinding)ViewDataBinding.bind(component, view, R.layout.view_item_multi_receipt);
  }
}
