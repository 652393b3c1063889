/*
 * Declares the typed binding for R.layout.activity_cycle_sign, holding two TextViews, customerSign
 * and warehouseSign, as final fields. The constructor only stores the views it is given. A
 * subclass finds them in the inflated layout. Each static inflate overload reaches
 * ViewDataBinding.inflateInternal and each bind overload the inherited bind, passing this layout
 * id and DataBindingUtil's default component when none is supplied, then casts the result to this
 * type.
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

public abstract class ActivityCycleSignBinding extends ViewDataBinding {
  @NonNull
  public final TextView customerSign;

  @NonNull
  public final TextView warehouseSign;

  /**
   * Both views share the TextView type, so passing them in swapped order compiles but binds each
   * field to the other view.
   */
  public ActivityCycleSignBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView customerSign, TextView warehouseSign) {
    // _localFieldCount is the number of observed fields the base class tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.customerSign = customerSign;
    this.warehouseSign = warehouseSign;
  }

  @NonNull
  public static ActivityCycleSignBinding inflate(@NonNull LayoutInflater inflater) {
    // Fills in the default DataBindingComponent and delegates.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCycleSignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes root and attachToRoot through, adding only the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCycleSignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast assumes R.layout.activity_cycle_sign yields a binding of this type.
    return (ActivityCycleSignBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_cycle_sign, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityCycleSignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching; the caller must place the returned root.
    return (ActivityCycleSignBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_cycle_sign, null, false, component);
  }

  public static ActivityCycleSignBinding bind(@NonNull View view) {
    // For a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCycleSignBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails if the view did not come from R.layout.activity_cycle_sign.
    return (ActivityCycleSignBinding)bind(component, view, R.layout.activity_cycle_sign);
  }
}
