/*
 * Holds typed references to the left, center and right text views and the AutoLinearLayout root of
 * view_display3_h60, and offers static ways to get one. Overloads without a component argument
 * supply DataBindingUtil's default component and delegate to the deprecated overloads. Those
 * overloads reach ViewDataBinding.inflateInternal, or ViewDataBinding.bind for a view already on
 * screen. The subclass locates the views once and passes them to the constructor, where they are
 * stored in final fields.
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

public abstract class ViewDisplay3H60Binding extends ViewDataBinding {
  @NonNull
  public final TextView center;

  @NonNull
  public final TextView left;

  @NonNull
  public final TextView right;

  @NonNull
  public final AutoLinearLayout rootView;

  /**
   * Parameter order is center, left, right, then the root. These are alphabetical by field name,
   * not the on-screen order. A subclass passing the same-typed text views out of order would
   * compile and silently mislabel them.
   */
  public ViewDisplay3H60Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView center, TextView left, TextView right, AutoLinearLayout rootView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.center = center;
    this.left = left;
    this.right = right;
    this.rootView = rootView;
  }

  @NonNull
  public static ViewDisplay3H60Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated.
   */
  @Deprecated
  @NonNull
  public static ViewDisplay3H60Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflation happens with no parent and no attachment, so the layout's root layout_ attributes
    // have no parent to be resolved against.
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_display3_h60, null, false, component);
  }

  @NonNull
  public static ViewDisplay3H60Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated.
   */
  @Deprecated
  @NonNull
  public static ViewDisplay3H60Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewDisplay3H60Binding>inflateInternal(inflater, R.layout.view_display3_h60, root, attachToRoot, component);
  }

  public static ViewDisplay3H60Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated.
   */
  @Deprecated
  public static ViewDisplay3H60Binding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in should be the root of an inflated view_display3_h60. The result of
    // ViewDataBinding.bind is cast to this type.
    return (ViewDisplay3H60Binding)ViewDataBinding.bind(component, view, R.layout.view_display3_h60);
  }
}
