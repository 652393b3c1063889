/*
 * Takes a cart code, asks the server for the receipt containers on that cart, and moves on to
 * QPAGoodInputActivity when the server accepts it. initView labels the shared quick-putaway layout
 * for a cart code and attaches an Enter listener to the input, and either Enter or the confirm
 * button calls submitCartCode. The request lock, the disabled input and the progress dialog mark a
 * pending request, and both callbacks undo all three. Only the cart code is passed on, through
 * DataStore under CART_CODE; nothing from the response body beyond its error state is used here.
 */
package fenladex.wms.activity.quickPutaway;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;

import unnamed.Navigator;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.HttpClient;
import unnamed.ResultCallback;

/**
 * 先输入Cart，返回该Cart下的所有容器明细
 */
public class QPAByCartActivity extends BaseActivity implements View.OnKeyListener {
    private EditText cartCodeInput = null;

    public int getLayoutId() {
        return R.layout.activity_quickputaway;
    }

    public void focusInput() {
        focusInput(cartCodeInput);
    }

    public void initView(View view) {
        viewHelper.toolbar().setTitle(R.string.quick_putaway).setRightClickListener(this).setLeftClickListener(this);
        // The layout is shared with QPAByLpnActivity, and this line relabels its key field for a
        // cart code.
        viewHelper.setText(R.id.key,R.string.cartCode);
        viewHelper.setClickListener(this, R.id.confirmToNext);
        cartCodeInput = viewHelper.findEditText(R.id.value);
        // The key listener sits on the input itself, so Enter submits only while the cart field
        // has focus.
        cartCodeInput.setOnKeyListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmToNext:
                submitCartCode(false);
                break;
            case R.id.toolbar_left:
                goBack();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Enter submits with sound on the scanner path; every other key returns false so the field
     * still handles typing.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (isEnterKey(keyCode, event)) {
            submitCartCode(true);
            return true;
        }
        return false;
    }

    /**
     * Static helpers let the anonymous callback reach the input, the lock and navigation;
     * updateBusy and updateBusyOnFail both set the lock to flag and return it.
     */
    public static EditText getInput(QPAByCartActivity that) {
        return that.cartCodeInput;
    }

    public static boolean updateBusy(QPAByCartActivity that, boolean flag) {
        that.requestLock().set(flag);
        return flag;
    }

    public static void openActivity(QPAByCartActivity that, Class target) {
        that.openActivity(target);
    }

    public static boolean updateBusyOnFail(QPAByCartActivity that, boolean flag) {
        that.requestLock().set(flag);
        return flag;
    }

    /**
     * 提交条件查询结果
     *
     * @param playSound 是否需要播放提示音
     */
    private void submitCartCode(final boolean playSound) {
        String cartCode = cartCodeInput.getText().toString().trim();

        if (TextUtils.isEmpty(cartCode)) {
            if (playSound)
                SoundPlayer.instance.playError();
            showToast(R.string.cageCarCode_cant_be_null);
            cartCodeInput.requestFocus();
            return;
        }

        // A pending request blocks a second submit; the lock is set just below and cleared in both
        // callbacks.
        if (requestLock().get()) {
            if (playSound) SoundPlayer.instance.playError();
            showToast(R.string.data_error);
            return;
        }
        requestLock().set(true);
        cartCodeInput.setEnabled(false);
        final ProgressDialog dialog = showProgressDialog();
        HttpClient.post()
                .url("wms/rf/putaway/getReceiptContainerByCartCode")
                .param("cartCode", cartCode)
                .execute(new ResultCallback<ResultEntity>() {
                    @Override
                    public void onSuccess(ResultEntity result, String errorMsg) {
                        dialog.dismiss();
                        getInput(QPAByCartActivity.this).setEnabled(true);
                        getInput(QPAByCartActivity.this).setText("");
                        // The lock and the input are restored before the result is checked, so any
                        // outcome allows another scan.
                        updateBusy(QPAByCartActivity.this, false);

                        if (result == null) {
                            if (playSound)
                                SoundPlayer.instance.playError();
                            QPAByCartActivity.this.showError(errorMsg);
                            return;
                        }

                        if (result.isError()) {
                            if (playSound)
                                SoundPlayer.instance.playError();
                            QPAByCartActivity.this.showError(result.getMsg());
                            return;
                        }

                        if (playSound)
                            SoundPlayer.instance.playSuccess();
                        // cartCode is the trimmed value captured before the request; it is stored
                        // only after a non-error response, and the next screen opens after that.
                        DataStore.getInstance().put(CacheKeys.CART_CODE, cartCode);
                        openActivity(QPAByCartActivity.this, QPAGoodInputActivity.class);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        if (playSound)
                            SoundPlayer.instance.playError();
                        dialog.dismiss();
                        getInput(QPAByCartActivity.this).setEnabled(true);
                        getInput(QPAByCartActivity.this).setText("");
                        updateBusyOnFail(QPAByCartActivity.this, false);
                        QPAByCartActivity.this.showError(errorMsg);
                    }
                });
    }
}
