/*
 * Concrete binding for activity_multi_receipt. Its constructor walks the inflated tree once,
 * gathers the root and seven id-bearing views into an array, and hands them up to the parent's
 * final fields. The layout has no variables or expressions, so the rebind cycle tracks one dirty
 * flag. invalidateAll sets that flag and schedules a rebind, and executeBindings only clears it
 * again.
 */
package fenladex.wms.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import fenladex.wms.R;

public class ActivityMultiReceiptBindingImpl extends ActivityMultiReceiptBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array, with slot 0 kept for the root. So
        // R.id.toolbar fills bindings[1] and R.id.confirmToNext fills bindings[7].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.progressView, 2);
        sViewsWithIds.put(R.id.editText, 3);
        sViewsWithIds.put(R.id.inventorySts, 4);
        sViewsWithIds.put(R.id.recyclerView, 5);
        sViewsWithIds.put(R.id.locateParentLpn, 6);
        sViewsWithIds.put(R.id.confirmToNext, 7);
    }
    // views
    @NonNull
    private final com.zhy.autolayout.AutoLinearLayout mboundView0;

    public ActivityMultiReceiptBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 8 covers the root plus the seven mapped ids, so it must stay above the highest
        // index in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityMultiReceiptBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent constructor's parameter order, not in id order;
        // confirmToNext comes first from bindings[7].
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (fenladex.wms.widget.CustomEditText) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[6]
            , (fenladex.wms.widget.ProgressView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (fenladex.wms.base.BaseToolBar) bindings[1]
            );
        this.mboundView0 = (com.zhy.autolayout.AutoLinearLayout) bindings[0];
        // Drops the root's tag once the mapping is done, then setRootTag records this binding on
        // root so it can be found from the view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, so the 0x1 it writes replaces the all-ones field initializer, which ran as
        // soon as the super call returned.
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
