/*
 * Builds the multiple-choice load row binding by walking the inflated tree once, placing the root
 * in slot 0 and six id'd views in slots 1 to 6, then passing them to the parent in its own
 * parameter order. The root doubles as rowBackground, so no separate root field is kept. No
 * variables or expressions exist, so rebinding only clears a dirty bit.
 */
package fenladex.wms.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fenladex.wms.R;

/**
 * Generated implementation of ViewLoadList1Binding: finds its views by id in one pass.
 */
public class ViewLoadList1BindingImpl extends ViewLoadList1Binding  {

  /**
   * No included layouts to bind.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Slot numbers follow the order ids are registered here; slot 0 is left for the root.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.check_box, 1);
    sViewsWithIds.put(R.id.load_id, 2);
    sViewsWithIds.put(R.id.trailer_plate, 3);
    sViewsWithIds.put(R.id.dock, 4);
    sViewsWithIds.put(R.id.ship_to, 5);
    sViewsWithIds.put(R.id.completed_lines, 6);
  }

  public ViewLoadList1BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Size 7: the root plus six views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ViewLoadList1BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the parent's parameter order, not slot order: completedLines, second
    // parameter, takes bindings[6] because completed_lines was put at 6, and rowBackground takes
    // bindings[0], the root.
    super(bindingComponent, root, 0
        , (CheckBox) bindings[1]
        , (TextView) bindings[6]
        , (TextView) bindings[4]
        , (TextView) bindings[2]
        , (LinearLayout) bindings[0]
        , (TextView) bindings[5]
        , (TextView) bindings[3]
        );
    // rowBackground is the root, so this clears the root's marker tag from mapBindings.
    this.rowBackground.setTag(null);
    // Attaches this binding to the root view for later lookup.
    setRootTag(root);
    // Sets the dirty bit and schedules the first pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x1 is the only flag, replacing the all-ones starting value.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True until executeBindings clears the flags after construction or invalidateAll.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variables exist; any id is ignored and reported as set.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so a change never triggers a rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    // Only resets the flags; text and check state are set directly by callers.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
