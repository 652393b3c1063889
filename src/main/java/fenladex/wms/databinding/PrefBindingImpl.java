/*
 * Keeps a row's index and name on screen. setIndex and setName store the value, set one bit in
 * mDirtyFlags, notify property callbacks and ask for a rebind. executeBindings later copies
 * whatever changed into the two text views. The bits let one pass touch only the views whose
 * inputs changed, while invalidateAll forces both views to refresh. mDirtyFlags is read and
 * cleared under the object's lock, so a setter that runs during a bind is not lost and simply
 * triggers another pass.
 */
package fenladex.wms.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Generated implementation of PrefBinding: shows the index in pref_index and the name beside it.
 */
public class PrefBindingImpl extends PrefBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  // Both views carry a binding_N tag, so none is found by id.
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;
  // views
  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  private final TextView mboundView2;

  public PrefBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Uses three slots: the root row at 0, prefIndex at 1 and the name view at 2, each found by
    // its binding tag.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private PrefBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the binding tags once mapping is done, so the views keep no leftover markers;
    // setRootTag then ties this binding to the root view.
    this.mboundView0.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.prefIndex.setTag(null);
    setRootTag(root);
    // Ensures the first pending bind fills both texts, even when no setter has been called and
    // both values are null.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Replaces rather than adds; 0x4 alone matches both masks, 0x5 and 0x6, in executeBindings.
      mDirtyFlags = 0x4L;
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
    // 1 is the index's variable id and 2 the name's, as in the mapper's BR lookup.
    if (1 == variableId) {
      setIndex((Integer) variable);
    }
    else if (2 == variableId) {
      setName((String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setIndex(@Nullable Integer Index) {
    this.mIndex = Index;
    synchronized(this) {
      // OR-ing keeps bits that are already pending. For example, setIndex then setName before a
      // bind leaves 0x3, and both texts update.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public void setName(@Nullable String Name) {
    this.mName = Name;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and zeroing the flags in one locked step means a setter called after this point
      // sets a fresh bit for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Integer index = mIndex;
    String name = mName;
    String javaLangStringIndex = null;

    // 0x5 is the index bit plus the full-rebind bit. After setIndex(3) alone the flags are 0x1, so
    // only prefIndex is rewritten and the name view keeps its text.
    if ((dirtyFlags & 0x5L) != 0) {
      // Concatenation turns the Integer into text: 3 gives "3", and a null index gives "null".
      javaLangStringIndex = ("") + (index);
    }
    if ((dirtyFlags & 0x5L) != 0) {
      TextViewBindingAdapter.setText(this.prefIndex, javaLangStringIndex);
    }
    // 0x6 is the name bit plus the full-rebind bit; a null name is passed to the adapter as is.
    if ((dirtyFlags & 0x6L) != 0) {
      TextViewBindingAdapter.setText(this.mboundView2, name);
    }
  }
  // dirty flag: 0x1L index, 0x2L name, 0x4L full rebind
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
