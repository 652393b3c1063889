/*
 * Holds the two text views of the count-group row layout, one on each side, and offers static
 * factories that inflate that layout or attach to a view already inflated from it. Overloads
 * without a component fall back to DataBindingUtil.getDefaultComponent(). The component-taking
 * versions pass R.layout.view_cyclecode_item to ViewDataBinding, which creates the concrete
 * subclass.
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
 * Binding for view_cyclecode_item: one count-group row, its locations on the left and its number
 * on the right.
 */
public abstract class ViewCyclecodeItemBinding extends ViewDataBinding {
  /**
   * Text view with id leftText; fixed at construction.
   */
  @NonNull
  public final TextView leftText;

  /**
   * Text view with id rightText; fixed at construction.
   */
  @NonNull
  public final TextView rightText;

  /**
   * The two views arrive already found by the subclass, in the order leftText then rightText.
   */
  public ViewCyclecodeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView leftText, TextView rightText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftText = leftText;
    this.rightText = rightText;
  }

  /**
   * With attachToRoot false, root only lends its layout params; the caller adds the row, as a list
   * adapter does.
   */
  @NonNull
  public static ViewCyclecodeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is forwarded to the subclass constructor; the layout id selects that subclass.
   */
  @NonNull
  @Deprecated
  public static ViewCyclecodeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewCyclecodeItemBinding>inflateInternal(inflater, R.layout.view_cyclecode_item, root, attachToRoot, component);
  }

  /**
   * Inflates detached with no parent, so the root's layout_ attributes cannot be resolved against
   * one.
   */
  @NonNull
  public static ViewCyclecodeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewCyclecodeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewCyclecodeItemBinding>inflateInternal(inflater, R.layout.view_cyclecode_item, null, false, component);
  }

  /**
   * Wraps a view that was inflated from view_cyclecode_item without a binding.
   */
  public static ViewCyclecodeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewCyclecodeItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup yields the base ViewDataBinding type, so the result is cast to this class.
    return (ViewCyclecodeItemBinding)bind(component, view, R.layout.view_cyclecode_item);
  }
}
