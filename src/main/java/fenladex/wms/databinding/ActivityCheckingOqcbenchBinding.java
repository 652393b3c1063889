/*
 * Declares the typed handle for the checking_oqcbench screen, exposing a confirm image, a
 * CustomEditText and a toolbar as final fields fixed at construction. All inflate and bind
 * overloads end in the data binding library with R.layout.activity_checking_oqcbench. The shorter
 * overloads fill in DataBindingUtil's default component.
 */
package fenladex.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fenladex.wms.R;
import fenladex.wms.base.BaseToolBar;
import fenladex.wms.widget.CustomEditText;

public abstract class ActivityCheckingOqcbenchBinding extends ViewDataBinding {
  @NonNull
  public final ImageView confirmToNext;

  @NonNull
  public final CustomEditText editText;

  @NonNull
  public final BaseToolBar toolbar;

  /**
   * The fields are final, so each view reference is captured once here. The argument order must
   * match the casts in the implementing class.
   */
  public ActivityCheckingOqcbenchBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView confirmToNext, CustomEditText editText,
      BaseToolBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmToNext = confirmToNext;
    this.editText = editText;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityCheckingOqcbenchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, through the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCheckingOqcbenchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCheckingOqcbenchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Returns the binding typed to this class; the layout joins root only if attachToRoot is true.
    return ViewDataBinding.<ActivityCheckingOqcbenchBinding>inflateInternal(inflater, R.layout.activity_checking_oqcbench, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityCheckingOqcbenchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCheckingOqcbenchBinding>inflateInternal(inflater, R.layout.activity_checking_oqcbench, null, false, component);
  }

  public static ActivityCheckingOqcbenchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCheckingOqcbenchBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Works on a view that already exists; the cast assumes it was inflated from
    // activity_checking_oqcbench.
    return (ActivityCheckingOqcbenchBinding)bind(component, view, R.layout.activity_checking_oqcbench);
  }
}
