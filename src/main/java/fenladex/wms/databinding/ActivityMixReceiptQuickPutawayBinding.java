/*
 * Declares the typed binding for R.layout.activity_mix_receipt_quick_putaway, holding six views as
 * final fields: a toolbar, a ProgressView, two CustomEditText inputs for location code and LPN,
 * the LPN container and a confirm ImageView. The constructor only stores the views it is handed. A
 * subclass looks them up. Each static inflate overload ends in ViewDataBinding.inflateInternal and
 * each bind overload in the inherited bind, with this layout id and DataBindingUtil's default
 * component when none is passed; the result is cast to this type.
 */
package fenladex.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zhy.autolayout.AutoLinearLayout;

import fenladex.wms.R;
import fenladex.wms.base.BaseToolBar;
import fenladex.wms.widget.CustomEditText;
import fenladex.wms.widget.ProgressView;

public abstract class ActivityMixReceiptQuickPutawayBinding extends ViewDataBinding {
  @NonNull
  public final ImageView confirmToNext;

  @NonNull
  public final CustomEditText locationCode;

  @NonNull
  public final CustomEditText lpn;

  @NonNull
  public final AutoLinearLayout lpnContainer;

  @NonNull
  public final ProgressView progressView;

  @NonNull
  public final BaseToolBar toolbar;

  /**
   * Parameters follow the fields' alphabetical order; locationCode and lpn are adjacent
   * CustomEditText parameters, so swapping them compiles but binds each field to the other input.
   */
  public ActivityMixReceiptQuickPutawayBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView confirmToNext, CustomEditText locationCode, CustomEditText lpn,
      AutoLinearLayout lpnContainer, ProgressView progressView, BaseToolBar toolbar) {
    // _localFieldCount is how many observed fields the base class tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmToNext = confirmToNext;
    this.locationCode = locationCode;
    this.lpn = lpn;
    this.lpnContainer = lpnContainer;
    this.progressView = progressView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityMixReceiptQuickPutawayBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default DataBindingComponent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMixReceiptQuickPutawayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes root and attachToRoot through; only the component is supplied.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMixReceiptQuickPutawayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast assumes R.layout.activity_mix_receipt_quick_putaway produces a binding of this
    // type.
    return (ActivityMixReceiptQuickPutawayBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_mix_receipt_quick_putaway, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityMixReceiptQuickPutawayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent, so the caller attaches the returned root.
    return (ActivityMixReceiptQuickPutawayBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_mix_receipt_quick_putaway, null, false, component);
  }

  public static ActivityMixReceiptQuickPutawayBinding bind(@NonNull View view) {
    // Binds an already inflated view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMixReceiptQuickPutawayBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from R.layout.activity_mix_receipt_quick_putaway, or the cast fails.
    return (ActivityMixReceiptQuickPutawayBinding)bind(component, view, R.layout.activity_mix_receipt_quick_putaway);
  }
}
