/*
 * Overrides the put-away of one task detail. The operator enters a quantity and a target location,
 * and the server returns the details that replace that detail in the loaded task. initData picks
 * the detail from the task entity and index cached in DataStore. buildItemViews draws its rows and
 * wires Enter to move from the count field to the location field and then submit. A successful
 * submit edits the loaded task's detail list at that index, posts an update event and closes the
 * screen.
 */
package fenladex.wms.activity.putaway;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.entity.TaskDetailEntity;
import fenladex.wms.entity.putaway.PutAwayOverrideEntity;
import fenladex.wms.entity.putaway.PutAwayTaskDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.AutoContainer;
import fenladex.wms.widget.CountInputView;
import fenladex.wms.widget.ProgressDialog;

import unnamed.CacheKeys;
import unnamed.EntityHandler;
import unnamed.DataStore;
import unnamed.UnitFormatter;
import unnamed.CountInputItem;
import unnamed.InfoRow;
import unnamed.ResultCallback;
import unnamed.InputItem;
import unnamed.HttpClient;
import unnamed.EventDispatcher;
import unnamed.Navigator;
import unnamed.EventCodes;

public class PutAwayOverrideActivity extends BaseActivity {

    /**
     * Task loaded from DataStore in initData; its detail list is edited after a successful
     * override.
     */
    private PutAwayTaskDetailEntity taskDetailData = null;
    /**
     * Rows in display order, count first and location last. Enter on the last row submits; on the
     * others it moves focus. buildItemViews rebuilds the list from scratch.
     */
    private final ArrayList<InputItem> itemRows = new ArrayList<>();
    /**
     * Detail at the stored index; its fromQty caps the override quantity.
     */
    private TaskDetailEntity.Detail currentItem = null;
    /**
     * locationInput and countInput point into rows made by buildItemViews and are replaced each
     * time it runs; they are null before it first runs.
     */
    private EditText locationInput = null;
    private AutoContainer itemContainer = null;
    private CountInputView countInput = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_putaway_taskdetail;
    }

    @Override
    public void initView(View contentView) {
        viewHelper.toolbar().setTitle(R.string.override).setRightClickListener(this).setLeftClickListener(this);
        viewHelper.setClickListener(this, R.id.confirm);
        itemContainer = (AutoContainer) viewHelper.findView(R.id.container);
        // These controls of the layout get no listeners on this screen, so they are hidden.
        viewHelper.hide(R.id.coverTask, R.id.skip, R.id.index);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                super.goBack();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
            case R.id.confirm:
                submitOverride(false);
                break;
        }
    }

    @Override
    public void focusInput() {
        if (itemRows != null && itemRows.size() != 0) {
            focusInput(itemRows.get(0).getEditText());
        }
    }

    @Override
    public void initData() {
        int index = DataStore.getInstance().getInt(CacheKeys.PUT_AWAY_DETAIL_INDEX);
        taskDetailData = (PutAwayTaskDetailEntity) DataStore.getInstance().get(CacheKeys.PUT_AWAY_TASK_DETAIL);
        // -1 is normalised to 0 and written back, so the submit path reads the same index later.
        if (-1 == index) {
            index = 0;
            DataStore.getInstance().putInt(CacheKeys.PUT_AWAY_DETAIL_INDEX, 0);
        }
        // An empty detail list closes the screen. An index past the end shows an error and also
        // closes the screen.
        if (taskDetailData.getData().getDetails().size() == 0) {
            showToast(R.string.nullTask);
            finish();
        } else {
            if (index < taskDetailData.getData().getDetails().size()) {
                currentItem = taskDetailData.getData().getDetails().get(index);
            } else {
                showToast(R.string.unknow_error);
                finish();
                return;
            }
            buildItemViews();
        }
    }

    @Override
    public void onRefresh() {
        // Rebuilding replaces every row view, so typed values are dropped and the count prefill is
        // recomputed.
        buildItemViews();
    }

    /**
     * Validates the input, then posts the override. scanded is true only when called from an Enter
     * on the last row, and only then are sounds played; the confirm button passes false.
     */
    private void submitOverride(final boolean scanded) {
        // Row checks run first, and the first failing row gets focus with its text selected.
        for (InputItem row : itemRows) {
            if (!row.validate()) {
                if (scanded) {
                    SoundPlayer.INSTANCE.playError();
                }
                showToast(R.string.input_error);
                row.selectInput();
                return;
            }
        }
        String locationCode = locationInput.getText().toString().trim();
        if (TextUtils.isEmpty(locationCode)) {
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.location_code_cant_be_null);
            locationInput.requestFocus();
            return;
        }
        if (countInput.isInputEmpty()) {
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.qty_cant_be_null);
            focusInput(countInput);
            return;
        }
        int qty = countInput.getInputCount();
        // The accepted range is 1 to fromQty. For example, with fromQty 10, both 0 and 11 are
        // rejected and the field is cleared, while 10 is accepted.
        if (qty <= 0 || qty > currentItem.getFromQty()) {
            showToast(R.string.count_error);
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }
            countInput.setText("");
            focusInput(countInput);
            return;
        }
        if (requestLock().get()) {
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.try_again_later);
            return;
        }
        requestLock().set(true);

        // Both inputs stay disabled until a callback enables them again.
        locationInput.setEnabled(false);
        countInput.setEnabled(false);

        final ProgressDialog dialog = showProgressDialog();

        final String toLocCode = locationCode;
        final int count = qty;
        HttpClient.getInstance()
                .url("wms/rf/putaway/batchOverride")
                .param("locationCode", toLocCode)
                .param("qty", count)
                .param("taskDetailIds", currentItem.getTaskDetailIds())
                .execute(new ResultCallback<PutAwayOverrideEntity>() {
                    @Override
                    public void onSuccess(PutAwayOverrideEntity ent, String str) {
                        // Every outcome resets the inputs and releases the lock before the
                        // response is inspected.
                        dialog.dismiss();
                        locationInput.setEnabled(true);
                        countInput.setEnabled(true);
                        locationInput.setText("");
                        countInput.setText("");
                        requestLock().set(false);
                        if (ent == null) {
                            if (scanded) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(str);
                            return;
                        }
                        if (ent.isError()) {
                            if (scanded) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(ent.getMsg());
                        } else {
                            // An empty result is rejected without touching the task, and the
                            // screen stays open.
                            if (ent.getData() == null || ent.getData().size() == 0) {
                                if (scanded) {
                                    SoundPlayer.INSTANCE.playError();
                                }
                                showToast(R.string.data_error);
                                return;
                            }

                            if (scanded) {
                                SoundPlayer.INSTANCE.playSuccess();
                            }
                            // Replace the current detail with the details returned for the override
                            int index = DataStore.getInstance().getInt(CacheKeys.PUT_AWAY_DETAIL_INDEX);
                            taskDetailData.getData().getDetails().remove(index);
                            // The first element of the response data is read as the list of new
                            // details. They are inserted one by one at the removed slot, keeping
                            // their order. For example, details [A, B, C] at index 1 with returned
                            // [B1, B2] become [A, B1, B2, C].
                            for (TaskDetailEntity.Detail obj : (List<TaskDetailEntity.Detail>) (List) ent.getData().get(0)) {
                                taskDetailData.getData().getDetails().add(index, obj);
                                index++;
                            }
                            // Once the list is edited, the task goes to EntityHandler and
                            // PUTAWAY_TASK_UPDATED is posted before this screen closes.
                            EntityHandler.INSTANCE.handle(taskDetailData);
                            EventDispatcher.post(EventCodes.PUTAWAY_TASK_UPDATED);
                            PutAwayOverrideActivity.this.finish();
                        }

                    }

                    @Override
                    public void onFailure(String msg) {
                        if (scanded) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        dialog.dismiss();
                        locationInput.setEnabled(true);
                        countInput.setEnabled(true);
                        locationInput.setText("");
                        countInput.setText("");
                        requestLock().set(false);
                        showError(msg);
                    }

                    @Override
                    public void onParsed(PutAwayOverrideEntity ent) {
                        EntityHandler.INSTANCE.handle(ent);
                    }
                });
    }

    /**
     * Wires Enter on every row except the last. A row passing validate(true) plays success and
     * moves focus to the next row, opening the keyboard when that row's tag is 1. A failing row
     * keeps focus with its text selected. A null or empty list is ignored.
     */
    private void bindKeyNavigation(final List<InputItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }

        for (int i = 0; i < items.size() - 1; ++i) {
            final int index = i;
            items.get(index).getEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (isEnterKey(keyCode, event)) {
                        if (items.get(index).validate(true)) {
                            SoundPlayer.INSTANCE.playSuccess();
                            if (1 == items.get(index + 1).getTag()) {
                                focusInputWithKeyboard(items.get(index + 1).getEditText());
                            } else {
                                focusInput(items.get(index + 1).getEditText());
                            }
                        } else {
                            items.get(index).selectInput();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Clears and rebuilds all rows for currentItem, so it must run after initData has set it.
     */
    private void buildItemViews() {
        itemContainer.removeAllViews();
        itemRows.clear();

        InfoRow goodRow = new InfoRow(this, R.string.goods, currentItem.getItemCode());
        itemContainer.addView(goodRow.getView());
        InfoRow nameRow = new InfoRow(this, R.string.name, currentItem.getItemName());
        itemContainer.addView(nameRow.getView());

        // Count row whose hint is the detail's quantity, formatted through its unit list and
        // ratio. Its validate only rejects empty input; the range is checked on submit.
        InputItem countItem = new CountInputItem(
                this,
                UnitFormatter.instance.formatUnitsScaled(currentItem.getFromQty(), currentItem.getUnitList(), currentItem.getQtyRatio()),
                R.string.count) {
            @Override
            public boolean validate() {
                if (getCountInput().isInputEmpty()) {
                    PutAwayOverrideActivity.this.showToast(R.string.qty_cant_be_null);
                    return false;
                }
                return true;
            }
        };
        itemRows.add(countItem);

        countInput = (CountInputView) countItem.getEditText();
        countInput.setQtyRatio(currentItem.getQtyRatio());
        itemContainer.addView(countItem.getView());

        // Prefills the remaining quantity when a scanned quantity is stored, where -1 means none.
        // For example, fromQty 10 and scanned 4 prefill 6, while scanned 12 gives -2 and leaves
        // the field empty.
        int parentCount = DataStore.getInstance().getInt(CacheKeys.PUTAWAY_SCANNED_QTY);
        if (-1 != parentCount) {
            int qty = currentItem.getFromQty() - parentCount;
            if (qty >= 0) {
                countInput.setCount(qty);
            }
        }

        InputItem locItem = new InputItem(
                this,
                currentItem.getToLoc(),
                R.string.location_code) {
            @Override
            public boolean validate() {
                String locationCode = getEditText().getText().toString().trim();
                return !TextUtils.isEmpty(locationCode);
            }
        };

        itemRows.add(locItem);
        // The location row starts with the detail's target location and accepts scans.
        locItem.getEditText().setScanable(true);
        itemContainer.addView(locItem.getView());
        locationInput = locItem.getEditText();
        // Navigation is bound only after both rows exist, because each row is linked to the next.
        bindKeyNavigation(itemRows);

        // The last row, the location, submits on Enter instead of moving focus. bindKeyNavigation
        // skips the last row, so this listener is its only one.
        itemRows.get(itemRows.size() - 1).getEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (isEnterKey(keyCode, event)) {
                    submitOverride(true);
                    return true;
                }
                return false;
            }
        });

        if (itemRows != null && itemRows.size() != 0) {
            focusInput(itemRows.get(0).getEditText());
        }
    }
}
