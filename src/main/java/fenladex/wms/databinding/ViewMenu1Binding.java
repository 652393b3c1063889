/*
 * Abstract binding for the view_menu1 layout that exposes its ImageView icon and TextView label as
 * final fields, set once in the constructor. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.view_menu1. The overloads
 * that take no component pass DataBindingUtil.getDefaultComponent() through the deprecated
 * component-taking forms. A subclass such as ViewMenu1BindingImpl finds the views and calls the
 * constructor.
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
 * Binding for view_menu1: one cell of the 业务 menu, its icon and label.
 */
public abstract class ViewMenu1Binding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  /**
   * _localFieldCount sizes the base class's table of observed fields; ViewMenu1BindingImpl passes
   * 0 because this layout observes nothing.
   */
  public ViewMenu1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.label = label;
  }

  @NonNull
  public static ViewMenu1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewMenu1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the row is not added to root, but root still supplies its layout
    // params.
    return ViewDataBinding.<ViewMenu1Binding>inflateInternal(inflater, R.layout.view_menu1, root, attachToRoot, component);
  }

  @NonNull
  public static ViewMenu1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewMenu1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the layout's own layout_ attributes stay unresolved until the caller
    // adds the view to a parent.
    return ViewDataBinding.<ViewMenu1Binding>inflateInternal(inflater, R.layout.view_menu1, null, false, component);
  }

  public static ViewMenu1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewMenu1Binding bind(@NonNull View view, @Nullable Object component) {
    return (ViewMenu1Binding)bind(component, view, R.layout.view_menu1);
  }
}
