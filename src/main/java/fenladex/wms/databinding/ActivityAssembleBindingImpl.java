/*
 * Concrete binding for activity_assemble that fills the confirm image, edit text and toolbar
 * fields and keeps one dirty flag. The constructor maps the view tree into four slots, passes
 * slots 3, 2 and 1 to the parent, keeps slot 0 as the AutoLinearLayout root, and marks everything
 * dirty. Because nothing is bound to variables or observed fields, executeBindings only clears the
 * flag, and hasPendingBindings returns false after that.
 */
package fenladex.wms.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fenladex.wms.R;

public class ActivityAssembleBindingImpl extends ActivityAssembleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each view id maps to its slot in the bindings array; slot 0 belongs to the root and is
        // not listed.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.editText, 2);
        sViewsWithIds.put(R.id.confirmToNext, 3);
    }

    // views
    @NonNull
    private final com.zhy.autolayout.AutoLinearLayout mboundView0;

    public ActivityAssembleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots are needed: the root plus the three ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityAssembleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (fenladex.wms.widget.CustomEditText) bindings[2]
            , (fenladex.wms.base.BaseToolBar) bindings[1]
            );
        this.mboundView0 = (com.zhy.autolayout.AutoLinearLayout) bindings[0];
        // The root's layout tag is cleared, and setRootTag then links this binding to the root
        // view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flag mapping below defines only bit 0, so 0x1 marks everything dirty.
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
        // Any id and value are accepted and nothing is kept, because the class declares no
        // variable fields.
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
            // The flag is cleared under the same lock that invalidateAll and hasPendingBindings
            // use, so their reads stay consistent.
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
