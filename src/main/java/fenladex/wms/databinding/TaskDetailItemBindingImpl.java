/*
 * Gathers the thirteen views of task_detail_item in one mapBindings pass. The outer LinearLayout
 * at slot 0 stays private here, and twelve children found by id fill the base class fields. Slots
 * are numbered in sViewsWithIds order, while the base constructor takes fields alphabetically, so
 * the casts read slots out of sequence. No values are bound; invalidateAll and executeBindings
 * only set and clear one dirty bit, so hasPendingBindings reports whether a pass is pending.
 */
package fenladex.wms.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fenladex.wms.R;

/**
 * Generated implementation of TaskDetailItemBinding: finds its views by id in one pass.
 */
public class TaskDetailItemBindingImpl extends TaskDetailItemBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // row_layout takes slot 1 because slot 0 is the outer root; the twelve ids cover slots 1 to
    // 12, so mapBindings needs 13.
    sViewsWithIds.put(R.id.row_layout, 1);
    sViewsWithIds.put(R.id.ship_to_view, 2);
    sViewsWithIds.put(R.id.item_name_view, 3);
    sViewsWithIds.put(R.id.lot_view, 4);
    sViewsWithIds.put(R.id.qty_view, 5);
    sViewsWithIds.put(R.id.unit_view, 6);
    sViewsWithIds.put(R.id.expand_view, 7);
    sViewsWithIds.put(R.id.detail_layout, 8);
    sViewsWithIds.put(R.id.from_loc_view, 9);
    sViewsWithIds.put(R.id.load_id_view, 10);
    sViewsWithIds.put(R.id.trailer_plate_view, 11);
    sViewsWithIds.put(R.id.detail_item_name_view, 12);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  public TaskDetailItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private TaskDetailItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // For example, the first argument, detailItemNameView, reads slot 12 from
    // detail_item_name_view; rowLayout reads slot 1 and unitView slot 6.
    super(bindingComponent, root, 0
        , (TextView) bindings[12]
        , (LinearLayout) bindings[8]
        , (ImageView) bindings[7]
        , (TextView) bindings[9]
        , (TextView) bindings[3]
        , (TextView) bindings[10]
        , (TextView) bindings[4]
        , (TextView) bindings[5]
        , (LinearLayout) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[11]
        , (TextView) bindings[6]
        );
    // The outer container has no id entry, so from outside this class it is reachable only through
    // getRoot.
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Overwrites the all-ones initial value, so hasPendingBindings stays true only until the
      // first executeBindings.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The base constructor was given zero local fields, so no observed object can report a change.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
