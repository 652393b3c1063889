/*
 * Concrete binding for the take-photo layout. mapBindings fills five slots, with the root in slot
 * 0 and four id-mapped views in 1 to 4, and the constructor passes those views up in the parent's
 * order. Construction invalidates and requests a rebind, but executeBindings only clears the dirty
 * flags because there are no variables or observed fields. setVariable reports every id as
 * accepted and onFieldChange reports no change.
 */
package fenladex.wms.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zhy.autolayout.AutoLinearLayout;

import fenladex.wms.R;
import fenladex.wms.base.BaseToolBar;
import fenladex.wms.widget.photoView.PhotoView;

public class TakePhotoBindingImpl extends TakePhotoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot indices start at 1 because slot 0 is the root layout. These four views plus the
        // root need an array of five.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.photoView, 2);
        sViewsWithIds.put(R.id.reTakePhoto, 3);
        sViewsWithIds.put(R.id.confirmToNext, 4);
    }
    // views
    @NonNull
    private final AutoLinearLayout rootLayout;

    public TakePhotoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus toolbar, photoView, reTakePhoto and confirmToNext.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private TakePhotoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered for the parent constructor. For example, slot 4 (confirmToNext) is
        // passed first and slot 1 (toolbar) last.
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (PhotoView) bindings[2]
            , (Button) bindings[3]
            , (BaseToolBar) bindings[1]
            );
        this.rootLayout = (AutoLinearLayout) bindings[0];
        // Clears the root's layout tag, then lets setRootTag store this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single flag 0x1L keeps hasPendingBindings true until the next
                // executeBindings.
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
        // There are no expressions, so a rebind amounts to resetting the flags.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
