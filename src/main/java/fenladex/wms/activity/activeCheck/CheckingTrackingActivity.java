/*
 * Looks up a box either by waybill code or by container code and opens the item-checking screen
 * for a box not seen yet in this session. The two inputs exclude each other: while one holds text,
 * the other is disabled. A query comes from the scanner's Enter key or the confirm button, and
 * only the key path plays sounds. A shared request lock blocks a second query until the callback
 * releases it. The field that had focus before the query gets focus back afterwards, and the
 * screen finishes when CLOSE_ACTIVE_CHECK is posted.
 */
package fenladex.wms.activity.activeCheck;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.entity.activeCheck.CheckingItemEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.ParamsBuilder;
import unnamed.ResultCallback;

/**
 * 验货跟踪
 * 根据运单号或箱码查询箱码信息
 */
public class CheckingTrackingActivity extends BaseActivity implements View.OnKeyListener {
    private EditText waybillEditText = null;
    private EditText containerCodeEditText = null;
    /**
     * These two index values mark which input to refocus; focusIndex always holds one of them.
     */
    private final int focusEditTextIndex = 0;
    private final int focusContainerIndex = 1;
    /**
     * updateFocusIndex sets this before the inputs are cleared, and focusInput reads it after the
     * response arrives.
     */
    private int focusIndex = 0;
    /**
     * Nothing clears this set, so a container accepted once is reported as a repeat for as long as
     * this activity lives, even after returning from the item screen.
     */
    private Set<String> scannedContainers = new HashSet<>();//本次已扫描的箱码

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_tracking;
    }

    @Override
    public void initView(View contentView) {
        viewHelper.toolbar().setTitle(R.string.checking_tracking).setLeftClickListener(this).setRightClickListener(this);
        viewHelper.setClickListener(this, R.id.confirmToNext);

        waybillEditText = viewHelper.findView(R.id.editText);
        containerCodeEditText = viewHelper.findView(R.id.containerCode);

        waybillEditText.setOnKeyListener(this);
        containerCodeEditText.setOnKeyListener(this);

        waybillEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // trim() makes whitespace-only input count as empty, so the other field stays
                // enabled; clearing both inputs in queryItem re-enables both through these
                // watchers.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    containerCodeEditText.setEnabled(true);
                } else {
                    containerCodeEditText.setEnabled(false);
                }
            }
        });

        containerCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    waybillEditText.setEnabled(true);
                } else {
                    waybillEditText.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Registration is required for onEvent to receive CLOSE_ACTIVE_CHECK, which
        // ShowCancelOrdersActivity posts when the flow ends.
        registerEvent(EventCodes.CLOSE_ACTIVE_CHECK);
    }

    @Override
    public void onEvent(int eventType) {
        if (EventCodes.CLOSE_ACTIVE_CHECK == eventType) {
            finish();
        }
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
                // The button path passes false, so no success or error sound plays.
                queryItem(false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning true consumes the Enter key so the EditText does not also handle it.
        if (isEnterKey(keyCode, event)) {
            queryItem(true);
            return true;
        }
        return false;
    }

    private void queryItem(final boolean byKey) {
        final String waybillCode = waybillEditText.getText().toString().trim();
        final String containerCode = containerCodeEditText.getText().toString().trim();

        if (TextUtils.isEmpty(waybillCode) && TextUtils.isEmpty(containerCode)) {
            if (byKey) {
                SoundPlayer.instance.playError();
            }
            showError(R.string.can_not_be_null);
            return;
        }

        // A query still in flight holds the lock, so repeated scans are rejected rather than sent
        // twice.
        if (requestLock().get()) {
            if (byKey) {
                SoundPlayer.instance.playError();
            }
            showError(R.string.try_again_later);
            return;
        }

        // Both callbacks reset the lock, so every response releases it.
        requestLock().set(true);
        final ProgressDialog dialog = showProgressDialog();

        // The codes were already captured above, so the fields can be cleared before the request.
        waybillEditText.setText("");
        containerCodeEditText.setText("");
        // Focus must be recorded now, while it still reflects the field the user typed in.
        updateFocusIndex();

        HttpClient.getInstance()
                .url("wms/rf/quickChecking/getItem")
                .params(new ParamsBuilder() {
                    @Override
                    public void fill(Map<String, Object> params) {
                        // The waybill code wins if both are set; for example, a waybill "W1" with
                        // an empty container code sends only waybillCode.
                        if (!TextUtils.isEmpty(waybillCode)) {
                            params.put("waybillCode", waybillCode);
                        } else {
                            params.put("containerCode", containerCode);
                        }
                        // Every request carries the current task id, taken from DataStore.
                        params.put("taskId", DataStore.getInstance().get(CacheKeys.TASK_ID));
                    }
                })
                .execute(new ResultCallback<CheckingItemEntity>() {
                    @Override
                    public void onSuccess(CheckingItemEntity response, String errorMsg) {
                        dialog.dismiss();
                        requestLock().set(false);

                        // A null response means the request layer produced no entity, so its
                        // errorMsg is shown.
                        if (response == null) {
                            if (byKey) {
                                SoundPlayer.instance.playError();
                            }
                            showError(errorMsg);
                        } else if (response.isError()) {
                            if (byKey) {
                                SoundPlayer.instance.playError();
                            }
                            showError(response.getMsg());
                        } else {
                            // A successful reply with no detail rows cannot be checked and is
                            // reported as a data error.
                            if (response.getData() == null
                                    || response.getData().getDetails() == null
                                    || response.getData().getDetails().size() == 0) {
                                showError(R.string.data_error);
                                if (byKey) {
                                    SoundPlayer.instance.playError();
                                }
                                // This return skips focusInput at the end, so focus is
                                // restored here first.
                                focusInput();
                                return;
                            } else {
                                // Only the first detail's container code is checked. If a
                                // waybill's first row has container "C1" and "C1" was accepted
                                // earlier, container_repeat is shown and no screen opens.
                                if (scannedContainers.contains(response.getData().getDetails().get(0).getContainerCode())) {
                                    showError(R.string.container_repeat);
                                    if (byKey) {
                                        SoundPlayer.instance.playError();
                                    }
                                } else {
                                    // The code is recorded before the item screen opens, so
                                    // scanning the same box again after coming back is rejected.
                                    scannedContainers.add(response.getData().getDetails().get(0).getContainerCode());
                                    if (byKey) {
                                        SoundPlayer.instance.playSuccess();
                                    }

                                    // The response and the code are left in DataStore before the
                                    // item screen opens. When the query used a container code, the
                                    // stored waybill code is the blank waybill input.
                                    DataStore.getInstance().put(CacheKeys.CHECKING_ITEMS, response);
                                    DataStore.getInstance().put(CacheKeys.WAYBILL_CODE, waybillCode);
                                    openActivity(CheckingItemActivity.class);
                                }
                            }
                        }
                        // Every success path except the early return above refocuses the input
                        // here.
                        focusInput();
                    }

                    @Override
                    public void onFailure(String onError) {
                        if (byKey) {
                            SoundPlayer.instance.playError();
                        }
                        dialog.dismiss();
                        requestLock().set(false);
                        showError(onError);
                        focusInput();
                    }
                });
    }

    private void updateFocusIndex() {
        // Any state other than the waybill field having focus, including no focus at all, selects
        // the container field.
        if (waybillEditText.hasFocus()) {
            focusIndex = focusEditTextIndex;
        } else {
            focusIndex = focusContainerIndex;
        }
    }

    public void focusInput() {
        if (focusIndex == focusEditTextIndex) {
            focusInput(waybillEditText);
        } else {
            focusInput(containerCodeEditText);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, a stored -1 is reset to 0; any other stored value is left unchanged.
        if (DataStore.getInstance().getInt(CacheKeys.CONTAINER_INDEX) == -1) {
            DataStore.getInstance().putInt(CacheKeys.CONTAINER_INDEX, 0);
        }
    }
}
