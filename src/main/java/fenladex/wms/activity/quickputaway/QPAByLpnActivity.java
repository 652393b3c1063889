/*
 * Takes an LPN, fetches the receipt containers under it with a GET whose path ends in the LPN, and
 * hands a non-empty result to ByLpnInputActivity. Enter on the input or the confirm button calls
 * submitLpn. The request lock, the disabled input and the progress dialog mark the pending
 * request, and both callbacks reset them. A successful response is stored whole in DataStore under
 * LPN_RESULT, which ByLpnInputActivity reads in initData, so the result must be stored before that
 * screen is opened.
 */
package fenladex.wms.activity.quickPutaway;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.entity.quickPutaway.QuickPutAwayLpnResultEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;

import unnamed.Navigator;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.HttpClient;
import unnamed.ResultCallback;

/**
 * 先输入Lpn，返回该Lpn下的所有容器明细
 */
public class QPAByLpnActivity extends BaseActivity implements View.OnKeyListener {
    private EditText lpnInput = null;

    public int getLayoutId() {
        return R.layout.activity_quickputaway;
    }

    public void focusInput() {
        focusInput(lpnInput);
    }

    public void initView(View v) {
        viewHelper.toolbar().setTitle(R.string.quick_putaway).setRightClickListener(this).setLeftClickListener(this);
        // Same shared layout as the cart screen, relabeled for an LPN.
        viewHelper.setText(R.id.key, R.string.lpn);
        viewHelper.setClickListener(this, R.id.confirmToNext);
        lpnInput = viewHelper.findEditText(R.id.value);
        // The listener is on the input only, so Enter submits while this field has focus.
        lpnInput.setOnKeyListener(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmToNext:
                submitLpn(false);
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
     * Enter submits with sound; every other key returns false so it reaches the field.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (isEnterKey(keyCode, event)) {
            submitLpn(true);
            return true;
        }
        return false;
    }

    /**
     * Static helpers used from the anonymous callback; updateBusy and updateBusyOnFail both set
     * the request lock to flag and return it.
     */
    public static EditText getInput(QPAByLpnActivity that) {
        return that.lpnInput;
    }

    public static boolean updateBusy(QPAByLpnActivity that, boolean flag) {
        that.requestLock().set(flag);
        return flag;
    }

    public static void openActivity(QPAByLpnActivity that, Class target) {
        that.openActivity(target);
    }

    public static boolean updateBusyOnFail(QPAByLpnActivity that, boolean flag) {
        that.requestLock().set(flag);
        return flag;
    }

    /**
     * 提交条件查询结果
     *
     * @param playSound 是否需要播放提示音
     */
    private void submitLpn(final boolean playSound) {
        String lpn = lpnInput.getText().toString().trim();

        if (TextUtils.isEmpty(lpn)) {
            if (playSound)
                SoundPlayer.instance.playError();
            showToast(R.string.lpn_cannot_be_null);
            lpnInput.requestFocus();
            return;
        }

        // A pending request blocks a second submit; the lock is set just below and cleared in both
        // callbacks.
        if (requestLock().get()) {
            if (playSound)
                SoundPlayer.instance.playError();
            showToast(R.string.try_again_later);
            return;
        }
        requestLock().set(true);
        lpnInput.setEnabled(false);
        final ProgressDialog dialog = showProgressDialog();
        // The LPN is part of the URL path rather than a parameter, e.g. LPN P100 requests
        // wms/rf/putaway/getReceiptContainerByLpn/P100.
        HttpClient.get()
                .url("wms/rf/putaway/getReceiptContainerByLpn/" + lpn)
                .execute(new ResultCallback<QuickPutAwayLpnResultEntity>() {
                    @Override
                    public void onSuccess(QuickPutAwayLpnResultEntity result, String errorMsg) {
                        dialog.dismiss();
                        getInput(QPAByLpnActivity.this).setEnabled(true);
                        getInput(QPAByLpnActivity.this).setText("");
                        // The lock, input and dialog are reset before the result is checked, so
                        // any outcome allows another scan.
                        updateBusy(QPAByLpnActivity.this, false);

                        if (result == null) {
                            if (playSound)
                                SoundPlayer.instance.playError();
                            QPAByLpnActivity.this.showError(errorMsg);
                            return;
                        }

                        if (result.isError()) {
                            if (playSound)
                                SoundPlayer.instance.playError();
                            QPAByLpnActivity.this.showError(result.getMsg());
                            return;
                        }

                        // A non-error response with no containers is still refused, because the
                        // next screen needs at least one container to build its id list and item
                        // rows.
                        if (result.getData().getContainer() == null || result.getData().getContainer().size() == 0) {
                            if (playSound)
                                SoundPlayer.instance.playError();
                            QPAByLpnActivity.this.showToast(R.string.data_error);
                            return;
                        }

                        if (playSound)
                            SoundPlayer.instance.playSuccess();
                        getInput(QPAByLpnActivity.this).setText("");
                        // The result must be in DataStore before the next screen opens, since that
                        // screen's initData reads it from LPN_RESULT and closes itself if it is
                        // absent.
                        DataStore.getInstance().put(CacheKeys.LPN_RESULT, result);
                        openActivity(QPAByLpnActivity.this, ByLpnInputActivity.class);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        if (playSound)
                            SoundPlayer.instance.playError();
                        dialog.dismiss();
                        getInput(QPAByLpnActivity.this).setEnabled(true);
                        getInput(QPAByLpnActivity.this).setText("");
                        updateBusyOnFail(QPAByLpnActivity.this, false);
                        QPAByLpnActivity.this.showError(errorMsg);
                    }
                });
    }
}
