/*
 * Fills the quick-putaway binding's six views from an inflated layout, with no variables or
 * observed fields to bind. mapBindings returns a seven-slot array placed by viewIdMap, and the
 * private constructor casts each slot to the type its parent field expects. dirtyFlags tracks
 * pending work: invalidateAll sets it to 1 and requests a rebind, executeBindings sets it to 0,
 * and hasPendingBindings reports whether it is nonzero, each step under the instance lock.
 */
package fenladex.wms.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zhy.autolayout.AutoLinearLayout;

import fenladex.wms.R;
import fenladex.wms.base.BaseToolBar;
import fenladex.wms.widget.CustomEditText;
import fenladex.wms.widget.ProgressView;

public class ActivityMixReceiptQuickPutawayBindingImpl extends ActivityMixReceiptQuickPutawayBinding  {

    private final AutoLinearLayout rootContainer;
    /**
     * Slot 0 is the root; the rest run toolbar 1, progressView 2, locationCode 3, lpnContainer 4,
     * lpn 5, confirmToNext 6.
     */
    private static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.toolbar, 1);
        viewIdMap.put(R.id.progressView, 2);
        viewIdMap.put(R.id.locationCode, 3);
        viewIdMap.put(R.id.lpnContainer, 4);
        viewIdMap.put(R.id.lpn, 5);
        viewIdMap.put(R.id.confirmToNext, 6);
    }
    
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Starts at -1; the constructor's invalidateAll sets it to 1.
     */
    private long dirtyFlags = -1;

    public ActivityMixReceiptQuickPutawayBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 = root plus six mapped views, enough for index 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includedLayouts, viewIdMap));
    }
    
    @Override
    public void executeBindings() {
        synchronized (this){
            // Without expressions, a rebind only clears the pending state.
            dirtyFlags = 0;
        }
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this){
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
    
    @Override
    public void invalidateAll(){
        synchronized (this){
            dirtyFlags = 1;
        }
        requestRebind();
    }
    
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable){
          // Ignores every variable and always returns true.
          return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so no change marks this binding dirty.
        return false;
    }

    private ActivityMixReceiptQuickPutawayBindingImpl(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order while indexes follow viewIdMap:
        // locationCode reads slot 3 and lpn slot 5.
        super(bindingComponent, root, 0
            , (ImageView) bindings[6]
            , (CustomEditText) bindings[3]
            , (CustomEditText) bindings[5]
            , (AutoLinearLayout) bindings[4]
            , (ProgressView) bindings[2]
            , (BaseToolBar) bindings[1]
            );
        this.rootContainer = (AutoLinearLayout) bindings[0];
        // Clears the container's tag, then setRootTag stores this binding on root.
        this.rootContainer.setTag(null);
        setRootTag(root);
        // Schedules the first rebind, which executeBindings completes by clearing dirtyFlags.
        invalidateAll();
    }

}
