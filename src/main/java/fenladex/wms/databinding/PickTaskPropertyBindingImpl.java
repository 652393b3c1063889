/*
 * Concrete binding for the pick-task screen that routes clicks on five views to the presenter. The
 * constructor maps nine slots, passes eight views to the parent, and creates five CallbackListener
 * objects, each built from this binding and a source id. executeBindings attaches those listeners
 * only when the invalidate-all flag is set. When clicked, each listener's id reaches
 * handleCallback, which reads mPresenter at that moment. Setting a new presenter therefore only
 * marks flag 0x1 and needs no listener rewiring.
 */
package fenladex.wms.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zhy.autolayout.AutoLinearLayout;

import fenladex.wms.R;
import fenladex.wms.base.BaseToolBar;
import fenladex.wms.widget.AutoContainer;

import unnamed.CallbackListener;
import unnamed.ClickListener;

public class PickTaskPropertyBindingImpl extends PickTaskPropertyBinding implements CallbackListener.Callback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only three views are mapped by id, to slots 6 to 8. The clickable views in slots 1 to 5
        // are not listed here, so mapBindings must find them another way, and the constructor
        // clears their tags afterwards.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.container, 7);
        sViewsWithIds.put(R.id.index, 8);
    }
    // views
    @NonNull
    private final AutoLinearLayout rootLayout;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback5;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;

    public PickTaskPropertyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root in slot 0 plus eight views in slots 1 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PickTaskPropertyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot-to-field mapping: 1 is skipButton, 2 is unbindButton, 3 is shortPickButton, 4 is
        // overrideButton and 5 is confirmToNext. These are the same numbers later used as callback
        // source ids for those views.
        super(bindingComponent, root, 0
            , (ImageView) bindings[5]
            , (AutoContainer) bindings[7]
            , (TextView) bindings[8]
            , (Button) bindings[4]
            , (Button) bindings[3]
            , (Button) bindings[1]
            , (BaseToolBar) bindings[6]
            , (Button) bindings[2]
            );
        // Each view that mapBindings placed without an id entry has its tag cleared so it no
        // longer carries the lookup marker. setRootTag then records this binding on the root.
        this.confirmToNext.setTag(null);
        this.rootLayout = (AutoLinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.overrideButton.setTag(null);
        this.shortPickButton.setTag(null);
        this.skipButton.setTag(null);
        this.unbindButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new CallbackListener(this, 5);
        // Each listener is constructed from this binding and the id that handleCallback switches
        // on. They must exist before invalidateAll so executeBindings can attach them.
        mCallback3 = new CallbackListener(this, 3);
        mCallback4 = new CallbackListener(this, 4);
        mCallback1 = new CallbackListener(this, 1);
        mCallback2 = new CallbackListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x2 (invalidate all) is set here, and that is the sole bit executeBindings
                // acts on. Presenter changes use 0x1 instead.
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
        // Variable id 3 is the same id setPresenter passes to notifyPropertyChanged. Any other id
        // returns false so the caller knows it was not handled.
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
            // Marks only the presenter bit. executeBindings ignores it, which is fine because the
            // already-attached listeners read mPresenter when clicked.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property observers, and requestRebind then schedules executeBindings.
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
            // The flags are copied and reset under the lock so a change arriving mid-rebind is
            // kept for the next pass rather than lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // click listeners are attached only on a full invalidation
        if ((dirtyFlags & 0x2L) != 0) {
            // Attaches listeners by source id: confirmToNext gets 5, overrideButton 4,
            // shortPickButton 3, skipButton 1 and unbindButton 2, matching the view slots. For
            // example, a tap on shortPickButton reaches handleCallback with sourceId 3.
            this.confirmToNext.setOnClickListener(mCallback5);
            this.overrideButton.setOnClickListener(mCallback4);
            this.shortPickButton.setOnClickListener(mCallback3);
            this.skipButton.setOnClickListener(mCallback1);
            this.unbindButton.setOnClickListener(mCallback2);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): invalidate all
    flag mapping end*/

    // every button forwards its click to the presenter, if one is set
@Override
  public final void handleCallback(int sourceId, View callbackArg_0) {
    // Every case copies mPresenter into a local before the null check, so a concurrent
    // setPresenter(null) cannot clear it between the check and the call. Ids outside 1 to 5 match
    // no case and do nothing.
    switch (sourceId) {
      case 1:{
        ClickListener presenter = mPresenter;
        if (presenter != null) {
          presenter.onClick(callbackArg_0);
        }
        break;
      }
      case 2:{
        ClickListener presenter = mPresenter;
        if (presenter != null) {
          presenter.onClick(callbackArg_0);
        }
        break;
      }
      case 3:{
        ClickListener presenter = mPresenter;
        if (presenter != null) {
          presenter.onClick(callbackArg_0);
        }
        break;
      }
      case 4:{
        ClickListener presenter = mPresenter;
        if (presenter != null) {
          presenter.onClick(callbackArg_0);
        }
        break;
      }
      case 5:{
        ClickListener presenter = mPresenter;
        if (presenter != null) {
          presenter.onClick(callbackArg_0);
        }
        break;
      }
    }
  }
}
