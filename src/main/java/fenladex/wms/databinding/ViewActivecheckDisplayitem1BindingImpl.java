/*
 * Builds the view_activecheck_displayitem1 binding by finding its views once, and tracks rebinding
 * with a single dirty flag. mapBindings fills 5 slots: slot 0 is the root AutoLinearLayout and
 * slots 1 to 4 are the TextViews with ids filed_1 to filed_4, which go to the parent constructor.
 * With no variables or observed fields, the rebind cycle only sets and clears the flag and writes
 * nothing to the views.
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

public class ViewActivecheckDisplayitem1BindingImpl extends ViewActivecheckDisplayitem1Binding {

    private static final  ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final  SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each value is the slot that mapBindings fills for that id, and it must match the index
        // cast in the private constructor.
        sViewsWithIds.put(R.id.filed_1, 1);
        sViewsWithIds.put(R.id.filed_2, 2);
        sViewsWithIds.put(R.id.filed_3, 3);
        sViewsWithIds.put(R.id.filed_4, 4);
    }
    // views
    @NonNull
    private final AutoLinearLayout mboundView0;

    public ViewActivecheckDisplayitem1BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ViewActivecheckDisplayitem1BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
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
                // Only bit 0 is used; the field starts with all bits set, and any non-zero value
                // counts as a pending rebind.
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
            // Clearing the flag is the whole rebind, since no expression writes to the views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
