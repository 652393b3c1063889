/*
 * Typed view holder for the activity_assemble layout, with final references to the confirm image,
 * a CustomEditText input and the toolbar. The inflate overloads end in
 * ViewDataBinding.inflateInternal with this layout id, and the bind overloads end in
 * ViewDataBinding.bind; each result is cast to this abstract type.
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

public abstract class ActivityAssembleBinding extends ViewDataBinding {
  @NonNull
  public final ImageView confirmToNext;

  @NonNull
  public final CustomEditText editText;

  @NonNull
  public final BaseToolBar toolbar;

  /**
   * The subclass passes the views already cast; _localFieldCount is the observed-field count for
   * the base class, which is zero from ActivityAssembleBindingImpl.
   */
  public ActivityAssembleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView confirmToNext, CustomEditText editText, BaseToolBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmToNext = confirmToNext;
    this.editText = editText;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityAssembleBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component from DataBindingUtil and delegates to the component overload,
    // which inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAssembleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAssembleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal receives root and attachToRoot unchanged, so attaching happens only when a
    // root is given and the flag is true.
    return ViewDataBinding.<ActivityAssembleBinding>inflateInternal(inflater, R.layout.activity_assemble, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityAssembleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and attachToRoot set to false mean the caller attaches the returned root view.
    return ViewDataBinding.<ActivityAssembleBinding>inflateInternal(inflater, R.layout.activity_assemble, null, false, component);
  }

  public static ActivityAssembleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAssembleBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id passed with the view selects the binding for this layout, and the result is
    // cast to this type.
    return (ActivityAssembleBinding)bind(component, view, R.layout.activity_assemble);
  }
}
