/*
 * Connects the blind-preparation layout to its presenter: five clickable views share one callback
 * path, and the other views are plain references. The constructor maps thirteen binding slots,
 * casts them into the parent's fields, builds one CallbackListener per source id and requests a
 * full rebind. executeBindings attaches those listeners only when the full-rebind bit is set.
 * handleCallback forwards any click to whatever presenter is current at that moment, so swapping
 * the presenter needs no listener reattachment.
 */
package fenladex.wms.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fenladex.wms.R;

import unnamed.CallbackListener;
import unnamed.ClickListener;

public class ActivityBlindpreparationBindingImpl extends ActivityBlindpreparationBinding implements CallbackListener.Callback  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 6 to 12 come from view ids. Slots 1 to 5 are not listed here; they are the
        // clickable views whose tags are cleared in the constructor.
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.progressView, 7);
        sViewsWithIds.put(R.id.receipt_code, 8);
        sViewsWithIds.put(R.id.lpnContainer, 9);
        sViewsWithIds.put(R.id.parentLpn, 10);
        sViewsWithIds.put(R.id.instock_code, 11);
        sViewsWithIds.put(R.id.goods, 12);
    }
    // views
    @NonNull
    private final com.zhy.autolayout.AutoLinearLayout mboundView0;
    // click callbacks, numbered by their source id
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ActivityBlindpreparationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: the root at 0, five clickable views at 1 to 5, and seven id-mapped views
        // at 6 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityBlindpreparationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.Button) bindings[4]
            , (fenladex.wms.widget.CustomEditText) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.Button) bindings[3]
            , (com.zhy.autolayout.AutoLinearLayout) bindings[9]
            , (fenladex.wms.widget.CustomEditText) bindings[10]
            , (fenladex.wms.widget.ProgressView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (fenladex.wms.base.BaseToolBar) bindings[6]
            );
        this.company.setTag(null);
        this.completeMergeLpn.setTag(null);
        this.confirmToNext.setTag(null);
        this.forceClose.setTag(null);
        this.locateParentLpn.setTag(null);
        this.mboundView0 = (com.zhy.autolayout.AutoLinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new CallbackListener(this, 5);
        mCallback3 = new CallbackListener(this, 3);
        mCallback4 = new CallbackListener(this, 4);
        mCallback2 = new CallbackListener(this, 2);
        mCallback1 = new CallbackListener(this, 1);
        invalidateAll();
    }

    // every bound button forwards its click to the presenter
    @Override
    public final void handleCallback(int sourceId, View callbackArg_0) {
        // All five ids take the same path, so the presenter tells the buttons apart by the View
        // argument. For example, tapping forceClose calls handleCallback(4, forceClose), which
        // calls presenter.onClick(forceClose). Ids outside 1 to 5 fall through and do nothing.
        switch (sourceId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                // Copying to a local means the null check and the call see the same presenter,
                // even if setPresenter runs in between.
                ClickListener presenter = mPresenter;
                if (presenter != null) {
                    presenter.onClick(callbackArg_0);
                }
                break;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with the full-rebind bit, so the next executeBindings
                // reattaches all five listeners.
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
        // 3 is the same id that setPresenter passes to notifyPropertyChanged. Any other id returns
        // false and changes nothing.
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
            // Only the presenter bit is raised. executeBindings acts on 0x2L alone, so this bit
            // only keeps hasPendingBindings true until the next pass.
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
            // The flags are read and cleared under the lock, so changes made while bindings are
            // applied set fresh bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A presenter-only change (flags 0x1L) skips this block, which works because the listeners
        // read mPresenter when clicked. After construction the flags are 0x2L, so the listeners
        // are set; a later setPresenter leaves 0x1L and nothing is reattached.
        if ((dirtyFlags & 0x2L) != 0) {
            this.company.setOnClickListener(mCallback1);
            this.completeMergeLpn.setOnClickListener(mCallback2);
            this.confirmToNext.setOnClickListener(mCallback5);
            this.forceClose.setOnClickListener(mCallback4);
            this.locateParentLpn.setOnClickListener(mCallback3);
        }
    }
    // dirty flag: 0x1L presenter changed, 0x2L full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
