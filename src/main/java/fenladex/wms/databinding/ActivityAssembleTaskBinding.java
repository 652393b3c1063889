/*
 * Typed view holder for the activity_assemble_task layout, with seven final view references: an
 * AmountView, text views for the assemble code, item code, item name and quantity to assemble, the
 * confirm image and the toolbar. Every inflate overload ends at ViewDataBinding.inflateInternal
 * with R.layout.activity_assemble_task, and every bind overload ends at ViewDataBinding.bind; each
 * casts the result to this abstract type.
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

import fenladex.wms.R;
import fenladex.wms.base.BaseToolBar;
import fenladex.wms.widget.AmountView;

public abstract class ActivityAssembleTaskBinding extends ViewDataBinding {
  @NonNull
  public final AmountView amountView;

  @NonNull
  public final TextView assembleCode;

  @NonNull
  public final ImageView confirmToNext;

  @NonNull
  public final TextView itemCode;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final TextView toAssembleQty;

  @NonNull
  public final BaseToolBar toolbar;

  /**
   * Views are passed by position in alphabetical field order. Four of them are TextViews, so a
   * subclass that swaps two of those still compiles but fills the wrong fields.
   */
  public ActivityAssembleTaskBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AmountView amountView, TextView assembleCode, ImageView confirmToNext, TextView itemCode,
      TextView itemName, TextView toAssembleQty, BaseToolBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amountView = amountView;
    this.assembleCode = assembleCode;
    this.confirmToNext = confirmToNext;
    this.itemCode = itemCode;
    this.itemName = itemName;
    this.toAssembleQty = toAssembleQty;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityAssembleTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component from DataBindingUtil and delegates to the component overload,
    // which inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAssembleTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAssembleTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot go to inflateInternal unchanged, so attaching happens only when a root
    // is given and the flag is true.
    return ViewDataBinding.<ActivityAssembleTaskBinding>inflateInternal(inflater, R.layout.activity_assemble_task, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityAssembleTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and attachToRoot set to false leave the caller to add the returned root view to
    // a parent.
    return ViewDataBinding.<ActivityAssembleTaskBinding>inflateInternal(inflater, R.layout.activity_assemble_task, null, false, component);
  }

  public static ActivityAssembleTaskBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAssembleTaskBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id passed with the view selects the binding for activity_assemble_task, and the
    // result is cast to this type.
    return (ActivityAssembleTaskBinding)bind(component, view, R.layout.activity_assemble_task);
  }
}
