/*
 * Gives typed access to the three TextViews of view_multi_company_item_select through public final
 * fields. Its static inflate and bind factories all reach ViewDataBinding.inflateInternal or bind
 * with that layout id. Overloads that take no component pass the default binding component. The
 * constructor takes the text views in the order secondText, thirdText, firstText, and the subclass
 * must follow that order.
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

public abstract class ViewMultiCompanyItemSelectBinding extends ViewDataBinding {
  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView firstText;

  /**
   * The parameter order is second, third, first; passing the views in plain first-to-third order
   * would swap the texts.
   */
  public ViewMultiCompanyItemSelectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView secondText, TextView thirdText, TextView firstText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.firstText = firstText;
  }

  @NonNull
  public static ViewMultiCompanyItemSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload with no parent view and no attaching, so the caller must
    // add the root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewMultiCompanyItemSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewMultiCompanyItemSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewMultiCompanyItemSelectBinding>inflateInternal(inflater, R.layout.view_multi_company_item_select, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ViewMultiCompanyItemSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewMultiCompanyItemSelectBinding>inflateInternal(inflater, R.layout.view_multi_company_item_select, null, false, component);
  }

  public static ViewMultiCompanyItemSelectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewMultiCompanyItemSelectBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from view_multi_company_item_select.
    return (ViewMultiCompanyItemSelectBinding)bind(component, view, R.layout.view_multi_company_item_select);
  }
}
