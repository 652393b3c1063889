/*
 * Concrete binding for the stock-transfer-owner layout. It resolves the root and eight id-bearing
 * views in one mapBindings pass, hands the views to the abstract parent in its constructor order,
 * and keeps a dirty-flag word. The constructor marks the binding invalid and requests a rebind,
 * but executeBindings only clears the flags, so a rebind changes no view. setVariable reports
 * every id as accepted and onFieldChange reports no change, because this class observes nothing.
 */
package fenladex.wms.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zhy.autolayout.AutoLinearLayout;

import fenladex.wms.R;
import fenladex.wms.base.BaseToolBar;
import fenladex.wms.widget.CountInputView;

public class ActivityStockTransferOwnerBindingImpl extends ActivityStockTransferOwnerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array mapBindings fills. Slot 0 holds the root
        // layout, so ids start at 1, and the eight views need nine slots in total.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.itemCode, 2);
        sViewsWithIds.put(R.id.itemName, 3);
        sViewsWithIds.put(R.id.adjust_companyCode, 4);
        sViewsWithIds.put(R.id.qty, 5);
        sViewsWithIds.put(R.id.container, 6);
        sViewsWithIds.put(R.id.adjust_reason, 7);
        sViewsWithIds.put(R.id.confirmToNext, 8);
    }
    // views
    @NonNull
    private final AutoLinearLayout rootLayout;

    public ActivityStockTransferOwnerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 is the array size and must cover slots 0 through 8 used by sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityStockTransferOwnerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast back into the parent's argument order. For example, slot 4
        // (adjust_companyCode) becomes the first view argument, adjustCompanyCode, and slot 1
        // (toolbar) becomes the last. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (TextView) bindings[7]
            , (ImageView) bindings[8]
            , (AutoLinearLayout) bindings[6]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (CountInputView) bindings[5]
            , (BaseToolBar) bindings[1]
            );
        this.rootLayout = (AutoLinearLayout) bindings[0];
        // Clears the root's layout tag that mapBindings read, and then setRootTag records this
        // binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only flag used. Any nonzero value makes hasPendingBindings return
                // true until executeBindings runs.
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
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // With no expressions to evaluate, executing only zeroes the flags, which is what stops
        // hasPendingBindings from reporting work afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
