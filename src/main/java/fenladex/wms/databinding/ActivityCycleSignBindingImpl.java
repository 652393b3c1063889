/*
 * Fills the sign binding's two TextViews from an inflated layout; no variables, expressions or
 * observed fields are involved. mapBindings collects three slots, the root plus the two views
 * placed by viewIdMap, and the private constructor passes them to the parent. dirtyFlags is the
 * only state: invalidateAll sets it and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reports whether it is nonzero.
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

public class ActivityCycleSignBindingImpl extends ActivityCycleSignBinding  {

    private final AutoLinearLayout rootContainer;
    /**
     * Slot 0 belongs to the root, so warehouseSign takes 1 and customerSign 2.
     */
    private static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.warehouseSign, 1);
        viewIdMap.put(R.id.customerSign, 2);
    }
    
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * The constructor's invalidateAll changes the initial -1 to 1.
     */
    private long dirtyFlags = -1;

    public ActivityCycleSignBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 = the root plus two mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap));
    }
    
    @Override
    public void executeBindings() {
        synchronized (this){
            // With nothing to evaluate, a rebind only resets the pending state.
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
          // Any variable id is accepted and ignored; the result is always true.
          return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so this never triggers a rebind.
        return false;
    }

    private ActivityCycleSignBindingImpl(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order and parameter order differ: customerSign is read from slot 2 and
        // warehouseSign from slot 1, matching viewIdMap.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.rootContainer = (AutoLinearLayout) bindings[0];
        // Clears the container's tag before setRootTag ties this binding to root.
        this.rootContainer.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first rebind.
        invalidateAll();
    }

}
