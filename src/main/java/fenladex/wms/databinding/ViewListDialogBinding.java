/*
 * Holds typed references to the views of the view_list_dialog layout: two buttons, a RecyclerView
 * and a top view. It also holds a bindable ClickListener presenter. The static inflate and bind
 * methods all end in ViewDataBinding.inflateInternal or bind with R.layout.view_list_dialog. They
 * fill in the default binding component when the caller gives none. setPresenter is left abstract
 * so the concrete subclass can mark the binding dirty when the presenter changes.
 */
package fenladex.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import fenladex.wms.R;

import unnamed.ClickListener;

public abstract class ViewListDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button okButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View topView;

  /**
   * The subclass reads this when a button is clicked, so it may stay null until setPresenter runs;
   * getPresenter returns it as it is.
   */
  @Bindable
  public ClickListener mPresenter;

  public ViewListDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancelButton, Button okButton, RecyclerView recyclerView, View topView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.okButton = okButton;
    this.recyclerView = recyclerView;
    this.topView = topView;
  }

  public abstract void setPresenter(@Nullable ClickListener presenter);

  @Nullable
  public ClickListener getPresenter() {
    return mPresenter;
  }

  @NonNull
  public static ViewListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root supplies layout parameters and, when attachToRoot is true, also becomes the parent of the
   * inflated view.
   */
  @NonNull
  public static ViewListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewListDialogBinding>inflateInternal(inflater, R.layout.view_list_dialog, root,
        attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ViewListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewListDialogBinding>inflateInternal(inflater, R.layout.view_list_dialog, null, false, component);
  }

  public static ViewListDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewListDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from view_list_dialog; the cast assumes the view came from
    // that layout.
    return (ViewListDialogBinding)bind(component, view, R.layout.view_list_dialog);
  }
}
