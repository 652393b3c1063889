/*
 * Holds typed references to the three text views and the AutoLinearLayout root of the
 * view_display3 layout, and offers static ways to get one. The inflate overloads that take no
 * component forward to the deprecated overloads using DataBindingUtil's default component. Those
 * overloads call ViewDataBinding.inflateInternal with R.layout.view_display3. The bind pair works
 * the same way for a view that is already inflated. A concrete subclass finds the views and passes
 * them to the constructor, so each field is final and set once.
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

public abstract class ViewDisplay3Binding extends ViewDataBinding {
  @NonNull
  public final TextView center;

  @NonNull
  public final TextView left;

  @NonNull
  public final TextView right;

  @NonNull
  public final AutoLinearLayout rootView;

  /**
   * Views arrive in alphabetical order of field name (center, left, right), with the root last.
   * Subclasses must keep this order: the three text views share one type, so swapping two of them
   * still compiles but shows text in the wrong place.
   */
  public ViewDisplay3Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView center, TextView left, TextView right, AutoLinearLayout rootView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.center = center;
    this.left = left;
    this.right = right;
    this.rootView = rootView;
  }

  @NonNull
  public static ViewDisplay3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated.
   */
  @Deprecated
  @NonNull
  public static ViewDisplay3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false creates the view unattached, so its root layout_
    // attributes are not resolved against any parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_display3, null, false, component);
  }

  @NonNull
  public static ViewDisplay3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated.
   */
  @Deprecated
  @NonNull
  public static ViewDisplay3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewDisplay3Binding>inflateInternal(inflater, R.layout.view_display3, root, attachToRoot, component);
  }

  public static ViewDisplay3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated.
   */
  @Deprecated
  public static ViewDisplay3Binding bind(@NonNull View view, @Nullable Object component) {
    return (ViewDisplay3Binding)ViewDataBinding.bind(component, view, R.layout.view_display3);
  }
}
