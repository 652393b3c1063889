/*
 * Abstract binding for the view_print_box_label_item layout, exposing a CheckBox b and TextViews
 * c, e, f, j and m as final fields assigned once in the constructor. The inflate and bind
 * overloads all resolve to R.layout.view_print_box_label_item through
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind. DataBindingUtil.getDefaultComponent()
 * is filled in where no component is passed. ViewPrintBoxLabelItemBindingImpl locates the six
 * views and feeds them to the constructor.
 */
package fenladex.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fenladex.wms.R;

/**
 * Binding for view_print_box_label_item: one stock row with its check box.
 */
public abstract class ViewPrintBoxLabelItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox b;

  @NonNull
  public final TextView c;

  @NonNull
  public final TextView e;

  @NonNull
  public final TextView f;

  @NonNull
  public final TextView j;

  @NonNull
  public final TextView m;

  /**
   * Arguments come in field order b, c, e, f, j, m, which is not the slot order
   * ViewPrintBoxLabelItemBindingImpl uses, so each view must be matched to its parameter by name.
   */
  public ViewPrintBoxLabelItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox b, TextView c, TextView e, TextView f, TextView j, TextView m) {
    super(_bindingComponent, _root, _localFieldCount);
    this.b = b;
    this.c = c;
    this.e = e;
    this.f = f;
    this.j = j;
    this.m = m;
  }

  @NonNull
  public static ViewPrintBoxLabelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPrintBoxLabelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewPrintBoxLabelItemBinding>inflateInternal(inflater, R.layout.view_print_box_label_item, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPrintBoxLabelItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPrintBoxLabelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached; the caller adds the row to a list or container
    // itself.
    return ViewDataBinding.<ViewPrintBoxLabelItemBinding>inflateInternal(inflater, R.layout.view_print_box_label_item, null, false, component);
  }

  public static ViewPrintBoxLabelItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPrintBoxLabelItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for view by layout id; the cast relies on that id mapping to this
    // binding type.
    return (ViewPrintBoxLabelItemBinding)bind(component, view, R.layout.view_print_box_label_item);
  }
}
