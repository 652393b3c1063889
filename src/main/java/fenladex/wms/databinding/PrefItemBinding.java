/*
 * Declares the binding for pref_item, exposing the row container itemBackground and the name text
 * view tvName to callers that fill them in code. It has no bindable values, so all text and
 * styling of the row is set directly on these two public views. Instances come only from the
 * static inflate and bind methods. These pass R.layout.pref_item to ViewDataBinding, along with
 * DataBindingUtil's default component unless another is given.
 */
package fenladex.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fenladex.wms.R;

/**
 * Binding for pref_item: one choice row, its background row and name.
 */
public abstract class PrefItemBinding extends ViewDataBinding {
  /**
   * Holds the row's container; PrefItemBindingImpl takes it from slot 0, which is the root of the
   * layout.
   */
  @NonNull
  public final LinearLayout itemBackground;

  @NonNull
  public final TextView tvName;

  public PrefItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout itemBackground, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemBackground = itemBackground;
    this.tvName = tvName;
  }

  @NonNull
  public static PrefItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PrefItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the row is added to root at once; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<PrefItemBinding>inflateInternal(inflater, R.layout.pref_item, root, attachToRoot, component);
  }

  @NonNull
  public static PrefItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PrefItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the row is inflated detached and without parent layout parameters.
    return ViewDataBinding.<PrefItemBinding>inflateInternal(inflater, R.layout.pref_item, null, false, component);
  }

  public static PrefItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PrefItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (PrefItemBinding)bind(component, view, R.layout.pref_item);
  }
}
