/*
 * Runs the picking step of a work-order task list. initData reads the preferences, the pick task
 * list and the QR rules from DataStore, then renderCurrentTask builds one task at a time into the
 * container, adding a verify input or a plain info row for each field based on the task's flags.
 * submitPick validates those inputs in order and sends a confirmation to the server, guarded by
 * the shared requestLock. On success it removes the task and renders the next one. putawayDetail
 * gathers putaway tasks from the initial load and from confirmations so they can be opened later.
 * When the list runs empty, the screen either opens a putaway screen or posts REFRESH_OPEN_TASK,
 * and then finishes.
 */
package fenladex.wms.activity.workOrder;

import android.text.InputType;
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
import fenladex.wms.entity.replish.ReplishPrefEntity;
import fenladex.wms.entity.replish.ReplishPutTaskEntity;
import fenladex.wms.entity.replish.ReplishTaskDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.AutoContainer;
import fenladex.wms.widget.CountInputView;
import fenladex.wms.widget.ProgressDialog;

import unnamed.CacheKeys;
import unnamed.CountInputItem;
import unnamed.DataStore;
import unnamed.EntityHandler;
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
 * 工单任务拣货
 * 界面布局使用自定义补货内容：activity_custom_replish.xml
 */
public class WorkOrderPickActivity extends BaseActivity {
    /**
     * Work-order preferences read from WORK_ORDER_PREF in initData. Its flags decide which buttons
     * show, which inputs are built and which putaway screen opens next. Every method after
     * initData dereferences it without a null check.
     */
    private ReplishPrefEntity.PrefEntry prefData = null;
    /**
     * Position of the shown task within taskDetail's details. Each render reduces it modulo the
     * list size, so it wraps after removals. For example, with 3 tasks, confirming the one at
     * index 2 leaves 2 tasks, and 2 % 2 = 0 shows the first.
     */
    private int currentIndex = 0;
    /**
     * Pick task list from PICK_TASK_DETAIL. Its msg must be "pick", and each confirmed task is
     * removed from its details list.
     */
    private ReplishTaskDetailEntity taskDetail = null;
    /**
     * 追加只需加到putaway对象里
     */
    private ReplishTaskDetailEntity putawayDetail = null;
    /**
     * Layout that renderCurrentTask clears and refills for every task.
     */
    private AutoContainer container = null;
    /**
     * Set only when allowBuildLPN is 1. submitPick sends its trimmed text as lpn when that text is
     * not empty.
     */
    private EditText lpnInput = null;///**补货信息：请输入LPN*/
    /**
     * Ordered inputs built for the current task. submitPick validates them front to back. Enter on
     * each one moves focus to the next, and Enter on the last one submits.
     */
    private List<InputItem> verifiers = null;///**检查输入框*/
    /**
     * The task at currentIndex. It is set to null after a successful confirmation, just before the
     * re-render picks a new one.
     */
    private ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail currentTask = null;
    /**
     * Rules passed to StringUtils.analyzeCode to pull an item code out of scanned text in the item
     * validator.
     */
    private List<QrcodeAnalyzeRulesEntity> qrcodeRules = null;
    /**
     * Quantity field of the current task; it is null unless verifyQuantity is 1.
     */
    private CountInputView countInput = null;


    /**
     * 追加 拣货任务  保存putaway任务
     */
    private void appendToPutawayTask(List<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail> tasklist) {
        // A null or empty batch returns early, so no empty putaway holder is ever created or
        // stored.
        if (tasklist == null || tasklist.size() == 0) {
            return;
        }
        // On the first non-empty batch, this builds a holder with an empty details list and stores
        // it under PUTAWAY_TASK. Later batches only append to the field.
        if (this.putawayDetail == null) {
            this.putawayDetail = new ReplishTaskDetailEntity();
            this.putawayDetail.setData(new ReplishTaskDetailEntity.ReplishTaskDetailData());
            this.putawayDetail.getData().setDetails(new ArrayList<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail>());
            DataStore.getInstance().put(CacheKeys.PUTAWAY_TASK, this.putawayDetail);
        }
        // Appends in arrival order without removing duplicates.
        this.putawayDetail.getData().getDetails().addAll(tasklist);
    }


    /**
     * 加载Putaway任务
     */
    private void loadPutawayTask() {
        // Called only for the NORMAL method, after initData has checked that the pick list is not
        // empty, so get(0) has an element. The first pick task's code is sent as initCode.
        final ProgressDialog dialog = showProgressDialog();
        HttpClient.getInstance().url("wms/rf/workOrder/getPutawayTask")
                .param("initCode", this.taskDetail.getData().getDetails().get(0).getTaskCode())
                .param("prefId", this.prefData.getId())
                .execute(new ResultCallback<ReplishTaskDetailEntity>() {
                    // A failed load closes the dialog and shows the error; the putaway list stays as it was.
                    @Override
                    public void onFailure(String msg) {
                        dialog.dismiss();
                        showError(msg);
                    }

                    @Override
                    public void onSuccess(ReplishTaskDetailEntity entity, String msg) {
                        dialog.dismiss();
                        // A null entity shows the callback's message, and an error entity shows
                        // its own message. A successful response with no details adds nothing.
                        if (entity == null || entity.isError()) {
                            showError(entity == null ? msg : entity.getMsg());
                        } else if (entity.getData() != null && entity.getData().getDetails() != null && entity.getData().getDetails().size() != 0) {
                            appendToPutawayTask(entity.getData().getDetails());
                        }
                    }

                    @Override
                    public void onParsed(ReplishTaskDetailEntity entity) {
                        // Each parsed response is handed to EntityHandler.INSTANCE.
                        EntityHandler.INSTANCE.handle(entity);
                    }
                });
    }


    /**
     * 验证输入的条码是否匹配当前拣货任务条码
     */
    private boolean matchesBarcode(String inputCode, ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail currentTask) {
        // A task with no barcodes never matches. Otherwise the input is compared with each barcode
        // through StringUtils.matches, and the first hit returns true.
        if (currentTask == null || currentTask.getBarcodes() == null || currentTask.getBarcodes().size() == 0) {
            return false;
        }
        for (BarcodeEntity barcode : currentTask.getBarcodes()) {
            if (StringUtils.matches(inputCode, barcode.getBarcode())) {
                return true;
            }
        }
        return false;
    }


    /**
     * 提交  确认  操作
     */
    private void submitPick(final boolean triggeredByScanner) {
        // A set requestLock means a confirmation is still in flight. The second attempt is refused
        // with a toast, plus an error sound when it came from a scan.
        if (requestLock().get()) {
            if (triggeredByScanner) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.try_again_later);
            return;
        }

        // The lock is taken before validation and released on every exit path: a failed input, a
        // success reply or a failure reply.
        requestLock().set(true);
        // Validation stops at the first failing input and selects its text, so the next scan
        // replaces the bad entry.
        if (this.verifiers.size() != 0) {
            for (InputItem input : this.verifiers) {
                if (!input.validate()) {
                    //  音效 声音播放失败
                    if (triggeredByScanner) {
                        SoundPlayer.INSTANCE.playError();
                    }
                    input.selectInput();
                    requestLock().set(false);
                    return;
                }
            }
        }

        // The request carries the preference id, the task's detail ids and the task's own fromQty
        // rather than the typed count. lpn is added only when the LPN field exists and holds
        // non-blank text.
        final ProgressDialog progress = showProgressDialog();
        HttpClient.getInstance().url("wms/rf/workOrder/batchConfirmPick")
                .params(new ParamsBuilder() { // 构造  Params
                    @Override
                    public void fill(Map<String, Object> params) {
                        params.put("prefId", prefData.getId());
                        params.put("ids", currentTask.getTaskDetailIds());
                        params.put("qty", currentTask.getFromQty());
                        if (lpnInput != null) {
                            String lpn = lpnInput.getText().toString().trim();
                            if (!TextUtils.isEmpty(lpn)) {
                                params.put("lpn", lpn);
                            }
                        }
                    }
                })
                .execute(new ResultCallback<ReplishPutTaskEntity>() {
                    @Override
                    public void onSuccess(ReplishPutTaskEntity entity, String msg) {
                        // The lock is released and the dialog closed before the reply is
                        // inspected, so any outcome lets the user submit again.
                        requestLock().set(false);
                        progress.dismiss();
                        if (entity == null) {
                            if (triggeredByScanner) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(msg);
                        } else if (entity.isError()) {
                            if (triggeredByScanner) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(entity.getMsg());
                        } else {
                            // A reply whose msg is "putaway" carries putaway tasks produced by
                            // this confirmation in its data, and they join the accumulated putaway
                            // list.
                            if (TextUtils.equals(entity.getMsg(), "putaway")) {
                                appendToPutawayTask(entity.getData());
                            }
                            if (triggeredByScanner) {
                                SoundPlayer.INSTANCE.playSuccess();
                            }
                            // Removal does not change currentIndex, so the next task moves into
                            // the same position. For example, with A, B, C and B confirmed at
                            // index 1, the list becomes A, C and index 1 now shows C.
                            taskDetail.getData().getDetails().remove(currentTask);
                            currentTask = null;
                            renderCurrentTask();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A transport failure leaves the task in the list, so the same task can be
                        // confirmed again.
                        if (triggeredByScanner) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        requestLock().set(false);
                        progress.dismiss();
                        showError(msg);
                    }

                    @Override
                    public void onParsed(ReplishPutTaskEntity entity) {
                        EntityHandler.INSTANCE.handle(entity);
                    }
                });
    }


    /**
     * 打开强制拣货
     */
    private void openOverride() {
        // Passes the typed count, or 0 when there is no quantity field or it is empty, and the
        // current task through DataStore to the override screen. onEvent re-renders when an event
        // comes back.
        int qty = getInputCountOrZero();
        DataStore.getInstance().putInt(CacheKeys.INPUT_COUNT, qty);
        DataStore.getInstance().put(CacheKeys.OVERRIDE_TASK, this.currentTask);
        openActivity(WorkOrderPickOverrideActivity.class);
    }


    /**
     * 获取 调整数量  容错
     *
     * @return
     */
    private int getInputCountOrZero() {
        // Without a quantity field or with an empty one, the count is 0 rather than an exception.
        if (this.countInput == null) {
            return 0;
        }
        if (this.countInput.isInputEmpty()) {
            return 0;
        }
        return this.countInput.getInputCount();
    }


    /**
     * 转法  上架到Putaway任务
     */
    private void goToPutaway() {
        // Only what is stored under PUTAWAY_TASK is used. initData clears that key, so this shows
        // the toast until putaway tasks arrive from loadPutawayTask or from a confirmation.
        ReplishTaskDetailEntity entity = DataStore.getInstance().get(CacheKeys.PUTAWAY_TASK);
        if (entity == null || entity.getData() == null || entity.getData().getDetails() == null || entity.getData().getDetails().size() == 0) {
            showToast(R.string.no_putaway_task);
            return;
        }
        // NORMAL mode without LPN building marks the putaway as mode 1 here. The automatic
        // hand-off when the list empties uses mode 0 instead.
        if (this.prefData.getAllowBuildLPN() == 0 && TextUtils.equals(this.prefData.getReplenishmentMethod(), "NORMAL")) {
            DataStore.getInstance().putInt(CacheKeys.PICK_PUTAWAY_MODE, 1);
        }
        // The stored entity is passed to EntityHandler before the putaway screen opens.
        EntityHandler.INSTANCE.handle(entity);
        // 是否按件上架 0：否，1：是
        if (1 == this.prefData.getPutawayByPiece()) {//按件
            openActivity(WorkOrderPutPeaceActivity.class);
        } else {
            openActivity(WorkOrderPutAwayActivity.class);
        }
    }


    /**
     * 渲染当前任务  View---- container
     */
    private void renderCurrentTask() {
        // References to the previous task's inputs are dropped so that submitPick and
        // getInputCountOrZero never read views that are no longer shown.
        this.container.removeAllViews();
        this.lpnInput = null;
        this.countInput = null;
        this.verifiers.clear();

        // 判断当前拣货任务是否结束
        if (this.taskDetail.getData().getDetails().size() == 0) {
            // When the list is empty, NORMAL mode without LPN building goes straight to putaway
            // with mode 0. Every other mode posts REFRESH_OPEN_TASK. The screen finishes either way.
            if (TextUtils.equals(this.prefData.getReplenishmentMethod(), "NORMAL") && this.prefData.getAllowBuildLPN() == 0) {
                DataStore.getInstance().putInt(CacheKeys.PICK_PUTAWAY_MODE, 0);
                EntityHandler.INSTANCE.handle(this.putawayDetail);
                if (1 == this.prefData.getPutawayByPiece()) {//按件
                    openActivity(WorkOrderPutPeaceActivity.class);
                } else {
                    openActivity(WorkOrderPutAwayActivity.class);
                }
            } else {
                EventDispatcher.post(EventCodes.REFRESH_OPEN_TASK);
            }
            finish();
            return;
        }

        // The list is known to be non-empty here, so the modulo never divides by zero.
        this.currentIndex %= this.taskDetail.getData().getDetails().size();
        // With a single task, nextTask would do nothing, so the skip button is hidden.
        if (1 == this.taskDetail.getData().getDetails().size()) {
            viewHelper.hide(R.id.btn1);
        } else {
            viewHelper.show(R.id.btn1);
        }

        // Every view and input below reads from this task.
        this.currentTask = this.taskDetail.getData().getDetails().get(this.currentIndex);/**当前任务*/

        // verifyLocation of 1 builds a scannable input whose expected value is fromLoc. Otherwise
        // the location is only shown.
        if (1 == this.currentTask.getVerifyLocation()) {
            InputItem location = new InputItem(this, this.currentTask.getFromLoc(), R.string.location_code) {
                @Override
                public boolean validate() {
                    boolean empty = TextUtils.isEmpty(this.editText.getText().toString().trim());
                    if (empty) {
                        showToast(R.string.location_code_cant_be_null);
                        return false;
                    }
                    // A location entry is accepted when the base InputItem check passes or when
                    // the text matches the task's check digit. A blank entry is rejected first
                    // with its own message.
                    boolean matched = super.validate() || StringUtils.matches(this.editText.getText().toString().trim(), currentTask.getCheckDigit());
                    if (!matched) {
                        showToast(R.string.input_error);
                    }
                    return matched;
                }
            };
            location.getEditText().setScanable(true);
            this.container.addView(location.getView());
            this.verifiers.add(location);
        } else {
            this.container.addView(new InfoRow(this, R.string.location_code, this.currentTask.getFromLoc()).getView());
        }

        // The LPN row appears only when the task has a fromLPN. verifyLpn of 1 makes it a
        // scannable input checked by the base InputItem validation.
        if (!TextUtils.isEmpty(this.currentTask.getFromLPN())) {
            if (1 == this.currentTask.getVerifyLpn()) {
                InputItem lpn = new InputItem(this, this.currentTask.getFromLPN(), R.string.lpn_container) {
                    @Override
                    public boolean validate() {
                        if (TextUtils.isEmpty(this.getEditText().getText().toString().trim())) {
                            showToast(R.string.can_not_be_null);
                            return false;
                        }
                        boolean matched = super.validate();
                        if (!matched) {
                            showToast(R.string.input_error);
                        }
                        return matched;
                    }
                };
                lpn.getEditText().setScanable(true);
                this.container.addView(lpn.getView());
                this.verifiers.add(lpn);
            } else {
                this.container.addView(new InfoRow(this, R.string.lpn_container, this.currentTask.getFromLPN()).getView());
            }
        }

        // When verifyItem is 1, the scanned text is first reduced through analyzeCode with
        // qrcodeRules. It is accepted if the result matches the item code or any of the task's
        // barcodes.
        if (1 == this.currentTask.getVerifyItem()) {
            InputItem itemCode = new InputItem(this, this.currentTask.getItemCode(), R.string.goods) {
                @Override
                public boolean validate() {
                    String itemCode = StringUtils.analyzeCode(this.getEditText().getText().toString().trim(), qrcodeRules);
                    if (TextUtils.isEmpty(itemCode)) {
                        showToast(R.string.itemCode_cant_be_null);
                        return false;
                    }
                    boolean matched = StringUtils.matches(itemCode, currentTask.getItemCode()) || matchesBarcode(itemCode, currentTask);
                    if (!matched) {
                        showToast(R.string.itemCode_error);
                    }
                    return matched;
                }
            };
            itemCode.getEditText().setScanable(true);
            this.container.addView(itemCode.getView());
            this.verifiers.add(itemCode);
        } else {
            this.container.addView(new InfoRow(this, R.string.goods, this.currentTask.getItemCode()).getView());
        }

        this.container.addView(new InfoRow(this, R.string.name, this.currentTask.getItemName()).getView());
        this.container.addView(new InfoRow(this, R.string.units, this.currentTask.getUnitDesc()).getView());

        if (1 == this.currentTask.getVerifyQuantity()) {
            // The expected value is fromQty formatted with the task's unit list and qtyRatio. The
            // entered count must equal fromQty exactly, so for fromQty 12 any count other than 12
            // is refused.
            InputItem qty = new CountInputItem(this, UnitFormatter.instance.formatUnitsScaled(this.currentTask.getFromQty(), this.currentTask.getUnitList(), this.currentTask.getQtyRatio()), R.string.count) {
                @Override
                public boolean validate() {
                    if (this.getCountInput().isInputEmpty()) {
                        showToast(R.string.qty_cant_be_null);
                        return false;
                    }
                    if (this.getCountInput().getInputCount() != currentTask.getFromQty()) {
                        showToast(R.string.qty_not_legal);
                        return false;
                    }
                    return true;
                }
            };
            // Restricts the quantity field to a numeric keyboard.
            qty.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            this.container.addView(qty.getView());
            this.verifiers.add(qty);
            // countInput exists only when quantity is verified. Otherwise getInputCountOrZero returns
            // 0.
            this.countInput = (CountInputView) qty.getEditText();
            // The ratio is copied from the task to the count view before any input is read.
            this.countInput.setQtyRatio(this.currentTask.getQtyRatio());
        } else {
            this.container.addView(new InfoRow(this, R.string.count, UnitFormatter.instance.formatUnitsScaled(this.currentTask.getFromQty(), this.currentTask.getUnitList(), this.currentTask.getQtyRatio())).getView());
        }


        // 允许生成LPN的
        if (1 == this.prefData.getAllowBuildLPN()) {
            // The LPN field to build has no expected value, so only a blank entry is rejected. Its
            // text is sent as lpn by submitPick.
            InputItem lpn = new InputItem(this, "", R.string.lpncode) {
                @Override
                public boolean validate() {
                    boolean empty = TextUtils.isEmpty(this.getEditText().getText().toString().trim());
                    if (empty) {
                        showToast(R.string.can_not_be_null);
                    }
                    return !empty;
                }
            };
            this.lpnInput = lpn.getEditText();
            lpn.getEditText().setScanable(true);
            this.container.addView(lpn.getView());
            this.verifiers.add(lpn);
        }

        // When showAttr is 1, one row is added per non-empty batch, date or attribute value. Empty
        // values get no row.
        if (1 == this.prefData.getShowAttr()) {
            if (!TextUtils.isEmpty(this.currentTask.getBatch())) {
                this.container.addView(new InfoRow(this, R.string.batch, this.currentTask.getBatch()).getView());
            }
            if (!TextUtils.isEmpty(this.currentTask.getLot())) {
                this.container.addView(new InfoRow(this, R.string.lot, this.currentTask.getLot()).getView());
            }
            if (!TextUtils.isEmpty(this.currentTask.getManufactureDate())) {
                this.container.addView(new InfoRow(this, R.string.manufacturedate, this.currentTask.getManufactureDate()).getView());
            }
            if (!TextUtils.isEmpty(this.currentTask.getExpirationDate())) {
                this.container.addView(new InfoRow(this, R.string.expirationdate, this.currentTask.getExpirationDate()).getView());
            }
            if (!TextUtils.isEmpty(this.currentTask.getAgingDate())) {
                this.container.addView(new InfoRow(this, R.string.agingdate, this.currentTask.getAgingDate()).getView());
            }
            if (!TextUtils.isEmpty(this.currentTask.getAttribute1())) {
                this.container.addView(new InfoRow(this, R.string.attribute1, this.currentTask.getAttribute1()).getView());
            }
            if (!TextUtils.isEmpty(this.currentTask.getAttribute2())) {
                this.container.addView(new InfoRow(this, R.string.attribute2, this.currentTask.getAttribute2()).getView());
            }
            if (!TextUtils.isEmpty(this.currentTask.getAttribute3())) {
                this.container.addView(new InfoRow(this, R.string.attribute3, this.currentTask.getAttribute3()).getView());
            }
            if (!TextUtils.isEmpty(this.currentTask.getAttribute4())) {
                this.container.addView(new InfoRow(this, R.string.attribute4, this.currentTask.getAttribute4()).getView());
            }
            if (!TextUtils.isEmpty(this.currentTask.getAttribute5())) {
                this.container.addView(new InfoRow(this, R.string.attribute5, this.currentTask.getAttribute5()).getView());
            }
            if (!TextUtils.isEmpty(this.currentTask.getAttribute6())) {
                this.container.addView(new InfoRow(this, R.string.attribute6, this.currentTask.getAttribute6()).getView());
            }
            if (!TextUtils.isEmpty(this.currentTask.getAttribute7())) {
                this.container.addView(new InfoRow(this, R.string.attribute7, this.currentTask.getAttribute7()).getView());
            }
            if (!TextUtils.isEmpty(this.currentTask.getAttribute8())) {
                this.container.addView(new InfoRow(this, R.string.attribute8, this.currentTask.getAttribute8()).getView());
            }
        }

        // Enter on every input except the last one validates it and advances focus. The last input
        // gets its own submit listener below.
        bindEnterKeyNavigation(this.verifiers);

        if (this.verifiers.size() != 0) {
            // Focus starts on the first input that needs verifying.
            focusInput(this.verifiers.get(0).getEditText());
            this.verifiers.get(this.verifiers.size() - 1).getEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (isEnterKey(keyCode, event)) {
                        // Submits as scanner-triggered, so success and error sounds play.
                        submitPick(true);
                        return true;
                    }
                    return false;
                }
            });
        }

        // Shows a 1-based position, for example "2 / 5" when currentIndex is 1 and five tasks
        // remain.
        viewHelper.setText(R.id.index, String.format("%d / %d", this.currentIndex + 1, this.taskDetail.getData().getDetails().size()));
    }


    /**
     * 处理 扫枪按键
     * 绑定事件  回车键
     */
    private void bindEnterKeyNavigation(final List<InputItem> inputs) {
        // With no inputs, no listeners are bound.
        if (inputs == null || inputs.size() == 0) {
            return;
        }
        // The loop stops one short of the last input, so index + 1 always names an existing input.
        for (int i = 0; i < inputs.size() - 1; ++i) {
            final int index = i;
            inputs.get(i).getEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (isEnterKey(keyCode, event)) {
                        // A passing input plays the success sound and moves focus on. A failing
                        // one keeps focus and selects its text for a rescan.
                        if (inputs.get(index).validate(true)) {
                            SoundPlayer.INSTANCE.playSuccess();
                            focusInput(inputs.get(index + 1).getEditText());
                        } else {
                            inputs.get(index).selectInput();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }


    /**
     * 跳过   按钮
     */
    private void nextTask() {
        // Skipping needs at least two tasks. The index moves forward and wraps, so with 3 tasks
        // index 2 becomes 0.
        int count = this.taskDetail.getData().getDetails().size();
        if (count > 1) {
            this.currentIndex = ++this.currentIndex % count;
            this.renderCurrentTask();
        }
    }


    @Override
    public int getLayoutId() {
        // Uses the custom replenishment layout that holds the container, the index label and the
        // buttons.
        return R.layout.activity_custom_replish;
    }


    @Override
    public void initData() {

        // Clears putaway tasks left from an earlier session before this list loads its own.
        DataStore.getInstance().put(CacheKeys.PUTAWAY_TASK, null);

        this.verifiers = new ArrayList<>();
        // Later lines dereference the preferences directly, so this key must hold a value before
        // the screen opens.
        this.prefData = (ReplishPrefEntity.PrefEntry) DataStore.getInstance().get(CacheKeys.WORK_ORDER_PREF);

        // btn2 is hidden when LPN building is off. The NORMAL and RELAY branches below show it
        // again.
        if (this.prefData.getAllowBuildLPN() == 0) {
            viewHelper.hide(R.id.btn2);
        } else {
            // 允许生成LPN的（ 是否允许生成LPN 0：否，1：是）
            viewHelper.show(R.id.btn2);
        }


        this.taskDetail = (ReplishTaskDetailEntity) DataStore.getInstance().get(CacheKeys.PICK_TASK_DETAIL);
        // A missing or empty pick list shows a data error and finishes before any render.
        if (this.taskDetail == null || this.taskDetail.getData() == null || this.taskDetail.getData().getDetails() == null || this.taskDetail.getData().getDetails().size() == 0) {
            showToast(R.string.data_error);
            finish();
            return;
        }

        // Only a task list whose msg is "pick" is accepted.
        if (!TextUtils.equals("pick", this.taskDetail.getMsg())) {
            showToast(R.string.data_error);
            finish();
            return;
        }

        // NORMAL together with allowBuildLPN 1 is a configuration error that closes the screen.
        // Otherwise btn2 becomes the putaway button, the mode is set to 1 and existing putaway
        // tasks are requested.
        if (TextUtils.equals(this.prefData.getReplenishmentMethod(), "NORMAL")) {
            if (1 == this.prefData.getAllowBuildLPN()) {
                showToast(R.string.backend_configuration_error);
                finish();
                return;
            }
            viewHelper.setText(R.id.btn2, R.string.putaway);///拣货上架任务
            viewHelper.show(R.id.btn2);
            DataStore.getInstance().putInt(CacheKeys.PICK_PUTAWAY_MODE, 1);
            this.loadPutawayTask();///请求putaway
        } else if (TextUtils.equals(this.prefData.getReplenishmentMethod(), "RELAY")) {
            // 中转补货
            viewHelper.show(R.id.btn2);
        }


        // The override button is shown when allowOverridePick is 1.
        if (1 == this.prefData.getAllowOverridePick()) {// 允许强制拣货
            viewHelper.show(R.id.btn0);
        }

        /**
         * QRCodeRules
         */
        this.qrcodeRules = (List<QrcodeAnalyzeRulesEntity>) DataStore.getInstance().get(CacheKeys.QRCODE_ANALYZE_RULES);
        // The override posts PICK_OVERRIDE once it has changed the task; registered before the first render.
        registerEvent(EventCodes.PICK_OVERRIDE);
        // Renders the first task; currentIndex starts at 0.
        renderCurrentTask();
    }


    @Override
    public void initView(View contentView) {

        // The left toolbar action goes back and the right one opens MainActivity, both through
        // onClick.
        viewHelper.toolbar().setTitle(R.string.picking).setLeftClickListener(this).setRightClickListener(this);

        // The three buttons and the confirm button all route to onClick.
        viewHelper.setClickListener(this, R.id.btn0, R.id.btn1, R.id.btn2, R.id.confirmToNext);
        this.container = (AutoContainer) viewHelper.findView(R.id.container);
        // Labels are set here; initData may relabel btn2 afterwards.
        viewHelper.setText(R.id.btn1, R.string.skip);
        viewHelper.setText(R.id.btn2, R.string.putaway);///拣货上架任务
        viewHelper.setText(R.id.btn0, R.string.override);
    }


    @Override
    public void onEvent(int eventCode) {///刷新数据
        // Re-renders the current task for any event that arrives, without checking the code.
        renderCurrentTask();
    }

    @Override
    public void onRefresh() {
        // A refresh rebuilds the current task's views and clears any typed input.
        renderCurrentTask();
    }

    @Override
    public void onClick(View v) {
        // Dispatches toolbar and button clicks by view id.
        switch (v.getId()) {
            case R.id.toolbar_left:
                goBack();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
            case R.id.btn0:
                openOverride();///打开强制拣货
                break;
            case R.id.btn1:
                nextTask();///跳过
                break;
            case R.id.btn2:
                goToPutaway();///拣货上架
                break;
            case R.id.confirmToNext:///确认 下一个
                // The button path submits with triggeredByScanner false, so no sounds play.
                submitPick(false);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Resets the pick-putaway mode to 0 when this screen is destroyed, so later screens don't
        // read this screen's mode.
        DataStore.getInstance().putInt(CacheKeys.PICK_PUTAWAY_MODE, 0);
        super.onDestroy();
    }
}
