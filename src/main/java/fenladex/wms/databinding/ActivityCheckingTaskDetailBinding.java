/*
 * Declares the typed binding for R.layout.activity_checking_task_detail, holding ten views (a
 * toolbar, item text views, quantity rows, a CountInputView and a confirm ImageView) as final
 * fields. The constructor only stores views it is handed. A subclass is expected to look those
 * views up. Each static inflate or bind overload reaches ViewDataBinding.inflateInternal or the
 * inherited bind with this layout id, using DataBindingUtil's default component when none is
 * given, and casts the returned ViewDataBinding to this type.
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

public abstract class ActivityCheckingTaskDetailBinding extends ViewDataBinding {
  @NonNull
  public final AutoLinearLayout checkedContainer;

  @NonNull
  public final TextView checkedQty;

  @NonNull
  public final ImageView confirmToNext;

  @NonNull
  public final CountInputView editQuantity;

  @NonNull
  public final TextView itemCode;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final TextView originalPickLoc;

  @NonNull
  public final AutoLinearLayout qtyContainer;

  @NonNull
  public final TextView quantity;

  @NonNull
  public final BaseToolBar toolbar;

  /**
   * View parameters follow the fields' alphabetical order; two AutoLinearLayout and five TextView
   * parameters share types, so passing two of them in the wrong order still compiles and binds the
   * wrong views.
   */
  public ActivityCheckingTaskDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AutoLinearLayout checkedContainer, TextView checkedQty,
      ImageView confirmToNext, CountInputView editQuantity, TextView itemCode, TextView itemName,
      TextView originalPickLoc, AutoLinearLayout qtyContainer, TextView quantity,
      BaseToolBar toolbar) {
    // _localFieldCount is how many observable fields the base class tracks for this binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.checkedContainer = checkedContainer;
    this.checkedQty = checkedQty;
    this.confirmToNext = confirmToNext;
    this.editQuantity = editQuantity;
    this.itemCode = itemCode;
    this.itemName = itemName;
    this.originalPickLoc = originalPickLoc;
    this.qtyContainer = qtyContainer;
    this.quantity = quantity;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityCheckingTaskDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the component overload below, with the app-wide default component filled in.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCheckingTaskDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes root and attachToRoot through unchanged and supplies the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCheckingTaskDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds only if R.layout.activity_checking_task_detail yields a binding of this type.
    return (ActivityCheckingTaskDetailBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_checking_task_detail, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityCheckingTaskDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached: no parent and attachToRoot false, so the caller must attach the returned
    // root itself.
    return (ActivityCheckingTaskDetailBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_checking_task_detail, null, false, component);
  }

  public static ActivityCheckingTaskDetailBinding bind(@NonNull View view) {
    // For a view already inflated from this layout; delegates with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCheckingTaskDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from R.layout.activity_checking_task_detail or the cast to this type
    // fails.
    return (ActivityCheckingTaskDetailBinding)bind(component, view, R.layout.activity_checking_task_detail);
  }
}
