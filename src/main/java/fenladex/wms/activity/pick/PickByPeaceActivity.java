/*
 * Drives a picking screen over the task lines cached in DataStore. initData reads the rules and
 * the lines, sorts the lines by source location and calls renderCurrentItem, which rebuilds the
 * form for the line at taskIndex and resets the per-line counters. Pressing Enter on the last
 * field sends each scan through handleScanInput to applyWrapperQty, onItemCodeInput or
 * handleSerialInput; each of these adds to pickedQty and confirms the line as soon as the count
 * equals fromQty. Confirms are posted directly. For serial-tracked container lines, the request is
 * prepared and handed to PickSerialCollectActivity instead, and the result comes back as the
 * SERIAL_PICK_CONFIRMED event. After a successful confirm the line is removed or reduced, and then
 * either the divider screen opens or a batch of label print requests runs before the next render.
 */
package fenladex.wms.activity.pick;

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
import fenladex.wms.widget.CustomEditText;
import fenladex.wms.widget.ProgressDialog;

import unnamed.PackingEntity;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.UnitFormatter;
import fenladex.wms.activity.pickForZzh.PickBindTransContActivity;
import fenladex.wms.activity.pickForZzh.PickSerialCollectActivity;
import unnamed.InfoRow;
import unnamed.ResultCallback;
import unnamed.BarcodeParser;
import unnamed.ScanResult;
import unnamed.InputItem;
import unnamed.StringUtils;
import unnamed.ParamsBuilder;
import unnamed.HttpClient;
import unnamed.AttributeViewBinder;
import unnamed.RequestBuilder;
import unnamed.JsonParser;
import unnamed.EventDispatcher;
import unnamed.Navigator;
import unnamed.EventCodes;

/**
 * Picks a task one line at a time. It counts scans toward each line's fromQty and confirms the
 * line as full, partial or short. When all lines are done, it finishes or asks for a rebatch
 * location. Its state comes from DataStore under PICK_PREF, PICK_TASK_DETAIL and DETAIL_INDEX.
 */
public class PickByPeaceActivity extends BaseActivity {

    /**
     * Holds the dynamic rows of the current line; renderCurrentItem empties and refills it on
     * every render, so views added here never outlive one line.
     */
    private LinearLayout containerLayout = null;
    /**
     * The line being picked, taken from the sorted detail list at taskIndex. Request callbacks and
     * the serial hand-off all refer to this object, and removing it from the detail list is what
     * marks the line as done.
     */
    private TaskDetailEntity.Detail currentTask = null;
    private List<InputItem> inputFields = null;
    /**
     * Rules read from PICK_PREF. Their flags decide which buttons show, whether a container field
     * is added, whether partial picks are allowed and which path runs after a successful confirm.
     */
    private PickprefEntity pickPref = null;
    /**
     * Expected rebatch location, taken from the first received line before sorting. When it is
     * empty, the location is fetched from the server once no lines remain.
     */
    private String rebatchLoc;
    /**
     * Nonzero only when both the rules and the first line allow rebatch; with zero, an empty line
     * list simply finishes the screen.
     */
    private int rebatchMode;
    /**
     * Task id of the first line, sent with the rebatch lookup and the finish request.
     */
    private int taskId;
    private EditText goodsInput = null;
    /**
     * Index into the sorted detail list. Skip or a restored value can move it past either end, and
     * renderCurrentItem wraps it back into range before use.
     */
    private int taskIndex = 0;
    private PickTaskDetailEntity taskDetail = null;
    /**
     * Quantity counted toward currentTask so far, in base units. Every scan path adds to it only
     * if the sum stays within fromQty, and each render resets it to 0.
     */
    private int pickedQty = 0;
    private TextView countLabel = null;
    private EditText containerInput = null;

    /**
     * Last container code entered for each referenceContId. It is written when a confirm request
     * body is filled and used to prefill the container field of later lines with the same
     * reference. It is created on first use and kept across renders.
     */
    private SparseArray<String> containerCodes = null;

    /**
     * Serial numbers already accepted for the current line, used to refuse a repeated scan; it is
     * cleared together with pickedSerials at each render.
     */
    private Set<String> pickedSerialNumbers = new HashSet<>();
    /**
     * Serial records collected for the current line, handed to the collect screen under
     * SERIAL_LIST when the line is confirmed.
     */
    private List<Serial> pickedSerials = new ArrayList<>();
    /**
     * Formatted total for the count label, recomputed from fromQty and the unit list at each
     * render so that scans can refresh the label without rebuilding it.
     */
    private String totalQtyText = "";

    /**
     * Set while a direct confirm or short-pick request is in flight and cleared in both of its
     * callbacks. A second tap, or an automatic confirm from a scan, then gets try_again_later
     * instead of a duplicate request.
     */
    private boolean submitting = false;
    /**
     * Quantity of a serial-mode partial confirm handed to the serial collect screen; 0 otherwise.
     */
    private int serialPartialQty = 0;
    /**
     * Guards pendingRequests and the completion check in onBatchFinished against interleaved
     * callbacks of one print batch.
     */
    private final Object lock = new Object();
    /**
     * Requests of the current print batch that did not succeed; when the batch ends, the user can
     * submit them again.
     */
    private List<RequestBuilder> pendingRequests;
    /**
     * Number of requests in the current print batch; onBatchFinished compares the answered count
     * against it.
     */
    private int pendingCount;
    /**
     * Successful requests of the current batch; together with the failure list it shows when every
     * callback has arrived.
     */
    private AtomicInteger completedCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pick_task_property;
    }

    /**
     * Moves focus to the first field whose trimmed text is empty. If every field is filled, or
     * there are no fields, focus stays where it is.
     */
    @Override
    public void focusInput() {
        if (0 == inputFields.size()) {
            return;
        }
        for (InputItem item : inputFields) {
            if (TextUtils.isEmpty(item.getEditText().getText().toString().trim())) {
                focusInput(item.getEditText());
                break;
            }
        }
    }

    /**
     * Loads the rules and the lines, sets which buttons are visible and registers events before
     * the first render. A missing or empty line list ends the screen with data_error.
     */
    @Override
    public void initData() {
        // 得到拣货规则包对象
        this.pickPref = (PickprefEntity) DataStore.getInstance().get(CacheKeys.PICK_PREF);
        viewHelper.toolbar().setTitle(pickPref.getName());
        this.taskDetail =
                (PickTaskDetailEntity) DataStore.getInstance().get(CacheKeys.PICK_TASK_DETAIL);
        if (null == this.taskDetail || null == this.taskDetail.getData()
                || null == this.taskDetail.getData().getDetails() || 0 == this.taskDetail.getData().getDetails().size()) {
            showError(R.string.data_error);
            finish();
            return;
        }

        // The rebatch location, task id and rebatch flag come from whichever line the server
        // listed first, so these reads must stay ahead of sortDetails, which reorders the list.
        this.rebatchLoc = this.taskDetail.getData().getDetails().get(0).getRebatchLoc();
        this.taskId = this.taskDetail.getData().getDetails().get(0).getTaskId();
        if (1 == this.pickPref.getAllowRebatch()) {
            this.rebatchMode = this.taskDetail.getData().getDetails().get(0).getAllowRebatch();
        } else {
            this.rebatchMode = 0;
        }
        // The sort runs before DETAIL_INDEX is read, so a restored index refers to the sorted order.
        sortDetails();
        this.taskIndex = DataStore.getInstance().getInt(CacheKeys.DETAIL_INDEX);
        this.inputFields = new ArrayList<>();
        // Override is offered only when the rules set allowOverridePick to a nonzero value.
        if (0 == this.pickPref.getAllowOverridePick()) {
            viewHelper.hide(R.id.override);
        } else {
            viewHelper.show(R.id.override);
        }
        // Unbind appears only when the rules bind transport containers, use the DISTRIBUTE pick
        // method and start tasks by task code; all three conditions must hold.
        if (1 == this.pickPref.getBindTransCont() && StringUtils.isEqual("DISTRIBUTE", this.pickPref.getPickMethod()) && StringUtils.isEqual(this.pickPref.getTaskInitMethod(),
                "TASK_CODE")) {
            viewHelper.show(R.id.unbind);
        } else {
            viewHelper.hide(R.id.unbind);
        }

        // Events are registered before the first render, so a divider, serial, update or resume
        // signal raised later re-renders this screen.
        registerEvent(EventCodes.PICK_DIVIDER_CLOSED, EventCodes.SERIAL_PICK_CONFIRMED, EventCodes.PICK_TASK_UPDATED, EventCodes.RESUME);// 注册事件
        renderCurrentItem();
    }

    @Override
    public void initView(View contentView) {
        viewHelper.toolbar().setLeftClickListener(this).setRightClickListener(this);
        this.containerLayout = (LinearLayout) viewHelper.findView(R.id.container);
        viewHelper.setClickListener(this, R.id.confirmToNext, R.id.skip, R.id.override,
                R.id.shortPick, R.id.unbind);
    }

    /**
     * Every event except SERIAL_PICK_CONFIRMED only re-renders, which drops any count in progress
     * for the current line.
     */
    @Override
    public void onEvent(int eventCode) {
        if (EventCodes.PICK_DIVIDER_CLOSED == eventCode) {
            renderCurrentItem();
        } else if (EventCodes.PICK_TASK_UPDATED == eventCode) {
            renderCurrentItem();
        } else if (EventCodes.SERIAL_PICK_CONFIRMED == eventCode) {
            String json =
                    DataStore.getInstance().get(CacheKeys.PICK_COMPLETE);
            // The serial collection screen has confirmed the pick, and its response body is cached
            // as a JSON string under PICK_COMPLETE. The current line is removed, or reduced after a
            // partial confirm, as on a direct confirm. For DISTRIBUTE or GROUP, the same key is then
            // overwritten with the parsed entity before the divider screen opens.
            if (0 < this.serialPartialQty) {
                // A partial serial confirm keeps the line with the rest. For example, fromQty 10
                // with serialPartialQty 4 leaves 6, and only a remainder of 0 removes the line.
                this.currentTask.setFromQty(this.currentTask.getFromQty() - this.serialPartialQty);
                if (0 == this.currentTask.getFromQty())
                    this.taskDetail.getData().getDetails().remove(this.currentTask);
            } else
                this.taskDetail.getData().getDetails().remove(this.currentTask);
            // Cleared here so that a later serial confirm of another line is not treated as
            // partial.
            this.serialPartialQty = 0;
            if (StringUtils.isEqual(this.pickPref.getPickMethod(), "DISTRIBUTE") || StringUtils.isEqual(this.pickPref.getPickMethod(), "GROUP")) {
                // The line has already been removed or reduced at this point, so a body that does
                // not parse still leads to a render without it.
                PickCompleteEntity pickCompleteEntity =
                        JsonParser.fromJson(json, PickCompleteEntity.class);
                if (null == pickCompleteEntity || null == pickCompleteEntity.getData() || 0 == pickCompleteEntity.getData().size()) {
                    showError(R.string.data_error);
                    renderCurrentItem();
                    return;
                }
                DataStore.getInstance().put(CacheKeys.PICK_COMPLETE, pickCompleteEntity);
                applyQtyRatio(this.currentTask, pickCompleteEntity);
                openActivity(PickAndDividerActivity.class);
            } else {
                // Other pick methods treat the cached body as a print list and run its label
                // requests before re-rendering.
                parsePrintList(json);
            }
        } else if (EventCodes.RESUME == eventCode) {
            renderCurrentItem();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                // Back runs the base goBack and then closes this screen.
                super.goBack();
                finish();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
            case R.id.confirmToNext:
                confirmPickFromContainer();
                break;
            case R.id.skip:
                this.taskIndex++;
                renderCurrentItem();
                break;
            case R.id.override:
                openOverride();
                break;
            case R.id.shortPick:
                triggerShortPick();
                break;
            case R.id.unbind:
                openBindTrans();
                break;
        }
    }

    /**
     * Confirms the current line. Every field is validated in order, then pickedQty decides between
     * a full confirm, a partial confirm and an error. It is also called automatically when a scan
     * brings pickedQty to exactly fromQty.
     */
    private void confirmPickFromContainer() {
        // The first field that fails is selected and the confirm stops; the fields after it are
        // not checked.
        for (InputItem item : this.inputFields) {
            if (!item.validate()) {
                item.selectInput();
                return;
            }
        }
        // goodsInput is null only when no line has been rendered, for instance after the list ran
        // empty.
        if (null == this.goodsInput) {
            return;
        }
        // A count above fromQty or below 0 is refused, and the goods field is cleared for a new
        // scan.
        if (this.pickedQty < 0 || this.pickedQty > this.currentTask.getFromQty()) {
            showError(R.string.input_error);
            this.goodsInput.setText("");
            focusInput(this.goodsInput);
            return;
        }
        // A count short of fromQty counts as a partial pick only for container picking of a
        // non-case line; for example, 4 of 10 posts qty 4. A count of 0 reaches requestPartialPick
        // and is refused there. In every other case quantity_error is shown.
        if (this.pickedQty < this.currentTask.getFromQty() && this.pickedQty >= 0) {
            if (this.pickPref.getPickToContainer() > 0 && 0 == this.currentTask.getIsCase()) {
                requestPartialPick(this.pickedQty);
                return;
            }
            showError(R.string.quantity_error);
            this.goodsInput.setText("");
            focusInput(this.goodsInput);
            return;
        }
        // Only a pickedQty equal to fromQty reaches this point.
        requestFullPick();
    }

    /**
     * Gives every field except the last an Enter handler that validates the field in the stricter
     * mode and, on success, moves focus to the next one. renderCurrentItem wires the last field to
     * handleScanInput instead.
     */
    private void bindKeyListeners(final List<InputItem> inputList) {
        if (null == inputList || 0 == inputList.size()) {
            return;
        }
        for (int i = 0; i < inputList.size() - 1; i++) {
            final int index = i;
            inputList.get(i).getEditText().setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (PickByPeaceActivity.this.isEnterKey(keyCode, event)) {
                        if (inputList.get(index).validate(true)) {
                            SoundPlayer.INSTANCE.playSuccess();
                            if (1 == ((InputItem) inputList.get(index + 1)).getTag()) {
                                PickByPeaceActivity.this.focusInput(inputList.get(index + 1).getEditText());
                            } else {
                                PickByPeaceActivity.this.focusInput(inputList.get(index + 1).getEditText());
                            }
                        } else {
                            inputList.get(index).selectInput();
                        }
                        // The Enter key is consumed whether or not the field passed, so it never
                        // reaches the default handling.
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Opens the transport container binding screen with typeAnti set, then closes this screen.
     */
    private void openBindTrans() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("typeAnti", true);
        openActivity(PickBindTransContActivity.class, bundle);
        finish();
    }

    /**
     * Sorts the detail list in place by source location, so picking follows location order. Lines
     * without a location go first, and the rest compare as strings; for example, A-02 comes before
     * B-01.
     */
    private void sortDetails() {
        if (null == this.taskDetail || null == this.taskDetail.getData() || null == this.taskDetail.getData().getDetails() || 0 == this.taskDetail.getData().getDetails().size()) {
            return;
        }
        List<TaskDetailEntity.Detail> details = this.taskDetail.getData().getDetails();
        Collections.sort(details, new Comparator<TaskDetailEntity.Detail>() {

            @Override
            public int compare(TaskDetailEntity.Detail lhs, TaskDetailEntity.Detail rhs) {
                if (TextUtils.isEmpty(lhs.getFromLoc())) {
                    return -1;
                }
                if (TextUtils.isEmpty(rhs.getFromLoc())) {
                    return 1;
                }
                return lhs.getFromLoc().compareTo(rhs.getFromLoc());
            }
        });
        // Writes back the same list object that was sorted in place.
        this.taskDetail.getData().setDetails(details);
    }

    /**
     * Rebuilds the form for the line at taskIndex, or ends the task when no lines remain. Every
     * per-line value is reset first, so any call drops a count in progress. It runs after each
     * confirm, skip, event and print batch.
     */
    private void renderCurrentItem() {
        this.inputFields.clear();
        this.containerLayout.removeAllViews();
        this.goodsInput = null;
        this.pickedQty = 0;
        this.countLabel = null;
        this.containerInput = null;
        this.pickedSerials.clear();
        this.pickedSerialNumbers.clear();
        // With no lines left, PICK_TASK_FINISHED is posted first. A rebatchMode of 0 then finishes
        // the screen; otherwise the rebatch location is asked for, after fetching it when it is
        // not known.
        if (0 == this.taskDetail.getData().getDetails().size()) {
            EventDispatcher.post(EventCodes.PICK_TASK_FINISHED);
            if (0 == this.rebatchMode) {
                showSuccess(R.string.task_finish_complete);
                finish();
                return;
            }
            if (TextUtils.isEmpty(this.rebatchLoc)) {
                fetchRebatchLoc();
            } else {
                showRebatchDialog(this.rebatchLoc);
            }
            return;
        } else if (1 == this.taskDetail.getData().getDetails().size()) {
            viewHelper.hide(R.id.skip);
        } else {
            viewHelper.show(R.id.skip);
        }
        // Brings an out-of-range index back by remainder; for example, index 5 with 3 lines
        // becomes 2. A negative index is raised once by the size, so -1 with 3 lines becomes 2.
        if (this.taskIndex >= this.taskDetail.getData().getDetails().size()) {
            this.taskIndex %= this.taskDetail.getData().getDetails().size();
        }
        if (this.taskIndex < 0) {
            this.taskIndex += this.taskDetail.getData().getDetails().size();
        }
        this.currentTask = this.taskDetail.getData().getDetails().get(this.taskIndex);
        // Short pick is offered only when the rules set allowShortPick to 1.
        if (1 == this.pickPref.getAllowShortPick()) {
            viewHelper.show(R.id.shortPick);
        } else {
            viewHelper.hide(R.id.shortPick);
        }
        // With location verification, the entry must pass the base check of an InputItem built on
        // fromLoc or equal the line's check digit, and an empty entry is refused before either
        // check. Without verification, the location is only displayed.
        if (1 == this.currentTask.getVerifyLocation()) {
            InputItem locItem = new InputItem(this, this.currentTask.getFromLoc(), R.string.location_code) {

                @Override
                public boolean validate() {
                    String val = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(val)) {
                        PickByPeaceActivity.this.showError(R.string.location_code_cant_be_null);
                        editText.requestFocus();
                        return false;
                    }
                    boolean isValid =
                            super.validate() || StringUtils.isEqual(val, PickByPeaceActivity.this.currentTask.getCheckDigit());
                    if (!isValid) {
                        PickByPeaceActivity.this.showError(R.string.input_error);
                    }
                    return isValid;
                }
            };
            locItem.getEditText().setScanable(true);
            this.containerLayout.addView(locItem.getView());
            this.inputFields.add(locItem);
        } else {
            AttributeViewBinder.addDisplayItem(this, this.containerLayout, R.string.location_code, this.currentTask.getFromLoc(), R.layout.view_custom_display_item);
        }

        // LPN rows exist only for lines that carry an LPN. A verified LPN must be non-empty and
        // pass the base check of its InputItem.
        if (!TextUtils.isEmpty(this.currentTask.getFromLPN())) {
            if (1 == this.currentTask.getVerifyLpn()) {
                InputItem lpnItem = new InputItem(this, this.currentTask.getFromLPN(), R.string.lpn_container) {

                    @Override
                    public boolean validate() {
                        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                            PickByPeaceActivity.this.showError(R.string.can_not_be_null);
                            editText.requestFocus();
                            return false;
                        }
                        boolean isValid = super.validate();
                        if (!isValid) {
                            PickByPeaceActivity.this.showError(R.string.input_error);
                        }
                        return isValid;
                    }
                };
                lpnItem.getEditText().setScanable(true);
                this.containerLayout.addView(lpnItem.getView());
                this.inputFields.add(lpnItem);
            } else {
                AttributeViewBinder.addDisplayItem(this, this.containerLayout, R.string.lpn_container, this.currentTask.getFromLPN(), R.layout.view_custom_display_item);
            }
        }

        InfoRow item = new InfoRow(this, R.string.name, this.currentTask.getItemName());
        this.containerLayout.addView(item.getView());
        item = new InfoRow(this, R.string.units, this.currentTask.getUnitDesc());
        this.containerLayout.addView(item.getView());

        // The count row starts at 0 over this total. Scans then update it through countLabel
        // without a re-render.
        this.totalQtyText =
                UnitFormatter.instance.formatUnits(this.currentTask.getFromQty(), this.currentTask.getUnitList());
        item = new InfoRow(this, R.string.count, String.format("%d / %s", this.pickedQty, this.totalQtyText));
        this.countLabel = item.getValueView();
        this.containerLayout.addView(item.getView());

        // A container field is added only for container picking of a non-case line, the same
        // condition that allows partial picks and serial collection.
        if (this.pickPref.getPickToContainer() > 0 && 0 == this.currentTask.getIsCase()) {
            if (null == this.containerCodes) {
                this.containerCodes = new SparseArray<>();
            }
            int hintId;
            // The hint follows the mode: 1 asks for a container code, 2 for a transport container
            // code, and any other positive value shows the unknown-type hint.
            if (1 == this.pickPref.getPickToContainer()) {
                hintId = R.string.containerCode;
            } else if (2 == this.pickPref.getPickToContainer()) {
                hintId = R.string.transContCode;
            } else {
                hintId = R.string.unknow_type;
            }
            InputItem containerItem = new InputItem(this, null, hintId) {

                @Override
                public boolean validate() {
                    boolean flag = TextUtils.isEmpty(getEditText().getText().toString().trim());
                    if (flag) {
                        PickByPeaceActivity.this.showError(R.string.can_not_be_null);
                    }
                    return !flag;
                }
            };
            containerItem.getEditText().setScanable(true);
            this.containerLayout.addView(containerItem.getView());
            this.inputFields.add(containerItem);
            this.containerInput = containerItem.getEditText();
            // Prefilled with the code last used for this line's referenceContId, or left empty
            // when none is stored.
            this.containerInput.setText(this.containerCodes.get(this.currentTask.getReferenceContId(), ""));
            containerItem.setTag(1);
        }

        // Item attributes are always bound. The fixed batch, lot, date and attribute rows below
        // are added only when showAttr is 1, and only for non-empty values.
        AttributeViewBinder.bind(this, this.containerLayout, this.currentTask.getItemAttrs());
        if (1 == this.pickPref.getShowAttr()) {
            if (!TextUtils.isEmpty(this.currentTask.getBatch())) {
                item = new InfoRow(this, R.string.batch, this.currentTask.getBatch());
                this.containerLayout.addView(item.getView());
            }
            if (!TextUtils.isEmpty(this.currentTask.getLot())) {
                item = new InfoRow(this, R.string.lot, this.currentTask.getLot());
                this.containerLayout.addView(item.getView());
            }
            if (!TextUtils.isEmpty(this.currentTask.getManufactureDate())) {
                item = new InfoRow(this, R.string.manufacturedate, this.currentTask.getManufactureDate());
                this.containerLayout.addView(item.getView());
            }
            if (!TextUtils.isEmpty(this.currentTask.getExpirationDate())) {
                item = new InfoRow(this, R.string.expirationdate, this.currentTask.getExpirationDate());
                this.containerLayout.addView(item.getView());
            }
            if (!TextUtils.isEmpty(this.currentTask.getAgingDate())) {
                item = new InfoRow(this, R.string.agingdate, this.currentTask.getAgingDate());
                this.containerLayout.addView(item.getView());
            }
            if (!TextUtils.isEmpty(this.currentTask.getAttribute1())) {
                item = new InfoRow(this, R.string.attribute1,
                        this.currentTask.getAttribute1());
                this.containerLayout.addView(item.getView());
            }
            if (!TextUtils.isEmpty(this.currentTask.getAttribute2())) {
                item = new InfoRow(this, R.string.attribute2,
                        this.currentTask.getAttribute2());
                this.containerLayout.addView(item.getView());
            }
            if (!TextUtils.isEmpty(this.currentTask.getAttribute3())) {
                item = new InfoRow(this, R.string.attribute3,
                        this.currentTask.getAttribute3());
                this.containerLayout.addView(item.getView());
            }
            if (!TextUtils.isEmpty(this.currentTask.getAttribute4())) {
                item = new InfoRow(this, R.string.attribute4,
                        this.currentTask.getAttribute4());
                this.containerLayout.addView(item.getView());
            }
            if (!TextUtils.isEmpty(this.currentTask.getAttribute5())) {
                item = new InfoRow(this, R.string.attribute5,
                        this.currentTask.getAttribute5());
                this.containerLayout.addView(item.getView());
            }
            if (!TextUtils.isEmpty(this.currentTask.getAttribute6())) {
                item = new InfoRow(this, R.string.attribute6,
                        this.currentTask.getAttribute6());
                this.containerLayout.addView(item.getView());
            }
            if (!TextUtils.isEmpty(this.currentTask.getAttribute7())) {
                item = new InfoRow(this, R.string.attribute7,
                        this.currentTask.getAttribute7());
                this.containerLayout.addView(item.getView());
            }
            if (!TextUtils.isEmpty(this.currentTask.getAttribute8())) {
                item = new InfoRow(this, R.string.attribute8,
                        this.currentTask.getAttribute8());
                this.containerLayout.addView(item.getView());
            }
        }

        // The goods field accepts anything in validate, because scans are checked in
        // handleScanInput. Being added last, it is the field whose Enter key triggers a scan.
        InputItem inputItem = new InputItem(this, this.currentTask.getItemCode(), R.string.goods) {

            @Override
            public boolean validate() {
                return true;
            }
        };
        this.containerLayout.addView(inputItem.getView());
        this.inputFields.add(inputItem);
        this.goodsInput = inputItem.getEditText();
        inputItem.getEditText().setScanable(true);
        // Handlers for all fields but the last are set here, before the last field gets its scan
        // handler below.
        bindKeyListeners(this.inputFields);
        viewHelper.setText(R.id.index, String.valueOf(this.taskIndex + 1) + " / " + this.taskDetail.getData().getDetails().size());

        // The goods field is always last. With other fields present it takes the scan handler;
        // when it is the only field, the same handler goes on field 0.
        if (this.inputFields.size() > 1) {
            this.inputFields.get(this.inputFields.size() - 1).getEditText().setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (PickByPeaceActivity.this.isEnterKey(keyCode, event)) {
                        EditText et = PickByPeaceActivity.this.inputFields.get(PickByPeaceActivity.this.inputFields.size() - 1).getEditText();
                        PickByPeaceActivity.this.handleScanInput(et.getText().toString().trim());
                        // The field is cleared after each scan so the next one starts empty; the
                        // running count lives in pickedQty, not in the text.
                        et.setText("");
                        return true;
                    }
                    return false;
                }
            });
        } else if (1 == this.inputFields.size()) {
            this.inputFields.get(0).getEditText().setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (PickByPeaceActivity.this.isEnterKey(keyCode, event)) {
                        EditText et = PickByPeaceActivity.this.inputFields.get(0).getEditText();
                        PickByPeaceActivity.this.handleScanInput(et.getText().toString().trim());
                        et.setText("");
                        return true;
                    }
                    return false;
                }
            });
        }
        // Focus starts on the first field present, in the order location, LPN, container, goods.
        if (0 != this.inputFields.size()) {
            focusInput(this.inputFields.get(0).getEditText());
        }
    }

    /**
     * Hands the current count, line and index to PickOverrideActivity through DataStore.
     * DETAIL_INDEX is the key initData reads, so a restart resumes at this line.
     */
    private void openOverride() {
        DataStore.getInstance().putInt(CacheKeys.OVERRIDE_QTY,
                this.pickedQty);
        DataStore.getInstance().put(CacheKeys.OVERRIDE_DETAIL,
                this.currentTask);
        DataStore.getInstance().putInt(CacheKeys.DETAIL_INDEX,
                this.taskIndex);
        openActivity(PickOverrideActivity.class);
    }

    /**
     * Posts a qty equal to fromQty for the current line. Serial-tracked container lines are not
     * posted here: the request is built and handed over, with the collected serials, to
     * PickSerialCollectActivity, whose confirm arrives as SERIAL_PICK_CONFIRMED.
     */
    private void requestFullPick() {
        if (0 != resolveContainerMode()) {
            DataStore.getInstance().put(CacheKeys.SERIAL_LIST,
                    this.pickedSerials);
            DataStore.getInstance().put(CacheKeys.SERIAL_TASK_DETAIL,
                    this.currentTask);
            DataStore.getInstance().put(CacheKeys.SERIAL_QTY,
                    this.currentTask.getFromQty());
            // Zero marks a full confirm, so the event handler removes the line instead of reducing
            // it.
            this.serialPartialQty = 0;
            RequestBuilder rb =
                    HttpClient.post().url("wms/rf/pick/confirm").params(new ParamsBuilder() {

                        @Override
                        public void fill(Map<String, Object> body) {
                            body.put("qty",
                                    PickByPeaceActivity.this.currentTask.getFromQty());
                            body.put("taskDetailId",
                                    PickByPeaceActivity.this.currentTask.getId());
                            body.put("prefId",
                                    PickByPeaceActivity.this.pickPref.getId());
                            // When the body is filled, the container code is stored under the
                            // line's referenceContId, so later lines with that reference are
                            // prefilled with it.
                            if (null != PickByPeaceActivity.this.containerInput) {
                                String contStr = PickByPeaceActivity.this.containerInput.getText().toString().trim();
                                PickByPeaceActivity.this.containerCodes.put(PickByPeaceActivity.this.currentTask.getReferenceContId(), contStr);
                                body.put("containerCode", contStr);
                            }
                        }
                    });
            DataStore.getInstance().put(CacheKeys.SERIAL_REQUEST, rb);
            openActivity(PickSerialCollectActivity.class);
            return;
        }
        // Only one direct confirm may run at a time; the flag is cleared in both callbacks below.
        if (this.submitting) {
            showError(R.string.try_again_later);
            return;
        }
        this.submitting = true;
        // The progress dialog is dismissed first in both callbacks, before any result is handled.
        final ProgressDialog progressDialog = showProgressDialog();
        HttpClient.post().url("wms/rf/pick/confirm")
                .params(new ParamsBuilder() {

                    @Override
                    public void fill(Map<String, Object> body) {
                        body.put("qty", PickByPeaceActivity.this.currentTask.getFromQty());
                        body.put("taskDetailId", PickByPeaceActivity.this.currentTask.getId());
                        body.put("prefId", PickByPeaceActivity.this.pickPref.getId());
                        if (null != PickByPeaceActivity.this.containerInput) {
                            String contStr = PickByPeaceActivity.this.containerInput.getText().toString().trim();
                            PickByPeaceActivity.this.containerCodes.put(PickByPeaceActivity.this.currentTask.getReferenceContId(), contStr);
                            body.put("containerCode", contStr);
                        }
                    }
                })
                .execute(new ResultCallback<ResultEntity>() {

                    @Override
                    public void onFailure(String errorMsg) {
                        progressDialog.dismiss();
                        PickByPeaceActivity.this.submitting = false;
                        PickByPeaceActivity.this.showError(errorMsg);
                    }

                    @Override
                    public void onSuccess(ResultEntity rc,
                                           String body) {
                        progressDialog.dismiss();
                        PickByPeaceActivity.this.submitting = false;
                        // A null result shows the raw body. Both a null result and an error result
                        // leave the line and the count as they are for another try.
                        if (null == rc) {
                            PickByPeaceActivity.this.showError(body);
                            return;
                        } else if (rc.isError()) {
                            PickByPeaceActivity.this.showError(rc.getMsg());
                            return;
                        } else {
                            // 成功
                            PickByPeaceActivity.this.taskDetail.getData().getDetails().remove(PickByPeaceActivity.this.currentTask);

                            // After a full confirm the line is gone. DISTRIBUTE and GROUP then
                            // cache the parsed completion with the line's qtyRatio and open the
                            // divider, whose close event re-renders; other methods run the print
                            // list found in the body.
                            if (StringUtils.isEqual(PickByPeaceActivity.this.pickPref.getPickMethod(), "DISTRIBUTE") || StringUtils.isEqual(PickByPeaceActivity.this.pickPref.getPickMethod(), "GROUP")) {
                                PickCompleteEntity rcEntity =
                                        JsonParser.fromJson(body, PickCompleteEntity.class);
                                // An empty completion still re-renders, which now shows the next
                                // line.
                                if (null == rcEntity || null == rcEntity.getData() || 0 == rcEntity.getData().size()) {
                                    PickByPeaceActivity.this.showError(R.string.data_error);
                                    PickByPeaceActivity.this.renderCurrentItem();
                                } else {
                                    DataStore.getInstance().put(CacheKeys.PICK_COMPLETE, rcEntity);
                                    applyQtyRatio(PickByPeaceActivity.this.currentTask, rcEntity);
                                    PickByPeaceActivity.this.openActivity(PickAndDividerActivity.class);
                                }
                            } else {
                                parsePrintList(body);
                            }
                        }
                    }
                });
    }

    /**
     * Posts a qty smaller than fromQty and keeps the line with the remainder; a count of zero is
     * refused before anything is sent.
     */
    private void requestPartialPick(final int pickedQty) {
        if (0 == pickedQty) {
            showError(R.string.count_cant_be_zero);
            return;
        }
        if (0 != resolveContainerMode()) {
            DataStore.getInstance().put(CacheKeys.SERIAL_LIST,
                    this.pickedSerials);
            DataStore.getInstance().put(CacheKeys.SERIAL_TASK_DETAIL, this.currentTask);
            DataStore.getInstance().put(CacheKeys.SERIAL_QTY, pickedQty);
            // Stored so that SERIAL_PICK_CONFIRMED subtracts this amount instead of removing the
            // line.
            this.serialPartialQty = pickedQty;
            RequestBuilder rb =
                    HttpClient.post().url("wms/rf/pick/confirm").params(new ParamsBuilder() {

                        @Override
                        public void fill(Map<String, Object> body) {
                            body.put("qty", pickedQty);
                            body.put("taskDetailId", PickByPeaceActivity.this.currentTask.getId());
                            body.put("prefId", PickByPeaceActivity.this.pickPref.getId());
                            if (null != PickByPeaceActivity.this.containerInput) {
                                String contStr = PickByPeaceActivity.this.containerInput.getText().toString().trim();
                                PickByPeaceActivity.this.containerCodes.put(PickByPeaceActivity.this.currentTask.getReferenceContId(), contStr);
                                body.put("containerCode", contStr);
                            }
                        }
                    });
            DataStore.getInstance().put(CacheKeys.SERIAL_REQUEST, rb);
            openActivity(PickSerialCollectActivity.class);
            return;
        }
        if (this.submitting) {
            showError(R.string.try_again_later);
            return;
        }
        this.submitting = true;
        final ProgressDialog progressDialog = showProgressDialog();
        HttpClient.post().url("wms/rf/pick/confirm")
                .params(new ParamsBuilder() {

                    @Override
                    public void fill(Map<String, Object> body) {
                        body.put("qty", pickedQty);
                        body.put("taskDetailId", PickByPeaceActivity.this.currentTask.getId());
                        body.put("prefId", PickByPeaceActivity.this.pickPref.getId());
                        if (null != PickByPeaceActivity.this.containerInput) {
                            String contStr = PickByPeaceActivity.this.containerInput.getText().toString().trim();
                            PickByPeaceActivity.this.containerCodes.put(PickByPeaceActivity.this.currentTask.getReferenceContId(), contStr);
                            body.put("containerCode", contStr);
                        }
                    }
                })
                .execute(new ResultCallback<ResultEntity>() {

                    @Override
                    public void onFailure(String errorMsg) {
                        progressDialog.dismiss();
                        PickByPeaceActivity.this.submitting = false;
                        PickByPeaceActivity.this.showError(errorMsg);
                    }

                    @Override
                    public void onSuccess(ResultEntity rc,
                                           String body) {
                        progressDialog.dismiss();
                        PickByPeaceActivity.this.submitting = false;
                        if (null == rc) {
                            PickByPeaceActivity.this.showError(body);
                            return;
                        } else if (rc.isError()) {
                            PickByPeaceActivity.this.showError(rc.getMsg());
                            return;
                        } else {
                            // 成功
                            PickByPeaceActivity.this.currentTask.setFromQty(PickByPeaceActivity.this.currentTask.getFromQty() - pickedQty);
                            // For example, fromQty 10 with 4 picked leaves 6 on the line, and the
                            // next render shows 0 over 6; only a remainder of 0 removes the line.
                            if (0 == PickByPeaceActivity.this.currentTask.getFromQty()) {
                                PickByPeaceActivity.this.taskDetail.getData().getDetails().remove(PickByPeaceActivity.this.currentTask);
                            }
                            if (StringUtils.isEqual(PickByPeaceActivity.this.pickPref.getPickMethod(), "DISTRIBUTE") || StringUtils.isEqual(PickByPeaceActivity.this.pickPref.getPickMethod(), "GROUP")) {
                                PickCompleteEntity rcEntity =
                                        JsonParser.fromJson(body, PickCompleteEntity.class);
                                if (null == rcEntity || null == rcEntity.getData() || 0 == rcEntity.getData().size()) {
                                    PickByPeaceActivity.this.showError(R.string.data_error);
                                    PickByPeaceActivity.this.renderCurrentItem();
                                } else {
                                    DataStore.getInstance().put(CacheKeys.PICK_COMPLETE, rcEntity);
                                    applyQtyRatio(PickByPeaceActivity.this.currentTask, rcEntity);
                                    PickByPeaceActivity.this.openActivity(PickAndDividerActivity.class);
                                }
                            } else {
                                parsePrintList(body);
                            }
                        }
                    }
                });
    }

    /**
     * Closes the line with fewer units than fromQty after a confirmation dialog. Unlike a partial
     * pick, a successful short pick removes the line whatever count was posted.
     */
    private void triggerShortPick() {
        for (InputItem item : this.inputFields) {
            if (!item.validate()) {
                item.selectInput();
                return;
            }
        }
        if (null == this.goodsInput) {
            return;
        }
        // The count must be below fromQty, so a full line cannot be short picked; 0 is allowed and
        // reports that nothing was picked.
        if (this.pickedQty >= this.currentTask.getFromQty() || this.pickedQty < 0) {
            // 输入数量错误
            showError(R.string.input_error);
            this.goodsInput.setText("");
            focusInput(this.goodsInput);
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.doAsShortPick)
                .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // pickedQty is read when OK is pressed, not when the dialog opened.
                        requestShortPick(PickByPeaceActivity.this.pickedQty);
                    }
                }).show();
        // The goods field is cleared as soon as the dialog shows, without waiting for the answer.
        this.goodsInput.setText("");
        focusInput(this.goodsInput);
    }

    /**
     * Posts the counted qty to the short-pick endpoint. Serial-tracked container lines hand the
     * request to the collect screen, as the other confirms do.
     */
    private void requestShortPick(final int pickedQty) {
        if (0 != resolveContainerMode()) {
            DataStore.getInstance().put(CacheKeys.SERIAL_LIST,
                    this.pickedSerials);
            DataStore.getInstance().put(CacheKeys.SERIAL_TASK_DETAIL, this.currentTask);
            DataStore.getInstance().put(CacheKeys.SERIAL_QTY, pickedQty);
            // Zero here means the serial confirm removes the line, matching what a direct short
            // pick does.
            this.serialPartialQty = 0;
            RequestBuilder rb =
                    HttpClient.post().url("wms/rf/pick/confirmShortPick").params(new ParamsBuilder() {

                        @Override
                        public void fill(Map<String, Object> body) {
                            body.put("qty", pickedQty);
                            body.put("taskDetailId", PickByPeaceActivity.this.currentTask.getId());
                            body.put("prefId", PickByPeaceActivity.this.pickPref.getId());
                            if (null != PickByPeaceActivity.this.containerInput) {
                                String contStr = PickByPeaceActivity.this.containerInput.getText().toString().trim();
                                PickByPeaceActivity.this.containerCodes.put(PickByPeaceActivity.this.currentTask.getReferenceContId(), contStr);
                                body.put("containerCode", contStr);
                            }
                        }
                    });
            DataStore.getInstance().put(CacheKeys.SERIAL_REQUEST, rb);
            openActivity(PickSerialCollectActivity.class);
            return;
        }
        if (this.submitting) {
            showError(R.string.try_again_later);
            return;
        }
        this.submitting = true;
        final ProgressDialog progressDialog = showProgressDialog();
        HttpClient.post().url("wms/rf/pick/confirmShortPick")
                .params(new ParamsBuilder() {

                    @Override
                    public void fill(Map<String, Object> body) {
                        body.put("qty", pickedQty);
                        body.put("taskDetailId", PickByPeaceActivity.this.currentTask.getId());
                        body.put("prefId", PickByPeaceActivity.this.pickPref.getId());
                        if (null != PickByPeaceActivity.this.containerInput) {
                            String contStr = PickByPeaceActivity.this.containerInput.getText().toString().trim();
                            PickByPeaceActivity.this.containerCodes.put(PickByPeaceActivity.this.currentTask.getReferenceContId(), contStr);
                            body.put("containerCode", contStr);
                        }
                    }
                })
                .execute(new ResultCallback<ResultEntity>() {

                    @Override
                    public void onFailure(String errorMsg) {
                        progressDialog.dismiss();
                        PickByPeaceActivity.this.submitting = false;
                        PickByPeaceActivity.this.showError(errorMsg);
                    }

                    @Override
                    public void onSuccess(ResultEntity rc,
                                           String body) {
                        progressDialog.dismiss();
                        PickByPeaceActivity.this.submitting = false;
                        if (null == rc) {
                            PickByPeaceActivity.this.showError(body);
                            return;
                        } else if (rc.isError()) {
                            PickByPeaceActivity.this.showError(rc.getMsg());
                            return;
                        } else {
                            // 成功
                            PickByPeaceActivity.this.taskDetail.getData().getDetails().remove(PickByPeaceActivity.this.currentTask);
                            if (StringUtils.isEqual(PickByPeaceActivity.this.pickPref.getPickMethod(), "DISTRIBUTE") || StringUtils.isEqual(PickByPeaceActivity.this.pickPref.getPickMethod(), "GROUP")) {
                                PickCompleteEntity rcEntity =
                                        JsonParser.fromJson(body, PickCompleteEntity.class);
                                if (null == rcEntity || null == rcEntity.getData() || 0 == rcEntity.getData().size()) {
                                    // With nothing picked, an empty completion is expected, so
                                    // data_error is shown only when some quantity was posted.
                                    if (pickedQty > 0) {
                                        PickByPeaceActivity.this.showError(R.string.data_error);
                                    }
                                    PickByPeaceActivity.this.renderCurrentItem();
                                } else {
                                    DataStore.getInstance().put(CacheKeys.PICK_COMPLETE, rcEntity);
                                    applyQtyRatio(PickByPeaceActivity.this.currentTask, rcEntity);
                                    PickByPeaceActivity.this.openActivity(PickAndDividerActivity.class);
                                }
                            } else {
                                parsePrintList(body);
                            }
                        }
                    }
                });
    }

    /**
     * Routes one scanned or typed code. A code that the company's rules do not split is treated as
     * a plain item code or barcode. A split code must carry an item code that matches the line,
     * and its quantity is then applied directly or after serial checks.
     */
    private void handleScanInput(final String inputStr) {
        if (TextUtils.isEmpty(inputStr)) {
            SoundPlayer.INSTANCE.playError();
            showError(R.string.itemCode_cant_be_null);
            return;
        }

        // A full line takes no more scans; its confirm already started when the count got here.
        if (this.pickedQty == this.currentTask.getFromQty()) {
            SoundPlayer.INSTANCE.playError();
            showError(R.string.numOutOf);
            return;
        }

        ScanResult wrapper =
                ScanResult.parse(inputStr, findQrcodeRules());
        // ScanResult.EMPTY means the input is a single code; it is cached under SCANNED_CODE and
        // counted by onItemCodeInput.
        if (ScanResult.EMPTY == wrapper) {
            // 单码
            DataStore.getInstance().put(CacheKeys.SCANNED_CODE,
                    inputStr);
            onItemCodeInput(inputStr);
            return;
        }
        // 有多码
        if (TextUtils.isEmpty(wrapper.getItemCode())) {
            // 解码出错
            showError(R.string.qrcode_decode_error);
            SoundPlayer.INSTANCE.playError();
            return;
        }

        // 判断货号 行产品代码
        if (!matchesItem(wrapper)) {
            showError(R.string.item_not_matched);
            SoundPlayer.INSTANCE.playError();
            return;
        }

        // Serial numbers are checked only when resolveContainerMode is nonzero and the code
        // carries serials. A serial line scanned without serials is counted by quantity like any
        // other line.
        final int contType = resolveContainerMode();
        if (0 != contType) {
            // 校验序列号
            if (null == wrapper.getSerialNumbers() || 0 == wrapper.getSerialNumbers().size()) {
                applyWrapperQty(wrapper);
                return;
            }
            handleSerialInput(wrapper, contType);
            return;
        }
        applyWrapperQty(wrapper);
    }

    // 返回序列号校验方式：21 预导入序列号，31 入库序列号，11 仅校验序列号规则，0 不采集序列号
    private int resolveContainerMode() {
        // Serial collection needs container picking of a non-case line with closeContainer 1 and
        // trackSerialNum 2 or 3. Within that, preImportSerialNum 1 on track 2 gives 21,
        // serialNumType 1 on track 3 gives 31, and every other combination gives 11.
        if (this.pickPref.getPickToContainer() > 0 && this.currentTask.getIsCase() == 0 &&
                1 == this.pickPref.getCloseContainer() &&
                (2 == this.currentTask.getTrackSerialNum() || 3 == this.currentTask.getTrackSerialNum())) {
            if (2 == this.currentTask.getTrackSerialNum() && 1 == this.currentTask.getPreImportSerialNum()) {
                return 21;
            }
            if (3 == this.currentTask.getTrackSerialNum() && 1 == this.currentTask.getSerialNumType()) {
                return 31;
            }
            return 11;
        }
        return 0;
    }

    /**
     * Adds the quantity of a split code, with a missing qty counting as 1. With a unit code, the
     * unit's size from the line's unit list is multiplied in. With the line's item code, qty is
     * taken as it is. Otherwise the code must be one of the line's barcodes, and that barcode's
     * unitQty is multiplied in.
     */
    private void applyWrapperQty(ScanResult wrapper) {
        if (ScanResult.EMPTY == wrapper) {
            return;
        }
        int qty = wrapper.getQty();
        if (0 == qty) {
            qty = 1;
        }
        if (!TextUtils.isEmpty(wrapper.getUnitCode())) {
            int uQty = -1;
            if (null != this.currentTask.getUnitList() && 0 != this.currentTask.getUnitList().size()) {
                for (PackingEntity.PackingUnit um : this.currentTask.getUnitList()) {
                    if (StringUtils.isEqual(wrapper.getUnitCode(), um.getUnitCode())) {
                        uQty = um.getUnitQty();
                        break;
                    }
                }
            }
            // -1 means the unit code is not in the line's unit list, so nothing is added.
            if (-1 == uQty) {
                showError(R.string.can_not_find_um);
                SoundPlayer.INSTANCE.playError();
                return;
            }

            // For example, a unit of 12 scanned with qty 2 adds 24; if 24 would pass fromQty, the
            // scan is refused and the count stays.
            uQty *= qty;
            if (this.pickedQty + uQty > this.currentTask.getFromQty()) {
                showError(R.string.numOutOf);
                SoundPlayer.INSTANCE.playError();
                return;
            }
            this.pickedQty += uQty;
            this.countLabel.setText(String.format("%d / %s", this.pickedQty, this.totalQtyText));
            SoundPlayer.INSTANCE.playSuccess();
            // Reaching fromQty exactly confirms the line at once.
            if (this.pickedQty == this.currentTask.getFromQty()) {
                confirmPickFromContainer();
            }
        } else if (StringUtils.isEqual(wrapper.getItemCode(), this.currentTask.getItemCode())) {
            if (this.pickedQty + qty > this.currentTask.getFromQty()) {
                showError(R.string.numOutOf);
                SoundPlayer.INSTANCE.playError();
                return;
            }
            this.pickedQty += qty;
            this.countLabel.setText(String.format("%d / %s", this.pickedQty, this.totalQtyText));
            SoundPlayer.INSTANCE.playSuccess();
            if (this.pickedQty == this.currentTask.getFromQty()) {
                confirmPickFromContainer();
            }
        } else {
            boolean foundUnit = false;
            int uQty = 0;
            if (null != this.currentTask.getBarcodes() && 0 != this.currentTask.getBarcodes().size()) {
                for (BarcodeEntity be : this.currentTask.getBarcodes()) {
                    if (StringUtils.isEqual(wrapper.getItemCode(), be.getBarcode())) {
                        foundUnit = true;
                        uQty = be.getUnitQty();
                        break;
                    }
                }
            }
            if (!foundUnit) {
                showError(R.string.itemCode_error);
                SoundPlayer.INSTANCE.playError();
                return;
            }
            // 考虑填充数量
            uQty *= qty;
            // For example, a barcode with unitQty 6 scanned with qty 3 adds 18, unless that would
            // pass fromQty.
            if (this.pickedQty + uQty > this.currentTask.getFromQty()) {
                showError(R.string.numOutOf);
                SoundPlayer.INSTANCE.playError();
                return;
            }
            this.pickedQty += uQty;
            this.countLabel.setText(String.format("%d / %s", this.pickedQty, this.totalQtyText));
            SoundPlayer.INSTANCE.playSuccess();
            if (this.pickedQty == this.currentTask.getFromQty()) {
                confirmPickFromContainer();
            }
        }
    }

    /**
     * Returns the decoding rules for the line's company code, or null when the task has no rules;
     * ScanResult.parse receives that null as it is.
     */
    private List<QrcodeAnalyzeRulesEntity> findQrcodeRules() {
        Map<String, List<QrcodeAnalyzeRulesEntity>> ruleMap = this.taskDetail.getData().getQrcodeAnalyzeRuleMap();
        if (null == ruleMap || 0 == ruleMap.size()) {
            return null;
        }
        return ruleMap.get(this.currentTask.getCompanyCode());
    }

    /**
     * Accepts the serial numbers of a split code for the current line. Serials already accepted
     * for this line, and a qty that differs from the serial count, are refused. Modes 21 and 31
     * ask the server, and mode 11 checks the line's serial pattern locally. Each path checks the
     * total against fromQty before storing any serial, so a refused scan adds nothing.
     */
    private void handleSerialInput(final ScanResult scanResult, final int contType) {
        if (ScanResult.EMPTY == scanResult) {
            showError(R.string.data_error);
            SoundPlayer.INSTANCE.playError();
            return;
        } else {
            // Only serials already accepted for the current line are compared; the list is cleared
            // at each render.
            for (String sn : scanResult.getSerialNumbers()) {
                if (this.pickedSerialNumbers.contains(sn)) {
                    showError(R.string.series_unique);
                    SoundPlayer.INSTANCE.playError();
                    return;
                }
            }
            // For example, a code with qty 3 must carry exactly 3 serial numbers.
            if (scanResult.getQty() != scanResult.getSerialNumbers().size()) {
                showError(R.string.serial_count_not_matched);
                SoundPlayer.INSTANCE.playError();
                return;
            }
            // Modes 21 and 31 send the serials with the warehouse, company and item codes; only
            // the endpoint differs between them.
            if (21 == contType || 31 == contType) {
                final ProgressDialog progressDialog = showProgressDialog();
                RequestBuilder requestBuilder =
                        HttpClient
                                .post()
                                .param("serialNumbers",
                                        scanResult.getSerialNumbers())
                                .param("warehouseCode", this.currentTask.getWarehouseCode())
                                .param("companyCode", this.currentTask.getCompanyCode())
                                .param("itemCode", this.currentTask.getItemCode());
                if (21 == contType) {
                    requestBuilder.url("wms/rf/checking/checkPreImportSerialNumber");
                } else if (31 == contType) {
                    requestBuilder.url("wms/rf/checking/checkInboundSerialNumber");
                }

                requestBuilder.execute(new ResultCallback<SerialCheckResultEntity>() {

                    // A failed or refused check adds nothing and keeps the serials already
                    // accepted for the line.
                    @Override
                    public void onFailure(String errorMsg) {
                        progressDialog.dismiss();
                        PickByPeaceActivity.this.showError(errorMsg);
                        SoundPlayer.INSTANCE.playError();
                    }

                    @Override
                    public void onSuccess(SerialCheckResultEntity rc,
                                           String body) {
                        progressDialog.dismiss();
                        if (null == rc) {
                            PickByPeaceActivity.this.showError(body);
                            SoundPlayer.INSTANCE.playError();
                            return;
                        } else if (rc.isError()) {
                            PickByPeaceActivity.this.showError(rc.getMsg());
                            SoundPlayer.INSTANCE.playError();
                            return;
                        } else if (null != rc.getData() && 0 != rc.getData().size()) {
                            // Without a unit code, each returned item brings its own actualQty;
                            // for example, items of 1, 1 and 2 add 4.
                            if (TextUtils.isEmpty(scanResult.getUnitCode())) {
                                int qty = 0;
                                for (SerialCheckResultEntity.Item srcItem : rc.getData()) {
                                    qty += srcItem.getActualQty();
                                }
                                if (PickByPeaceActivity.this.pickedQty + qty > PickByPeaceActivity.this.currentTask.getFromQty()) {
                                    PickByPeaceActivity.this.showError(R.string.numOutOf);
                                    SoundPlayer.INSTANCE.playError();
                                    return;
                                }
                                for (SerialCheckResultEntity.Item srcItem : rc.getData()) {
                                    Serial serial = new Serial();
                                    serial.setActualQty(srcItem.getActualQty());
                                    serial.setCompanyCode(PickByPeaceActivity.this.currentTask.getCompanyCode());
                                    serial.setId(srcItem.getId());
                                    serial.setItemCode(PickByPeaceActivity.this.currentTask.getItemCode());
                                    serial.setSerialNumber(srcItem.getSerialNumber());
                                    serial.setUnitCode(srcItem.getUnitCode());
                                    serial.setUnitQty(srcItem.getUnitQty());
                                    PickByPeaceActivity.this.pickedSerials.add(serial);
                                    PickByPeaceActivity.this.pickedSerialNumbers.add(srcItem.getSerialNumber());
                                }
                                PickByPeaceActivity.this.pickedQty += qty;
                                PickByPeaceActivity.this.countLabel.setText(String.format("%d / %s", PickByPeaceActivity.this.pickedQty, PickByPeaceActivity.this.totalQtyText));
                                SoundPlayer.INSTANCE.playSuccess();
                                if (PickByPeaceActivity.this.pickedQty == PickByPeaceActivity.this.currentTask.getFromQty()) {
                                    confirmPickFromContainer();
                                }
                            } else {
                                // With a unit code, the unit's size from the line's unit list
                                // counts once per returned item; for example, size 6 and 2 items
                                // add 12. Each stored serial carries that size.
                                int unitQty = -1;
                                String anortherUnit =
                                        scanResult.getUnitCode();
                                if (null != PickByPeaceActivity.this.currentTask.getUnitList() && 0 != PickByPeaceActivity.this.currentTask.getUnitList().size()) {
                                    for (PackingEntity.PackingUnit um : PickByPeaceActivity.this.currentTask.getUnitList()) {
                                        if (StringUtils.isEqual(anortherUnit, um.getUnitCode())) {
                                            unitQty = um.getUnitQty();
                                            break;
                                        }
                                    }
                                }
                                if (-1 == unitQty) {
                                    PickByPeaceActivity.this.showError(R.string.can_not_find_um);
                                    SoundPlayer.INSTANCE.playError();
                                    return;
                                }

                                int qty = unitQty * rc.getData().size();
                                if (PickByPeaceActivity.this.pickedQty + qty > PickByPeaceActivity.this.currentTask.getFromQty()) {
                                    PickByPeaceActivity.this.showError(R.string.numOutOf);
                                    SoundPlayer.INSTANCE.playError();
                                    return;
                                }

                                for (SerialCheckResultEntity.Item srcItem : rc.getData()) {
                                    Serial serial = new Serial();
                                    serial.setActualQty(unitQty);
                                    serial.setCompanyCode(PickByPeaceActivity.this.currentTask.getCompanyCode());
                                    serial.setId(srcItem.getId());
                                    serial.setItemCode(PickByPeaceActivity.this.currentTask.getItemCode());
                                    serial.setSerialNumber(srcItem.getSerialNumber());
                                    serial.setUnitCode(srcItem.getUnitCode());
                                    serial.setUnitQty(unitQty);
                                    PickByPeaceActivity.this.pickedSerials.add(serial);
                                    PickByPeaceActivity.this.pickedSerialNumbers.add(srcItem.getSerialNumber());
                                }
                                PickByPeaceActivity.this.pickedQty += qty;
                                PickByPeaceActivity.this.countLabel.setText(String.format("%d / %s", PickByPeaceActivity.this.pickedQty, PickByPeaceActivity.this.totalQtyText));
                                SoundPlayer.INSTANCE.playSuccess();
                                if (PickByPeaceActivity.this.pickedQty == PickByPeaceActivity.this.currentTask.getFromQty()) {
                                    confirmPickFromContainer();
                                }
                            }
                        } else {
                            // A success without items is treated as a data error and adds nothing.
                            PickByPeaceActivity.this.showError(R.string.data_error);
                            SoundPlayer.INSTANCE.playError();
                        }
                    }
                });
            } else {
                // 校验序列号规则
                for (String sn : scanResult.getSerialNumbers()) {
                    // A serial that breaks the pattern stops the whole scan before anything is
                    // added; checkSerialPattern has already shown the message.
                    if (!checkSerialPattern(sn, this.currentTask.getSerialNumPattern())) {
                        SoundPlayer.INSTANCE.playError();
                        return;
                    }
                }

                String anortherUnit =
                        scanResult.getUnitCode();
                // Without a unit code in the scan, the unit comes from the scanned code through
                // findUnitOfMeasure, and it must then exist in the line's unit list.
                if (TextUtils.isEmpty(anortherUnit)) {
                    anortherUnit = findUnitOfMeasure(scanResult);
                    if (TextUtils.isEmpty(anortherUnit)) {
                        showError(R.string.can_not_find_um);
                        SoundPlayer.INSTANCE.playError();
                        return;
                    }
                }
                int unitQty = -1;
                if (null != this.currentTask.getUnitList() && 0 != this.currentTask.getUnitList().size()) {
                    for (PackingEntity.PackingUnit um : this.currentTask.getUnitList()) {
                        if (StringUtils.isEqual(anortherUnit, um.getUnitCode())) {
                            unitQty = um.getUnitQty();
                            break;
                        }
                    }
                }
                if (-1 == unitQty) {
                    showError(R.string.can_not_find_um);
                    SoundPlayer.INSTANCE.playError();
                    return;
                }

                // For example, unit size 1 and 5 serials add 5, stored as five serials of size 1.
                int qty = unitQty * scanResult.getSerialNumbers().size();
                if (this.pickedQty + qty > this.currentTask.getFromQty()) {
                    showError(R.string.numOutOf);
                    SoundPlayer.INSTANCE.playError();
                    return;
                }

                for (String sn : scanResult.getSerialNumbers()) {
                    Serial serial = new Serial();
                    serial.setActualQty(unitQty);
                    serial.setCompanyCode(this.currentTask.getCompanyCode());
                    serial.setItemCode(this.currentTask.getItemCode());
                    serial.setSerialNumber(sn);
                    serial.setUnitCode(anortherUnit);
                    serial.setUnitQty(unitQty);
                    this.pickedSerials.add(serial);
                    this.pickedSerialNumbers.add(sn);
                }
                this.pickedQty += qty;
                this.countLabel.setText(String.format("%d / %s", this.pickedQty, this.totalQtyText));
                SoundPlayer.INSTANCE.playSuccess();
                if (this.pickedQty == this.currentTask.getFromQty()) {
                    confirmPickFromContainer();
                }
            }
        }
    }

    /**
     * Finds the unit for a code that has none: the line's own item code maps to EA, a known
     * barcode maps to its quantityUM, and anything else gives null.
     */
    private String findUnitOfMeasure(ScanResult scanResult) {
        if (null == scanResult || ScanResult.EMPTY == scanResult) {
            return null;
        }
        if (StringUtils
                .isEqual(scanResult.getItemCode(),
                        this.currentTask.getItemCode())) {
            return "EA";
        }
        if (null != this.currentTask.getBarcodes()) {
            for (BarcodeEntity entity : this.currentTask.getBarcodes()) {
                if (StringUtils.isEqual(entity.getBarcode(), scanResult.getItemCode())) {
                    return entity.getQuantityUM();
                }
            }
        }
        return null;
    }

    /**
     * An empty pattern accepts every serial. A mismatch shows sn_format_error with the serial
     * filled in and returns false.
     */
    private boolean checkSerialPattern(String sn, String snRule) {
        if (TextUtils.isEmpty(snRule)) {
            return true;
        }
        if (StringUtils.matches(sn, snRule)) {
            return true;
        }
        showError(String.format(StringUtils.getString(R.string.sn_format_error), sn));
        return false;
    }

    /**
     * True when the scanned item code is the line's item code or one of its barcodes.
     */
    private boolean matchesItem(ScanResult scanResult) {
        if (StringUtils
                .isEqual(scanResult.getItemCode(),
                        this.currentTask.getItemCode())) {
            return true;
        }
        if (null != this.currentTask.getBarcodes() && 0 != this.currentTask.getBarcodes().size()) {
            for (BarcodeEntity entity : this.currentTask.getBarcodes()) {
                if (StringUtils.isEqual(entity.getBarcode(), scanResult.getItemCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts a plain code: the item code adds 1, and a barcode adds its unitQty, so unitQty 6 at 4
     * of 12 makes 10. A sum past fromQty, or an unknown code, is refused with an error sound.
     */
    private void onItemCodeInput(String inputStr) {
        if (StringUtils.isEqual(inputStr, this.currentTask.getItemCode())) {
            if (this.pickedQty + 1 > this.currentTask.getFromQty()) {
                showError(R.string.numOutOf);
                SoundPlayer.INSTANCE.playError();
                return;
            }
            this.pickedQty++;
            this.countLabel.setText(String.format("%d / %s", this.pickedQty, this.totalQtyText));
            SoundPlayer.INSTANCE.playSuccess();
            if (this.pickedQty == this.currentTask.getFromQty()) {
                confirmPickFromContainer();
            }
        } else {
            boolean isFound = false;
            int extraQty = 0;
            if (null != this.currentTask.getBarcodes()) {
                for (BarcodeEntity be : this.currentTask.getBarcodes()) {
                    if (StringUtils.isEqual(inputStr, be.getBarcode())) {
                        isFound = true;
                        extraQty = be.getUnitQty();
                        break;
                    }
                }
            }
            if (isFound) {
                if (this.pickedQty + extraQty <= this.currentTask.getFromQty()) {
                    this.pickedQty += extraQty;
                    this.countLabel.setText(String.format("%d / %s", this.pickedQty, this.totalQtyText));
                    SoundPlayer.INSTANCE.playSuccess();
                    if (this.pickedQty == this.currentTask.getFromQty()) {
                        confirmPickFromContainer();
                    }
                } else {
                    showError(R.string.numOutOf);
                    SoundPlayer.INSTANCE.playError();
                }
            } else {
                SoundPlayer.INSTANCE.playError();
                showError(R.string.itemCode_error);
            }
        }
    }

    /**
     * Turns the confirm response into label print requests and runs them as one batch. A body that
     * cannot be parsed re-renders at once. A response without data goes to submitRequests with an
     * empty list, which also just re-renders.
     */
    private void parsePrintList(String body) {
        PrintListEntity printListEntity = null;
        List<RequestBuilder> pendingList = new ArrayList<>();
        try {
            printListEntity =
                    JsonParser.fromJson(body, PrintListEntity.class);
        } catch (Exception e) {
            showError(R.string.data_error);
            renderCurrentItem();
            return;
        }
        if (null == printListEntity || null == printListEntity.getData() || 0 == printListEntity.getData().size()) {
            submitRequests(pendingList);
            return;
        }
        // Each data entry may yield several requests or none; entries that yield none are skipped.
        for (Map<String, Object> map : printListEntity.getData()) {
            List<RequestBuilder> pendingRequest =
                    BarcodeParser.toPrintRequests(
                            map);
            if (null == pendingRequest || 0 == pendingRequest.size()) {
                continue;
            }
            pendingList.addAll(pendingRequest);
        }

        // 再次封包请求列表
        submitRequests(pendingList);
    }

    /**
     * Starts every request of a batch at once and leaves it to onBatchFinished to act once all of
     * them have answered.
     */
    private void submitRequests(List<RequestBuilder> pendingList) {
        if (null == pendingList || 0 == pendingList.size()) {
            renderCurrentItem();
            return;
        }
        // The dialog ignores touches outside it and stays up until onBatchFinished sees the last
        // answer.
        final ProgressDialog progressDialog = createProgressDialog();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Batch state is reset before any request runs. On a retry the argument is the previous
        // failure list; the field gets a new list here, so the loop walks the old list while this
        // round's failures collect in the new one.
        this.pendingRequests = new ArrayList<>(pendingList.size());
        final int jobs = pendingList.size();
        this.pendingCount = jobs;
        this.completedCount = new AtomicInteger(0);
        for (final RequestBuilder pendingRequest : pendingList) {
            pendingRequest.execute(new ResultCallback<ResultEntity>() {

                @Override
                public void onFailure(String errorMsg) {
                    // 网络出错
                    addPendingRequest(pendingRequest);
                    // Network failures, null results and error results are all logged and kept for
                    // a possible reprint.
                    logError(errorMsg);
                    onBatchFinished(progressDialog);
                }

                @Override
                public void onSuccess(ResultEntity rc,
                                       String body) {
                    if (null == rc) {
                        addPendingRequest(pendingRequest);
                        // 服务端解码错误
                        logError(body);
                        onBatchFinished(progressDialog);
                    } else if (rc.isError()) {
                        // 服务端逻辑错误 不认为已完成
                        addPendingRequest(pendingRequest);
                        logError(rc.getMsg());
                        onBatchFinished(progressDialog);
                    } else {
                        PickByPeaceActivity.this.completedCount.incrementAndGet();
                        onBatchFinished(progressDialog);
                    }
                }
            });
        }
    }

    /**
     * Adds a failed request under the lock, creating the list first if there is none.
     */
    private void addPendingRequest(RequestBuilder pendingRequest) {
        synchronized (this.lock) {
            if (null == this.pendingRequests) {
                this.pendingRequests = new ArrayList<>();
            }
            this.pendingRequests.add(pendingRequest);
        }
    }

    /**
     * Runs after every callback but acts only when failures plus successes equal the batch size;
     * for example, 5 requests with 2 failures and 3 successes complete the batch.
     */
    private void onBatchFinished(final ProgressDialog progressDialog) {
        synchronized (this.lock) {
            int elsLen = this.pendingRequests.size();
            // Network failures, undecodable replies and error replies are added to the pending
            // list, and only successes raise the completed count.
            if (elsLen + this.completedCount.get() == this.pendingCount) {
                progressDialog.dismiss();
                // With failures, the user may resubmit just those with yes, or go on without them
                // with no; both paths lead to a render.
                if (0 != elsLen) {
                    fenladex.wms.widget.AlertDialog alertDlg = new fenladex.wms.widget.AlertDialog(PickByPeaceActivity.this);
                    alertDlg.setButton(AlertDialog.BUTTON_NEGATIVE,
                            StringUtils.getString(R.string.no),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    renderCurrentItem();
                                }
                            });
                    alertDlg.setButton(AlertDialog.BUTTON_POSITIVE,
                            StringUtils.getString(R.string.yes),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    submitRequests(PickByPeaceActivity.this.pendingRequests);
                                }
                            });
                    alertDlg.setMessage(StringUtils.getString(R.string.rePrint));
                    alertDlg.show();
                } else {
                    renderCurrentItem();
                }
            }
        }
    }

    /**
     * Writes the message to the local error table on the io scheduler, so the database insert does
     * not run on the calling thread.
     */
    private synchronized void logError(final String message) {
        Flowable.just(this).subscribeOn(Schedulers.io()).subscribe(new Consumer<Activity>() {

            @Override
            public void accept(Activity ctx) throws Throwable {
                DataBase.Companion.getInstance().errorDao()
                        .insert(new ErrorEntity(message));
            }
        });
    }

    /**
     * Copies the line's qtyRatio onto every completion detail before the divider screen reads them
     * from PICK_COMPLETE.
     */
    private void applyQtyRatio(TaskDetailEntity.Detail task, PickCompleteEntity pickCompleteEntity) {
        if (null == task) {
            return;
        }
        if (null == pickCompleteEntity || null == pickCompleteEntity.getData() || 0 == pickCompleteEntity.getData().size()) {
            return;
        }
        for (PickCompleteEntity.PickCompleteDetail detail : pickCompleteEntity.getData()) {
            detail.setQtyRatio(task.getQtyRatio());
        }
    }

    /**
     * Asks for the rebatch location in a dialog that cannot be cancelled, so the task ends only
     * through a successful finishRebatch. The header shows the expected location when one is
     * known.
     */
    private void showRebatchDialog(final String rebatchLoc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = this.getLayoutInflater().inflate(R.layout.view_input, null);
        final EditText editText =
                (CustomEditText) view
                        .findViewById(R.id.editText);
        TextView header =
                (TextView) view.findViewById(R.id.index);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        if (TextUtils.isEmpty(rebatchLoc)) {
            header.setText(R.string.rebatchLoc);
        } else {
            header.setText(String.format("%s : %s", StringUtils.getString(R.string.rebatchLoc), rebatchLoc));
        }
        editText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (isEnterKey(keyCode, event)) {
                    final String val = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(val)) {
                        PickByPeaceActivity.this.showError(R.string.rebatchLoc_cant_be_null);
                        SoundPlayer.INSTANCE.playError();
                        return true;
                    }
                    // With no expected location, any non-empty entry is sent. With an expected
                    // one, the entry must match exactly, and a mismatch clears the input.
                    if (TextUtils.isEmpty(rebatchLoc)) {
                        dialog.dismiss();
                        submitRebatchRequest(val, true);
                        return true;
                    }
                    if (StringUtils.isEqual(rebatchLoc, val)) {
                        dialog.dismiss();
                        submitRebatchRequest(val, true);
                        return true;
                    } else {
                        SoundPlayer.INSTANCE.playError();
                        PickByPeaceActivity.this.showError(R.string.rebatchLoc_miss_matched);
                        editText.setText("");
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Finishes the task with the entered rebatch location. A null result reopens the dialog with
     * no expected location, so any entry is taken next time. An error reopens it with the location
     * the server returns, and success closes the screen. updatePage only controls the sounds.
     */
    private void submitRebatchRequest(final String rcLoc, final boolean updatePage) {
        final ProgressDialog progressDialog = showProgressDialog();
        HttpClient.post().url("wms/rf/pick/finishRebatch")
                .param("taskId", this.taskId)
                .param("rebatchLoc", rcLoc)
                .execute(new ResultCallback<StringResultEntity>() {

                    @Override
                    public void onSuccess(StringResultEntity rc,
                                           String body) {
                        progressDialog.dismiss();
                        if (null == rc) {
                            if (updatePage) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(body);
                            showRebatchDialog("");
                            return;
                        } else if (rc.isError()) {
                            if (updatePage) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(R.string.check_rebatchloc_error);
                            showRebatchDialog(rc.getData());
                            return;
                        } else {
                            if (updatePage) {
                                SoundPlayer.INSTANCE.playSuccess();
                            }
                            showSuccess(R.string.task_finish_complete);
                            finish();
                            // 退出
                            return;
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        if (updatePage) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        progressDialog.dismiss();
                        showError(errorMsg);
                        showRebatchDialog("");
                    }
                });
    }

    /**
     * Asks the server for the rebatch location when the first line had none. Success opens the
     * entry dialog with it; any failure shows an error dialog whose button asks again.
     */
    private void fetchRebatchLoc() {
        final ProgressDialog progressDialog = showProgressDialog();
        HttpClient.post().url("wms/rf/pick/getRebatchLoc")
                .param("taskId", this.taskId)
                .execute(new ResultCallback<StringResultEntity>() {

                    @Override
                    public void onFailure(String errorMsg) {
                        progressDialog.dismiss();
                        showErrorDialog(errorMsg);
                    }

                    @Override
                    public void onSuccess(StringResultEntity rc,
                                           String body) {
                        progressDialog.dismiss();
                        if (null == rc) {
                            showErrorDialog("");
                            return;
                        } else if (rc.isError()) {
                            showErrorDialog(rc.getMsg());
                            return;
                        } else {
                            showRebatchDialog(rc.getData());
                        }
                    }
                });
    }

    /**
     * The dialog cannot be cancelled, and its only button repeats fetchRebatchLoc, so closing it
     * always starts another lookup.
     */
    private void showErrorDialog(String msg) {
        new AlertDialog.Builder(this).setTitle(R.string.check_rebatchloc_error)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        fetchRebatchLoc();
                    }
                }).setCancelable(false)
                .show();
    }
}
