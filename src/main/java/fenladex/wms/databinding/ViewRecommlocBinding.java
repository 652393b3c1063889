/*
 * Abstract binding for the view_recommloc layout with two TextView fields, left and right,
 * assigned once by the constructor. Each static inflate or bind overload resolves to
 * R.layout.view_recommloc via ViewDataBinding.inflateInternal or ViewDataBinding.bind. The
 * no-component forms pass DataBindingUtil.getDefaultComponent(). ViewRecommlocBindingImpl supplies
 * the two views.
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

/**
 * Binding for view_recommloc: a recommended location row of two columns.
 */
public abstract class ViewRecommlocBinding extends ViewDataBinding {
  @NonNull
  public final TextView left;

  @NonNull
  public final TextView right;

  /**
   * The binding only holds references; nothing in this class writes to the two views.
   */
  public ViewRecommlocBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView left, TextView right) {
    super(_bindingComponent, _root, _localFieldCount);
    this.left = left;
    this.right = right;
  }

  @NonNull
  public static ViewRecommlocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewRecommlocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated row is added to root; either way root supplies its
    // layout params.
    return ViewDataBinding.<ViewRecommlocBinding>inflateInternal(inflater, R.layout.view_recommloc, root, attachToRoot, component);
  }

  @NonNull
  public static ViewRecommlocBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewRecommlocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewRecommlocBinding>inflateInternal(inflater, R.layout.view_recommloc, null, false, component);
  }

  public static ViewRecommlocBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewRecommlocBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the layout id maps to this binding type.
    return (ViewRecommlocBinding)bind(component, view, R.layout.view_recommloc);
  }
}
