/*
 * Binds a layout of a toolbar, a CustomEditText and an ImageView to typed fields, with no
 * variables or expressions to evaluate. The public constructor has ViewDataBinding.mapBindings
 * collect the views into an array, and the private one passes slots 1 to 3 up to the parent. The
 * only mutable state is dirtyFlags, which invalidateAll sets, executeBindings clears and
 * hasPendingBindings reads, each under the instance lock.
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

public class ActivityCheckingOqcbenchBindingImpl extends ActivityCheckingOqcbenchBinding  {

    private final AutoLinearLayout rootContainer;
    /**
     * Gives each view id its slot in the mapBindings array; slot 0 is the root, so toolbar goes to
     * 1, editText to 2 and confirmToNext to 3.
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
     * Nonzero means a rebind is pending; the constructor's invalidateAll turns the initial -1 into
     * 1.
     */
    private long dirtyFlags = -1;

    public ActivityCheckingOqcbenchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the array size: the root plus the three mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
    }
    
    @Override
    public void executeBindings() {
        synchronized (this){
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
          // Returns true for every id and stores nothing.
          return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field count is 0, so no observed change ever marks this binding dirty.
        return false;
    }

    private ActivityCheckingOqcbenchBindingImpl(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Cast indexes must match viewIdMap, and they are listed in the parent's parameter order,
        // not in slot order.
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (CustomEditText) bindings[2]
            , (BaseToolBar) bindings[1]
            );
        this.rootContainer = (AutoLinearLayout) bindings[0];
        // Clears the root container's tag, then setRootTag stores this binding on root so it can
        // later be found from the view.
        this.rootContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
