/*
 * Holds typed references to the eight id-bearing views of the activity_pick_override layout,
 * including a CountInputView and a CustomEditText, and offers static factories that inflate the
 * layout or bind an existing tree. Each factory funnels into the base class's bind or
 * inflateInternal with R.layout.activity_pick_override. The subclass assigns every final field
 * exactly once at construction, so the references never change for the life of the binding.
 * Screens then use these fields in place of id lookups.
 */
package fenladex.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import fenladex.wms.R;
import fenladex.wms.base.BaseToolBar;
import fenladex.wms.widget.CountInputView;
import fenladex.wms.widget.CustomEditText;

public abstract class ActivityPickOverrideBinding extends ViewDataBinding {
  @NonNull
  public final ImageView confirmToNext;

  @NonNull
  public final TextView itemCode;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final CustomEditText locationCode;

  @NonNull
  public final CountInputView qty;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView sysQty;

  @NonNull
  public final BaseToolBar toolbar;

  /**
   * Receives views already resolved by the subclass. _localFieldCount is passed through for the
   * base class's observable-field tracking.
   */
  public ActivityPickOverrideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView confirmToNext, TextView itemCode, TextView itemName, CustomEditText locationCode,
      CountInputView qty, RecyclerView recyclerView, TextView sysQty, BaseToolBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmToNext = confirmToNext;
    this.itemCode = itemCode;
    this.itemName = itemName;
    this.locationCode = locationCode;
    this.qty = qty;
    this.recyclerView = recyclerView;
    this.sysQty = sysQty;
    this.toolbar = toolbar;
  }

  /**
   * For a tree inflated from this layout by other means, such as setContentView. It uses
   * DataBindingUtil's default component, which may be null.
   */
  public static ActivityPickOverrideBinding bindView(@NonNull View view) {
    return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPickOverrideBinding bindViewWithComponent(@NonNull View view,
      @Nullable Object component) {
    return (ActivityPickOverrideBinding)bind(component, view, R.layout.activity_pick_override);
  }

  /**
   * Inflates with a null parent and attachToRoot false, so the root's layout_ parameters are not
   * applied until the caller places it in a container.
   */
  @NonNull
  public static ActivityPickOverrideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Lets a known parent resolve the root's layout parameters. With attachToRoot true the tree is
   * also added to root, while the binding still wraps this layout's own views.
   */
  @NonNull
  public static ActivityPickOverrideBinding inflateWithRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPickOverrideBinding inflateWithRootAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (ActivityPickOverrideBinding)inflateInternal(inflater, R.layout.activity_pick_override, root, attachToRoot, component);
  }

  /**
   * Backs inflate, so it always inflates without a parent and takes the component from the caller.
   */
  @Deprecated
  @NonNull
  public static ActivityPickOverrideBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityPickOverrideBinding)inflateInternal(inflater, R.layout.activity_pick_override, null, false, component);
  }
}
