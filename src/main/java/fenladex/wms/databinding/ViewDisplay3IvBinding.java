/*
 * Holds typed references to three text views, an ImageView and the AutoLinearLayout root of the
 * view_display3_iv layout, with static inflate and bind factories. Each overload without a
 * component argument fills in DataBindingUtil's default component and calls its deprecated
 * counterpart. That counterpart passes R.layout.view_display3_iv to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind. The concrete subclass supplies every
 * view through the constructor, so callers read the fields without any lookup of their own.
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

import com.zhy.autolayout.AutoLinearLayout;

import fenladex.wms.R;

public abstract class ViewDisplay3IvBinding extends ViewDataBinding {
  @NonNull
  public final TextView center;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final TextView left;

  @NonNull
  public final TextView right;

  @NonNull
  public final AutoLinearLayout rootView;

  /**
   * Arguments follow the alphabetical order of field names (center, iv, left, right), with the
   * root last. The image view therefore sits between center and left, not after the text views.
   */
  public ViewDisplay3IvBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView center, ImageView iv, TextView left, TextView right, AutoLinearLayout rootView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.center = center;
    this.iv = iv;
    this.left = left;
    this.right = right;
    this.rootView = rootView;
  }

  @NonNull
  public static ViewDisplay3IvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated.
   */
  @Deprecated
  @NonNull
  public static ViewDisplay3IvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The view is inflated without a parent and is not attached, so the layout's root layout_
    // attributes are not resolved against a parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_display3_iv, null, false, component);
  }

  @NonNull
  public static ViewDisplay3IvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated.
   */
  @Deprecated
  @NonNull
  public static ViewDisplay3IvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewDisplay3IvBinding>inflateInternal(inflater, R.layout.view_display3_iv, root, attachToRoot, component);
  }

  public static ViewDisplay3IvBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated.
   */
  @Deprecated
  public static ViewDisplay3IvBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in should be the root of an inflated view_display3_iv. The result is cast to
    // this binding type.
    return (ViewDisplay3IvBinding)ViewDataBinding.bind(component, view, R.layout.view_display3_iv);
  }
}
