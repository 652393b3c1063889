/*
 * Holds typed references to the six id-bearing views of activity_quick_putaway_item_info, among
 * them a previous and next button pair, an index label and a list. It provides static factories
 * that inflate the layout or bind an existing tree, all ending in the base class's bind or
 * inflateInternal with this layout's id. The final fields are set once by the subclass constructor
 * and then stay fixed.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import fenladex.wms.R;
import fenladex.wms.base.BaseToolBar;

public abstract class ActivityQuickPutawayItemInfoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView confirmToNext;

  @NonNull
  public final TextView index;

  @NonNull
  public final Button next;

  @NonNull
  public final Button previous;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final BaseToolBar toolbar;

  /**
   * Takes views the subclass has already pulled from the tree, and forwards _localFieldCount for
   * observable tracking in the base class.
   */
  public ActivityQuickPutawayItemInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView confirmToNext, TextView index, Button next, Button previous,
      RecyclerView recyclerView, BaseToolBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmToNext = confirmToNext;
    this.index = index;
    this.next = next;
    this.previous = previous;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  /**
   * Binds a tree inflated elsewhere, using DataBindingUtil's default component, which may be null.
   */
  public static ActivityQuickPutawayItemInfoBinding bindView(@NonNull View view) {
    return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityQuickPutawayItemInfoBinding bindViewWithComponent(@NonNull View view,
      @Nullable Object component) {
    return (ActivityQuickPutawayItemInfoBinding)bind(component, view, R.layout.activity_quick_putaway_item_info);
  }

  /**
   * Parentless inflation with attachToRoot false, so the root's layout_ attributes wait until the
   * caller adds it to a container.
   */
  @NonNull
  public static ActivityQuickPutawayItemInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Supplying root lets the inflater resolve layout parameters against it. attachToRoot true also
   * adds the tree to root, and the binding still wraps this layout's views.
   */
  @NonNull
  public static ActivityQuickPutawayItemInfoBinding inflateWithRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityQuickPutawayItemInfoBinding inflateWithRootAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (ActivityQuickPutawayItemInfoBinding)inflateInternal(inflater, R.layout.activity_quick_putaway_item_info, root, attachToRoot, component);
  }

  /**
   * The path inflate uses: no parent, no attach, explicit component.
   */
  @Deprecated
  @NonNull
  public static ActivityQuickPutawayItemInfoBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return (ActivityQuickPutawayItemInfoBinding)inflateInternal(inflater, R.layout.activity_quick_putaway_item_info, null, false, component);
  }
}
