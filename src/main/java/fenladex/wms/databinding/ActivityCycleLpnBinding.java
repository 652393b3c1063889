/*
 * Declares the typed binding for R.layout.activity_cycle_lpn, exposing a BaseToolBar, a
 * CustomEditText and a confirm ImageView as final fields. The constructor only stores the views it
 * receives. A subclass supplies them from the inflated layout. The static inflate overloads end in
 * ViewDataBinding.inflateInternal and the bind overloads in the inherited bind, each with this
 * layout id and, when no component is passed, DataBindingUtil's default component; the result is
 * cast to this type.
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

public abstract class ActivityCycleLpnBinding extends ViewDataBinding {
  @NonNull
  public final ImageView confirmToNext;

  @NonNull
  public final CustomEditText editText;

  @NonNull
  public final BaseToolBar toolbar;

  /**
   * Views arrive in alphabetical field order: confirmToNext, editText, toolbar.
   */
  public ActivityCycleLpnBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView confirmToNext, CustomEditText editText, BaseToolBar toolbar) {
    // _localFieldCount is how many observed fields the base class tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmToNext = confirmToNext;
    this.editText = editText;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityCycleLpnBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default DataBindingComponent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCycleLpnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot pass through unchanged; only the component is filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCycleLpnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast relies on R.layout.activity_cycle_lpn producing a binding of this type.
    return (ActivityCycleLpnBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_cycle_lpn, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityCycleLpnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached inflation: no parent and not attached, so the caller adds the root view itself.
    return (ActivityCycleLpnBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_cycle_lpn, null, false, component);
  }

  public static ActivityCycleLpnBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCycleLpnBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails if the view was not inflated from R.layout.activity_cycle_lpn.
    return (ActivityCycleLpnBinding)bind(component, view, R.layout.activity_cycle_lpn);
  }
}
