/*
 * Holds the three text views of the view_display31 layout and offers static factories that inflate
 * that layout or wrap a view already inflated from it. Overloads lacking a component pass
 * DataBindingUtil.getDefaultComponent() along. The component-taking ones give
 * R.layout.view_display31 to ViewDataBinding, which instantiates the concrete subclass.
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
 * Binding for view_display31: three text columns a, b and c.
 */
public abstract class ViewDisplay31Binding extends ViewDataBinding {
  /**
   * Text view with id a, fixed at construction.
   */
  @NonNull
  public final TextView a;

  /**
   * Text view with id b, fixed at construction.
   */
  @NonNull
  public final TextView b;

  /**
   * Text view with id c, fixed at construction.
   */
  @NonNull
  public final TextView c;

  /**
   * Views arrive in the order a, b, c from the subclass that found them.
   */
  public ViewDisplay31Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView a, TextView b, TextView c) {
    super(_bindingComponent, _root, _localFieldCount);
    this.a = a;
    this.b = b;
    this.c = c;
  }

  /**
   * With attachToRoot false, root lends its layout params only and the caller adds the view.
   */
  @NonNull
  public static ViewDisplay31Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component reaches the subclass constructor; the layout id selects that subclass.
   */
  @NonNull
  @Deprecated
  public static ViewDisplay31Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewDisplay31Binding>inflateInternal(inflater, R.layout.view_display31, root, attachToRoot, component);
  }

  /**
   * Inflates detached with no parent for the root's layout_ attributes.
   */
  @NonNull
  public static ViewDisplay31Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewDisplay31Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewDisplay31Binding>inflateInternal(inflater, R.layout.view_display31, null, false, component);
  }

  /**
   * Wraps a view inflated from view_display31 without a binding.
   */
  public static ViewDisplay31Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewDisplay31Binding bind(@NonNull View view, @Nullable Object component) {
    // The result comes back as the base type and is cast here.
    return (ViewDisplay31Binding)bind(component, view, R.layout.view_display31);
  }
}
