/*
 * Wraps the view_space_40 layout, whose only exposed view is its root AutoLinearLayout, held as
 * rootLayout. The static inflate and bind methods all end in ViewDataBinding.inflateInternal or
 * bind with R.layout.view_space_40. They substitute the default binding component when the caller
 * gives none. Inflating without a parent returns a view that is not attached to anything.
 */
package fenladex.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zhy.autolayout.AutoLinearLayout;

import fenladex.wms.R;

public abstract class ViewSpace40Binding extends ViewDataBinding {
  @NonNull
  public final AutoLinearLayout rootLayout;

  /**
   * rootLayout is the root view itself, as passed in by the concrete subclass.
   */
  public ViewSpace40Binding(Object _bindingComponent, View _root, int _localFieldCount,
      AutoLinearLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }

  @NonNull
  public static ViewSpace40Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root supplies layout parameters and, when attachToRoot is true, also becomes the parent of the
   * inflated view.
   */
  @NonNull
  public static ViewSpace40Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSpace40Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewSpace40Binding>inflateInternal(inflater, R.layout.view_space_40, root,
        attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ViewSpace40Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewSpace40Binding>inflateInternal(inflater, R.layout.view_space_40, null, false, component);
  }

  public static ViewSpace40Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewSpace40Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from view_space_40.
    return (ViewSpace40Binding)bind(component, view, R.layout.view_space_40);
  }
}
