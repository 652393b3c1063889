/*
 * Runs a picking screen that works through the detail lines of a pick task, one at a time, after
 * loading the task from DataStore and sorting its details by source location. refreshView builds
 * the form for the detail at taskIndex. Scans go through handleScanInput to applyScanResult,
 * matchScannedItem or handleSerialInput. Each of these raises pickedQty and calls confirmPick once
 * the count reaches the detail's fromQty. A confirm or short pick is either posted straight to the
 * server or, in serial modes, stored with the collected serials and handed to
 * PickSerialCollectActivity, which reports back through SERIAL_PICK_CONFIRMED. After a success the
 * detail is dropped or reduced, and the flow moves to the divider screen or to a batch of print
 * requests; when no details remain the task is finished, possibly after a rebatch location step.
 */
package fenladex.wms.activity.pickForZzh;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.database.DataBase;
import fenladex.wms.database.error.ErrorEntity;
import fenladex.wms.entity.BarcodeEntity;
import fenladex.wms.entity.PrintListEntity;
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.Serial;
import fenladex.wms.entity.SerialCheckResultEntity;
import fenladex.wms.entity.TaskDetailEntity;
import fenladex.wms.entity.pick.PickCompleteEntity;
import fenladex.wms.entity.pick.PickTaskDetailEntity;
import fenladex.wms.entity.pick.PickprefEntity;
import fenladex.wms.entity.StringResultEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;

import unnamed.AttributeViewBinder;
import unnamed.BarcodeParser;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.HttpClient;
import unnamed.InfoRow;
import unnamed.InputItem;
import unnamed.JsonParser;
import unnamed.Navigator;
import unnamed.PackingEntity;
import unnamed.ParamsBuilder;
import unnamed.RequestBuilder;
import unnamed.ResultCallback;
import unnamed.ScanResult;
import unnamed.StringUtils;
import unnamed.UnitFormatter;

/**
 * Every field below is shared by the form builder, the scan handlers and the network callbacks.
 * refreshView resets the per-detail fields; containerCodeMap and the rebatch values stay for the
 * life of the screen.
 */
public class PickByPeaceActivity extends BaseActivity {

    /**
     * Parent layout that receives every row and input refreshView builds for the current detail;
     * it is emptied at each rebuild.
     */
    private LinearLayout container = null;

    /**
     * Detail currently on screen, taken from the details list at taskIndex. The success callbacks
     * drop it with List.remove(Object), so it must still be the same object that is in the list.
     */
    private TaskDetailEntity.Detail currentTask = null;

    /**
     * Editable fields in on-screen order. confirmPick and handleShortPick validate them in this
     * order, and the last one gets the scan key listener.
     */
    private List<InputItem> inputViews = null;

    /**
     * Pick preferences read once in initData; their flags decide which buttons and fields appear
     * and which submit path is taken.
     */
    private PickprefEntity pickPref = null;

    /**
     * Goods field of the current form. It is null between the reset and the build in refreshView,
     * and confirmPick and handleShortPick then treat it as nothing to submit.
     */
    private EditText goodsInput = null;

    /**
     * Position of the current detail in the details list. Skip increments it and refreshView wraps
     * it into range.
     */
    private int taskIndex = 0;

    /**
     * Task with its details and QR analyze rules. Details are removed from its list as they are
     * completed.
     */
    private PickTaskDetailEntity taskEntity = null;

    /**
     * Units counted for the current detail, in base units after unit or barcode multiplication. It
     * is reset to 0 for each detail, and no scan handler adds a scan that would push it past
     * fromQty.
     */
    private int pickedQty = 0;

    /**
     * Value view of the "picked / total" row; it is rewritten after every accepted scan.
     */
    private TextView countView = null;

    /**
     * Container field of the current form, or null when the detail shows none. Each params builder
     * sends containerCode only when it is not null.
     */
    private EditText containerInput = null;

    /**
     * Last container code submitted for each referenceContId. It survives refreshView, so a later
     * detail with the same reference container is prefilled. It is created lazily the first time a
     * container field is shown.
     */
    private SparseArray<String> containerCodeMap = null;

    /**
     * Serial numbers already accepted for the current detail; handleSerialInput rejects a scan
     * that repeats any of them.
     */
    private Set<String> serialNumbers = new HashSet<>();

    /**
     * Serial records collected for the current detail. Serial-mode submits store this list under
     * SERIAL_LIST for the collect screen.
     */
    private List<Serial> serialList = new ArrayList<>();

    /**
     * Nonzero only when both the preference and the first detail allow rebatch. It decides whether
     * finishing all details requires a rebatch location.
     */
    private int allowRebatch;

    /**
     * Rebatch location taken from the first detail. When it is empty, the location is fetched from
     * the server after the last detail.
     */
    private String rebatchLoc;

    /**
     * Task id from the first detail, sent with getRebatchLoc and finishRebatch.
     */
    private int taskId;

    /**
     * fromQty formatted with the detail's unit list. It is computed once per detail and reused in
     * every "picked / total" update.
     */
    private String totalQtyText = "";

    /**
     * Guards the direct submit paths: it is set before the post and cleared in both callbacks, so
     * pressing confirm during a request only shows a try-again error. The serial hand-off paths do
     * not use it.
     */
    private boolean submitting = false;

    /**
     * Quantity of a serial-mode partial confirm handed to the serial collect screen; 0 otherwise.
     */
    private int serialPartialQty = 0;

    /**
     * Print requests that failed in the current batch round, later offered for reprint. It is
     * guarded by lock because the request callbacks add to it.
     */
    private List<RequestBuilder> pendingRequests;

    /**
     * Number of requests started in the current batch round.
     */
    private int pendingRequestCount;

    /**
     * Successful requests in the current round. The round is done when successes plus failures
     * equal pendingRequestCount.
     */
    private AtomicInteger completedRequestCount;

    /**
     * Monitor for pendingRequests and the round-completion check in onBatchRequestDone.
     */
    private final Object lock = new Object();

    /**
     * Moves focus to the first input whose trimmed text is empty. If every input is filled, focus
     * is left where it is.
     */
    @Override
    public void focusInput() {
        if (inputViews.size() == 0)
            return;
        for (InputItem item : inputViews) {
            if (TextUtils.isEmpty(item.getEditText().getText().toString().trim())) {
                focusInput(item.getEditText());
                return;
            }

        }
    }

    /**
     * Loads preferences and the task from DataStore, fails fast on an empty task, derives the
     * rebatch settings, sorts the details, restores the saved index, shows or hides buttons,
     * registers for events and builds the first form.
     */
    @Override
    public void initData() {
        pickPref = (PickprefEntity) DataStore.getInstance().get(CacheKeys.PICK_PREF);
        viewHelper.toolbar().setTitle(pickPref.getName());

        taskEntity = (PickTaskDetailEntity) DataStore.getInstance().get(CacheKeys.PICK_TASK_DETAIL);
        // With no task or no details, the screen closes at once before any later field is set, so
        // refreshView is never reached.
        if (null == taskEntity || null == taskEntity.getData() || null == taskEntity.getData().getDetails() || 0 == taskEntity.getData().getDetails().size()) {
            showError(R.string.data_error);
            finish();
            return;
        }
        // The rebatch values and taskId are read from element 0 before sortDetailsByLocation runs,
        // so they come from the first detail in the order the server sent.
        rebatchLoc = ((TaskDetailEntity.Detail) taskEntity.getData().getDetails().get(0)).getRebatchLoc();
        taskId = ((TaskDetailEntity.Detail) taskEntity.getData().getDetails().get(0)).getTaskId();
        if (1 == pickPref.getAllowRebatch())
            allowRebatch = ((TaskDetailEntity.Detail) taskEntity.getData().getDetails().get(0)).getAllowRebatch();
        else
            allowRebatch = 0;
        sortDetailsByLocation();
        // DETAIL_INDEX is written by openOverrideActivity. Whatever value it holds, refreshView
        // brings it into range before use.
        taskIndex = DataStore.getInstance().getInt(CacheKeys.DETAIL_INDEX);
        inputViews = new ArrayList<>();
        if (0 == pickPref.getAllowOverridePick()) {
            viewHelper.hide(R.id.override);
        } else
            viewHelper.show(R.id.override);

        // The unbind button needs all three conditions: bindTransCont 1, pick method DISTRIBUTE
        // and task init method TASK_CODE.
        if (1 == pickPref.getBindTransCont() && StringUtils.isEqual("DISTRIBUTE", pickPref.getPickMethod()) && StringUtils.isEqual(pickPref.getTaskInitMethod(), "TASK_CODE"))
            viewHelper.show(R.id.unbind);
        else
            viewHelper.hide(R.id.unbind);

        // The four events handled in onEvent; three of them only rebuild the form for the current
        // index.
        registerEvent(EventCodes.PICK_DIVIDER_CLOSED, EventCodes.SERIAL_PICK_CONFIRMED, EventCodes.PICK_TASK_UPDATED, EventCodes.PICK_RESET);
        refreshView();
    }

    /**
     * Wires the toolbar and the action buttons to onClick and looks up the container that
     * refreshView fills.
     */
    @Override
    public void initView(View rootView) {
        viewHelper.toolbar().setLeftClickListener(this).setRightClickListener(this);
        container = (LinearLayout) viewHelper.findView(R.id.container);

        viewHelper.setClickListener(this, R.id.confirmToNext, R.id.skip, R.id.override, R.id.shortPick, R.id.unbind);

    }

    /**
     * PICK_DIVIDER_CLOSED, PICK_TASK_UPDATED and PICK_RESET rebuild the form.
     * SERIAL_PICK_CONFIRMED completes a serial hand-off that submitConfirm, submitPartialConfirm
     * or submitShortPick started.
     */
    @Override
    public void onEvent(int key) {
        if (EventCodes.PICK_DIVIDER_CLOSED == key) {
            refreshView();
        } else if (EventCodes.PICK_TASK_UPDATED == key) {
            refreshView();
        } else if (EventCodes.SERIAL_PICK_CONFIRMED == key) {

            // PICK_COMPLETE holds the raw response string at this point. For DISTRIBUTE and GROUP
            // it is replaced below with the parsed entity that the divider screen reads.
            String result = DataStore.getInstance().get(CacheKeys.PICK_COMPLETE);

            // The serial collect screen has already sent the stored request and left the raw
            // response under PICK_COMPLETE. The current detail is dropped here, or reduced after a
            // partial confirm, as on a direct confirm.
            if (0 < serialPartialQty) {
                // Example: fromQty 10 with serialPartialQty 4 leaves 6 and the detail stays;
                // fromQty 4 with serialPartialQty 4 reaches 0 and the detail is removed.
                currentTask.setFromQty(currentTask.getFromQty() - serialPartialQty);
                if (0 == currentTask.getFromQty())
                    taskEntity.getData().getDetails().remove(currentTask);
            } else
                taskEntity.getData().getDetails().remove(currentTask);
            // Cleared so a value left from this hand-off cannot make a later serial event reduce a
            // detail instead of dropping it.
            serialPartialQty = 0;

            // DISTRIBUTE and GROUP continue to the divider screen with the parsed response; every
            // other pick method treats the response as a print list.
            if (StringUtils.isEqual(pickPref.getPickMethod(), "DISTRIBUTE") || StringUtils.isEqual(pickPref.getPickMethod(), "GROUP")) {
                PickCompleteEntity entity = JsonParser.fromJson(result, PickCompleteEntity.class);
                // The detail has already been dropped or reduced above, so on bad data the rebuild
                // shows the next remaining detail.
                if (null == entity || null == entity.getData() || 0 == entity.getData().size()) {
                    showError(R.string.data_error);
                    refreshView();
                    return;
                }
                DataStore.getInstance().put(CacheKeys.PICK_COMPLETE, entity);
                applyQtyRatio(currentTask, entity);
                openActivity(PickAndDividerActivity.class);
            } else
                processPrintList(result);
        } else if (EventCodes.PICK_RESET == key) {
            refreshView();
        }
    }

    /**
     * Dispatches toolbar and button clicks. The left toolbar button calls goBack and then closes
     * this screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
            case R.id.confirmToNext:
                confirmPick();
                break;
            case R.id.skip:
                // No bound check is needed here; with 3 details, index 2 becomes 3 and refreshView
                // wraps it to 0.
                ++taskIndex;
                refreshView();
                break;
            case R.id.override:
                openOverrideActivity();
                break;
            case R.id.shortPick:
                handleShortPick();
                break;
            case R.id.toolbar_left:
                super.goBack();
                finish();
                break;
            case R.id.unbind:
                unbindTransContainer();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pick_task_property;
    }

    /**
     * Clears per-detail state, handles the finished task, brings taskIndex into range, then adds
     * rows in a fixed order: location, LPN, name, unit, count, container, attributes and goods. It
     * finishes by wiring the key listeners and focusing the first input.
     */
    private void refreshView() {

        // Each rebuild starts from zero, so a count or serials from one detail never carry over to
        // the next. containerCodeMap is deliberately kept.
        inputViews.clear();

        container.removeAllViews();

        goodsInput = null;
        pickedQty = 0;
        countView = null;

        containerInput = null;

        serialList.clear();
        serialNumbers.clear();

        // An empty list means every detail is done. The finished event is posted first; then the
        // screen closes directly, asks the server for a rebatch location, or prompts for the known
        // one.
        if (0 == taskEntity.getData().getDetails().size()) {
            EventDispatcher.post(EventCodes.PICK_TASK_FINISHED);
            if (0 == allowRebatch) {
                showSuccess(R.string.task_finish_complete);
                finish();
            } else if (TextUtils.isEmpty(rebatchLoc)) {
                requestRebatchLoc();
            } else {
                showRebatchDialog(rebatchLoc);
            }
            return;
        }

        // With a single detail there is nothing to skip to.
        if (1 == taskEntity.getData().getDetails().size())
            viewHelper.hide(R.id.skip);
        else
            viewHelper.show(R.id.skip);

        // Example: index 5 with 3 details becomes 5 % 3 = 2.
        if (taskIndex >= taskEntity.getData().getDetails().size()) {
            taskIndex = taskIndex % taskEntity.getData().getDetails().size();
        }
        // Example: index -1 with 3 details becomes 2.
        if (taskIndex < 0)
            taskIndex = taskIndex + taskEntity.getData().getDetails().size();

        currentTask = (TaskDetailEntity.Detail) taskEntity.getData().getDetails().get(taskIndex);

        if (1 == pickPref.getAllowShortPick())
            viewHelper.show(R.id.shortPick);
        else
            viewHelper.hide(R.id.shortPick);

        // When the location must be verified it is an input the picker has to fill; otherwise it
        // is only displayed.
        if (1 == currentTask.getVerifyLocation()) {
            InputItem locItem = new InputItem(PickByPeaceActivity.this, currentTask.getFromLoc(), R.string.location_code) {
                @Override
                public boolean validate() {
                    String loc = editText.getText().toString().trim();
                    // An empty location gets its own message and keeps focus, before the check
                    // below runs.
                    if (TextUtils.isEmpty(loc)) {
                        showError(R.string.location_code_cant_be_null);
                        editText.requestFocus();
                        return false;
                    }

                    // The location field accepts either what super.validate() accepts or the
                    // location's check digit.
                    boolean result = super.validate() || StringUtils.isEqual(loc, currentTask.getCheckDigit());
                    if (!result)
                        showError(R.string.input_error);
                    return result;
                }
            };
            locItem.getEditText().setScanable(true);
            container.addView(locItem.getView());
            inputViews.add(locItem);
        } else {
            AttributeViewBinder.addDisplayItem(PickByPeaceActivity.this, container, R.string.location_code, currentTask.getFromLoc(), R.layout.view_custom_display_item);
        }


        // LPN rows appear only when the detail has a source LPN, and they are editable only when
        // getVerifyLpn is 1.
        if (!TextUtils.isEmpty(currentTask.getFromLPN())) {

            if (1 == currentTask.getVerifyLpn()) {
                InputItem lpnInput = new InputItem(PickByPeaceActivity.this, currentTask.getFromLPN(), R.string.lpn_container) {
                    @Override
                    public boolean validate() {

                        // An empty LPN is rejected before super.validate runs, with a different
                        // message from a wrong LPN.
                        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                            showError(R.string.can_not_be_null);
                            editText.requestFocus();
                            return false;
                        }

                        boolean result = super.validate();
                        if (!result)
                            showError(R.string.input_error);
                        return result;
                    }
                };
                lpnInput.getEditText().setScanable(true);
                container.addView(lpnInput.getView());
                inputViews.add(lpnInput);
            } else {
                AttributeViewBinder.addDisplayItem(PickByPeaceActivity.this, container, R.string.lpn_container, currentTask.getFromLPN(), R.layout.view_custom_display_item);
            }

        }

        InfoRow itemNameRow = new InfoRow(PickByPeaceActivity.this, R.string.name, currentTask.getItemName());
        container.addView(itemNameRow.getView());

        InfoRow unitRow = new InfoRow(PickByPeaceActivity.this, R.string.units, currentTask.getUnitDesc());
        container.addView(unitRow.getView());

        // The count row starts at "0 / total" because pickedQty was just reset.
        totalQtyText = UnitFormatter.instance.formatUnits(currentTask.getFromQty(), currentTask.getUnitList());
        InfoRow countRow = new InfoRow(PickByPeaceActivity.this, R.string.count, String.format("%d / %s", pickedQty, totalQtyText));
        countView = countRow.getValueView();
        container.addView(countRow.getView());

        // A container field appears only in pick-to-container mode for non-case details. Its label
        // depends on pickToContainer: 1 gives the container code label, 2 the transport container
        // label, and any other value the unknown-type label.
        if (0 < pickPref.getPickToContainer() && 0 == currentTask.getIsCase()) {

            if (null == containerCodeMap)
                containerCodeMap = new SparseArray<>();

            int containerResId;
            if (1 == pickPref.getPickToContainer())
                containerResId = R.string.containerCode;
            else if (2 == pickPref.getPickToContainer())
                containerResId = R.string.transContCode;
            else
                containerResId = R.string.unknow_type;

            // The container field is built with a null second argument, and its validation
            // requires only non-empty text, so any code is accepted.
            InputItem containerItem = new InputItem(PickByPeaceActivity.this, null, containerResId) {
                @Override
                public boolean validate() {
                    boolean result = TextUtils.isEmpty(getEditText().getText().toString().trim());
                    if (result)
                        showError(R.string.can_not_be_null);
                    return !result;
                }
            };
            containerItem.getEditText().setScanable(true);
            container.addView(containerItem.getView());
            inputViews.add(containerItem);
            // Tag 1 marks the container field; bindKeyListeners reads the tag of the field that
            // follows the current one.
            containerItem.setTag(1);

            containerInput = containerItem.getEditText();
            // Prefills the code last submitted for this reference container, or "" when none has
            // been.
            containerInput.setText(containerCodeMap.get(currentTask.getReferenceContId(), ""));
        }

        // Item attributes are always bound. The batch, date and attribute rows below appear only
        // when showAttr is 1, and each one only when its value is non-empty.
        AttributeViewBinder.bind(PickByPeaceActivity.this, container, currentTask.getItemAttrs());
        if (1 == pickPref.getShowAttr()) {

            if (!TextUtils.isEmpty(currentTask.getBatch())) {
                InfoRow batchRow = new InfoRow(PickByPeaceActivity.this, R.string.batch, currentTask.getBatch());
                container.addView(batchRow.getView());
            }
            if (!TextUtils.isEmpty(currentTask.getLot())) {
                InfoRow lotRow = new InfoRow(PickByPeaceActivity.this, R.string.lot, currentTask.getLot());
                container.addView(lotRow.getView());
            }
            if (!TextUtils.isEmpty(currentTask.getManufactureDate())) {
                InfoRow manDateRow = new InfoRow(PickByPeaceActivity.this, R.string.manufacturedate, currentTask.getManufactureDate());
                container.addView(manDateRow.getView());
            }
            if (!TextUtils.isEmpty(currentTask.getExpirationDate())) {
                InfoRow expDateRow = new InfoRow(PickByPeaceActivity.this, R.string.expirationdate, currentTask.getExpirationDate());
                container.addView(expDateRow.getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAgingDate())) {
                InfoRow agingDateRow = new InfoRow(PickByPeaceActivity.this, R.string.agingdate, currentTask.getAgingDate());
                container.addView(agingDateRow.getView());
            }

            if (!TextUtils.isEmpty(currentTask.getAttribute1())) {
                InfoRow attr1Row = new InfoRow(PickByPeaceActivity.this, R.string.attribute1, currentTask.getAttribute1());
                container.addView(attr1Row.getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAttribute2())) {
                InfoRow attr2Row = new InfoRow(PickByPeaceActivity.this, R.string.attribute2, currentTask.getAttribute2());
                container.addView(attr2Row.getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAttribute3())) {
                InfoRow attr3Row = new InfoRow(PickByPeaceActivity.this, R.string.attribute3, currentTask.getAttribute3());
                container.addView(attr3Row.getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAttribute4())) {
                InfoRow attr4Row = new InfoRow(PickByPeaceActivity.this, R.string.attribute4, currentTask.getAttribute4());
                container.addView(attr4Row.getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAttribute5())) {
                InfoRow attr5Row = new InfoRow(PickByPeaceActivity.this, R.string.attribute5, currentTask.getAttribute5());
                container.addView(attr5Row.getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAttribute6())) {
                InfoRow attr6Row = new InfoRow(PickByPeaceActivity.this, R.string.attribute6, currentTask.getAttribute6());
                container.addView(attr6Row.getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAttribute7())) {
                InfoRow attr7Row = new InfoRow(PickByPeaceActivity.this, R.string.attribute7, currentTask.getAttribute7());
                container.addView(attr7Row.getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAttribute8())) {
                InfoRow attr8Row = new InfoRow(PickByPeaceActivity.this, R.string.attribute8, currentTask.getAttribute8());
                container.addView(attr8Row.getView());
            }
        }

        // The goods field always validates, so it never blocks a confirm. Its text is taken as a
        // scan and cleared on each Enter.
        InputItem goodsItem = new InputItem(PickByPeaceActivity.this, currentTask.getItemCode(), R.string.goods) {
            @Override
            public boolean validate() {

                return true;
            }
        };
        container.addView(goodsItem.getView());
        inputViews.add(goodsItem);
        goodsInput = goodsItem.getEditText();
        // The goods field is added last, so it is always the last entry of inputViews and the one
        // that gets the scan listener below.
        goodsItem.getEditText().setScanable(true);

        // bindKeyListeners covers every input except the last; the last one gets the scan handler
        // just below.
        bindKeyListeners(inputViews);

        // Shows a 1-based position, e.g. "2 / 5" for taskIndex 1 of 5 details.
        viewHelper.setText(R.id.index, String.valueOf(taskIndex + 1) + " / " + taskEntity.getData().getDetails().size());
        //一个输入的data会走goodsInput单独一个input的key listener
        if (2 <= inputViews.size()) {
            // The listener reads inputViews when the key is pressed. Because refreshView reuses
            // the same list, it then refers to the form built most recently.
            inputViews.get(inputViews.size() - 1).getEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (isEnterKey(keyCode, event)) {
                        EditText input = inputViews.get(inputViews.size() - 1).getEditText();
                        handleScanInput(input.getText().toString().trim());
                        input.setText("");
                        return true;
                    }
                    return false;
                }
            });
        } else if (1 == inputViews.size()) {
            inputViews.get(0).getEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (isEnterKey(keyCode, event)) {
                        EditText input = inputViews.get(0).getEditText();
                        handleScanInput(input.getText().toString().trim());
                        input.setText("");
                        return true;
                    }
                    return false;
                }
            });
        }

        // Focus starts on the first field, which is the location when it must be verified and
        // otherwise whichever input comes first.
        if (0 != inputViews.size())
            focusInput(inputViews.get(0).getEditText());

    }

    /**
     * Routes one scanned string. Empty input or an already full count is rejected. The string is
     * parsed with the company's QR rules; an unparsed string is matched as a plain code, and a
     * parsed one must carry an item code that matches the detail before its quantity or serials
     * are applied.
     */
    private void handleScanInput(String data) {

        if (TextUtils.isEmpty(data)) {
            SoundPlayer.instance.playError();
            showError(R.string.itemCode_cant_be_null);
            return;
        }

        // Once the count equals fromQty, every further scan is refused until the detail is
        // confirmed or the form is rebuilt.
        if (pickedQty == currentTask.getFromQty()) {
            SoundPlayer.instance.playError();
            showError(R.string.numOutOf);
            return;
        }

        // ScanResult.EMPTY is compared by identity as the marker that the rules produced nothing,
        // e.g. a plain barcode.
        ScanResult wrapper = ScanResult.parse(data, getQrcodeAnalyzeRules());
        if (ScanResult.EMPTY == wrapper) {
            // The raw code is kept under SCANNED_CODE before matching, whether or not it matches.
            DataStore.getInstance().put(CacheKeys.SCANNED_CODE, data);
            matchScannedItem(data);
        } else {
            if (TextUtils.isEmpty(wrapper.getItemCode())) {
                showError(R.string.qrcode_decode_error);
                SoundPlayer.instance.playError();
                return;
            }
            if (!isItemMatched(wrapper)) {
                showError(R.string.item_not_matched);
                SoundPlayer.instance.playError();
                return;
            }
            // In serial modes, a parsed scan without serial numbers still counts by quantity like
            // a non-serial scan.
            int pickMode = getPickMode();
            if (0 != pickMode) {
                if (null == wrapper.getSerialNumbers() || 0 == wrapper.getSerialNumbers().size())
                    applyScanResult(wrapper);
                else
                    handleSerialInput(wrapper, pickMode);
            } else
                applyScanResult(wrapper);
        }
    }

    /**
     * Adds a parsed scan's quantity to the count. A quantity of 0 counts as 1. A unit code is
     * checked first and multiplies by that unit's size; otherwise an exact item code adds the
     * quantity as is, and a matching barcode multiplies by the barcode's unitQty. A scan that
     * would exceed fromQty is refused whole, and reaching fromQty exactly confirms at once.
     */
    private void applyScanResult(ScanResult wrapper) {
        if (ScanResult.EMPTY == wrapper)
            return;

        int qty = wrapper.getQty();
        if (0 == qty)
            qty = 1;
        if (!TextUtils.isEmpty(wrapper.getUnitCode())) {
            // -1 means the unit code was not found, including when the detail has no unit list.
            int unitQty = -1;
            if (null != currentTask.getUnitList() && 0 != currentTask.getUnitList().size()) {
                for (PackingEntity.PackingUnit unit : currentTask.getUnitList()) {
                    if (StringUtils.isEqual(wrapper.getUnitCode(), unit.getUnitCode())) {
                        unitQty = unit.getUnitQty();
                        break;
                    }
                }
            }
            if (-1 == unitQty) {
                showError(R.string.can_not_find_um);
                SoundPlayer.instance.playError();
                return;
            }
            // Example: unit size 12 and scanned qty 2 give 24; with 10 already picked and fromQty
            // 30, 10 + 24 = 34 exceeds 30 and the scan is refused.
            int changeToQty = unitQty * qty;
            if (pickedQty + changeToQty <= currentTask.getFromQty()) {
                pickedQty += changeToQty;
                countView.setText(String.format("%d / %s", pickedQty, totalQtyText));
                SoundPlayer.instance.playSuccess();
                if (pickedQty == currentTask.getFromQty())
                    confirmPick();
            } else {
                showError(R.string.numOutOf);
                SoundPlayer.instance.playError();
            }
        } else if (StringUtils.isEqual(wrapper.getItemCode(), currentTask.getItemCode())) {
            if ((pickedQty + qty) <= currentTask.getFromQty()) {
                pickedQty += qty;
                countView.setText(String.format("%d / %s", pickedQty, totalQtyText));
                SoundPlayer.instance.playSuccess();
                if (pickedQty == currentTask.getFromQty())
                    confirmPick();
            } else {
                showError(R.string.numOutOf);
                SoundPlayer.instance.playError();
            }
        } else {
            // Only barcodes remain. The first barcode equal to the scanned item code decides the
            // multiplier; no match is an item-code error.
            int unitQty = 0;
            boolean match = false;
            if (null != currentTask.getBarcodes() && 0 != currentTask.getBarcodes().size()) {
                for (BarcodeEntity barcode : currentTask.getBarcodes()) {
                    if (StringUtils.isEqual(wrapper.getItemCode(), barcode.getBarcode())) {
                        match = true;
                        unitQty = barcode.getUnitQty();
                        break;
                    }
                }
            }
            if (match) {
                int changeToQty = unitQty * qty;
                if ((pickedQty + changeToQty) <= currentTask.getFromQty()) {
                    pickedQty += changeToQty;
                    countView.setText(String.format("%d / %s", pickedQty, totalQtyText));
                    SoundPlayer.instance.playSuccess();
                    if (pickedQty == currentTask.getFromQty())
                        confirmPick();
                } else {
                    showError(R.string.numOutOf);
                    SoundPlayer.instance.playError();
                }
            } else {
                showError(R.string.itemCode_error);
                SoundPlayer.instance.playError();
            }
        }
    }

    /**
     * Matches a code that no QR rule parsed. The detail's item code counts one unit. Otherwise the
     * first equal barcode adds its unitQty, and the method returns right after it whether or not
     * the quantity fit; only when no barcode matches does it end with an item-code error.
     */
    private void matchScannedItem(String itemCode) {

        if (StringUtils.isEqual(itemCode, currentTask.getItemCode())) {
            // Example: fromQty 5 with 5 already picked would reach 6, so the scan is refused and
            // the count stays 5.
            if (pickedQty + 1 <= currentTask.getFromQty()) {
                ++pickedQty;
                countView.setText(String.format("%d / %s", pickedQty, totalQtyText));
                SoundPlayer.instance.playSuccess();

                if (pickedQty == currentTask.getFromQty()) {
                    confirmPick();
                }
            } else {
                showError(R.string.numOutOf);
                SoundPlayer.instance.playError();
            }
        } else {
            if (null != currentTask.getBarcodes())
            for (BarcodeEntity barcodeEntity : currentTask.getBarcodes()) {
                if (StringUtils.isEqual(itemCode, barcodeEntity.getBarcode())) {
                    if (pickedQty + barcodeEntity.getUnitQty() <= currentTask.getFromQty()) {
                        pickedQty += barcodeEntity.getUnitQty();
                        countView.setText(String.format("%d / %s", pickedQty, totalQtyText));
                        SoundPlayer.instance.playSuccess();

                        if (pickedQty == currentTask.getFromQty()) {
                            confirmPick();
                        }
                    } else {
                        showError(R.string.numOutOf);
                        SoundPlayer.instance.playError();
                    }
                    return;
                }
            }
            SoundPlayer.instance.playError();
            showError(R.string.itemCode_error);
        }
    }

    /**
     * Short-picks the current detail at qty. In direct mode it posts confirmShortPick and, on
     * success, removes the detail whatever qty was. In serial modes it stores the serials, detail,
     * qty and an unsent request for the collect screen, with serialPartialQty 0 so the returning
     * event drops the detail.
     */
    private void submitShortPick(final int qty) {

        if (0 == getPickMode()) {
            if (submitting) {
                showError(R.string.try_again_later);
                return;
            }
            submitting = true;

            final ProgressDialog pd = showProgressDialog();
            HttpClient.post().url("wms/rf/pick/confirmShortPick").params(new ParamsBuilder() {
                @Override
                public void fill(Map<String, Object> params) {
                    params.put("qty", qty);
                    params.put("taskDetailId", currentTask.getId());
                    params.put("prefId", pickPref.getId());
                    if (null != containerInput) {
                        String containerCode = containerInput.getText().toString().trim();
                        // The container code is saved to containerCodeMap from inside the fill
                        // callback, using the field's text at that moment.
                        containerCodeMap.put(currentTask.getReferenceContId(), containerCode);
                        params.put("containerCode", containerCode);
                    }
                }
            }).execute(new ResultCallback<ResultEntity>() {
                @Override
                public void onSuccess(ResultEntity entity, String rawData) {
                    pd.dismiss();
                    submitting = false;
                    if (null == entity) {
                        showError(rawData);
                        return;
                    } else if (entity.isError()) {
                        showError(entity.getMsg());
                        return;
                    }

                    // A short pick closes the detail entirely, unlike a partial confirm, which
                    // only reduces fromQty.
                    taskEntity.getData().getDetails().remove(currentTask);

                    if (StringUtils.isEqual(pickPref.getPickMethod(), "DISTRIBUTE") || StringUtils.isEqual(pickPref.getPickMethod(), "GROUP")) {
                        PickCompleteEntity pickComplete = JsonParser.fromJson(rawData, PickCompleteEntity.class);
                        // A zero-quantity short pick with no pick-complete data only rebuilds the
                        // form. A positive quantity also shows a data error first.
                        if (null == pickComplete || null == pickComplete.getData() || 0 == pickComplete.getData().size()) {
                            if (0 < qty)
                                showError(R.string.data_error);
                            refreshView();
                            return;
                        }
                        DataStore.getInstance().put(CacheKeys.PICK_COMPLETE, pickComplete);
                        applyQtyRatio(currentTask, pickComplete);
                        openActivity(PickAndDividerActivity.class);
                    } else
                        processPrintList(rawData);
                }

                @Override
                public void onFailure(String detailMsg) {
                    pd.dismiss();
                    submitting = false;
                    showError(detailMsg);
                }
            });
        } else {

            // These three entries and SERIAL_REQUEST below are what the collect screen receives.
            // This screen continues only when SERIAL_PICK_CONFIRMED arrives.
            DataStore.getInstance().put(CacheKeys.SERIAL_LIST, serialList);
            DataStore.getInstance().put(CacheKeys.SERIAL_TASK_DETAIL, currentTask);
            DataStore.getInstance().put(CacheKeys.SERIAL_QTY, qty);

            serialPartialQty = 0;
            RequestBuilder request = HttpClient.post().url("wms/rf/pick/confirmShortPick").params(new ParamsBuilder() {
                @Override
                public void fill(Map<String, Object> params) {
                    params.put("qty", qty);
                    params.put("taskDetailId", currentTask.getId());
                    params.put("prefId", pickPref.getId());
                    if (null != containerInput) {
                        String containerCode = containerInput.getText().toString().trim();
                        containerCodeMap.put(currentTask.getReferenceContId(), containerCode);
                        params.put("containerCode", containerCode);
                    }
                }
            });
            DataStore.getInstance().put(CacheKeys.SERIAL_REQUEST, request);

            openActivity(PickSerialCollectActivity.class);
        }
    }

    /**
     * Confirms the whole fromQty of the current detail. It posts directly when no serial
     * collection applies, or builds the same request and hands it to the collect screen.
     */
    private void submitConfirm() {

        if (0 == getPickMode()) {
            if (submitting) {
                showError(R.string.try_again_later);
                return;
            }
            submitting = true;

            final ProgressDialog pd = showProgressDialog();
            HttpClient.post().url("wms/rf/pick/confirm").params(new ParamsBuilder() {
                @Override
                public void fill(Map<String, Object> map) {
                    map.put("qty", currentTask.getFromQty());
                    map.put("taskDetailId", currentTask.getId());
                    map.put("prefId", pickPref.getId());
                    if (null != containerInput) {
                        String containerCode = containerInput.getText().toString().trim();
                        containerCodeMap.put(currentTask.getReferenceContId(), containerCode);
                        map.put("containerCode", containerCode);
                    }
                }
            }).execute(new ResultCallback<ResultEntity>() {
                @Override
                public void onSuccess(ResultEntity result, String rawData) {
                    pd.dismiss();
                    submitting = false;
                    if (null == result) {
                        showError(rawData);
                        return;
                    } else if (result.isError()) {
                        showError(result.getMsg());
                        return;
                    }

                    // A full confirm removes the detail before the follow-up step, so the next
                    // refreshView shows another detail or finishes the task.
                    taskEntity.getData().getDetails().remove(currentTask);

                    if (StringUtils.isEqual(pickPref.getPickMethod(), "DISTRIBUTE") || StringUtils.isEqual(pickPref.getPickMethod(), "GROUP")) {
                        PickCompleteEntity entity = JsonParser.fromJson(rawData, PickCompleteEntity.class);
                        if (null == entity || null == entity.getData() || 0 == entity.getData().size()) {
                            showError(R.string.data_error);
                            refreshView();
                            return;
                        }
                        DataStore.getInstance().put(CacheKeys.PICK_COMPLETE, entity);
                        applyQtyRatio(currentTask, entity);
                        openActivity(PickAndDividerActivity.class);
                    } else
                        processPrintList(rawData);
                }

                @Override
                public void onFailure(String detailMsg) {
                    pd.dismiss();
                    submitting = false;
                    showError(detailMsg);
                }
            });
        } else {

            DataStore.getInstance().put(CacheKeys.SERIAL_LIST, serialList);
            DataStore.getInstance().put(CacheKeys.SERIAL_TASK_DETAIL, currentTask);
            DataStore.getInstance().put(CacheKeys.SERIAL_QTY, currentTask.getFromQty());
            // 0 marks a full confirm, so the returning SERIAL_PICK_CONFIRMED event drops the
            // detail instead of reducing it.
            serialPartialQty = 0;

            RequestBuilder request = HttpClient.post().url("wms/rf/pick/confirm").params(new ParamsBuilder() {
                @Override
                public void fill(Map<String, Object> map) {
                    map.put("qty", currentTask.getFromQty());
                    map.put("taskDetailId", currentTask.getId());
                    map.put("prefId", pickPref.getId());
                    if (null != containerInput) {
                        String containerCode = containerInput.getText().toString().trim();
                        containerCodeMap.put(currentTask.getReferenceContId(), containerCode);
                        map.put("containerCode", containerCode);
                    }
                }
            });
            DataStore.getInstance().put(CacheKeys.SERIAL_REQUEST, request);

            openActivity(PickSerialCollectActivity.class);
        }
    }

    /**
     * Confirms part of the detail, qty units, against the confirm endpoint. A qty of 0 is refused
     * before any request is made.
     */
    private void submitPartialConfirm(final int qty) {
        if (0 == qty) {
            showError(R.string.count_cant_be_zero);
            return;
        }

        if (0 == getPickMode()) {
            if (submitting) {
                showError(R.string.try_again_later);
                return;
            }
            submitting = true;

            final ProgressDialog pd = showProgressDialog();
            HttpClient.post().url("wms/rf/pick/confirm").params(new ParamsBuilder() {
                @Override
                public void fill(Map<String, Object> map) {
                    map.put("qty", qty);
                    map.put("taskDetailId", currentTask.getId());
                    map.put("prefId", pickPref.getId());
                    if (null != containerInput) {
                        String containerCode = containerInput.getText().toString().trim();
                        containerCodeMap.put(currentTask.getReferenceContId(), containerCode);
                        map.put("containerCode", containerCode);
                    }
                }
            }).execute(new ResultCallback<ResultEntity>() {
                @Override
                public void onSuccess(ResultEntity result, String rawData) {
                    pd.dismiss();
                    submitting = false;
                    if (null == result) {
                        showError(rawData);
                        return;
                    } else if (result.isError()) {
                        showError(result.getMsg());
                        return;
                    }

                    // Example: fromQty 10 confirmed with 6 leaves 4, and the detail stays in the
                    // list to be picked again from a count of 0; confirming 10 removes it.
                    currentTask.setFromQty(currentTask.getFromQty() - qty);
                    if (0 == currentTask.getFromQty())
                        taskEntity.getData().getDetails().remove(currentTask);

                    if (StringUtils.isEqual(pickPref.getPickMethod(), "DISTRIBUTE") || StringUtils.isEqual(pickPref.getPickMethod(), "GROUP")) {
                        PickCompleteEntity entity = JsonParser.fromJson(rawData, PickCompleteEntity.class);
                        if (null == entity || null == entity.getData() || 0 == entity.getData().size()) {
                            showError(R.string.data_error);
                            refreshView();
                            return;
                        }
                        DataStore.getInstance().put(CacheKeys.PICK_COMPLETE, entity);
                        applyQtyRatio(currentTask, entity);
                        openActivity(PickAndDividerActivity.class);
                    } else
                        processPrintList(rawData);
                }

                @Override
                public void onFailure(String detailMsg) {
                    pd.dismiss();
                    submitting = false;
                    showError(detailMsg);
                }
            });
        } else {

            DataStore.getInstance().put(CacheKeys.SERIAL_LIST, serialList);
            DataStore.getInstance().put(CacheKeys.SERIAL_TASK_DETAIL, currentTask);
            DataStore.getInstance().put(CacheKeys.SERIAL_QTY, qty);
            // Set to qty so the returning SERIAL_PICK_CONFIRMED event reduces fromQty by this
            // amount instead of dropping the detail.
            serialPartialQty = qty;

            RequestBuilder request = HttpClient.post().url("wms/rf/pick/confirm").params(new ParamsBuilder() {
                @Override
                public void fill(Map<String, Object> params) {
                    params.put("qty", qty);
                    params.put("taskDetailId", currentTask.getId());
                    params.put("prefId", pickPref.getId());
                    if (null != containerInput) {
                        String containerCode = containerInput.getText().toString().trim();
                        containerCodeMap.put(currentTask.getReferenceContId(), containerCode);
                        params.put("containerCode", containerCode);
                    }
                }
            });

            DataStore.getInstance().put(CacheKeys.SERIAL_REQUEST, request);
            openActivity(PickSerialCollectActivity.class);
        }

    }

    /**
     * Validates every input in order and stops at the first failure, selecting it. A full count
     * sends a full confirm. A partial count is allowed only in pick-to-container mode for non-case
     * details, where it becomes a partial confirm; any other partial count is a quantity error
     * that clears and focuses the goods field.
     */
    private void confirmPick() {

        for (InputItem item : inputViews) {
            if (!item.validate()) {
                item.selectInput();
                return;
            }
        }

        if (null == goodsInput)
            return;

        if (pickedQty < 0 || pickedQty > currentTask.getFromQty()) {
            showError(R.string.input_error);
            goodsInput.setText("");
            focusInput(goodsInput);
            return;
        }


        if (pickedQty >= currentTask.getFromQty() || pickedQty < 0)
            submitConfirm();
        else if (0 < pickPref.getPickToContainer() && 0 == currentTask.getIsCase())
            submitPartialConfirm(pickedQty);
        else {
            showError(R.string.quantity_error);
            goodsInput.setText("");
            focusInput(goodsInput);
        }

    }

    /**
     * Saves count, detail and position for PickOverrideActivity; setupData reads DETAIL_INDEX back.
     */
    private void openOverrideActivity() {
        DataStore.getInstance().putInt(CacheKeys.OVERRIDE_QTY, pickedQty);
        DataStore.getInstance().put(CacheKeys.OVERRIDE_DETAIL, currentTask);
        DataStore.getInstance().putInt(CacheKeys.DETAIL_INDEX, taskIndex);
        openActivity(PickOverrideActivity.class);
    }

    /**
     * Opens the bind screen with typeAnti set to true and closes this screen, so the bind screen
     * does not return here.
     */
    private void unbindTransContainer() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("typeAnti", true);
        openActivity(PickBindTransContActivity.class, bundle);
        finish();
    }

    /**
     * Treats a confirm response as a print list. A response that fails to parse just rebuilds the
     * form. Each entry is turned into print requests by BarcodeParser, and all of them run as one
     * batch; with none, startBatchRequests only rebuilds.
     */
    private void processPrintList(String rawData) {

        PrintListEntity printListEntity;
        try {
            printListEntity = JsonParser.fromJson(rawData, PrintListEntity.class);
        } catch (Exception e) {
            refreshView();
            return;
        }
        // This local list deliberately shadows the field; startBatchRequests copies what it needs
        // from it.
        List<RequestBuilder> pendingRequests = new ArrayList<>();
        if (null != printListEntity && null != printListEntity.getData() && 0 != printListEntity.getData().size()) {
            for (Map<String, Object> map : printListEntity.getData()) {
                List<RequestBuilder> requests = BarcodeParser.toPrintRequests(map);
                if (null != requests && 0 != requests.size())
                    pendingRequests.addAll(requests);
            }
        }
        startBatchRequests(pendingRequests);
    }

    /**
     * Records a failed request under lock, because several callbacks of one batch can call this.
     */
    private void addPendingRequest(RequestBuilder request) {
        synchronized (lock) {
            if (null == pendingRequests)
                pendingRequests = new ArrayList<>();
            pendingRequests.add(request);
        }
    }

    /**
     * Starts one round of print requests. The field is replaced with a new empty list to collect
     * this round's failures, while the loop walks the argument, so a retry can pass the previous
     * round's failure list without it being modified during the loop.
     */
    private void startBatchRequests(List<RequestBuilder> pendingRequests) {
        // With nothing to print, the form is rebuilt at once and no progress dialog is shown.
        if (null == pendingRequests || 0 == pendingRequests.size()) {
            refreshView();
            return;
        }

        // The progress dialog cannot be dismissed by touch; only onBatchRequestDone closes it,
        // when the round ends.
        final ProgressDialog progress = createProgressDialog();
        progress.setCanceledOnTouchOutside(false);
        progress.show();
        this.pendingRequests = new ArrayList<>(pendingRequests.size());
        this.pendingRequestCount = pendingRequests.size();
        completedRequestCount = new AtomicInteger(0);
        for (final RequestBuilder request : pendingRequests) {
            request.execute(new ResultCallback<ResultEntity>() {
                @Override
                public void onSuccess(ResultEntity entity, String s) {
                    // A null entity and an error result both count as failures: the request is
                    // kept for reprint and the message is logged.
                    if (null == entity) {
                        addPendingRequest(request);
                        saveErrorLog(s);
                        onBatchRequestDone(progress);
                    } else if (entity.isError()) {
                        addPendingRequest(request);
                        saveErrorLog(entity.getMsg());
                        onBatchRequestDone(progress);
                    } else {
                        completedRequestCount.incrementAndGet();
                        onBatchRequestDone(progress);
                    }
                }

                @Override
                public void onFailure(String s) {
                    addPendingRequest(request);
                    saveErrorLog(s);
                    onBatchRequestDone(progress);
                }
            });
        }
    }

    /**
     * Runs after every request of a round. Under lock it checks whether successes plus failures
     * equal the number started; example: 5 started, 3 succeeded and 2 failed, so the fifth
     * callback sees 3 + 2 = 5 and ends the round.
     */
    private void onBatchRequestDone(final ProgressDialog progress) {
        synchronized (lock) {
            int count = pendingRequests.size();
            if (completedRequestCount.get() + count == pendingRequestCount) {
                progress.dismiss();
                // If any request failed, the user is asked whether to reprint. Yes starts a new
                // round with only the failed requests; no rebuilds the form.
                if (0 != count) {
                    fenladex.wms.widget.AlertDialog dialog = new fenladex.wms.widget.AlertDialog(this);
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringUtils.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            refreshView();
                        }
                    });
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, StringUtils.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The field list of failures is passed as the argument;
                            // startBatchRequests then swaps in a new list for the next round's
                            // failures before iterating.
                            startBatchRequests(pendingRequests);
                        }
                    });
                    dialog.setMessage(StringUtils.getString(R.string.rePrint));
                    dialog.show();
                } else
                    refreshView();
            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled and asks for the rebatch location. With an empty
     * expected location, any non-empty entry is sent to finishRebatch; otherwise the entry must
     * equal the expected one, and a mismatch clears the input and keeps the dialog open.
     */
    private void showRebatchDialog(String rebatchLoc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View sv = getLayoutInflater().inflate(R.layout.view_input, null);
        final EditText input = sv.findViewById(R.id.editText);
        TextView index = sv.findViewById(R.id.index);
        builder.setView(sv);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        if (TextUtils.isEmpty(rebatchLoc))
            index.setText(R.string.rebatchLoc);
        else
            index.setText(String.format("%s : %s", StringUtils.getString(R.string.rebatchLoc), rebatchLoc));

        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (isEnterKey(keyCode, event)) {
                    String newLoc = input.getText().toString().trim();
                    if (TextUtils.isEmpty(newLoc)) {
                        showError(R.string.rebatchLoc_cant_be_null);
                        SoundPlayer.instance.playError();
                        return true;
                    }

                    // This rebatchLoc is the parameter, which shadows the field. finishRebatch can
                    // reopen the dialog with "", which makes any entered location acceptable.
                    if (TextUtils.isEmpty(rebatchLoc)) {
                        dialog.dismiss();
                        finishRebatch(newLoc, true);
                    } else {
                        if (StringUtils.isEqual(rebatchLoc, newLoc)) {
                            dialog.dismiss();
                            finishRebatch(newLoc, true);
                        } else {
                            SoundPlayer.instance.playError();
                            showError(R.string.rebatchLoc_miss_matched);
                            input.setText("");
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Error dialog for the rebatch location lookup. It cannot be cancelled, and its only button
     * dismisses it and retries requestRebatchLoc.
     */
    private void showRebatchError(String msg) {
        new AlertDialog.Builder(this).setTitle(R.string.check_rebatchloc_error)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestRebatchLoc();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Fetches the rebatch location for taskId. A returned location opens the entry dialog with it;
     * a null result, an error or a failure opens the retrying error dialog.
     */
    private void requestRebatchLoc() {
        final ProgressDialog pd = showProgressDialog();
        HttpClient.post().url("wms/rf/pick/getRebatchLoc").param("taskId", taskId).execute(new ResultCallback<StringResultEntity>() {
            @Override
            public void onSuccess(StringResultEntity entity, String s) {
                pd.dismiss();
                if (null == entity) {
                    showRebatchError("");
                } else if (entity.isError()) {
                    showRebatchError(entity.getMsg());
                } else {
                    showRebatchDialog(entity.getData());
                }
            }

            @Override
            public void onFailure(String s) {
                pd.dismiss();
                showRebatchError(s);
            }
        });
    }

    /**
     * Posts the task and the entered location to finishRebatch. Success finishes the task and
     * closes the screen; any other outcome shows an error and reopens the entry dialog, with the
     * location from an error response or with "".
     */
    private void finishRebatch(String rebatchLoc, final boolean needPlaySound) {
        final ProgressDialog pd = showProgressDialog();
        HttpClient.post().url("wms/rf/pick/finishRebatch").param("taskId", taskId).param("rebatchLoc", rebatchLoc).execute(new ResultCallback<StringResultEntity>() {
            @Override
            public void onSuccess(StringResultEntity entity, String s) {
                pd.dismiss();
                if (null == entity) {
                    // Both callers in this class pass true for needPlaySound.
                    if (needPlaySound)
                        SoundPlayer.instance.playError();
                    showError(s);
                    showRebatchDialog("");
                } else if (entity.isError()) {
                    if (needPlaySound)
                        SoundPlayer.instance.playError();
                    showError(R.string.check_rebatchloc_error);
                    showRebatchDialog(entity.getData());
                } else {
                    if (needPlaySound)
                        SoundPlayer.instance.playSuccess();
                    showSuccess(R.string.task_finish_complete);
                    finish();
                }
            }

            @Override
            public void onFailure(String s) {
                if (needPlaySound)
                    SoundPlayer.instance.playError();
                pd.dismiss();
                showError(s);
                showRebatchDialog("");
            }
        });
    }

    /**
     * A parsed scan matches when its item code equals the detail's item code or any of its
     * barcodes.
     */
    private boolean isItemMatched(ScanResult wrapper) {
        if (StringUtils.isEqual(wrapper.getItemCode(), currentTask.getItemCode()))
            return true;
        else {
            if (null != currentTask.getBarcodes() && 0 != currentTask.getBarcodes().size()) {
                for (BarcodeEntity barcode : currentTask.getBarcodes()) {
                    if (StringUtils.isEqual(barcode.getBarcode(), wrapper.getItemCode()))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Short-picks after confirmation. Inputs are validated first, and the count must be strictly
     * below fromQty, since a full count has to go through a normal confirm. The goods field is
     * cleared as soon as the dialog is shown, not after a choice is made.
     */
    private void handleShortPick() {

        for (InputItem item : inputViews) {
            if (!item.validate()) {
                item.selectInput();
                return;
            }
        }

        if (null == goodsInput)
            return;

        if (pickedQty >= currentTask.getFromQty() || pickedQty < 0) {
            showError(R.string.input_error);
            goodsInput.setText("");
            focusInput(goodsInput);
            return;
        }

        new AlertDialog.Builder(PickByPeaceActivity.this)
                .setMessage(R.string.doAsShortPick)
                .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // pickedQty is read when OK is tapped, so a scan made while the dialog is
                        // open is included.
                        submitShortPick(pickedQty);
                    }
                }).show();

        goodsInput.setText("");
        focusInput(goodsInput);
    }

    /**
     * Returns the QR rules for the detail's company code, or null when the task has no rule map or
     * none for that company.
     */
    private List<QrcodeAnalyzeRulesEntity> getQrcodeAnalyzeRules() {

        Map<String, List<QrcodeAnalyzeRulesEntity>> rulesMap = taskEntity.getData().getQrcodeAnalyzeRuleMap();
        if (null == rulesMap || 0 == rulesMap.size())
            return null;
        else
            return rulesMap.get(currentTask.getCompanyCode());
    }

    /**
     * Gives every input except the last an Enter handler. The current field is validated with
     * validate(true); success plays a sound and moves focus to the next field, failure selects the
     * current field. The last field is wired in refreshView.
     */
    private void bindKeyListeners(final List<InputItem> inputs) {
        if (null == inputs || 0 == inputs.size())
            return;
        for (int i = 0; i < inputs.size() - 1; ++i) {
            final int currentPosition = i;
            inputs.get(i).getEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (isEnterKey(keyCode, event)) {
                        if (inputs.get(currentPosition).validate(true)) {
                            SoundPlayer.instance.playSuccess();
                            if (1 == inputs.get(currentPosition + 1).getTag())
                                focusInput(inputs.get(currentPosition + 1).getEditText());
                            else
                                focusInput(inputs.get(currentPosition + 1).getEditText());
                        } else {
                            inputs.get(currentPosition).selectInput();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Gives the unit for a parsed scan that carries no unit code: the item code itself means "EA",
     * a matching barcode gives its quantityUM, and anything else gives null. Only the local serial
     * path uses it.
     */
    private String resolveUnitOfMeasure(ScanResult wrapper) {
        if (null == wrapper || ScanResult.EMPTY == wrapper)
            return null;
        if (StringUtils.isEqual(wrapper.getItemCode(), currentTask.getItemCode()))
            return "EA";

        if (null != currentTask.getBarcodes()) {

            for (BarcodeEntity entity : currentTask.getBarcodes()) {
                if (StringUtils.isEqual(entity.getBarcode(), wrapper.getItemCode()))
                    return entity.getQuantityUM();
            }
        }

        return null;
    }

    /**
     * Accepts a scan that carries serial numbers. None of them may already be accepted, and the
     * scan's qty must equal their count. Modes 21 and 31 have the server check the serials; any
     * other mode checks them locally against the detail's pattern. The count then grows by whole
     * units, and confirmPick runs when it reaches fromQty.
     */
    private void handleSerialInput(final ScanResult wrapper, final int pickMode) {
        if (ScanResult.EMPTY == wrapper) {
            showError(R.string.data_error);
            SoundPlayer.instance.playError();
            return;
        }

        //检查是否在现有的序列号重复
        for (String sn : wrapper.getSerialNumbers()) {
            if (serialNumbers.contains(sn)) {
                showError(R.string.series_unique);
                SoundPlayer.instance.playError();
                return;
            }
        }

        // Example: qty 3 with two serial numbers is refused before any check or request.
        if ((wrapper.getQty() != wrapper.getSerialNumbers().size())) {
            showError(R.string.serial_count_not_matched);
            SoundPlayer.instance.playError();
            return;
        }

        if (21 == pickMode || 31 == pickMode) {
            ProgressDialog pd = showProgressDialog();
            RequestBuilder http = HttpClient.post().param("serialNumbers", wrapper.getSerialNumbers())
                    .param("warehouseCode", currentTask.getWarehouseCode())
                    .param("companyCode", currentTask.getCompanyCode())
                    .param("itemCode", currentTask.getItemCode());
            // The same parameters go to one of two check endpoints: mode 21 uses the pre-import
            // check and mode 31 the inbound check.
            if (21 == pickMode) {
                http.url("wms/rf/checking/checkPreImportSerialNumber");
            } else if (31 == pickMode) {
                http.url("wms/rf/checking/checkInboundSerialNumber");
            }
            http.execute(new ResultCallback<SerialCheckResultEntity>() {
                @Override
                public void onSuccess(SerialCheckResultEntity entity, String s) {

                    pd.dismiss();

                    if (null == entity) {
                        showError(s);
                        SoundPlayer.instance.playError();
                    } else if (entity.isError()) {
                        showError(entity.getMsg());
                        SoundPlayer.instance.playError();
                    } else {
                        if (null == entity.getData() || 0 == entity.getData().size()) {
                            showError(R.string.data_error);
                            SoundPlayer.instance.playError();
                            return;
                        }

                        // Without a unit code, the count added is the sum of the actualQty values
                        // the server returned for the serials.
                        if (TextUtils.isEmpty(wrapper.getUnitCode())) {
                            int count = 0;
                            for (SerialCheckResultEntity.Item serial : entity.getData()) {
                                count += serial.getActualQty();
                            }

                            // The whole scan is refused if it would exceed fromQty; no serial from
                            // it is recorded.
                            if ((pickedQty + count) > currentTask.getFromQty()) {
                                showError(R.string.numOutOf);
                                SoundPlayer.instance.playError();
                                return;
                            }

                            for (SerialCheckResultEntity.Item serial : entity.getData()) {
                                Serial sn = new Serial();
                                sn.setActualQty(serial.getActualQty());
                                sn.setCompanyCode(currentTask.getCompanyCode());
                                sn.setId(serial.getId());
                                sn.setItemCode(currentTask.getItemCode());
                                sn.setSerialNumber(serial.getSerialNumber());
                                sn.setUnitCode(serial.getUnitCode());
                                sn.setUnitQty(serial.getUnitQty());

                                serialList.add(sn);
                                serialNumbers.add(serial.getSerialNumber());
                            }

                            pickedQty += count;
                            countView.setText(String.format("%d / %s", pickedQty, totalQtyText));
                            SoundPlayer.instance.playSuccess();

                            if (pickedQty == currentTask.getFromQty())
                                confirmPick();
                        } else {
                            String unitCode = wrapper.getUnitCode();
                            int unitQty = -1;
                            if (null == currentTask.getUnitList() || 0 == currentTask.getUnitList().size()) {
                                unitQty = -1;
                            } else {
                                for (PackingEntity.PackingUnit packingUnit : currentTask.getUnitList()) {
                                    if (StringUtils.isEqual(unitCode, packingUnit.getUnitCode())) {
                                        unitQty = packingUnit.getUnitQty();
                                        break;
                                    }
                                }
                            }

                            if (-1 == unitQty) {
                                showError(R.string.can_not_find_um);
                                SoundPlayer.instance.playError();
                                return;
                            }

                            // With a unit code, every returned serial counts as one unit of that
                            // size; example: unit size 6 and 2 returned serials add 12.
                            int changeToQty = unitQty * entity.getData().size();
                            if ((pickedQty + changeToQty) > currentTask.getFromQty()) {
                                showError(R.string.numOutOf);
                                SoundPlayer.instance.playError();
                                return;
                            }

                            for (SerialCheckResultEntity.Item serial : entity.getData()) {
                                Serial sn = new Serial();
                                sn.setActualQty(unitQty);
                                sn.setCompanyCode(currentTask.getCompanyCode());
                                sn.setId(serial.getId());
                                sn.setItemCode(currentTask.getItemCode());
                                sn.setSerialNumber(serial.getSerialNumber());
                                sn.setUnitCode(serial.getUnitCode());
                                sn.setUnitQty(unitQty);

                                serialList.add(sn);
                                serialNumbers.add(serial.getSerialNumber());
                            }

                            pickedQty += changeToQty;
                            countView.setText(String.format("%d / %s", pickedQty, totalQtyText));
                            SoundPlayer.instance.playSuccess();

                            if (pickedQty == currentTask.getFromQty())
                                confirmPick();
                        }

                    }
                }

                @Override
                public void onFailure(String s) {
                    pd.dismiss();
                    showError(s);
                    SoundPlayer.instance.playError();
                }
            });
        } else {

            // Local mode stops at the first serial that does not match the pattern;
            // validateSerialNumber has already shown which one failed.
            for (String sn : wrapper.getSerialNumbers()) {
                if (!validateSerialNumber(sn, currentTask.getSerialNumPattern())) {
                    SoundPlayer.instance.playError();
                    return;
                }
            }

            // The unit comes from the scan, or from resolveUnitOfMeasure when the scan has none,
            // and must then be found in the detail's unit list.
            String unitCode = wrapper.getUnitCode();
            if (TextUtils.isEmpty(unitCode)) {
                unitCode = resolveUnitOfMeasure(wrapper);
                if (TextUtils.isEmpty(unitCode)) {
                    showError(R.string.can_not_find_um);
                    SoundPlayer.instance.playError();
                    return;
                }
            }

            int unitQty = -1;
            if (null == currentTask.getUnitList() || 0 == currentTask.getUnitList().size()) {
                unitQty = -1;
            } else {
                for (PackingEntity.PackingUnit unit : currentTask.getUnitList()) {
                    if (StringUtils.isEqual(unitCode, unit.getUnitCode())) {
                        unitQty = unit.getUnitQty();
                        break;
                    }
                }
            }

            if (-1 == unitQty) {
                showError(R.string.can_not_find_um);
                SoundPlayer.instance.playError();
                return;
            }

            // Example: unit size 1 with 3 serials adds 3; with 8 of 10 picked, 8 + 3 = 11 exceeds
            // 10 and the scan is refused.
            int changeToQty = unitQty * wrapper.getSerialNumbers().size();
            if ((pickedQty + changeToQty) > currentTask.getFromQty()) {
                showError(R.string.numOutOf);
                SoundPlayer.instance.playError();
                return;
            }

            for (String sn : wrapper.getSerialNumbers()) {
                Serial serialNumber = new Serial();
                serialNumber.setActualQty(unitQty);
                serialNumber.setCompanyCode(currentTask.getCompanyCode());
                serialNumber.setItemCode(currentTask.getItemCode());
                serialNumber.setSerialNumber(sn);
                serialNumber.setUnitCode(unitCode);
                serialNumber.setUnitQty(unitQty);

                serialList.add(serialNumber);
                serialNumbers.add(sn);
            }

            pickedQty += changeToQty;
            countView.setText(String.format("%d / %s", pickedQty, totalQtyText));
            SoundPlayer.instance.playSuccess();

            if (pickedQty == currentTask.getFromQty())
                confirmPick();
        }
    }

    /**
     * Checks one serial against the detail's pattern. An empty pattern accepts any serial; a
     * mismatch shows an error that includes the serial.
     */
    private boolean validateSerialNumber(String sn, String pattern) {
        if (TextUtils.isEmpty(pattern))
            return true;
        if (StringUtils.matches(sn, pattern))
            return true;
        showError(String.format(StringUtils.getString(R.string.sn_format_error), sn));
        return false;
    }

    //0：不采集序列号；21、31：序列号需经服务端校验；11：序列号本地校验
    private int getPickMode() {
        int pickMode = 0;

        // Serial collection requires all of: pick-to-container mode, a non-case detail,
        // closeContainer 1, and trackSerialNum 2 or 3. Otherwise the mode is 0.
        if (!(0 < pickPref.getPickToContainer() && 0 == currentTask.getIsCase() && 1 == pickPref.getCloseContainer() && (2 == currentTask.getTrackSerialNum() || 3 == currentTask.getTrackSerialNum())))
            return pickMode;

        // Example: trackSerialNum 2 without pre-import, or 3 with serialNumType other than 1,
        // falls through to 11.
        if (2 == currentTask.getTrackSerialNum() && 1 == currentTask.getPreImportSerialNum()) {
            pickMode = 21;
        }
        else if (3 == currentTask.getTrackSerialNum() && 1 == currentTask.getSerialNumType()) {
            pickMode = 31;
        }
        else {
            pickMode = 11;
        }

        return pickMode;
    }

    private void sortDetailsByLocation() {//按库位号升序
        if (null == taskEntity || null == taskEntity.getData() || null == taskEntity.getData().getDetails() || 0 == taskEntity.getData().getDetails().size())
            return;

        List<TaskDetailEntity.Detail> details = taskEntity.getData().getDetails();
        // Compares with String.compareTo, so the order is by character; e.g. "A10" sorts before
        // "A9". A detail with an empty location is placed before one that has a location.
        Collections.sort(details, new Comparator<TaskDetailEntity.Detail>() {
            @Override
            public int compare(TaskDetailEntity.Detail o1, TaskDetailEntity.Detail o2) {
                if (TextUtils.isEmpty(o1.getFromLoc())) {
                    return -1;
                } else if (TextUtils.isEmpty(o2.getFromLoc())) {
                    return 1;
                } else {
                    return o1.getFromLoc().compareTo(o2.getFromLoc());
                }
            }
        });
        // Collections.sort has already reordered the same list in place; setting it back keeps the
        // entity pointing at it.
        taskEntity.getData().setDetails(details);
    }

    /**
     * Copies the detail's qtyRatio onto every pick-complete entry before the divider screen opens.
     * Callers pass currentTask after it may have been removed from the list; the object is still
     * intact.
     */
    private void applyQtyRatio(TaskDetailEntity.Detail taskDetail, PickCompleteEntity entity) {
        if (null == taskDetail)
            return;
        if (null == entity || null == entity.getData() || 0 == entity.getData().size())
            return;

        for (PickCompleteEntity.PickCompleteDetail pcd : entity.getData()) {
            pcd.setQtyRatio(taskDetail.getQtyRatio());
        }
    }


    /**
     * Writes one ErrorEntity to the local database on an RxJava io thread, so a batch callback
     * does not block on the insert.
     */
    private synchronized void saveErrorLog(final String errorLog) {
        Flowable.just(this)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Activity>() {
                    @Override
                    public void accept(Activity activity) throws Throwable {
                        DataBase.Companion.getInstance().errorDao().insert(new ErrorEntity(errorLog));
                    }
                });
    }
}
