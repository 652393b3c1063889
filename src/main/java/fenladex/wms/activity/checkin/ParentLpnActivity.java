/*
 * Links the scanned cart code to the container ids left in the DataStore by an earlier check-in
 * step, by posting both to the groupCart endpoint. The confirm button and the Enter key on the
 * input both call submitGroupCart; only the key path plays sounds. The base class's request lock
 * lets only one request run at a time. On success the screen closes and the receiving flow is
 * ended.
 */
package fenladex.wms.activity.checkin;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.utils.SoundPlayer;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.PreferencesHelper;
import unnamed.ResultCallback;

public class ParentLpnActivity extends ReceiptBaseActivity implements View.OnKeyListener {

    private EditText cartCodeInput = null;
    /**
     * Read from the DataStore in initData and sent unchanged as the containerIds parameter of the
     * groupCart request.
     */
    private List<Integer> containerIds;

    @Override
    public int getLayoutId() {
        return R.layout.activity_parent_lpn;
    }

    @Override
    public void initData() {
        // Unchecked cast: whatever is stored under CONTAINER_IDS is assumed to be a List<Integer>.
        containerIds = (List<Integer>) DataStore.getInstance().get(CacheKeys.CONTAINER_IDS);
    }

    @Override
    public void focusInput() {
        focusInput(cartCodeInput);
    }

    @Override
    public void initView(View contentView) {
        PreferencesHelper.getInstance().bindProgress(this, R.id.progressView, true);
        viewHelper.toolbar()
                .setTitle(MainActivity.Companion.getCurrentWarehouse().name)
                .setLeftClickListener(this)
                .setRightClickListener(this);
        viewHelper.setClickListener(this, R.id.confirmToNext);
        cartCodeInput = viewHelper.findEditText(R.id.editText);
        cartCodeInput.setOnKeyListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
            case R.id.toolbar_left:
                super.goBack();
                break;
            case R.id.confirmToNext:
                // A button tap passes false, so no sound plays; only the Enter key path gives
                // audio feedback.
                submitGroupCart(false);
                break;
        }
    }

    /**
     * The scanded flag only decides whether sounds play. The checks run in order: the cart code
     * must not be empty, and no other request may be in flight. Only then is the request sent.
     */
    private void submitGroupCart(final boolean scanded) {
        String cartCode = cartCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(cartCode)) {
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.lpn_cannot_be_null);
            return;
        }

        // If a previous request has not returned yet, this call is refused rather than queued, so
        // a double scan cannot post the same cart twice.
        if (requestLock().get()) {
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.try_again_later);
            return;
        }

        // Set before the call goes out. Every callback path below clears it again; otherwise every
        // later submit would be refused with try_again_later.
        requestLock().set(true);
        HttpClient.getInstance().url("wms/rf/checkIn/groupCart")
                .param("containerIds", containerIds)
                .param("cartCode", cartCode)
                .tag(getRequestTag())
                .execute(new ResultCallback<ResultEntity>() {
                    @Override
                    public void onFailure(String msg) {
                        if (scanded) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        requestLock().set(false);
                        showError(msg);
                    }

                    @Override
                    public void onSuccess(ResultEntity entity, String result) {
                        requestLock().set(false);
                        // A null entity means the reply could not be parsed, so the raw response
                        // text is shown instead.
                        if (entity == null) {
                            if (scanded) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(result);
                        } else if (entity.isError()) {
                            if (scanded) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(entity.getMsg());
                        } else {
                            if (scanded) {
                                SoundPlayer.INSTANCE.playSuccess();
                            }
                            showToast(R.string.action_success);
                            // The activity is finished first, and then finishReceiving is called.
                            finish();
                            PreferencesHelper.getInstance().finishReceiving();
                        }
                    }
                });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning true marks the Enter event as consumed, so the EditText does not also handle
        // it.
        if (isEnterKey(keyCode, event)) {
            submitGroupCart(true);
            return true;
        }

        return false;
    }
}
