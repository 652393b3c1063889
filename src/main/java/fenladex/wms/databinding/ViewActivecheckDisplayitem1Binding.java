/*
 * Holds the four text views of the view_activecheck_displayitem1 layout, filed1 to filed4. It
 * offers bind for a view tree that is already inflated and inflate for a new one. Overloads
 * without a component fill in DataBindingUtil's default component and forward to deprecated
 * overloads, which hand the layout id to ViewDataBinding so the concrete subclass is built there.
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

public abstract class ViewActivecheckDisplayitem1Binding extends ViewDataBinding {
  @NonNull
  public final TextView filed1;

  @NonNull
  public final TextView filed2;

  @NonNull
  public final TextView filed3;

  @NonNull
  public final TextView filed4;

  /**
   * Subclasses pass views they have already looked up; the fields are final, so the binding keeps
   * these views for its whole life.
   */
  public ViewActivecheckDisplayitem1Binding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView filed1, TextView filed2, TextView filed3, TextView filed4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.filed1 = filed1;
    this.filed2 = filed2;
    this.filed3 = filed3;
    this.filed4 = filed4;
  }

  public static ViewActivecheckDisplayitem1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewActivecheckDisplayitem1Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view's tree came from view_activecheck_displayitem1, whose
    // layout id picks the binding class.
    return (ViewActivecheckDisplayitem1Binding)bind(component, view, R.layout.view_activecheck_displayitem1);
  }

  @NonNull
  public static ViewActivecheckDisplayitem1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewActivecheckDisplayitem1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewActivecheckDisplayitem1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ViewActivecheckDisplayitem1Binding>inflateInternal(inflater, R.layout.view_activecheck_displayitem1, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ViewActivecheckDisplayitem1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToParent false returns a detached root, which the caller must add
    // to a container.
    return ViewDataBinding.<ViewActivecheckDisplayitem1Binding>inflateInternal(inflater, R.layout.view_activecheck_displayitem1, null, false, component);
  }
}
