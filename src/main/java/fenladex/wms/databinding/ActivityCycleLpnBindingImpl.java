/*
 * Fills the cycle-LPN binding's toolbar, CustomEditText and confirm ImageView from an inflated
 * layout; there are no variables or observed fields to bind. mapBindings returns a four-slot array
 * laid out by viewIdMap, and the private constructor hands slots 1 to 3 to the parent. dirtyFlags
 * records pending work: invalidateAll sets it to 1 and requests a rebind, executeBindings sets it
 * to 0, and hasPendingBindings reports whether it is nonzero, all under the instance lock.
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

public class ActivityCycleLpnBindingImpl extends ActivityCycleLpnBinding  {

    private final AutoLinearLayout rootContainer;
    /**
     * Slot numbers for the mapBindings array; slot 0 is the root, then toolbar 1, editText 2,
     * confirmToNext 3.
     */
    private static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.toolbar, 1);
        viewIdMap.put(R.id.editText, 2);
        viewIdMap.put(R.id.confirmToNext, 3);
    }
    
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * The initial -1 is replaced by 1 when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1;

    public ActivityCycleLpnBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 = root plus three mapped views; this size must cover the highest index in viewIdMap.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
    }
    
    @Override
    public void executeBindings() {
        synchronized (this){
            // No expressions exist, so executing just clears the pending state.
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
          // Every id is accepted and nothing is stored; the method always returns true.
          return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so no change notification marks this binding dirty.
        return false;
    }

    private ActivityCycleLpnBindingImpl(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indexes come from viewIdMap while order follows the parent constructor: slot 3 is
        // confirmToNext, slot 2 editText, slot 1 toolbar.
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (CustomEditText) bindings[2]
            , (BaseToolBar) bindings[1]
            );
        this.rootContainer = (AutoLinearLayout) bindings[0];
        // Clears the container's tag, then setRootTag attaches this binding to root for later
        // lookup.
        this.rootContainer.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests its first rebind.
        invalidateAll();
    }

}
