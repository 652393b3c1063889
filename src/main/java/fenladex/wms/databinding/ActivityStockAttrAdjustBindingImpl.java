/*
 * Completes the attribute-adjustment binding. It finds six id'd views and the root in a seven-slot
 * array and casts them into the parent's fields. A dirty-flag word, read and written under the
 * binding's own lock, records whether a rebind is due. Because there are no variables or observed
 * fields, executeBindings only resets that word, and invalidateAll sets it again and schedules a
 * rebind.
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

public class ActivityStockAttrAdjustBindingImpl extends ActivityStockAttrAdjustBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // container is listed first and gets slot 1, ahead of toolbar at slot 2. Slot 0 is the
        // root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.itemCode, 3);
        sViewsWithIds.put(R.id.itemName, 4);
        sViewsWithIds.put(R.id.adjust_reason, 5);
        sViewsWithIds.put(R.id.confirmToNext, 6);
    }
    // views
    @NonNull
    private final AutoLinearLayout mboundView0;

    public ActivityStockAttrAdjustBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: the root plus the six views in the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityStockAttrAdjustBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // container comes from slot 1 and is separate from the root in slot 0. toolbar comes from
        // slot 2 and confirmToNext from slot 6.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (com.zhy.autolayout.AutoLinearLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (fenladex.wms.base.BaseToolBar) bindings[2]
            );
        // The root is also an AutoLinearLayout, but it is a different view from container and is
        // kept only in this private field.
        this.mboundView0 = (com.zhy.autolayout.AutoLinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts the binding dirty so a rebind is requested immediately.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Written under the lock so the write cannot overlap the reset in executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a rebind is still due.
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
            // No views are updated. Resetting to zero marks the binding as up to date.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
