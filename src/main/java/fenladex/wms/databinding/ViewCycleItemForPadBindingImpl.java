/*
 * Builds the view_cycle_item_for_pad binding from an 8-slot array filled by mapBindings: slot 0 is
 * the outer AutoLinearLayout, slot 1 the nested layout with id root, and slots 2 to 7 the
 * remaining views in id-table order. The private constructor casts each slot to its type and
 * reorders them into the parent's field order. One dirty flag is shared by invalidateAll,
 * hasPendingBindings and executeBindings, and since no variables are bound, a rebind only clears
 * it.
 */
package fenladex.wms.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zhy.autolayout.AutoLinearLayout;

import fenladex.wms.R;
import fenladex.wms.widget.CustomEditText;

public class ViewCycleItemForPadBindingImpl extends ViewCycleItemForPadBinding {

    private static final  ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final  SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.root, 1);
        sViewsWithIds.put(R.id.locationCode, 2);
        sViewsWithIds.put(R.id.lot, 3);
        sViewsWithIds.put(R.id.itemName, 4);
        sViewsWithIds.put(R.id.qty, 5);
        sViewsWithIds.put(R.id.cycledQtyCs, 6);
        sViewsWithIds.put(R.id.cycledQtyEa, 7);
    }
    // views
    @NonNull
    private final AutoLinearLayout mboundView0;

    public ViewCycleItemForPadBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 8 is the outer root plus the seven ids in sViewsWithIds, so changing the id
        // table means changing this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ViewCycleItemForPadBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Worked mapping: slots 6 and 7 become cycledQtyCs and cycledQtyEa, 4 itemName, 2
        // locationCode, 3 lot, 5 qty and 1 rootLayout.
        super(bindingComponent, root, 0
            , (CustomEditText) bindings[6]
            , (CustomEditText) bindings[7]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            , (AutoLinearLayout) bindings[1]
            );
        this.mboundView0 = (AutoLinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Resetting to 0 marks the binding as up to date until invalidateAll sets bit 0 again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
