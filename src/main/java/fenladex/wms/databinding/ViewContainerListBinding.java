/*
 * Holds the single text view of the container row layout and offers static factories that either
 * inflate that layout or attach to a view already inflated from it. Each overload without a
 * component argument passes DataBindingUtil.getDefaultComponent() to its component-taking twin.
 * Those twins hand R.layout.view_container_list to ViewDataBinding, which builds the matching
 * concrete subclass.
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
 * Binding for view_container_list: one container row.
 */
public abstract class ViewContainerListBinding extends ViewDataBinding {
  /**
   * Text view with id containerCode; assigned once in the constructor and final afterwards.
   */
  @NonNull
  public final TextView containerCode;

  /**
   * Subclasses pass in the view they located; _localFieldCount is how many observed fields the
   * base class should track.
   */
  public ViewContainerListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView containerCode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerCode = containerCode;
  }

  /**
   * root only supplies layout params when attachToRoot is false, so a list adapter can let its
   * list add the row itself.
   */
  @NonNull
  public static ViewContainerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The layout id decides which binding class ViewDataBinding instantiates; component reaches that
   * class's constructor as its binding component.
   */
  @NonNull
  @Deprecated
  public static ViewContainerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewContainerListBinding>inflateInternal(inflater, R.layout.view_container_list, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the returned root is detached and its
   * layout_ attributes have no parent to resolve against.
   */
  @NonNull
  public static ViewContainerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewContainerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewContainerListBinding>inflateInternal(inflater, R.layout.view_container_list, null, false, component);
  }

  /**
   * For a view already inflated from view_container_list by some other means, such as a plain
   * LayoutInflater.
   */
  public static ViewContainerListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * ViewDataBinding returns the base type for the layout id, so the result is narrowed to this
   * class.
   */
  @Deprecated
  public static ViewContainerListBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewContainerListBinding)bind(component, view, R.layout.view_container_list);
  }
}
