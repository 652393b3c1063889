/*
 * Abstract binding for the view_warelist_item layout, exposing an ImageView checked and a TextView
 * name as final fields assigned once by the constructor. Each inflate and bind overload resolves
 * to R.layout.view_warelist_item through ViewDataBinding.inflateInternal or ViewDataBinding.bind.
 * The forms without a component pass DataBindingUtil.getDefaultComponent() along.
 * ViewWarelistItemBindingImpl finds both views by id and hands them in.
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

/**
 * Binding for view_warelist_item: one warehouse row of the 我的 tab, its name and the mark of the current one.
 */
public abstract class ViewWarelistItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView checked;

  @NonNull
  public final TextView name;

  /**
   * Only references are stored; nothing in this class changes checked or name.
   */
  public ViewWarelistItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView checked, TextView name) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checked = checked;
    this.name = name;
  }

  @NonNull
  public static ViewWarelistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewWarelistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the row to root; false leaves it detached but inflated with root's
    // layout params.
    return ViewDataBinding.<ViewWarelistItemBinding>inflateInternal(inflater, R.layout.view_warelist_item, root, attachToRoot, component);
  }

  @NonNull
  public static ViewWarelistItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewWarelistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewWarelistItemBinding>inflateInternal(inflater, R.layout.view_warelist_item, null, false, component);
  }

  public static ViewWarelistItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewWarelistItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the layout id resolving to this binding type.
    return (ViewWarelistItemBinding)bind(component, view, R.layout.view_warelist_item);
  }
}
