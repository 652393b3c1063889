package fenladex.wms.base;

import android.view.View;
import android.widget.EditText;

import fenladex.wms.widget.CustomEditText;

/** Base of the Kotlin screens: BaseActivity with a no-argument init hook and the Kotlin view cache. */
public abstract class BaseKtActivity extends BaseActivity {

    @Override
    protected final void initView(View parent) {
        initViews();
    }

    @Override
    protected void onDestroy() {
        clearViews();
        super.onDestroy();
    }

    protected void initViews() {
    }

    /** Kotlin view cache: the view with this id. */
    public View getView(int id) {
        return findViewById(id);
    }

    /** Kotlin view cache: forgets the cached views. */
    public void clearViews() {
    }

    /** Makes the view the screen's scan input: no soft keyboard, and the focus. */
    public void setInputView(EditText view) {
        if (view instanceof CustomEditText) {
            ((CustomEditText) view).setScanable(true);
        }
        view.requestFocus();
    }

    /** A tap on the screen's list row at this position. */
    public void onItemClick(int position) {
    }

    /** The screen's confirm action, apart from its button. */
    protected void onSubmit() {
    }

    /** The screen's reset action, apart from its button. */
    protected void onResetAction() {
    }
}
