/*
 * Concrete binding for the company selection item: it maps the root layout and three text views
 * into a four-slot array and hands them to the parent constructor. It then tags the root with this
 * binding. No expressions are bound, so the dirty flag only drives hasPendingBindings, and
 * executeBindings clears it.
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

public class ViewMultiCompanyItemSelectBindingImpl extends ViewMultiCompanyItemSelectBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // filed_1, field_2 and field_3 fill slots 1, 2 and 3; the constructor reorders them to match
    // the parent's parameters.
    sViewsWithIds.put(R.id.filed_1, 1);
    sViewsWithIds.put(R.id.field_2, 2);
    sViewsWithIds.put(R.id.field_3, 3);
  }
  // views
  @NonNull
  private final AutoLinearLayout mboundView0;

  public ViewMultiCompanyItemSelectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ViewMultiCompanyItemSelectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 2 becomes secondText, slot 3 thirdText and slot 1 firstText, so filed_1 ends up as
    // firstText.
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (TextView) bindings[1]
        );
    // Clears the root's mapping tag before setRootTag stores this binding on it.
    this.mboundView0 = (AutoLinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets the single flag, so hasPendingBindings is true until the next executeBindings.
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
    // There is nothing to bind; resetting the flag is all the pass does.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
