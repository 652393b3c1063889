/*
 * Drives put-away for a list of transfer task details loaded from DataStore, showing one detail at
 * a time as a form and confirming it with the server. initData reads the preference entry, scan
 * rules and TASK_DETAIL, then refreshTask builds the form for the detail at itemIndex. Skipping
 * advances itemIndex with wrap-around, and PUTAWAY_REFRESH events or onRefresh rebuild the same
 * position. A successful confirm removes the detail from taskDetail's list and from the
 * SOURCE_TASK_DETAIL entity, then rebuilds; once the list is empty the screen posts
 * REFRESH_OPEN_TASKS and closes. requestLock stops a second confirm from starting while one
 * request is in flight.
 */
package fenladex.wms.activity.transfer;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.entity.BarcodeEntity;
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.replish.ReplishPrefEntity;
import fenladex.wms.entity.replish.ReplishTaskDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.AutoContainer;
import fenladex.wms.widget.CountInputView;
import fenladex.wms.widget.ProgressDialog;

import unnamed.AttributeViewBinder;
import unnamed.CacheKeys;
import unnamed.CountInputItem;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.HttpClient;
import unnamed.InfoRow;
import unnamed.InputItem;
import unnamed.Navigator;
import unnamed.ParamsBuilder;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.UnitFormatter;

/**
 * 转入上架操作界面
 */

public class TransferPutAwayActivity extends BaseActivity {


    /**
     * 原任务
     */

    private ReplishTaskDetailEntity taskDetail = null;


    /**
     * 当前任务索引
     */

    private int itemIndex = 0;

    /**
     * 当前正在上架的任务
     */

    private ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail currentItem = null;


    /**
     * 上架项容器
     */
    private AutoContainer container = null;

    /**
     * 上架的项输入组件类，至始至终只有一份
     */

    private List<InputItem> inputViews = null;


    /**
     * 偏好
     */
    private ReplishPrefEntity.PrefEntry pref = null;


    /**
     * 通用扫码规则
     */

    private List<QrcodeAnalyzeRulesEntity> rules = null;


    /**
     * LPN输入框
     */

    private EditText lpnInput = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_custom_replish;
    }

    @Override
    public void initView(View contentView) {
        // Both toolbar buttons report to this activity's onClick: the left one goes back and the
        // right one returns to MainActivity.
        viewHelper.toolbar().setTitle(R.string.putaway).setLeftClickListener(this).setRightClickListener(this);
        // All four buttons are handled in onClick: btn0 closes the screen, btn1 opens override,
        // btn2 skips to the next detail, and confirmToNext submits without sound.
        viewHelper.setClickListener(this, R.id.btn0,R.id.btn1, R.id.btn2, R.id.confirmToNext);
        container = (AutoContainer) viewHelper.findView(R.id.container);

        // The two shared layout buttons are relabelled here to match the skip and override actions
        // that onClick gives them.
        viewHelper.setText(R.id.btn2, R.string.skip);
        viewHelper.setText(R.id.btn1, R.string.override);
    }

    @Override
    public void initData() {
        ReplishPrefEntity replishPrefEntity = DataStore.getInstance().get(CacheKeys.REPLISH_PREF);
        // itemIndex holds the stored preference index just long enough to pick the preference
        // entry, then it is reset to 0 so the form starts at the first detail.
        itemIndex = DataStore.getInstance().getInt(CacheKeys.REPLISH_PREF_INDEX);
        pref = replishPrefEntity.getData().get(itemIndex);
        itemIndex = 0;
        taskDetail = (ReplishTaskDetailEntity) DataStore.getInstance().get(CacheKeys.TASK_DETAIL);
        // btn0 only appears when PUTAWAY_FLAG is 1. onDestroy sets the flag back to 0, so it
        // affects only the current opening of this screen.
        if (1 == DataStore.getInstance().getInt(CacheKeys.PUTAWAY_FLAG)) {
            viewHelper.show(R.id.btn0);
        }
        rules = (List<QrcodeAnalyzeRulesEntity>) DataStore.getInstance().get(CacheKeys.QRCODE_RULES);
        // The list must exist before refreshTask runs, because refreshTask clears and refills it
        // on every rebuild.
        inputViews = new ArrayList<>();
        // With no details the screen closes before any form is built, and REFRESH_OPEN_TASKS is not
        // posted on this path.
        if (null == taskDetail || null == taskDetail.getData() || null == taskDetail.getData().getDetails() || 0 == taskDetail.getData().getDetails().size()) {
            showError(R.string.no_putaway_task);
            finish();
            return;
        }
        refreshTask();
        // This check runs after the first build, and it hides the override button for the whole
        // session when the preference does not allow override.
        if (0 == pref.getAllowOverridePutaway()) {
            viewHelper.hide(R.id.btn1);
        }
        // After registration, each PUTAWAY_REFRESH event rebuilds the form through onEvent.
        registerEvent(EventCodes.PUTAWAY_REFRESH);
    }

    /**
     * Rebuilds the whole form for the detail at itemIndex. An empty list means every detail has
     * been confirmed, so REFRESH_OPEN_TASKS is posted and the screen closes.
     */
    private void refreshTask() {
        // initData has already rejected missing or empty data. Here an empty list means every
        // detail was confirmed, and that ends the flow.
        if (null == taskDetail || 0 == taskDetail.getData().getDetails().size()) {
            EventDispatcher.post(EventCodes.REFRESH_OPEN_TASKS);
            finish();
            return;
        } else {
            // The modulo keeps the index in range after a detail is removed. Example: with 3
            // details and itemIndex 2, confirming that detail leaves size 2, and 2 % 2 = 0 wraps
            // back to the first detail.
            itemIndex = itemIndex % taskDetail.getData().getDetails().size();
        }


        // When only one detail is left, skip is made invisible rather than hidden, so the button
        // row keeps its layout.
        if (1 == taskDetail.getData().getDetails().size()) {
            viewHelper.setInvisible(R.id.btn2);
        } else {
            viewHelper.show(R.id.btn2);
        }

        // All old rows, the LPN reference and the input list are reset together, so confirmPutaway
        // never reads a field left over from the previous detail.
        container.removeAllViews();
        lpnInput = null;
        inputViews.clear();
        currentItem = taskDetail.getData().getDetails().get(itemIndex);


        // Each verify flag chooses the row type. A value of 1 builds an editable input that is
        // added to inputViews and validated; any other value builds a read-only InfoRow. The
        // quantity, location and LPN rows follow the same rule.
        if (1 == currentItem.getVerifyItem()) {
            InputItem inputItem = new InputItem(this, currentItem.getItemCode(), R.string.goods) {
                @Override
                public boolean validate() {
                    // The raw scan is first decoded with the shared rules. It is accepted if it
                    // equals the item code or any of the detail's barcodes, and an empty decoded
                    // result is rejected first.
                    String itemCode = StringUtils.analyzeCode(getEditText().getText().toString().trim(), rules);
                    boolean flag = false;
                    if (TextUtils.isEmpty(itemCode)) {
                        showError(R.string.itemCode_cant_be_null);
                        return false;
                    } else if (StringUtils.isEqual(itemCode, currentItem.getItemCode()) || matchesTaskCode(itemCode, currentItem)) {
                        flag = true;
                    }

                    if (!flag) {
                        showError(R.string.input_error);
                    }

                    return flag;
                }
            };
            inputItem.getEditText().setScanable(true);
            container.addView(inputItem.getView());
            inputViews.add(inputItem);
        } else {
            InfoRow infoRow = new InfoRow(this, R.string.goods, currentItem.getItemCode());
            container.addView(infoRow.getView());
        }


        InfoRow itemNameRow = new InfoRow(this, R.string.name, currentItem.getItemName());
        container.addView(itemNameRow.getView());

        InfoRow unitRow = new InfoRow(this, R.string.units, currentItem.getUnitDesc());
        container.addView(unitRow.getView());

        if (1 == currentItem.getVerifyQuantity()) {
            // The target quantity is formatted through the detail's unit list and qty ratio before
            // it is handed to the count input.
            CountInputItem qtyItem = new CountInputItem(this, UnitFormatter.instance.formatUnitsScaled(currentItem.getToQty(), currentItem.getUnitList(), currentItem.getQtyRatio()), R.string.count) {
                @Override
                public boolean validate() {
                    if (getCountInput().isInputEmpty()) {
                        showError(R.string.qty_cant_be_null);
                        return false;
                    }

                    // The entered count must equal getToQty exactly. A different amount is
                    // rejected here and cannot be confirmed from this form.
                    if (getCountInput().getInputCount() != currentItem.getToQty()) {
                        showError(R.string.qty_not_legal);
                        return false;
                    }
                    return true;
                }
            };

            ((CountInputView) qtyItem.getEditText()).setQtyRatio(currentItem.getQtyRatio());
            container.addView(qtyItem.getView());
            inputViews.add(qtyItem);
        } else {
            InfoRow qtyRow = new InfoRow(this, R.string.count, UnitFormatter.instance.formatUnitsScaled(currentItem.getToQty(), currentItem.getUnitList(), currentItem.getQtyRatio()));
            container.addView(qtyRow.getView());
        }


        if (1 == currentItem.getVerifyLocation()) {
            // The input is created with the target location. Its validation first rejects blank
            // text and then accepts either InputItem's own validate or text equal to the
            // location's check digit.
            InputItem locItem = new InputItem(this, currentItem.getToLoc(), R.string.location_code) {
                @Override
                public boolean validate() {

                    if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                        showError(R.string.location_code_cant_be_null);
                        return false;
                    }
                    // Blank input was already rejected above, so the check-digit comparison only
                    // runs on non-empty text.
                    boolean flag = super.validate() || StringUtils.isEqual(editText.getText().toString().trim(), currentItem.getCheckDigit());
                    if (!flag) {
                        showError(R.string.input_error);
                    }
                    return flag;
                }
            };
            locItem.getEditText().setScanable(true);
            container.addView(locItem.getView());
            inputViews.add(locItem);
        } else {
            InfoRow locRow = new InfoRow(this, R.string.location_code, currentItem.getToLoc());
            container.addView(locRow.getView());
        }

        // An LPN field is added only when both trackLPN and verifyLpn are 1. Its only rule is that
        // it is not empty.
        if (1 == currentItem.getTrackLPN()) {
            if (1 == currentItem.getVerifyLpn()) {
                InputItem lpnItem = new InputItem(this, null, R.string.lpn_container) {
                    @Override
                    public boolean validate() {

                        if (TextUtils.isEmpty(getEditText().getText().toString().trim())) {
                            showError(R.string.can_not_be_null);
                            return false;
                        }

                        return true;
                    }
                };
                lpnItem.getEditText().setScanable(true);
                container.addView(lpnItem.getView());
                inputViews.add(lpnItem);
                // The field is kept so the confirm request can send its value as "lpn".
                lpnInput = lpnItem.getEditText();

            }
        }

        //属性
        AttributeViewBinder.bind(this, container, currentItem.getItemAttrs());

        // When showAttr is 1, a read-only row is added after the bound attribute views for each of
        // batch, lot, the three dates and attribute1 to attribute8 that is non-empty.
        if (1 == pref.getShowAttr()) {
            if (!TextUtils.isEmpty(currentItem.getBatch())) {
                InfoRow batchRow = new InfoRow(this, R.string.batch, currentItem.getBatch());
                container.addView(batchRow.getView());
            }
            if (!TextUtils.isEmpty(currentItem.getLot())) {
                InfoRow lotRow = new InfoRow(this, R.string.lot, currentItem.getLot());
                container.addView(lotRow.getView());
            }
            if (!TextUtils.isEmpty(currentItem.getManufactureDate())) {
                InfoRow lotRow = new InfoRow(this, R.string.manufacturedate, currentItem.getManufactureDate());
                container.addView(lotRow.getView());
            }
            if (!TextUtils.isEmpty(currentItem.getExpirationDate())) {
                InfoRow lotRow = new InfoRow(this, R.string.expirationdate, currentItem.getExpirationDate());
                container.addView(lotRow.getView());
            }

            if (!TextUtils.isEmpty(currentItem.getAgingDate())) {
                InfoRow lotRow = new InfoRow(this, R.string.agingdate, currentItem.getAgingDate());
                container.addView(lotRow.getView());
            }

            if (!TextUtils.isEmpty(currentItem.getAttribute1())) {
                InfoRow lotRow = new InfoRow(this, R.string.attribute1, currentItem.getAttribute1());
                container.addView(lotRow.getView());
            }

            if (!TextUtils.isEmpty(currentItem.getAttribute2())) {
                InfoRow lotRow = new InfoRow(this, R.string.attribute2, currentItem.getAttribute2());
                container.addView(lotRow.getView());
            }

            if (!TextUtils.isEmpty(currentItem.getAttribute3())) {
                InfoRow lotRow = new InfoRow(this, R.string.attribute3, currentItem.getAttribute3());
                container.addView(lotRow.getView());
            }

            if (!TextUtils.isEmpty(currentItem.getAttribute4())) {
                InfoRow lotRow = new InfoRow(this, R.string.attribute4, currentItem.getAttribute4());
                container.addView(lotRow.getView());
            }

            if (!TextUtils.isEmpty(currentItem.getAttribute5())) {
                InfoRow lotRow = new InfoRow(this, R.string.attribute5, currentItem.getAttribute5());
                container.addView(lotRow.getView());
            }

            if (!TextUtils.isEmpty(currentItem.getAttribute6())) {
                InfoRow lotRow = new InfoRow(this, R.string.attribute6, currentItem.getAttribute6());
                container.addView(lotRow.getView());
            }

            if (!TextUtils.isEmpty(currentItem.getAttribute7())) {
                InfoRow lotRow = new InfoRow(this, R.string.attribute7, currentItem.getAttribute7());
                container.addView(lotRow.getView());
            }

            if (!TextUtils.isEmpty(currentItem.getAttribute8())) {
                InfoRow lotRow = new InfoRow(this, R.string.attribute8, currentItem.getAttribute8());
                container.addView(lotRow.getView());
            }


        }


        // This wires Enter on every field except the last, which gets its own listener just below.
        bindKeyListeners(inputViews);

        // The first field takes focus, and Enter on the last field submits with sound. If no field
        // needs input, the form can only be confirmed with the confirmToNext button.
        if (0 != inputViews.size()) {
            focusInput(inputViews.get(0).getEditText());
            inputViews.get(inputViews.size() - 1).getEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (isEnterKey(keyCode, event)) {
                        confirmPutaway(true);
                        return true;
                    }
                    return false;
                }
            });
        }


        // The position is shown one-based, for example "2 / 5" when itemIndex is 1 and five
        // details remain.
        viewHelper.setText(R.id.index, String.format("%s / %s", String.valueOf(itemIndex + 1), String.valueOf(taskDetail.getData().getDetails().size())));
    }


    @Override
    public void onEvent(int eventId) {
        if (EventCodes.PUTAWAY_REFRESH == eventId) {
            refreshTask();
        }
    }


    /**
     * 匹配当前扫码类型
     *
     * @param itemCode         扫码结果
     * @param currentTask      当前任务
     * @return true，只要有一个匹配了则匹配成功，否则匹配失败
     */
    private boolean matchesTaskCode(final String itemCode, final ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail currentTask) {
        // Null or empty barcodes give false. The loop stops at the first barcode equal to the
        // scanned code.
        boolean flag = false;
        if (null != currentTask && null != currentTask.getBarcodes() && 0 != currentTask.getBarcodes().size()) {
            for (BarcodeEntity barcodeEntity : currentTask.getBarcodes()) {

                //此处只校验条码
                if (StringUtils.isEqual(itemCode, barcodeEntity.getBarcode())) {
                    flag = true;
                    break;
                }

            }
        }


        return flag;
    }

    private void confirmPutaway(final boolean playSound) {
        // requestLock is set before validation and cleared on every exit: a validation failure, a
        // response and a network failure. A call that arrives while it is set is rejected with an
        // error.
        if (requestLock().get()) {
            if (playSound) SoundPlayer.INSTANCE.playError();
            showError(R.string.try_again_later);
            return;
        }
        requestLock().set(true);

        // Validation stops at the first failing field and selects its text, so later fields are
        // not checked and show no error.
        for (final InputItem inputItem : inputViews) {
            if (!inputItem.validate()) {
                if (playSound) SoundPlayer.INSTANCE.playError();
                inputItem.selectInput();
                requestLock().set(false);
                return;
            }
        }

        final ProgressDialog dialog = showProgressDialog();
        // The request sends the preference id, the detail's task-detail ids and its full toQty,
        // plus the trimmed LPN only when an LPN field exists and is not empty.
        HttpClient.getInstance().url("wms/rf/transfer/batchConfirmPutaway")
                .params(new ParamsBuilder() {
                    @Override
                    public void fill(Map<String, Object> params) {
                        params.put("prefId", pref.getId());
                        params.put("ids", currentItem.getTaskDetailIds());
                        params.put("qty", currentItem.getToQty());
                        if (null != lpnInput) {
                            final String lpn = lpnInput.getText().toString().trim();
                            if (!TextUtils.isEmpty(lpn)) {
                                params.put("lpn", lpn);
                            }
                        }

                    }
                }).execute(new ResultCallback<ResultEntity>() {
            @Override
            public void onSuccess(ResultEntity entity, String orginResult) {
                requestLock().set(false);
                dialog.dismiss();
                // When the response cannot be parsed into an entity, the raw response text is
                // shown as the error.
                if (null == entity) {
                    if (playSound) SoundPlayer.INSTANCE.playError();
                    showError(orginResult);
                } else if (entity.isError()) {
                    if (playSound) SoundPlayer.INSTANCE.playError();
                    showError(entity.getMsg());
                } else {
                    if (playSound) SoundPlayer.INSTANCE.playSuccess();
                    // The confirmed detail is removed by reference so it is not offered again.
                    // SOURCE_TASK_DETAIL holds the entity that the goods-input screen stores from
                    // its own task list.
                    taskDetail.getData().getDetails().remove(currentItem);

                    ReplishTaskDetailEntity temp = DataStore.getInstance().get(CacheKeys.SOURCE_TASK_DETAIL);
                    if (null != temp) {
                        temp.getData().getDetails().remove(currentItem);
                    }
                    // itemIndex is not changed, so the following detail moves into the same
                    // position. If the removed detail was the last one, the modulo in refreshTask
                    // wraps the index to 0.
                    refreshTask();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (playSound) SoundPlayer.INSTANCE.playError();
                requestLock().set(false);
                dialog.dismiss();
                showError(msg);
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
            case R.id.btn0:
                finish();
                break;
            case R.id.confirmToNext:
                confirmPutaway(false);
                break;
            case R.id.btn2:
                nextTask();
                break;
            case R.id.btn1:
                openOverride();
                break;
        }
    }


    /**
     * 激活覆盖上架界面
     */

    private void openOverride() {
        // The current detail is handed to the override screen through DataStore under
        // OVERRIDE_TASK.
        DataStore.getInstance().put(CacheKeys.OVERRIDE_TASK, currentItem);
        openActivity(TransferOverrideActivity.class);
    }

    /**
     * Rebuilds the form at the current itemIndex, dropping anything typed into the fields.
     */
    @Override
    public void onRefresh() {
        refreshTask();
    }

    /**
     * On Enter, a field that passes validate(true) plays the success sound and moves focus to the
     * next field; a field that fails keeps focus with its text selected. The last field is skipped
     * here because index + 1 would run past the end of the list.
     */
    private void bindKeyListeners(final List<InputItem> items) {
        if (null == items || 0 == items.size()) {
            return;
        }
        for (int i = 0; i < items.size() - 1; i++) {
            final int index = i;
            items.get(i).getEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (isEnterKey(keyCode, event)) {
                        if (items.get(index).validate(true)) {
                            SoundPlayer.INSTANCE.playSuccess();
                            focusInput(items.get(index + 1).getEditText());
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

    @Override
    public void onDestroy() {
        // Resetting the flag means btn0 stays hidden on later openings unless the flag is set to 1
        // again first.
        DataStore.getInstance().putInt(CacheKeys.PUTAWAY_FLAG, 0);
        super.onDestroy();
    }

    /**
     * 跳到下一个上架任务
     */

    private void nextTask() {
        // With one detail there is nothing to skip to. Otherwise the index advances and wraps, for
        // example with size 3 it goes from 2 to 3 and then to 0, and the form is rebuilt at the
        // new index.
        final int size = taskDetail.getData().getDetails().size();
        if (1 == size) return;
        if (size > 1) {
            itemIndex++;
            if (itemIndex >= size) {
                itemIndex = itemIndex % size;
            }
            currentItem = taskDetail.getData().getDetails().get(itemIndex);
            refreshTask();
        }
    }


}
