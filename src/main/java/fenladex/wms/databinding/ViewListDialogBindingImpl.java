/*
 * Concrete binding for the list dialog: it finds the layout's views, puts click listeners on the
 * cancel and OK buttons, and passes both clicks to the current presenter. Construction maps the
 * view tree into a five-slot array, stores the views and asks for a full rebind. executeBindings
 * then attaches the two CallbackListener instances. A long of dirty flags, guarded by
 * synchronizing on this, records pending work between setPresenter or invalidateAll and the next
 * executeBindings.
 */
package fenladex.wms.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zhy.autolayout.AutoLinearLayout;

import fenladex.wms.R;

import unnamed.CallbackListener;
import unnamed.ClickListener;

public class ViewListDialogBindingImpl extends ViewListDialogBinding  implements CallbackListener.Callback {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // These ids are looked up directly: slot 3 becomes topView and slot 4 becomes recyclerView.
    // Slots 1 and 2, the buttons, are not listed here and are found through their tags.
    sViewsWithIds.put(R.id.top, 3);
    sViewsWithIds.put(R.id.recyclerView, 4);
  }
  // views
  @NonNull
  private final AutoLinearLayout mboundView0;
  // listeners
  @Nullable
  private final View.OnClickListener mCallback2;
  @Nullable
  private final View.OnClickListener mCallback1;

  public ViewListDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: 0 is the root layout, 1 cancelButton, 2 okButton, 3 the top view and 4
    // recyclerView, matching the casts in the private constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ViewListDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (Button) bindings[1]
        , (Button) bindings[2]
        , (RecyclerView) bindings[4]
        , (View) bindings[3]
        );
    // Clears the tags that mapping used to find these views; the root then gets this binding
    // through setRootTag.
    this.cancelButton.setTag(null);
    this.mboundView0 = (AutoLinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.okButton.setTag(null);
    setRootTag(root);
    // listeners
    mCallback2 = new CallbackListener(this, 2);
    mCallback1 = new CallbackListener(this, 1);
    // Replaces the all-ones starting value of mDirtyFlags with 0x2, so the first executeBindings
    // attaches the listeners.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, which drops a pending presenter bit; 0x2 alone already makes
      // executeBindings do the full pass.
      mDirtyFlags = 0x2L;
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
    // Id 3 is the presenter variable, the same id passed to notifyPropertyChanged in setPresenter.
    // Any other id returns false, so the caller knows the value was not taken. A non-null value
    // that is not a ClickListener fails the cast.
    if (3 == variableId) {
      setPresenter((ClickListener) variable);
    }
    else {
      variableSet = false;
    }

    return variableSet;
  }

  @Override
  public void setPresenter(@Nullable ClickListener Presenter) {
    this.mPresenter = Presenter;
    synchronized(this) {
      // Sets only the presenter bit. executeBindings does nothing for that bit because the
      // listeners read mPresenter at click time, so a new presenter works without attaching the
      // listeners again.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(3);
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
      // Flags are copied and cleared under the lock, so a setPresenter that runs during this pass
      // sets a fresh bit for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Only the full-rebind bit attaches listeners; for example, a flag value of 0x1 left by
    // setPresenter alone skips this block.
    if ((dirtyFlags & 0x2L) != 0) {
      this.cancelButton.setOnClickListener(mCallback1);
      this.okButton.setOnClickListener(mCallback2);
    }
  }

  @Override
  public final void handleCallback(int sourceId , View callbackArg_0) {
    // localize variables for thread safety
    // presenter
    ClickListener presenter = mPresenter;
    // presenter != null
    boolean presenterJavaLangObjectNull = false;

    // sourceId 1 is the cancel button and 2 is the OK button, as wired in the constructor. Both
    // call the same presenter.onClick with the clicked view, so the presenter tells them apart by
    // that view. With no presenter set, the click is dropped.
    switch(sourceId) {
      case 2: {
        // presenter != null
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {
          presenter.onClick(callbackArg_0);
        }
        break;
      }
      case 1: {
        // presenter != null
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {
          presenter.onClick(callbackArg_0);
        }
        break;
      }
    }
  }
  // dirty flags: 0x1L presenter changed, 0x2L full rebind
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
