/*
 * Completes the add-stock binding: it finds the layout's views under an inflated root and keeps
 * one dirty-flag word that records whether a rebind is pending. mapBindings fills an array with
 * one slot per view, using the static id table to choose the slots, and the private constructor
 * casts those slots into the parent's fields. The layout binds no variables and watches no fields.
 * For that reason executeBindings only clears the flags, and invalidateAll sets a flag and asks
 * for a rebind.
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

public class ActivityStockAddStockBindingImpl extends ActivityStockAddStockBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 holds the root layout, so the five ids take slots 1 to 5. This is why the array
        // size passed to mapBindings is 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.locationCode, 2);
        sViewsWithIds.put(R.id.item, 3);
        sViewsWithIds.put(R.id.company, 4);
        sViewsWithIds.put(R.id.confirmToNext, 5);
    }
    // views
    @NonNull
    private final AutoLinearLayout mboundView0;

    public ActivityStockAddStockBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the number of slots: the root plus the five views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityStockAddStockBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable local fields. Each cast reads the slot set in the table, for
        // example company from slot 4 and toolbar from slot 1.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (fenladex.wms.widget.CustomEditText) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (fenladex.wms.base.BaseToolBar) bindings[1]
            );
        this.mboundView0 = (com.zhy.autolayout.AutoLinearLayout) bindings[0];
        // The root's tag is cleared, and then setRootTag stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the pending flag so the first rebind is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 replaces the starting all-ones value and leaves one bit as the pending
                // marker.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the starting all-ones value.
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
            // No view is written here. Clearing the flags is the whole bind step, so
            // hasPendingBindings returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
