/*
 * Declares the typed handle for the blind-preparation layout: one final field per view with an id,
 * plus a bindable presenter that receives click events. Views are passed in once through the
 * constructor, so they stay fixed for the binding's life, while the presenter can change. Every
 * inflate and bind overload ends in the data binding library with
 * R.layout.activity_blindpreparation. The shorter overloads supply DataBindingUtil's default
 * component. Concrete subclasses must implement setPresenter so that a change can flag a rebind.
 */
package fenladex.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zhy.autolayout.AutoLinearLayout;

import fenladex.wms.R;
import fenladex.wms.base.BaseToolBar;
import fenladex.wms.widget.CustomEditText;
import fenladex.wms.widget.ProgressView;

import unnamed.ClickListener;

public abstract class ActivityBlindpreparationBinding extends ViewDataBinding {
  @NonNull
  public final TextView company;

  @NonNull
  public final Button completeMergeLpn;

  @NonNull
  public final ImageView confirmToNext;

  @NonNull
  public final Button forceClose;

  @NonNull
  public final CustomEditText goods;

  @NonNull
  public final TextView instockCode;

  @NonNull
  public final Button locateParentLpn;

  @NonNull
  public final AutoLinearLayout lpnContainer;

  @NonNull
  public final CustomEditText parentLpn;

  @NonNull
  public final ProgressView progressView;

  @NonNull
  public final TextView receiptCode;

  @NonNull
  public final BaseToolBar toolbar;

  /**
   * Written only through setPresenter and read back by getPresenter. The implementing class also
   * reads it at click time, so it may be null until a presenter is set.
   */
  @Bindable
  public ClickListener mPresenter;

  /**
   * _localFieldCount goes straight to the parent. The view arguments must arrive in this order,
   * which the implementing class matches when casting its bindings array.
   */
  public ActivityBlindpreparationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView company, Button completeMergeLpn, ImageView confirmToNext, Button forceClose,
      CustomEditText goods, TextView instockCode, Button locateParentLpn,
      AutoLinearLayout lpnContainer, CustomEditText parentLpn, ProgressView progressView,
      TextView receiptCode, BaseToolBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.company = company;
    this.completeMergeLpn = completeMergeLpn;
    this.confirmToNext = confirmToNext;
    this.forceClose = forceClose;
    this.goods = goods;
    this.instockCode = instockCode;
    this.locateParentLpn = locateParentLpn;
    this.lpnContainer = lpnContainer;
    this.parentLpn = parentLpn;
    this.progressView = progressView;
    this.receiptCode = receiptCode;
    this.toolbar = toolbar;
  }

  /**
   * The shown implementation stores the presenter in mPresenter and marks the binding dirty; null
   * is allowed, and clicks then do nothing.
   */
  public abstract void setPresenter(@Nullable ClickListener presenter);

  @Nullable
  public ClickListener getPresenter() {
    return mPresenter;
  }

  @NonNull
  public static ActivityBlindpreparationBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains through the two-argument overload, which inflates with no parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityBlindpreparationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBlindpreparationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_blindpreparation and returns its binding typed to this class; the
    // view is added to root only when attachToRoot is true.
    return ViewDataBinding.<ActivityBlindpreparationBinding>inflateInternal(inflater, R.layout.activity_blindpreparation, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityBlindpreparationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityBlindpreparationBinding>inflateInternal(inflater, R.layout.activity_blindpreparation, null, false, component);
  }

  public static ActivityBlindpreparationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBlindpreparationBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated; the cast assumes the view comes from
    // activity_blindpreparation.
    return (ActivityBlindpreparationBinding)bind(component, view, R.layout.activity_blindpreparation);
  }
}
