/*
 * Holds typed references to the seven id-bearing views of the activity_multi_receipt layout, and
 * offers static factories that either inflate that layout or bind a view tree already built from
 * it. Every factory ends in the base class's bind or inflateInternal with this layout's resource
 * id. The concrete subclass fills the final fields once, in its constructor, so a binding keeps
 * pointing at the views of the one tree it was created for. Callers reach the views through these
 * fields instead of looking them up by id.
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
import fenladex.wms.widget.CustomEditText;
import fenladex.wms.widget.ProgressView;

public abstract class ActivityMultiReceiptBinding extends ViewDataBinding {
  @NonNull
  public final ImageView confirmToNext;

  @NonNull
  public final CustomEditText editText;

  @NonNull
  public final TextView inventorySts;

  @NonNull
  public final Button locateParentLpn;

  @NonNull
  public final ProgressView progressView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final BaseToolBar toolbar;

  /**
   * Called by the concrete subclass with views already found in the tree. _localFieldCount tells
   * the base class how many observable fields to track.
   */
  public ActivityMultiReceiptBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView confirmToNext, CustomEditText editText, TextView inventorySts,
      Button locateParentLpn, ProgressView progressView, RecyclerView recyclerView,
      BaseToolBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmToNext = confirmToNext;
    this.editText = editText;
    this.inventorySts = inventorySts;
    this.locateParentLpn = locateParentLpn;
    this.progressView = progressView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  /**
   * Wraps a tree that was inflated elsewhere, such as an activity's content view, passing the
   * process-wide default component from DataBindingUtil, which can be null.
   */
  public static ActivityMultiReceiptBinding bindView(@NonNull View view) {
    return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMultiReceiptBinding bindViewWithComponent(@NonNull View view,
      @Nullable Object component) {
    return (ActivityMultiReceiptBinding)bind(component, view, R.layout.activity_multi_receipt);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the root's layout_ attributes are not
   * resolved against a container until the caller adds the root to one.
   */
  @NonNull
  public static ActivityMultiReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Use this when the parent is known. With attachToRoot true the inflated tree is added to root,
   * and the binding still wraps the views of this layout.
   */
  @NonNull
  public static ActivityMultiReceiptBinding inflateWithRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMultiReceiptBinding inflateWithRootAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (ActivityMultiReceiptBinding)inflateInternal(inflater, R.layout.activity_multi_receipt, root, attachToRoot, component);
  }

  /**
   * The no-parent path that inflate delegates to, with the component given explicitly.
   */
  @Deprecated
  @NonNull
  public static ActivityMultiReceiptBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityMultiReceiptBinding)inflateInternal(inflater, R.layout.activity_multi_receipt, null, false, component);
  }
}
