/*
 * Builds the view_cycle_item binding. mapBindings fills 7 slots: slot 0 is the root
 * AutoLinearLayout and slots 1 to 6 are the text views in id-table order. The private constructor
 * reorders them into the parent's alphabetical parameters. One dirty flag tracks rebinding, set by
 * invalidateAll and cleared by executeBindings; no variables are bound, so nothing is written to
 * the views.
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

public class ViewCycleItemBindingImpl extends ViewCycleItemBinding {

    private static final  ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final  SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These slot numbers feed the casts below; moving an id to another slot without changing
        // its cast puts that view in the wrong field.
        sViewsWithIds.put(R.id.itemCode, 1);
        sViewsWithIds.put(R.id.lot, 2);
        sViewsWithIds.put(R.id.itemName, 3);
        sViewsWithIds.put(R.id.qty, 4);
        sViewsWithIds.put(R.id.attribute1, 5);
        sViewsWithIds.put(R.id.experidate, 6);
    }
    // views
    @NonNull
    private final AutoLinearLayout mboundView0;

    public ViewCycleItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ViewCycleItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Worked mapping: bindings[5] becomes attribute1, [6] experidate, [1] itemCode, [3]
        // itemName, [2] lot and [4] qty, matching the parent's parameter order.
        super(bindingComponent, root, 0
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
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
            // Returns true for any id while storing nothing, as there are no variables.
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
