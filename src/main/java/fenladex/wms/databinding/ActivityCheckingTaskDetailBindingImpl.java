/*
 * Fills the task-detail binding's ten view fields from an inflated layout; it holds no variables
 * or observed fields. mapBindings gathers eleven slots, the root plus ten views placed by
 * viewIdMap, and the private constructor casts each slot to the type its parent field expects.
 * dirtyFlags alone tracks pending work: invalidateAll sets it and requests a rebind,
 * executeBindings resets it to 0, and hasPendingBindings reports whether it is nonzero.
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

public class ActivityCheckingTaskDetailBindingImpl extends ActivityCheckingTaskDetailBinding  {

    private final AutoLinearLayout rootContainer;
    /**
     * Slot 0 is reserved for the root, so ids are numbered 1 to 10; these numbers are the indexes
     * the private constructor reads.
     */
    private static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.toolbar, 1);
        viewIdMap.put(R.id.itemCode, 2);
        viewIdMap.put(R.id.itemName, 3);
        viewIdMap.put(R.id.originalPickLoc, 4);
        viewIdMap.put(R.id.checkedContainer, 5);
        viewIdMap.put(R.id.checkedQty, 6);
        viewIdMap.put(R.id.quantity, 7);
        viewIdMap.put(R.id.qtyContainer, 8);
        viewIdMap.put(R.id.editQuantity, 9);
        viewIdMap.put(R.id.confirmToNext, 10);
    }
    
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Starts at -1 but becomes 1 when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1;

    public ActivityCheckingTaskDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 = the root plus the ten views in viewIdMap; the array must be at least this large for
        // index 10.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, includedLayouts, viewIdMap));
    }
    
    @Override
    public void executeBindings() {
        synchronized (this){
            // There are no expressions, so a rebind only clears the pending state.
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
          // Accepts every variable id and keeps nothing, always returning true.
          return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 there are no observed fields, so this never asks for a
        // rebind.
        return false;
    }

    private ActivityCheckingTaskDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the parent's parameters while indexes follow viewIdMap: for
        // example editQuantity is read from slot 9 and confirmToNext from slot 10, so both lists
        // must change together.
        super(bindingComponent, root, 0
            , (AutoLinearLayout) bindings[5]
            , (TextView) bindings[6]
            , (ImageView) bindings[10]
            , (CountInputView) bindings[9]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (AutoLinearLayout) bindings[8]
            , (TextView) bindings[7]
            , (BaseToolBar) bindings[1]
            );
        this.rootContainer = (AutoLinearLayout) bindings[0];
        // Clears the container's tag before setRootTag records this binding on root.
        this.rootContainer.setTag(null);
        setRootTag(root);
        // Schedules the first rebind; executeBindings then sets dirtyFlags to 0.
        invalidateAll();
    }

}
