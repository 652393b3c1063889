/*
 * Declares the row binding for view_binding_prefrenece_item. It holds the prefIndex text view and
 * two bindable values, mIndex and mName, which PrefBindingImpl turns into text. Callers get an
 * instance only through the static inflate or bind methods, and each of these passes this layout
 * id to ViewDataBinding, using the default binding component unless one is given. The setters are
 * abstract so the subclass can record what changed and schedule a rebind. The getters return the
 * last value set, which is null until a setter runs.
 */
package fenladex.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fenladex.wms.R;

/**
 * Binding for view_binding_prefrenece_item: one numbered choice row, bound to its index and name.
 */
public abstract class PrefBinding extends ViewDataBinding {
  @NonNull
  public final TextView prefIndex;

  /**
   * Only setIndex marks this value as dirty, so assigning the field directly leaves the shown
   * index unchanged until some other change triggers a rebind.
   */
  @Bindable
  public Integer mIndex;

  @Bindable
  public String mName;

  public PrefBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView prefIndex) {
    super(_bindingComponent, _root, _localFieldCount);
    this.prefIndex = prefIndex;
  }

  public abstract void setIndex(@Nullable Integer index);

  @Nullable
  public Integer getIndex() {
    return mIndex;
  }

  public abstract void setName(@Nullable String name);

  @Nullable
  public String getName() {
    return mName;
  }

  @NonNull
  public static PrefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's global default component, so any custom binding adapters come from
    // that setting.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PrefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PrefBinding>inflateInternal(inflater, R.layout.view_binding_prefrenece_item, root, attachToRoot, component);
  }

  @NonNull
  public static PrefBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PrefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PrefBinding>inflateInternal(inflater, R.layout.view_binding_prefrenece_item, null, false, component);
  }

  public static PrefBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PrefBinding bind(@NonNull View view, @Nullable Object component) {
    // Treats the view as the root of view_binding_prefrenece_item and casts the shared
    // ViewDataBinding result to this type.
    return (PrefBinding)bind(component, view, R.layout.view_binding_prefrenece_item);
  }
}
