/*
 * Exposes the view_tv_item layout's root AutoLinearLayout and its three TextViews (count, primary
 * and type text) as public final fields. Static inflate and bind overloads all go to
 * ViewDataBinding.inflateInternal or bind with R.layout.view_tv_item. They fill in the default
 * binding component where none is given. No bindable variables are declared, so callers set the
 * texts through the fields.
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

import com.zhy.autolayout.AutoLinearLayout;

import fenladex.wms.R;

public abstract class ViewTvItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView countText;

  @NonNull
  public final AutoLinearLayout rootLayout;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView typeText;

  /**
   * Takes the views in the order count, root, primary, type; the subclass maps its array slots to
   * this order.
   */
  public ViewTvItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView countText, AutoLinearLayout rootLayout, TextView primaryText, TextView typeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countText = countText;
    this.rootLayout = rootLayout;
    this.primaryText = primaryText;
    this.typeText = typeText;
  }

  @NonNull
  public static ViewTvItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload with no parent view and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewTvItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewTvItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewTvItemBinding>inflateInternal(inflater, R.layout.view_tv_item, root,
        attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ViewTvItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewTvItemBinding>inflateInternal(inflater, R.layout.view_tv_item, null, false, component);
  }

  public static ViewTvItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewTvItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from view_tv_item.
    return (ViewTvItemBinding)bind(component, view, R.layout.view_tv_item);
  }
}
