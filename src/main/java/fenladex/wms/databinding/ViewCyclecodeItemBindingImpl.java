/*
 * Creates the count-group row binding by walking the inflated tree once, collecting the root and
 * both side text views into slots, then handing the text views to the parent. No variables or
 * expressions exist for this layout, so rebinding never touches the views; a single dirty bit is
 * set by invalidateAll and cleared by executeBindings.
 */
package fenladex.wms.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fenladex.wms.R;

/**
 * Generated implementation of ViewCyclecodeItemBinding: finds its views by id in one pass.
 */
public class ViewCyclecodeItemBindingImpl extends ViewCyclecodeItemBinding  {

  /**
   * No included layouts to bind.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Slot 0 is the root, so leftText and rightText take slots 1 and 2.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.leftText, 1);
    sViewsWithIds.put(R.id.rightText, 2);
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  public ViewCyclecodeItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Size 3 covers the root plus the two text views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ViewCyclecodeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        );
    // Slot 0 holds the root LinearLayout, which is kept here because the parent has no field for
    // it.
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the marker tag mapBindings relied on.
    this.mboundView0.setTag(null);
    // Attaches this binding to the root so it can be found from the view later.
    setRootTag(root);
    // Sets the dirty bit and schedules the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Only bit 0x1 is ever used; it overwrites the all-ones starting value.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Pending from construction or invalidateAll until executeBindings has run.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Any variable id is ignored and reported as set; the layout has none.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, so a change never asks for a rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    // Clearing the flags is all there is to do; the row's texts are set by callers directly on the
    // view fields.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
