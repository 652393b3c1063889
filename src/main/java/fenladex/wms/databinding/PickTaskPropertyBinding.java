/*
 * Binding for the activity_pick_task_property layout, holding its toolbar, container, index text,
 * confirm image and four action buttons, plus a bindable mPresenter click handler. The static
 * factories bind an existing tree or inflate the layout, with the plain variants supplying
 * DataBindingUtil's default component to the deprecated ones. getPresenter reads the field
 * directly, while setPresenter is left abstract. The subclass writes mPresenter there, flags it
 * dirty and announces the change, and its click callbacks read the field when a button is pressed.
 */
package fenladex.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fenladex.wms.R;
import fenladex.wms.base.BaseToolBar;
import fenladex.wms.widget.AutoContainer;

import unnamed.ClickListener;

public abstract class PickTaskPropertyBinding extends ViewDataBinding {
  /**
   * Public and non-final so the subclass can write it. A null value is allowed, and the click
   * handling in the subclass checks for it.
   */
  @Bindable
  public ClickListener mPresenter;

  @NonNull
  public final ImageView confirmToNext;

  @NonNull
  public final AutoContainer container;

  @NonNull
  public final TextView index;

  @NonNull
  public final Button overrideButton;

  @NonNull
  public final Button shortPickButton;

  @NonNull
  public final Button skipButton;

  @NonNull
  public final BaseToolBar toolbar;

  @NonNull
  public final Button unbindButton;

  /**
   * Views arrive positionally, so a subclass must pass confirmToNext, container, index, then the
   * override, short-pick, skip, toolbar and unbind views in this exact order.
   */
  public PickTaskPropertyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView confirmToNext, AutoContainer container, TextView index, Button overrideButton,
      Button shortPickButton, Button skipButton, BaseToolBar toolbar, Button unbindButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmToNext = confirmToNext;
    this.container = container;
    this.index = index;
    this.overrideButton = overrideButton;
    this.shortPickButton = shortPickButton;
    this.skipButton = skipButton;
    this.toolbar = toolbar;
    this.unbindButton = unbindButton;
  }

  /**
   * Binds a view that already holds this layout's tree, using the default component.
   */
  public static PickTaskPropertyBinding bindView(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PickTaskPropertyBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    return (PickTaskPropertyBinding)bind(component, view, R.layout.activity_pick_task_property);
  }

  @NonNull
  public static PickTaskPropertyBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PickTaskPropertyBinding inflateWithRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PickTaskPropertyBinding inflateWithRootAndComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (PickTaskPropertyBinding)inflateInternal(inflater, R.layout.activity_pick_task_property, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PickTaskPropertyBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and false, the inflated tree is returned detached.
    return (PickTaskPropertyBinding)inflateInternal(inflater, R.layout.activity_pick_task_property, null, false, component);
  }

  /**
   * Returns whatever setPresenter last stored, or null if it was never called.
   */
  @Nullable
  public ClickListener getPresenter() {
    return mPresenter;
  }

  /**
   * Implementations must store the presenter in mPresenter, since getPresenter and the click
   * callbacks read that field.
   */
  public abstract void setPresenter(@Nullable ClickListener presenter);
}
