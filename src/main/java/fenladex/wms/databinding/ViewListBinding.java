/*
 * Gives the view_list layout a typed binding whose only exposed view is the code text view. A
 * binding is made by inflating through the static factories or by wrapping an existing root with
 * bindView. Overloads without a component use DataBindingUtil's default component. The component
 * overloads hand R.layout.view_list to ViewDataBinding and cast the result to this type.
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

public abstract class ViewListBinding extends ViewDataBinding {
  @NonNull
  public final TextView code;

  /**
   * Only keeps the view found by the subclass; ViewListBindingImpl passes 0 for _localFieldCount.
   */
  public ViewListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView code) {
    super(_bindingComponent, _root, _localFieldCount);
    this.code = code;
  }

  @NonNull
  public static ViewListBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates against root as the parent, and also adds the view to root when attachToRoot is true.
   */
  @NonNull
  public static ViewListBinding inflateViewAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateViewAttached(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewListBinding inflateViewAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ViewListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_list, root, attachToRoot, component);
  }

  /**
   * With no parent and attachToRoot false, the inflated view is returned detached.
   */
  @Deprecated
  @NonNull
  public static ViewListBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ViewListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_list, null, false, component);
  }

  /**
   * Expects the root view of an inflated view_list layout, because the base matches bindings by
   * that layout id.
   */
  public static ViewListBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewListBinding bindView(@NonNull View view, @Nullable Object component) {
    return (ViewListBinding)ViewDataBinding.bind(component, view, R.layout.view_list);
  }
}
