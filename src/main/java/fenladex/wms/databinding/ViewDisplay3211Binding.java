/*
 * Holds the left, center and right text views of the view_display3_211 layout and offers static
 * factories that inflate it or wrap an existing view of it. Overloads without a component use
 * DataBindingUtil.getDefaultComponent(). The rest pass R.layout.view_display3_211 to
 * ViewDataBinding, which creates the concrete subclass with the located views.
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
 * Binding for view_display3_211: three text columns leftText, centerText and rightText.
 */
public abstract class ViewDisplay3211Binding extends ViewDataBinding {
  /**
   * Text view with id leftText, set once at construction.
   */
  @NonNull
  public final TextView leftText;

  /**
   * Text view with id centerText, set once at construction.
   */
  @NonNull
  public final TextView centerText;

  /**
   * Text view with id rightText, set once at construction.
   */
  @NonNull
  public final TextView rightText;

  /**
   * The subclass passes the views in left, center, right order.
   */
  public ViewDisplay3211Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView leftText, TextView centerText, TextView rightText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftText = leftText;
    this.centerText = centerText;
    this.rightText = rightText;
  }

  /**
   * attachToRoot false returns the view unattached; root only provides layout params.
   */
  @NonNull
  public static ViewDisplay3211Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The layout id determines the subclass built, and component is passed to its constructor.
   */
  @NonNull
  @Deprecated
  public static ViewDisplay3211Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewDisplay3211Binding>inflateInternal(inflater, R.layout.view_display3_211, root, attachToRoot, component);
  }

  /**
   * No parent is supplied, so the view comes back detached.
   */
  @NonNull
  public static ViewDisplay3211Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewDisplay3211Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewDisplay3211Binding>inflateInternal(inflater, R.layout.view_display3_211, null, false, component);
  }

  /**
   * For a view inflated from view_display3_211 without a binding.
   */
  public static ViewDisplay3211Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewDisplay3211Binding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base binding returned for this layout id.
    return (ViewDisplay3211Binding)bind(component, view, R.layout.view_display3_211);
  }
}
