/*
 * Declares the typed handle for the check-in preference layout, exposing its index input, list and
 * toolbar as final fields set once through the constructor. All inflate and bind overloads end in
 * the data binding library with R.layout.activity_checkin_pref, and the shorter ones fill in
 * DataBindingUtil's default component.
 */
package fenladex.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import fenladex.wms.R;
import fenladex.wms.base.BaseToolBar;
import fenladex.wms.widget.CustomEditText;

public abstract class ActivityCheckinPrefBinding extends ViewDataBinding {
  @NonNull
  public final CustomEditText prefIndex;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final BaseToolBar toolbar;

  /**
   * The argument order must match the casts in the implementing class, which passes a local field
   * count of 0.
   */
  public ActivityCheckinPrefBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomEditText prefIndex, RecyclerView recyclerView, BaseToolBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.prefIndex = prefIndex;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityCheckinPrefBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument overload, which inflates with no parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCheckinPrefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCheckinPrefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_checkin_pref, attaching to root only when attachToRoot is true,
    // and returns the binding typed to this class.
    return ViewDataBinding.<ActivityCheckinPrefBinding>inflateInternal(inflater, R.layout.activity_checkin_pref, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityCheckinPrefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCheckinPrefBinding>inflateInternal(inflater, R.layout.activity_checkin_pref, null, false, component);
  }

  public static ActivityCheckinPrefBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCheckinPrefBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated; the cast assumes the view was inflated from
    // activity_checkin_pref.
    return (ActivityCheckinPrefBinding)bind(component, view, R.layout.activity_checkin_pref);
  }
}
