/*
 * Lets the user override a transfer putaway task detail by entering a quantity and a location code
 * and posting them to the server. initData reads the detail cached under OVERRIDE_TASK and fills
 * the labels. Enter in the count field moves focus to the location field, and Enter there or the
 * confirm button calls submit. submit validates the input, guards with requestLock and posts the
 * request. On success it swaps the detail in the cached TASK_DETAIL list for the returned details,
 * posts PUTAWAY_REFRESH and closes the screen.
 */
package fenladex.wms.activity.transfer;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.entity.replish.ReplishBaseEntity;
import fenladex.wms.entity.replish.ReplishTaskDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.CountInputView;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EntityHandler;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.ResultCallback;
import unnamed.UnitFormatter;

public class TransferOverrideActivity extends BaseActivity {
    private EditText locationInput = null;
    private CountInputView countInput = null;
    /**
     * The detail being overridden. submit finds it in the TASK_DETAIL list by reference, so it
     * must be the same instance that list holds, not a copy.
     */
    private ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail taskDetail = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_replish_overrride;
    }

    @Override
    public void focusInput() {
        focusInput(countInput);
    }

    @Override
    public void initData() {
        // Read without a null check, so OVERRIDE_TASK must be stored before this screen
        // opens, or the calls below throw.
        taskDetail =
                (ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail) DataStore.getInstance().get(CacheKeys.OVERRIDE_TASK);
        viewHelper.setText(R.id.itemCode, taskDetail.getItemCode());
        viewHelper.setText(R.id.itemName, taskDetail.getItemName());
        viewHelper.setText(R.id.standedCount,
                UnitFormatter.instance.formatUnitsScaled(taskDetail.getToQty(), taskDetail.getUnitList(), taskDetail.getQtyRatio()));
        viewHelper.setText(R.id.standedLoc, taskDetail.getToLoc());
        viewHelper.setText(R.id.item_units, taskDetail.getUnitDesc());
        // countInput is assigned in initView, so initView must have run before this line or it
        // throws. The ratio is passed on to the count widget; getToQty is also formatted through
        // this ratio above.
        countInput.setQtyRatio(taskDetail.getQtyRatio());
    }

    @Override
    public void initView(View contentView) {
        viewHelper.toolbar().setTitle(R.string.putaway_override).setLeftClickListener(this).setRightClickListener(this);
        viewHelper.setClickListener(this, R.id.confirmToNext);
        locationInput = viewHelper.findEditText(R.id.locInput);
        countInput = (CountInputView) viewHelper.findView(R.id.countInput);
        countInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes Enter in both branches, so the field never handles it
                // itself. An empty count keeps focus here with an error sound. Otherwise focus
                // moves on to the location field.
                if (isEnterKey(keyCode, event)) {
                    if (countInput.isInputEmpty()) {
                        SoundPlayer.instance.playError();
                        showToast(R.string.qty_cant_be_null);
                    } else {
                        SoundPlayer.instance.playSuccess();
                        focusInput(locationInput);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        locationInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (isEnterKey(keyCode, event)) {
                    // The keyboard or scanner Enter path submits with sounds. The confirm button
                    // passes false, so a tap gives only toasts.
                    submit(true);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                goBack();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
            case R.id.confirmToNext:
                submit(false);
                break;
        }
    }

    private void submit(final boolean withSound) {
        String locationCode = locationInput.getText().toString().trim();
        if (TextUtils.isEmpty(locationCode)) {
            focusInput(locationInput);
            if (withSound) {
                SoundPlayer.instance.playError();
            }
            showToast(R.string.location_code_cant_be_null);
            return;
        }
        if (countInput.isInputEmpty()) {
            focusInput(countInput);
            if (withSound) {
                SoundPlayer.instance.playError();
            }
            showToast(R.string.qty_cant_be_null);
            return;
        }
        int inputCount = countInput.getInputCount();
        // The quantity must lie in 1..toQty. With toQty 10, an entry of 0 or 11 is rejected and
        // the field cleared, while 10 is accepted.
        if (inputCount <= 0 || inputCount > taskDetail.getToQty()) {
            if (withSound) {
                SoundPlayer.instance.playError();
            }
            showToast(R.string.input_error);
            focusInput(countInput);
            countInput.setText("");
            return;
        }
        // a previous request is still running
        if (requestLock().get()) {
            if (withSound) {
                SoundPlayer.instance.playError();
            }
            showToast(R.string.try_again_later);
            return;
        }
        requestLock().set(true);
        // The server receives the detail's taskDetailIds together with the location and quantity
        // entered here. The request tag ties the call to this screen.
        HttpClient.postJson().url("wms/rf/transfer/batchOverridePutaway").param("taskDetailIds",
                taskDetail.getTaskDetailIds()).param("locationCode", locationCode).param("qty", inputCount).tag(getRequestTag()).execute(new ResultCallback<ReplishBaseEntity>() {
            @Override
            public void onFailure(String msg) {
                if (withSound) {
                    SoundPlayer.instance.playError();
                }
                // The lock is cleared before the error is shown, so the user can correct the input
                // and submit again.
                requestLock().set(false);
                showError(msg);
            }

            @Override
            public void onSuccess(ReplishBaseEntity entity, String result) {
                // The lock is cleared first on every success path, including a null or error
                // entity.
                requestLock().set(false);
                if (entity == null) {
                    if (withSound) {
                        SoundPlayer.instance.playError();
                    }
                    showError(result);
                } else if (entity.isError()) {
                    if (withSound) {
                        SoundPlayer.instance.playError();
                    }
                    showError(entity.getMsg());
                } else {
                    if (withSound) {
                        SoundPlayer.instance.playSuccess();
                    }
                    // replace the submitted detail with the details returned by the server
                    ReplishTaskDetailEntity taskDetailEntity = DataStore.getInstance().get(CacheKeys.TASK_DETAIL);
                    // The loop compares with ==, so only the exact cached instance matches. If
                    // none matches, the list is left unchanged and no refresh is posted, but the
                    // screen still finishes.
                    for (int i = 0; i < taskDetailEntity.getData().getDetails().size(); i++) {
                        if (taskDetailEntity.getData().getDetails().get(i) == taskDetail) {
                            taskDetailEntity.getData().getDetails().remove(i);
                            // Only the first list in the response is inserted, at the removed
                            // detail's index, which keeps the order. For example, a detail at
                            // index 2 replaced by three returned details fills indices 2 to 4. If
                            // that list is absent, the detail is simply removed.
                            if (entity.getData().size() != 0 && entity.getData().get(0) != null)
                                taskDetailEntity.getData().getDetails().addAll(i, entity.getData().get(0));
                            // The modified TASK_DETAIL entity is passed to the handler before the
                            // refresh event is posted.
                            EntityHandler.INSTANCE.handle(taskDetailEntity);
                            EventDispatcher.post(EventCodes.PUTAWAY_REFRESH);
                            break;
                        }
                    }
                    // Runs whether or not a matching detail was found.
                    finish();
                }
            }

            @Override
            public void onParsed(ReplishBaseEntity entity) {
                EntityHandler.INSTANCE.handle(entity);
            }
        });
    }
}
