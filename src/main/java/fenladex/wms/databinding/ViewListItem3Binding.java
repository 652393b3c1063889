/*
 * Exposes the three TextViews of the view_list_item3 layout as public final fields and offers
 * static factories that inflate that layout or bind a view already inflated from it. Every
 * overload ends in ViewDataBinding.inflateInternal or bind with R.layout.view_list_item3, using
 * the default binding component when none is passed. The class declares no bindable variables, so
 * it only gives typed access to the views.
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

public abstract class ViewListItem3Binding extends ViewDataBinding {
  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  /**
   * The text views arrive already found by the concrete subclass; this constructor only stores
   * them.
   */
  public ViewListItem3Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView firstText, TextView secondText, TextView thirdText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  @NonNull
  public static ViewListItem3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root supplies layout parameters and, when attachToRoot is true, also becomes the parent of the
   * inflated view.
   */
  @NonNull
  public static ViewListItem3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewListItem3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewListItem3Binding>inflateInternal(inflater, R.layout.view_list_item3, root,
        attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ViewListItem3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewListItem3Binding>inflateInternal(inflater, R.layout.view_list_item3, null, false, component);
  }

  public static ViewListItem3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewListItem3Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from view_list_item3.
    return (ViewListItem3Binding)bind(component, view, R.layout.view_list_item3);
  }
}
