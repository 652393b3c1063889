/*
 * Completes the quantity-adjustment binding. It looks up eight id'd views and the root in one pass
 * and casts each view into the parent's typed fields. A single dirty-flag word, guarded by the
 * binding's own lock, tracks pending work. invalidateAll sets the word and asks for a rebind, and
 * executeBindings clears it. Nothing else runs during binding, because the layout declares no
 * variables or watched fields.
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

public class ActivityStockAdjustQuantityBindingImpl extends ActivityStockAdjustQuantityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The root uses slot 0, so the views take slots 1 to 8, with toolbar at 1 and
        // confirmToNext at 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.itemCode, 2);
        sViewsWithIds.put(R.id.itemName, 3);
        sViewsWithIds.put(R.id.onhand, 4);
        sViewsWithIds.put(R.id.quantityUm, 5);
        sViewsWithIds.put(R.id.adjust_quantity, 6);
        sViewsWithIds.put(R.id.adjust_reason, 7);
        sViewsWithIds.put(R.id.confirmToNext, 8);
    }
    // views
    @NonNull
    private final AutoLinearLayout mboundView0;

    public ActivityStockAdjustQuantityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root plus eight views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityStockAdjustQuantityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are matched to the parent's alphabetical parameters. For example,
        // adjustQuantity reads slot 6 as a CountInputView, adjustReason reads slot 7, and onhand
        // reads slot 4.
        super(bindingComponent, root, 0
            , (fenladex.wms.widget.CountInputView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (fenladex.wms.base.BaseToolBar) bindings[1]
            );
        // Slot 0 is the root AutoLinearLayout. It is kept privately because it has no public field
        // in the parent.
        this.mboundView0 = (com.zhy.autolayout.AutoLinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // After the root's tag is cleared, setRootTag records this binding on the root.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting bit 0 is enough to make hasPendingBindings return true.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Locked so that this read agrees with the writes in invalidateAll and
            // executeBindings.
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
            // Clearing the word is the whole rebind. No view values change here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
