/*
 * Completes the inventory-status adjustment binding. It maps the six id'd views plus the root into
 * a seven-slot array and hands the typed views to the parent constructor. One long word of dirty
 * flags is the only mutable state. It is read and written under the binding's own lock by
 * invalidateAll, hasPendingBindings and executeBindings. No variables or observed fields exist, so
 * binding does no more than clear that word.
 */
package fenladex.wms.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zhy.autolayout.AutoLinearLayout;

import fenladex.wms.R;

public class ActivityStockAdjustInventorystsBindingImpl extends ActivityStockAdjustInventorystsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is kept for the root AutoLinearLayout. The views fill slots 1 to 6 in layout
        // order, with toolbar first and confirmToNext last.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.itemCode, 2);
        sViewsWithIds.put(R.id.itemName, 3);
        sViewsWithIds.put(R.id.adjust_inventorySts, 4);
        sViewsWithIds.put(R.id.adjust_reason, 5);
        sViewsWithIds.put(R.id.confirmToNext, 6);
    }
    // views
    @NonNull
    private final AutoLinearLayout mboundView0;

    public ActivityStockAdjustInventorystsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: one for the root plus the six views in the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityStockAdjustInventorystsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are read out of order to match the parent's alphabetical parameters.
        // adjustInventorySts comes from slot 4, adjustReason from slot 5, and toolbar from slot 1.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (fenladex.wms.base.BaseToolBar) bindings[1]
            );
        this.mboundView0 = (com.zhy.autolayout.AutoLinearLayout) bindings[0];
        // After the root's tag is cleared, setRootTag places this binding on the root so that the
        // view can find it later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The lock keeps this write from racing with the reset in executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The check runs under the same lock, so it sees the latest write from invalidateAll
            // or executeBindings.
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
            return false;
        }
    @Override
    public void executeBindings() {
        synchronized(this) {
            // With no values to push into views, resetting the flags to zero is all a rebind does.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
