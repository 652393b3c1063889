/*
 * Moves a location's stock to a target location, with an optional target LPN and new status.
 * initData copies the cached transfer query into params and loads the status options into the
 * picker. The user enters the location, then the LPN, and presses Enter. Enter on the LPN either
 * opens the status picker or submits. confirmTransfer merges the inputs into params and posts them
 * to wms/rf/invQuery/transferLoc, guarded by the shared request lock. On success the screen
 * closes; on any failure both text inputs are cleared for another attempt.
 */
package fenladex.wms.activity.stock;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.entity.QueryCommonEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.HttpClient;
import unnamed.JsonParser;
import unnamed.Navigator;
import unnamed.OptionPicker;
import unnamed.OnItemClickListener;
import unnamed.QueryCommonRequest;
import unnamed.ResultCallback;
import unnamed.StringUtils;

/**
 * 整库搬库
 */
public class TransferWholeLib extends BaseActivity implements View.OnKeyListener {
    private EditText locationInput = null;
    private EditText lpnInput = null;
    private OptionPicker statusPicker = null;
    /**
     * Replaced by the server's list in initData, and set to an empty list when that list is null
     * or empty. The picker labels are built index by index from it, so a picker position and a
     * statusList index name the same entry.
     */
    private List<QueryCommonEntity> statusList = new ArrayList<>();
    private TextView statusView = null;
    /**
     * Seeded from the cached transfer query parameters and reused across submits; each confirm
     * overwrites toLocCode and adds or removes toLPN and newStatus.
     */
    private final HashMap<String, Object> params = new HashMap<>();

    @Override
    public void focusInput() {
        focusInput(locationInput);
    }

    @Override
    public void initData() {
        // The previous screen must have stored a map under TRANSFER_PARAMS; HashMap.putAll
        // throws NullPointerException if it is missing.
        HashMap map = DataStore.getInstance().get(CacheKeys.TRANSFER_PARAMS);
        params.putAll(map);
        // 拿出选中数据，初始化参数
        ProgressDialog dialog = showProgressDialog();
        new QueryCommonRequest().execute(new ResultCallback<List<QueryCommonEntity>>() {
            @Override
            public void onFailure(String msg) {
                dialog.dismiss();
                showToast(msg);
            }

            @Override
            public void onSuccess(List<QueryCommonEntity> list, String result) {
                dialog.dismiss();
                statusList = list;
                // An empty or null list is treated as a failure. The raw response is parsed as a
                // ResultEntity so the server's message can be shown, and the raw text is shown if
                // parsing yields null. The empty list still flows into the picker, which then
                // offers no items.
                if (statusList == null || statusList.size() == 0) {
                    statusList = new ArrayList<>();
                    ResultEntity resultEntity = JsonParser.fromJson(result, ResultEntity.class);
                    if (resultEntity != null) {
                        showToast(resultEntity.getMsg());
                    } else {
                        showToast(result);
                    }
                }
                // Labels are copied into a final array so the click listener below can read them
                // by position. For example, a list [OK, HOLD] gives labels[1] = "HOLD".
                // getStatusId later maps that label back to its id.
                final String[] labels = new String[statusList.size()];
                for (int i = 0; i < statusList.size(); i++) {
                    labels[i] = statusList.get(i).getLabel();
                }
                statusPicker.setItems(java.util.Arrays.asList(labels));
                // This replaces the listener set in initView and reads from the captured labels
                // array rather than from the field.
                statusPicker.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        statusView.setText(labels[position]);
                        statusPicker.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void initView(View contentView) {
        viewHelper.hide(R.id.count);
        locationInput = viewHelper.findEditText(R.id.toloc);
        locationInput.setOnKeyListener(this);
        lpnInput = viewHelper.findEditText(R.id.lpn);
        lpnInput.setOnKeyListener(this);
        viewHelper.toolbar().setTitle(R.string.transfer_wholelib).setLeftClickListener(this).setRightClickListener(this);
        viewHelper.setClickListener(this, R.id.confirmToNext);
        statusView = viewHelper.findTextView(R.id.newStatus);
        statusPicker = new OptionPicker(this, statusView);
        statusView.setOnClickListener(this);
        // Until the status query succeeds, statusList is an empty list, so the picker has no items
        // to choose. initData swaps this listener out once items arrive.
        statusPicker.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                statusPicker.dismiss();
                statusView.setText(statusList.get(position).getLabel());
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
                confirmTransfer(false);
                break;
            case R.id.newStatus:
                statusPicker.show();
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter on either input is consumed (returns true), so the key does not move focus on its
        // own. Other keys return false and keep their default handling.
        if (isEnterKey(keyCode, event)) {
            switch (v.getId()) {
                case R.id.toloc:
                    // A blank location only plays the error sound and leaves focus where it is.
                    // The hard check with a message happens in confirmTransfer.
                    if (TextUtils.isEmpty(locationInput.getText().toString().trim())) {
                        SoundPlayer.INSTANCE.playError();
                    } else {
                        SoundPlayer.INSTANCE.playSuccess();
                        focusInput(lpnInput);
                    }
                    break;
                case R.id.lpn:
                    // The LPN is optional, so Enter here always counts as a successful scan, even
                    // when the field is empty.
                    SoundPlayer.INSTANCE.playSuccess();
                    // Without a chosen status, Enter opens the picker instead of submitting. A
                    // second Enter, or the confirm button, then sends the request.
                    if (TextUtils.isEmpty(statusView.getText().toString().trim())) {
                        statusPicker.show();
                    } else {
                        confirmTransfer(true);
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Each optional key is removed when its input is blank, because params persists across
     * attempts. This keeps a value from an earlier attempt, or from the cached query, out of this
     * request. For example, entering LPN "P1", failing, then retrying with the LPN blank sends no
     * toLPN at all.
     */
    private void confirmTransfer(final boolean scanned) {
        String location = locationInput.getText().toString().trim();
        if (TextUtils.isEmpty(location)) {
            showError(R.string.location_code_cant_be_null);
            return;
        } else {
            params.put("toLocCode", location);
        }
        String lpn = lpnInput.getText().toString().trim();
        if (!TextUtils.isEmpty(lpn)) {
            params.put("toLPN", lpn);
        } else {
            params.remove("toLPN");
        }
        // The status is stored as its displayed label and resolved back to an id here. A label
        // that matches no entry yields null, which drops newStatus.
        String statusCode = getStatusId(statusView.getText().toString().trim());
        if (TextUtils.isEmpty(statusCode)) {
            params.remove("newStatus");
        } else {
            params.put("newStatus", statusCode);
        }
        // The lock is checked only after params has been updated. A second tap during a request
        // therefore changes params but sends nothing. Both callbacks release the lock.
        if (requestLock().get()) {
            return;
        }
        requestLock().set(true);
        final ProgressDialog dialog = showProgressDialog();
        HttpClient.getInstance().url("wms/rf/invQuery/transferLoc")
                .params(params)
                .execute(new ResultCallback<ResultEntity>() {
                    @Override
                    public void onFailure(String msg) {
                        dialog.dismiss();
                        requestLock().set(false);
                        showToast(msg);
                        // Only the two text inputs are cleared; the chosen status label stays for
                        // the next try.
                        clearInputs();
                    }

                    @Override
                    public void onSuccess(ResultEntity entity, String result) {
                        dialog.dismiss();
                        requestLock().set(false);
                        if (entity == null) {
                            showToast(result);
                            clearInputs();
                        } else {
                            if (entity.isError()) {
                                showToast(entity.getMsg());
                                clearInputs();
                            } else {
                                showToast(R.string.action_success);
                                // finish closes the screen only when the result is not an error;
                                // every other outcome keeps the user here.
                                finish();
                            }
                        }
                    }
                });
    }

    private void clearInputs() {
        locationInput.setText("");
        lpnInput.setText("");
    }

    /**
     * Runs a linear search by label, so with duplicate labels the first entry's id wins. It
     * returns null for a blank label, an empty list, or no match.
     */
    private String getStatusId(String status) {
        if (statusList == null || statusList.size() == 0 || TextUtils.isEmpty(status)) {
            return null;
        }
        for (QueryCommonEntity entity : statusList) {
            if (StringUtils.isEqual(entity.getLabel(), status)) {
                return entity.getId();
            }
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transfer_property;
    }
}
