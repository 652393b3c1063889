/*
 * Runs the pick screen for one allocated task. It walks the detail list inside taskDetail, claims
 * unassigned details on the server, and rebuilds a form of check items for the detail at
 * taskIndex. Enter on each item validates it and moves focus on; confirming goes through
 * scanConfirm, which caches the pick and then either confirms directly or first shows a summary
 * through PickConfirmCallback. Confirm and short-pick requests either run here under requestLock
 * or, for serial-tracked container picks, are staged in DataStore for the serial collection
 * screen, whose SERIAL_COLLECTED event completes the flow. After a success the detail list shrinks
 * and the screen opens the divider screen or sends print requests with retry; once no details
 * remain it finishes or asks for a rebatch location.
 */
package fenladex.wms.activity.pickForZzh;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zhy.autolayout.utils.AutoUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import fenladex.wms.R;
import fenladex.wms.base.BaseBindingActivity;
import fenladex.wms.database.DataBase;
import fenladex.wms.database.commen.PickEntity;
import fenladex.wms.database.error.ErrorEntity;
import fenladex.wms.databinding.PickTaskPropertyBinding;
import fenladex.wms.entity.BarcodeEntity;
import fenladex.wms.entity.PrintListEntity;
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.TaskDetailEntity;
import fenladex.wms.entity.pick.AssignedTaskDetailEntity;
import fenladex.wms.entity.pick.PickCompleteEntity;
import fenladex.wms.entity.pick.PickTaskDetailEntity;
import fenladex.wms.entity.pick.PickprefEntity;
import fenladex.wms.entity.StringResultEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.CountInputView;
import fenladex.wms.widget.CustomEditText;
import fenladex.wms.widget.ProgressDialog;

import unnamed.AttributeViewBinder;
import unnamed.BarcodeParser;
import unnamed.CacheKeys;
import unnamed.CheckItem;
import unnamed.ClickListener;
import unnamed.CountInputItem;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.HttpClient;
import unnamed.InputItem;
import unnamed.JsonParser;
import unnamed.PackingEntity;
import unnamed.ParamsBuilder;
import unnamed.SessionManager;
import unnamed.QtyFormatter;
import unnamed.RequestBuilder;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.UnitFormatter;

/**
 * 分配任务明细界面
 */

public class PickTaskPropertyActivity extends BaseBindingActivity<PickTaskPropertyBinding> {


    /**
     * Only refreshTaskView sets this, from details.get(taskIndex). The confirm callbacks remove
     * this same object from the list, so it has to still be the list element when their response
     * arrives.
     */
    private TaskDetailEntity.Detail currentTask = null  ;//当前分配任务明细
    /**
     * Rebuilt by each refreshTaskView in display order. bindEnterKeys chains Enter from each item
     * to the next, and the last item may trigger confirmation. Tag 2 marks quantity items, which
     * showCountDialog skips; tag 1 marks the container item.
     */
    private final List<CheckItem> verifyItems  = new ArrayList<>()  ;// 检查器集合
    private PickprefEntity pickPref = null; //保存拣货配置
    private CountInputView qtyInput = null; // 数量校验输入框
    private CountInputView realQtyInput = null; // 实拣数量输入框
    /**
     * Index into the current details list, read from DataStore DETAIL_INDEX in initData. It is
     * wrapped with modulo whenever the list shrinks below it, so index 3 with 2 details becomes 1.
     */
    private int taskIndex = 0; // 当前分配任务明细序号
    private PackingEntity.PackingUnit selectedUnit ;// 当前明细的单位
    private PickTaskDetailEntity taskDetail = null; //当前分配任务
    /**
     * taskId and rebatchLoc are copied from the detail that loadCurrentTask loads. fetchRebatchLoc
     * and finishRebatch still use them after the detail list has become empty.
     */
    private int taskId; // 当前任务ID
    private String rebatchLoc;// 重排货位
    /**
     * Stays 0 unless the pick preference allows rebatch, in which case it copies the detail's own
     * flag; refreshTaskView reads it once no details remain.
     */
    private int allowRebatch; // 是否允许重排货
    /**
     * Holds the container code entered for each referenceContId. It is written whenever a
     * request's params are filled and read back to prefill the container input of a later detail
     * with the same reference. refreshTaskView creates it before it assigns containerInput.
     */
    private SparseArray<String> containerCodes = null; // 容器编号缓存
    private EditText containerInput = null; // 容器编号输入框
    /**
     * Only confirmAll reads this, and it does nothing while the value is 0. The confirm button
     * sets it to 1; Enter in the last item sets it to the detail's own value.
     */
    private int autoConfirm; // 自动确认
    /**
     * totalTasks is the detail count when the screen starts, and finishedCount grows after each
     * success in confirmAll. refreshTaskView compares the two to choose between the success
     * message and the plain toast.
     */
    private int totalTasks = 0; // 分配任务明细总数
    private int finishedCount = 0; // 已完成明细数
    /**
     * pendingRequests, pendingTotal and completedCount track one batch of print requests started
     * by startRequests. pendingRequests collects the failed requests; addPendingRequest and
     * checkPendingDone both hold lock, so adding a failure and comparing the counts never
     * interleave.
     */
    private List<RequestBuilder> pendingRequests; // 打印失败的请求
    private final Object lock = new Object();
    private int pendingTotal;
    private AtomicInteger completedCount;

    /**
     * The static helpers below forward to private members for anonymous callbacks and the
     * package's listener classes. They add no logic of their own, except that setBusy and
     * setBusyOnFailure return the flag they set.
     */
    private static void addPendingRequestFromCallback(PickTaskPropertyActivity activity, RequestBuilder request) {
        activity.addPendingRequest(request);
    }

    private static void saveErrorLogFromCallback(PickTaskPropertyActivity activity, String message) {
        activity.saveErrorLog(message);
    }

    private static void checkPendingDoneFromCallback(PickTaskPropertyActivity activity, ProgressDialog progress) {
        activity.checkPendingDone(progress);
    }

    private static AtomicInteger getCompletedCount(PickTaskPropertyActivity activity) {
        return activity.completedCount;
    }

    private static List<RequestBuilder> getPendingRequests(PickTaskPropertyActivity activity) {
        return activity.pendingRequests;
    }

    private static void startRequestsFromCallback(PickTaskPropertyActivity activity, List<RequestBuilder> list) {
        activity.startRequests(list);
    }

    private static boolean setBusy(PickTaskPropertyActivity activity, boolean i) {
        activity.requestLock().set(i);
        return i;
    }

    private static void nextTaskFromCallback(PickTaskPropertyActivity activity) {
        activity.nextTask();
    }

    private static void navigateToFromCallback(PickTaskPropertyActivity activity, Class act) {
        activity.openActivity(act);
    }

    private static boolean setBusyOnFailure(PickTaskPropertyActivity activity, boolean i) {
        activity.requestLock().set(i);
        return i;
    }

    private static PickTaskDetailEntity getTaskDetail(PickTaskPropertyActivity activity) {
        return activity.taskDetail;
    }

    private static void loadCurrentTaskFromCallback(PickTaskPropertyActivity activity) {
        activity.loadCurrentTask();
    }

    private static void refreshTaskViewFromCallback(PickTaskPropertyActivity activity) {
        activity.refreshTaskView();
    }

    static TaskDetailEntity.Detail getCurrentTask(PickTaskPropertyActivity activity) {
        return activity.currentTask;
    }

    private static void confirmShortPickFromCallback(PickTaskPropertyActivity activity, int qty) {
        activity.confirmShortPick(qty);
    }

    private static void scanConfirmFromCallback(PickTaskPropertyActivity activity, boolean scan, boolean handEnd) {
        activity.scanConfirm(scan, handEnd);
    }

    private static String applyQrRulesFromCallback(PickTaskPropertyActivity activity, String barcode) {
        return activity.applyQrRules(barcode);
    }

    private static boolean matchItemFromBarcode(PickTaskPropertyActivity activity, String input, List<BarcodeEntity> barcodes) {
        return activity.matchBarcode(input, barcodes);
    }

    private static boolean dispatchKeyDown(PickTaskPropertyActivity activity, int keyCode, KeyEvent event) {
        return activity.isEnterKey(keyCode, event);
    }

    private static void showRebatchErrorFromCallback(PickTaskPropertyActivity activity, String msg) {
        activity.showRebatchErrorDialog(msg);
    }

    private static void showRebatchDialogFromCallback(PickTaskPropertyActivity activity, String rebatchLoc) {
        activity.showRebatchDialog(rebatchLoc);
    }

    private static void refetchRebatchLocFromCallback(PickTaskPropertyActivity activity) {
        activity.fetchRebatchLoc();
    }

    private static boolean dispatchKeyDownForRebatch(PickTaskPropertyActivity activity, int keyCode, KeyEvent event) {
        return activity.isEnterKey(keyCode, event);
    }

    private static void finishRebatchFromCallback(PickTaskPropertyActivity activity, String rebatchLoc, boolean scan) {
        activity.finishRebatch(rebatchLoc, scan);
    }

    private static boolean dispatchKeyDownForCount(PickTaskPropertyActivity activity, int keyCode, KeyEvent event) {
        return activity.isEnterKey(keyCode, event);
    }

    private static void focusInput(PickTaskPropertyActivity activity, EditText text) {
        activity.focusInput(text);
    }

    private static void openOverrideFromCallback(PickTaskPropertyActivity activity) {
        activity.openOverride();
    }

    static void confirmPickFromCallback(PickTaskPropertyActivity activity, int qty, boolean scan, boolean useQueue) {
        activity.confirmPick(qty, scan, useQueue);
    }

    private static PickprefEntity getPickPref(PickTaskPropertyActivity activity) {
        return activity.pickPref;
    }

    private static EditText getContainerInput(PickTaskPropertyActivity activity) {
        return activity.containerInput;
    }

    private static SparseArray<String> getContainerCodes(PickTaskPropertyActivity activity) {
        return activity.containerCodes;
    }

    private static void applyQtyRatioFromCallback(PickTaskPropertyActivity activity, TaskDetailEntity.Detail task, PickCompleteEntity entity) {
        activity.applyQtyRatio(task, entity);
    }

    private static void handlePrintListFromCallback(PickTaskPropertyActivity activity, String response) {
        activity.handlePrintList(response);
    }

    private static void shortPickFromCallback(PickTaskPropertyActivity activity) {
        activity.showCountDialog();
    }

    /**
     * 记录打印失败的请求
     */
    private void addPendingRequest(RequestBuilder request) {
        // Creates the list if startRequests has not set one, then appends under lock, so
        // checkPendingDone always sees this failure counted before it compares the totals.
        synchronized (lock) {
            if (pendingRequests == null) {
                pendingRequests = new ArrayList<>();
            }
            pendingRequests.add(request);
        }
    }



    /**
     * 加载当前任务明细
     * 未领取的明细先领取
     * 已被他人领取且不允许多人拣货时结束
     */
    private void loadCurrentTask() {
        // This is the shared list inside taskDetail, so removals here are seen by refreshTaskView
        // and by the confirm callbacks. An empty list goes straight to refreshTaskView, which
        // handles a finished task.
        List<TaskDetailEntity.Detail> details = getTaskDetail(this).getData().getDetails();

        if (details == null || details.isEmpty()) {
            refreshTaskViewFromCallback(this);
            return;
        }

        // Keeps the index valid after removals: with index 4 and 3 details, 4 % 3 gives 1.
        if (taskIndex >= details.size()) {
            taskIndex = taskIndex % details.size();
        }

        final TaskDetailEntity.Detail detail = details.get(taskIndex); // 当前任务
        // These values are saved before any server call, so later rebatch requests use this
        // detail's task even after the list empties.
        taskId = detail.getTaskId();
        rebatchLoc = detail.getRebatchLoc();

        // 检查重排货 标记是否允许重排货
        if (1 == pickPref.getAllowRebatch()) {
            // Rebatch needs both the preference and the detail to allow it; when the preference is
            // not 1, the flag is forced to 0.
            allowRebatch = detail.getAllowRebatch();
        } else {
            allowRebatch = 0;
        }

        // 任务没有领取 先领取
        if (TextUtils.isEmpty(detail.getAssignedUser())) {
            // Claims the detail on the server. On a server error the detail is dropped locally and
            // loading restarts with whatever now sits at the same index. On success the current
            // user is recorded as assignee, so a later reload treats the detail as the user's own.
            // A network failure or a null result only closes the progress dialog and leaves the
            // form unbuilt.
            final ProgressDialog dialog = showProgressDialog();
            HttpClient.getInstance()
                    .url("wms/rf/pick/assignedTaskDetail")
                    .param("taskDetailId", detail.getId())
                    .execute(new ResultCallback<AssignedTaskDetailEntity>() {
                        @Override
                        public void onFailure(String msg) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onSuccess(AssignedTaskDetailEntity entity, String response) {
                            dialog.dismiss();
                            if (entity != null) {
                                if (entity.isError()) {
                                    getTaskDetail(PickTaskPropertyActivity.this).getData().getDetails().remove(detail);
                                    loadCurrentTaskFromCallback(PickTaskPropertyActivity.this);
                                } else {
                                    detail.setAssignedUser(SessionManager.Companion.getInstance().getCurrentUser().getSession().getUser());
                                    refreshTaskViewFromCallback(PickTaskPropertyActivity.this);
                                }
                            }
                        }
                    });
        } else {
            // 已领任务处理逻辑
            if (2 == pickPref.getMultiPickMethod()) {
                // 多人拣货
                if (SessionManager.Companion.getInstance().getCurrentUser().getSession().getUser().equals(detail.getAssignedUser())) {
                    // 自己的任务
                    refreshTaskViewFromCallback(this);
                } else {
                    // 不是自己的任务 跳过
                    getTaskDetail(PickTaskPropertyActivity.this).getData().getDetails().remove(detail);
                    // The other user's detail is removed locally and the next one at this index is
                    // loaded; repeated removals end in refreshTaskView once the list is empty.
                    loadCurrentTaskFromCallback(PickTaskPropertyActivity.this);
                }
            } else {
                // 不允许多人拣货
                showToast("任务已分配,不允许多人拣货!");
                // Reached for every detail that already has an assignee when the multi-pick method
                // is not 2, whoever that assignee is.
                finish();
            }
        }
    }

    /**
     * 解析打印列表并发起打印请求
     * 解析失败时重新加载当前任务
     */
    private void handlePrintList(String response) {
        PrintListEntity entity;
        try {
            // A response that fails to parse skips printing entirely and reloads the current
            // detail.
            entity = JsonParser.fromJson(response, PrintListEntity.class);
        } catch (Exception e) {
            loadCurrentTaskFromCallback(PickTaskPropertyActivity.this);
            return;
        }

        List<RequestBuilder> requests = new ArrayList<>();
        if (entity == null || entity.getData() == null || entity.getData().size() == 0) {
            startRequestsFromCallback(PickTaskPropertyActivity.this, requests);
        } else {
            // 转换为打印请求
            for (Map<String, Object> map : entity.getData()) {
                // One data entry may expand into several print requests; entries that yield none
                // are skipped. An empty total still goes to startRequests, which then reloads the
                // detail.
                List<RequestBuilder> list = BarcodeParser.toPrintRequests(map);
                if (list == null || list.size() == 0) {
                    continue;
                }
                requests.addAll(list);
            }
            startRequestsFromCallback(PickTaskPropertyActivity.this, requests);
        }
    }

    /**
     * 依次发起打印请求 全部返回后检查结果
     * 没有请求时重新加载当前任务
     */
    private void startRequests(List<RequestBuilder> list) {
        // An empty batch reloads the current detail without showing progress, so callers may pass
        // an empty list.
        if (list == null || list.size() == 0) {
            loadCurrentTask();
            return;
        }

        final ProgressDialog progress = createProgressDialog();
        progress.setCanceledOnTouchOutside(false);
        progress.show();
        // The counters are reset before any request is sent, so a retry starts a fresh batch. On
        // retry the list being iterated is the old pendingRequests object, so replacing the field
        // here does not disturb the loop.
        pendingRequests = new ArrayList<>(list.size());
        pendingTotal = list.size();
        completedCount = new AtomicInteger(0);
        // Each callback path records its request either as failed (network failure, null result or
        // error result) or as completed, then calls checkPendingDone. Completed plus failed
        // therefore reaches pendingTotal once every response has arrived.
        for (final RequestBuilder request : list) {
            request.execute(new ResultCallback<ResultEntity>() {
                @Override
                public void onFailure(String msg) {
                    addPendingRequestFromCallback(PickTaskPropertyActivity.this, request);
                    saveErrorLogFromCallback(PickTaskPropertyActivity.this, msg);
                    checkPendingDoneFromCallback(PickTaskPropertyActivity.this, progress);
                }

                @Override
                public void onSuccess(ResultEntity entity, String response) {
                    if (entity == null) {
                        addPendingRequestFromCallback(PickTaskPropertyActivity.this, request);
                        saveErrorLogFromCallback(PickTaskPropertyActivity.this, response);
                        checkPendingDoneFromCallback(PickTaskPropertyActivity.this, progress);
                    } else if (entity.isError()) {
                        addPendingRequestFromCallback(PickTaskPropertyActivity.this, request);
                        saveErrorLogFromCallback(PickTaskPropertyActivity.this, entity.getMsg());
                        checkPendingDoneFromCallback(PickTaskPropertyActivity.this, progress);
                    } else {
                        getCompletedCount(PickTaskPropertyActivity.this).incrementAndGet();
                        checkPendingDoneFromCallback(PickTaskPropertyActivity.this, progress);
                    }
                }
            });
        }
    }

    /**
     * 重排货位输入框
     * 未指定货位时直接提交输入内容
     * 指定货位时需与输入内容比对 一致则关闭弹出框并提交
     * 不一致提示重新输入 清空输入内容
     */
    private void showRebatchDialog(final String rebatchLoc) {
        // The dialog is not cancelable, so it closes only on a submitted location; finishRebatch
        // reopens it when the submit fails.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View layout = getLayoutInflater().inflate(R.layout.view_input, null);
        final CustomEditText rebatchInput = (CustomEditText) layout.findViewById(R.id.editText);
        final TextView indexView = (TextView) layout.findViewById(R.id.index);

        builder.setView(layout);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        // 未指定重排货位
        if (TextUtils.isEmpty(rebatchLoc)) {
            indexView.setText(R.string.rebatchLoc);
        } else {
            // 显示指定的重排货位
            indexView.setText(String.format("%s : %s", StringUtils.getString(R.string.rebatchLoc), rebatchLoc));
        }

        // Keys other than Enter return false so that normal typing continues. Enter with empty
        // input beeps and keeps the dialog open. With a designated location the input must match
        // it: location A-01 with input A-02 clears the field. With no designated location, any
        // non-empty input is submitted.
        rebatchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (!dispatchKeyDownForRebatch(PickTaskPropertyActivity.this, keyCode,event)) {
                    return false;
                }

                String input = rebatchInput.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    showToast( R.string.rebatchLoc_cant_be_null);
                    SoundPlayer.INSTANCE.playError();
                    return true;
                }

                if (TextUtils.isEmpty(rebatchLoc)) {
                    // 未指定货位 直接提交
                    dialog.dismiss();
                    finishRebatchFromCallback(PickTaskPropertyActivity.this, input, true);
                } else {
                    // 与指定货位比对
                    if (StringUtils.isEqual(rebatchLoc, input)) {
                        dialog.dismiss();
                        finishRebatchFromCallback(PickTaskPropertyActivity.this, input, true);
                    } else {
                        SoundPlayer.INSTANCE.playError();
                        showToast(R.string.rebatchLoc_miss_matched);
                        rebatchInput.setText("");
                    }
                }

                return true;
            }
        });
    }

    /**
     * 按当前明细货主的二维码解析规则解析输入内容
     * 没有规则时原样返回
     */
    private String applyQrRules(String barcode) {
        // Null or empty input is returned as is, before the rule map is read.
        if (TextUtils.isEmpty(barcode)) {
            return barcode;
        }

        Map<String, List<QrcodeAnalyzeRulesEntity>> qrcodeAnalyzeRuleMap = PickTaskPropertyActivity.getTaskDetail(this).getData().getQrcodeAnalyzeRuleMap();
        List<QrcodeAnalyzeRulesEntity> qrcodeAnalyzeRules;

        if (qrcodeAnalyzeRuleMap == null || qrcodeAnalyzeRuleMap.size() == 0) {
            return barcode;
        }

        // Rules are chosen by the current detail's company code. A company without rules leaves
        // the barcode unchanged, so callers can always pass input through here.
        qrcodeAnalyzeRules = qrcodeAnalyzeRuleMap.get(PickTaskPropertyActivity.getCurrentTask(this).getCompanyCode());

        if (qrcodeAnalyzeRules == null || qrcodeAnalyzeRules.size() == 0) {
            return barcode;
        }

        return StringUtils.analyzeCode(barcode, qrcodeAnalyzeRules);
    }

    /**
     * 短拣数量输入框
     * 除数量项外的检查项都通过后 输入短拣数量并提交
     */
    private void showCountDialog() {
        // Every check item except the quantity items (tag 2) must validate first. The first
        // failing item gets its input selected, and no dialog is shown.
        for (CheckItem item : verifyItems) {
            if (2 == item.getTag() || item.validate()) {
                continue;
            }
            item.selectInput();
            showToast(R.string.input_error);
            return;
        }

        View layout = getLayoutInflater().inflate(R.layout.view_count_input, null);
        TextView sysQtyView = layout.findViewById(R.id.index);//系统数量
        // Shows the remaining quantity formatted with the detail's qty ratio; the count input
        // below is given the same ratio.
        sysQtyView.setText(String.format("%s : %s", StringUtils.getString(R.string.sysQty), QtyFormatter.INSTANCE.format(PickTaskPropertyActivity.getCurrentTask(this).getFromQty(), PickTaskPropertyActivity.getCurrentTask(this).getQtyRatio())));

        final CountInputView countInput = (CountInputView) layout.findViewById(R.id.editText);
        countInput.setQtyRatio(PickTaskPropertyActivity.getCurrentTask(this).getQtyRatio());

        new AlertDialog.Builder(this).setView(layout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (countInput.isInputEmpty()) {
                            showToast(R.string.count_cant_be_null);
                            return;
                        }
                        // With fromQty 10, inputs 0 through 9 are accepted and 10 or more is
                        // rejected, so a short pick always leaves part unpicked. A rejected input
                        // only returns from onClick; the AlertDialog still closes after the click
                        // as usual.
                        int inputCount = countInput.getInputCount();
                        // 短拣数量须小于待拣数量且不小于零
                        if (inputCount >= PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this).getFromQty() || inputCount < 0) {
                            showToast( R.string.input_type_error);
                            return;
                        }
                        confirmShortPickFromCallback(PickTaskPropertyActivity.this, inputCount);
                    }
                })
                .show();

        focusInput(countInput);
    }

    /**
     * 所有打印请求返回后
     * 有失败的请求时询问是否重新打印
     */
    private void checkPendingDone(final ProgressDialog progress) {
        // Runs after every callback of the batch but acts only on the last one, when successes
        // plus failures reach pendingTotal, for example 2 + 1 = 3. If any request failed, the
        // operator can retry only the failed requests or skip straight to rebuilding the form.
        synchronized (lock) {
            int errorCount = pendingRequests.size();
            if (completedCount.get() + errorCount == pendingTotal) {
                progress.dismiss();
                if (errorCount != 0) {
                    fenladex.wms.widget.AlertDialog confirmDialog = new fenladex.wms.widget.AlertDialog(PickTaskPropertyActivity.this);
                    confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringUtils.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            refreshTaskViewFromCallback(PickTaskPropertyActivity.this);
                        }
                    });

                    // 重试
                    confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, StringUtils.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startRequestsFromCallback(PickTaskPropertyActivity.this, PickTaskPropertyActivity.getPendingRequests(PickTaskPropertyActivity.this));
                        }
                    });

                    confirmDialog.setMessage(StringUtils.getString(R.string.rePrint));
                    confirmDialog.show();
                } else {
                    refreshTaskViewFromCallback(PickTaskPropertyActivity.this);
                }
            }
        }
    }

    /**
     * 短拣方法
     * 提交短拣数量、任务明细ID、拣货设置ID和容器编号
     */
    private void confirmShortPick(final int qty) {
        // A zero short pick never goes through serial collection. Otherwise, for serial-tracked
        // container picks, the serial list, detail, qty and an unsent request are parked in
        // DataStore, and PickSerialCollectActivity sends the request; its result comes back
        // through the SERIAL_COLLECTED event.
        if (qty != 0 && canUseContainer()) {
            DataStore.getInstance().put(CacheKeys.SERIAL_LIST, new ArrayList<>());
            DataStore.getInstance().put(CacheKeys.SERIAL_TASK_DETAIL, PickTaskPropertyActivity.getCurrentTask(this));
            DataStore.getInstance().put(CacheKeys.SERIAL_QTY, qty);

            RequestBuilder request = HttpClient.getInstance()
                    .url("wms/rf/pick/confirmShortPick")
                    .params(new ParamsBuilder() {
                        @Override
                        public void fill(Map<String, Object> params) {
                            // Filling the params also remembers the container code under the
                            // detail's referenceContId. containerInput is non-null only when
                            // refreshTaskView added a container item, and that same step created
                            // containerCodes.
                            params.put("qty", qty);
                            params.put("taskDetailId", PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this).getId());
                            params.put("prefId", PickTaskPropertyActivity.getPickPref(PickTaskPropertyActivity.this).getId());

                            if (PickTaskPropertyActivity.getContainerInput(PickTaskPropertyActivity.this) != null) {
                                String containerCode = PickTaskPropertyActivity.getContainerInput(PickTaskPropertyActivity.this).getText().toString().trim();
                                PickTaskPropertyActivity.getContainerCodes(PickTaskPropertyActivity.this).put(PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this).getReferenceContId(), containerCode);
                                params.put("containerCode", containerCode);
                            }
                        }
                    });

            DataStore.getInstance().put(CacheKeys.SERIAL_REQUEST, request);
            openActivity(PickSerialCollectActivity.class);
        } else {
            // requestLock blocks a second request while one is running; both callbacks clear it
            // before handling the result.
            if (requestLock().get()) {
                showToast( R.string.try_again_later);
                return;
            }
            setBusy(this,true);

            final ProgressDialog dialog = showProgressDialog();
            HttpClient.getInstance()
                    .url("wms/rf/pick/confirmShortPick")
                    .params(new ParamsBuilder() {
                        @Override
                        public void fill(Map<String, Object> params) {
                            params.put("qty", qty);
                            params.put("taskDetailId", PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this).getId());
                            params.put("prefId", PickTaskPropertyActivity.getPickPref(PickTaskPropertyActivity.this).getId());

                            if (PickTaskPropertyActivity.getContainerInput(PickTaskPropertyActivity.this) != null) {
                                String containerCode = PickTaskPropertyActivity.getContainerInput(PickTaskPropertyActivity.this).getText().toString().trim();
                                PickTaskPropertyActivity.getContainerCodes(PickTaskPropertyActivity.this).put(PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this).getReferenceContId(), containerCode);
                                params.put("containerCode", containerCode);
                            }
                        }
                    })
                    .execute(new ResultCallback<ResultEntity>() {
                        @Override
                        public void onFailure(String msg) {
                            dialog.dismiss();
                            setBusyOnFailure(PickTaskPropertyActivity.this, false);
                            showToast(msg);
                        }
                        @Override
                        public void onSuccess(ResultEntity entity, String response) {
                            dialog.dismiss();
                            setBusy(PickTaskPropertyActivity.this, false);
                            if (entity == null) {
                                showToast(response);
                            } else if (entity.isError()) {
                                showToast(entity.getMsg());
                            } else {
                                // A successful short pick removes the whole detail, whatever
                                // quantity was entered.
                                PickTaskPropertyActivity.getTaskDetail(PickTaskPropertyActivity.this).getData().getDetails().remove(PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this));
                                // DISTRIBUTE、GROUP 拣货方式进入分货界面
                                if (StringUtils.isEqual(PickTaskPropertyActivity.getPickPref(PickTaskPropertyActivity.this).getPickMethod(), "DISTRIBUTE")
                                        || StringUtils.isEqual(PickTaskPropertyActivity.getPickPref(PickTaskPropertyActivity.this).getPickMethod(), "GROUP")) {
                                    // DISTRIBUTE and GROUP picks continue in the divider screen
                                    // with the parsed complete data. Empty data warns only when
                                    // something was picked, then the form is rebuilt. Other pick
                                    // methods go to printing.
                                    PickCompleteEntity pickCompleteEntity = JsonParser.fromJson(response, PickCompleteEntity.class);
                                    if (pickCompleteEntity == null || pickCompleteEntity.getData() == null || pickCompleteEntity.getData().size() == 0) {
                                        if (qty > 0) {
                                            showToast( R.string.data_error);
                                        }
                                        refreshTaskViewFromCallback(PickTaskPropertyActivity.this);
                                        return;
                                    }

                                    DataStore.getInstance().put(CacheKeys.PICK_COMPLETE, pickCompleteEntity);
                                    applyQtyRatioFromCallback(PickTaskPropertyActivity.this, PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this), pickCompleteEntity);
                                    openActivity(PickAndDividerActivity.class);
                                } else {
                                    handlePrintListFromCallback(PickTaskPropertyActivity.this, response);
                                }
                            }
                        }
                    });
        }
    }



    /**
     * 确认拣货
     */
    private void confirmPick(final int qty, final boolean scan,final boolean useQueue) {
        if (canUseContainer()) {
            // Zero is rejected on both paths before anything is put in DataStore or sent.
            if (qty == 0) {
                showToast( R.string.count_cant_be_zero);
                if (scan)
                    SoundPlayer.INSTANCE.playError();
                return;
            }

            // As in confirmShortPick, the serial path hands an unsent confirm request to
            // PickSerialCollectActivity. Success is played at once because the pick continues on
            // that screen.
            DataStore.getInstance().put(CacheKeys.SERIAL_LIST, new ArrayList<>());
            DataStore.getInstance().put(CacheKeys.SERIAL_TASK_DETAIL, PickTaskPropertyActivity.getCurrentTask(this));
            DataStore.getInstance().put(CacheKeys.SERIAL_QTY, qty);
            if (scan)
                SoundPlayer.INSTANCE.playSuccess();
            RequestBuilder request = HttpClient.getInstance()
                    .url("wms/rf/pick/confirm")
                    .params(new ParamsBuilder() {
                        @Override
                        public void fill(Map<String, Object> params) {
                            params.put("qty", qty);
                            params.put("taskDetailId", PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this).getId());
                            params.put("prefId", PickTaskPropertyActivity.getPickPref(PickTaskPropertyActivity.this).getId());

                            if (PickTaskPropertyActivity.getContainerInput(PickTaskPropertyActivity.this) != null) {
                                String containerCode = PickTaskPropertyActivity.getContainerInput(PickTaskPropertyActivity.this).getText().toString().trim();
                                PickTaskPropertyActivity.getContainerCodes(PickTaskPropertyActivity.this).put(PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this).getReferenceContId(), containerCode);
                                params.put("containerCode", containerCode);
                            }
                        }
                    });

            DataStore.getInstance().put(CacheKeys.SERIAL_REQUEST, request);
            openActivity(PickSerialCollectActivity.class);
        } else {
            if (qty == 0) {
                showToast(R.string.count_cant_be_zero);
                if (scan)
                    SoundPlayer.INSTANCE.playError();
                return;
            }

            // A scan that arrives while a request is running beeps and is dropped; nothing is
            // queued.
            if (requestLock().get()) {
                if (scan)
                    SoundPlayer.INSTANCE.playError();
                showToast( R.string.try_again_later);
                return;
            }

            requestLock().set(true);
            final ProgressDialog dialog = showProgressDialog();
            HttpClient.getInstance()
                    .url("wms/rf/pick/confirm")
                    .params(new ParamsBuilder() {
                        @Override
                        public void fill(Map<String, Object> params) {
                            params.put("qty", qty);
                            params.put("taskDetailId", PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this).getId());
                            params.put("prefId", PickTaskPropertyActivity.getPickPref(PickTaskPropertyActivity.this).getId());

                            if (PickTaskPropertyActivity.getContainerInput(PickTaskPropertyActivity.this) != null) {
                                String containerCode = PickTaskPropertyActivity.getContainerInput(PickTaskPropertyActivity.this).getText().toString().trim();
                                PickTaskPropertyActivity.getContainerCodes(PickTaskPropertyActivity.this).put(PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this).getReferenceContId(), containerCode);
                                params.put("containerCode", containerCode);
                            }
                        }
                    })
                    .execute(new ResultCallback<ResultEntity>() {
                        @Override
                        public void onFailure(String msg) {
                            if (scan)
                                SoundPlayer.INSTANCE.playError();
                            dialog.dismiss();
                            setBusyOnFailure(PickTaskPropertyActivity.this, false);
                            showToast(msg);
                        }

                        @Override
                        public void onSuccess(ResultEntity entity, String response) {
                            dialog.dismiss();
                            setBusy(PickTaskPropertyActivity.this, false);
                            if (entity == null) {
                                if (scan)
                                    SoundPlayer.INSTANCE.playError();
                                showToast(response);
                            } else if (entity.isError()) {
                                if (scan)
                                    SoundPlayer.INSTANCE.playError();
                                showToast(entity.getMsg());
                            } else {
								// useQueue is true only when the summary dialog confirms. Then
								// only this task's cached pick records are removed; otherwise the
								// records of other tasks are cleared.
								if(useQueue) {
                                    // PickCache keys records by the task id as a string.
                                    PickCache.INSTANCE.remove(String.valueOf(getCurrentTask(PickTaskPropertyActivity.this).getTaskId()));
                                }else {
                                    PickCache.INSTANCE.clear();
                                }

                                // Only the confirmed quantity is subtracted. fromQty 10 with qty 4
                                // leaves 6, and the detail stays current; qty 10 leaves 0, and the
                                // detail is removed.
                                PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this).setFromQty(PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this).getFromQty() - qty);
                                if (PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this).getFromQty() == 0) {
                                    PickTaskPropertyActivity.getTaskDetail(PickTaskPropertyActivity.this).getData().getDetails().remove(PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this));
                                }

                                // DISTRIBUTE、GROUP 拣货方式进入分货界面
                                if (StringUtils.isEqual(PickTaskPropertyActivity.getPickPref(PickTaskPropertyActivity.this).getPickMethod(), "DISTRIBUTE")
                                        || StringUtils.isEqual(PickTaskPropertyActivity.getPickPref(PickTaskPropertyActivity.this).getPickMethod(), "GROUP")) {
                                    // On empty divider data the form is rebuilt with the reduced
                                    // quantity instead of navigating away.
                                    PickCompleteEntity pickCompleteEntity = JsonParser.fromJson(response, PickCompleteEntity.class);
                                    if (pickCompleteEntity == null || pickCompleteEntity.getData() == null || pickCompleteEntity.getData().size() == 0) {
                                        if (scan)
                                            SoundPlayer.INSTANCE.playError();
                                        showToast( R.string.data_error);
                                        refreshTaskViewFromCallback(PickTaskPropertyActivity.this);
                                        return;
                                    }
                                    if (scan)
                                        SoundPlayer.INSTANCE.playSuccess();

                                    DataStore.getInstance().put(CacheKeys.PICK_COMPLETE, pickCompleteEntity);
                                    applyQtyRatioFromCallback(PickTaskPropertyActivity.this, PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this), pickCompleteEntity);
                                    navigateToFromCallback(PickTaskPropertyActivity.this, PickAndDividerActivity.class);
                                } else {
                                    if (scan)
                                        SoundPlayer.INSTANCE.playSuccess();

                                    handlePrintListFromCallback(PickTaskPropertyActivity.this, response);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 按待拣数量整条确认
     * @param scan 是否扫描触发
     */
    private void confirmAll(final boolean scan) {
        // Does nothing while autoConfirm is 0. Otherwise it confirms the detail's whole remaining
        // fromQty, which is read again when the params are filled.
        if(autoConfirm==0){
            return;
        }
        if (canUseContainer()) {
            DataStore.getInstance().put(CacheKeys.SERIAL_LIST, new ArrayList<>());
            DataStore.getInstance().put(CacheKeys.SERIAL_TASK_DETAIL, PickTaskPropertyActivity.getCurrentTask(this));
            DataStore.getInstance().put(CacheKeys.SERIAL_QTY, PickTaskPropertyActivity.getCurrentTask(this).getFromQty());
            if (scan)
                SoundPlayer.INSTANCE.playSuccess();

            RequestBuilder request = HttpClient.getInstance()
                    .url("wms/rf/pick/confirm")
                    .params(new ParamsBuilder() {
                        @Override
                        public void fill(Map<String, Object> params) {
                            params.put("qty", PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this).getFromQty());
                            params.put("taskDetailId", PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this).getId());
                            params.put("prefId", PickTaskPropertyActivity.getPickPref(PickTaskPropertyActivity.this).getId());

                            if (PickTaskPropertyActivity.getContainerInput(PickTaskPropertyActivity.this) != null) {
                                String containerCode = PickTaskPropertyActivity.getContainerInput(PickTaskPropertyActivity.this).getText().toString().trim();
                                PickTaskPropertyActivity.getContainerCodes(PickTaskPropertyActivity.this).put(PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this).getReferenceContId(), containerCode);
                                params.put("containerCode", containerCode);
                            }
                        }
                    });

            DataStore.getInstance().put(CacheKeys.SERIAL_REQUEST, request);
            openActivity(PickSerialCollectActivity.class);
        } else {
            if (requestLock().get()) {
                if (scan)
                    SoundPlayer.INSTANCE.playError();
                showToast(R.string.try_again_later);
                return;
            }

            requestLock().set(true);
            final ProgressDialog dialog = showProgressDialog();
            HttpClient.getInstance()
                    .url("wms/rf/pick/confirm")
                    .params(new ParamsBuilder() {
                        @Override
                        public void fill(Map<String, Object> params) {
                            params.put("qty", PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this).getFromQty());
                            params.put("taskDetailId", PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this).getId());
                            params.put("prefId", PickTaskPropertyActivity.getPickPref(PickTaskPropertyActivity.this).getId());

                            if (PickTaskPropertyActivity.getContainerInput(PickTaskPropertyActivity.this) != null) {
                                String containerCode = PickTaskPropertyActivity.getContainerInput(PickTaskPropertyActivity.this).getText().toString().trim();
                                PickTaskPropertyActivity.getContainerCodes(PickTaskPropertyActivity.this).put(PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this).getReferenceContId(), containerCode);
                                params.put("containerCode", containerCode);
                            }
                        }
                    })
                    .execute(new ResultCallback<ResultEntity>() {
                        @Override
                        public void onFailure(String msg) {
                            if (scan) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            dialog.dismiss();
                            setBusyOnFailure(PickTaskPropertyActivity.this, false);
                            showToast(msg);
                        }

                        @Override
                        public void onSuccess(ResultEntity entity, String response) {
                            dialog.dismiss();
                            setBusy(PickTaskPropertyActivity.this, false);
                            if (entity == null) {
                                if (scan)
                                    SoundPlayer.INSTANCE.playError();
                                showToast(response);
                            } else if (entity.isError()) {
                                if (scan)
                                    SoundPlayer.INSTANCE.playError();
                                showToast(entity.getMsg());
                            } else {
                                // Counted toward totalTasks, so that refreshTaskView can report
                                // the whole task as complete.
                                finishedCount++;

                                PickTaskPropertyActivity.getTaskDetail(PickTaskPropertyActivity.this).getData().getDetails().remove(PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this));

                                // DISTRIBUTE、GROUP 拣货方式进入分货界面
                                if (StringUtils.isEqual(PickTaskPropertyActivity.getPickPref(PickTaskPropertyActivity.this).getPickMethod(), "DISTRIBUTE")
                                        || StringUtils.isEqual(PickTaskPropertyActivity.getPickPref(PickTaskPropertyActivity.this).getPickMethod(), "GROUP")) {
                                    PickCompleteEntity pickCompleteEntity = JsonParser.fromJson(response, PickCompleteEntity.class);
                                    if (pickCompleteEntity == null || pickCompleteEntity.getData() == null || pickCompleteEntity.getData().size() == 0) {
                                        if (scan)
                                            SoundPlayer.INSTANCE.playError();
                                        showToast( R.string.data_error);
                                        // On this path, empty divider data reloads through
                                        // loadCurrentTask rather than only rebuilding the form.
                                        loadCurrentTaskFromCallback(PickTaskPropertyActivity.this);
                                        return;
                                    }
                                    if (scan)
                                        SoundPlayer.INSTANCE.playSuccess();

                                    DataStore.getInstance().put(CacheKeys.PICK_COMPLETE, pickCompleteEntity);
                                    applyQtyRatioFromCallback(PickTaskPropertyActivity.this, PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this), pickCompleteEntity);
                                    navigateToFromCallback(PickTaskPropertyActivity.this, PickAndDividerActivity.class);
                                } else {
                                    if (scan)
                                        SoundPlayer.INSTANCE.playSuccess();
                                    handlePrintListFromCallback(PickTaskPropertyActivity.this, response);

                                }
                            }
                        }
                    });
        }
    }

    /**
     * 扫描确认方法
     */
    private void scanConfirm(final boolean scan,boolean handEnd) {
        // Unlike showCountDialog, every item here must validate, quantities included. The first
        // failure gets its input selected and, when the action came from a scan, a beep.
        for (CheckItem item : verifyItems) {
            if (item.validate()) {
                continue;
            }

            item.selectInput();
            if (scan) {
                SoundPlayer.INSTANCE.playError();
            }
            return;
        }

        // pickQty counts the entered amount with the selected unit's unitQty and must not exceed
        // fromQty. pickOneQty counts it with 1. The cached record stores pickOneQty together with
        // that unitQty, so PickConfirmCallback multiplies them to rebuild the total.
        int pickQty = realQtyInput.getTotalQty(selectedUnit.getUnitQty());
        if(pickQty>PickTaskPropertyActivity.getCurrentTask(this).getFromQty()){
            showToast(R.string.numOutOf);
            return;
        }
        int pickOneQty = realQtyInput.getTotalQty(1);

        PickEntity pickEntity = new PickEntity();
        pickEntity.setQty(pickOneQty);
        pickEntity.setSkuCode( PickTaskPropertyActivity.getCurrentTask(this).getItemCode());
        pickEntity.setSkuName( PickTaskPropertyActivity.getCurrentTask(this).getItemName());
        pickEntity.setTime(String.valueOf(System.currentTimeMillis()));
        pickEntity.setUnitQty(selectedUnit.getUnitQty());
        pickEntity.setUnitName(selectedUnit.getUnitName());
        pickEntity.setTaskId(String.valueOf( PickTaskPropertyActivity.getCurrentTask(this).getTaskId()));
        pickEntity.setUnitCode(selectedUnit.getUnitCode());
		
		// The record is cached before any confirmation, so it stays in the cache even if the later
		// request fails.
		PickCache.INSTANCE.add(pickEntity);//记录拣货数据
		
		// The summary runs when End is pressed (handEnd) or when this pick empties the only
		// remaining detail; its confirm passes useQueue as true. Example: with one detail left at
		// fromQty 24, a pickQty of 24 shows the summary, while 12 confirms directly.
		if(handEnd||(pickQty==PickTaskPropertyActivity.getCurrentTask(this).getFromQty()&&getTaskDetail(this).getData().getDetails().size()==1)){//结束或最后一条明细拣完 先汇总已拣记录再确认
            PickCache.INSTANCE.query(getCurrentTask(this).getTaskId(),new PickConfirmCallback(this,pickEntity,pickQty,scan));
        }else{//正常拣货
             confirmPick(  pickQty,scan,false);
        }

    }


    /**
     * 跳转 PickOverrideActivity 并传入当前明细
     */
    private void openOverride() {
        // Passes the verified quantity (0 when there is no quantity item or it is empty), the
        // detail and taskIndex. initData reads DETAIL_INDEX back when this screen is created.
        DataStore.getInstance().putInt(CacheKeys.OVERRIDE_QTY, getInputQty());
        DataStore.getInstance().put(CacheKeys.OVERRIDE_DETAIL, PickTaskPropertyActivity.getCurrentTask(this));
        DataStore.getInstance().putInt(CacheKeys.DETAIL_INDEX, taskIndex);
        openActivity(PickOverrideActivity.class);
    }

    /**
     * 打开转运容器绑定界面
     */
    private void openTransContainer() {
        // Opens the container binding screen with typeAnti set to true and closes this screen.
        Bundle bundle = new Bundle();
        bundle.putBoolean("typeAnti", true);
        openActivity(PickBindTransContActivity.class, bundle);
        finish();
    }

    /**
     * 输入内容是否与商品条码之一相同
     */
    private boolean matchBarcode(final String input, List<BarcodeEntity> list) {
        if (list != null && list.size() != 0) {
            for (BarcodeEntity entity : list) {
                if (StringUtils.isEqual(input, entity.getBarcode())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 展示重排货位错误框
     */
    private void showRebatchErrorDialog(String error) {
        // Offers only an OK button and is not cancelable. OK fetches the location again, so the
        // error dialog repeats until the server answers.
        new AlertDialog.Builder(this)
                .setTitle(R.string.check_rebatchloc_error)
                .setMessage(error)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        refetchRebatchLocFromCallback(PickTaskPropertyActivity.this);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 获取重排货位
     * 失败时弹出错误框 成功后弹出重排货位输入框
     */
    private void fetchRebatchLoc() {
        // Uses the taskId saved by the last loadCurrentTask. A null result reports an empty
        // message. On success the input dialog opens with the returned location; if that location
        // is empty, any input is accepted.
        final ProgressDialog dialog = showProgressDialog();
        HttpClient.getInstance()
                .url("wms/rf/pick/getRebatchLoc")
                .param("taskId", taskId)
                .execute(new ResultCallback<StringResultEntity>() {
                    @Override
                    public void onFailure(String msg) {
                        dialog.dismiss();
                        PickTaskPropertyActivity.showRebatchErrorFromCallback(PickTaskPropertyActivity.this, msg);
                    }

                    @Override
                    public void onSuccess(StringResultEntity entity, String response) {
                        dialog.dismiss();
                        if (entity == null) {
                            PickTaskPropertyActivity.showRebatchErrorFromCallback(PickTaskPropertyActivity.this, "");
                        } else if (entity.isError()) {
                            PickTaskPropertyActivity.showRebatchErrorFromCallback(PickTaskPropertyActivity.this, entity.getMsg());
                        } else {
                            PickTaskPropertyActivity.showRebatchDialogFromCallback(PickTaskPropertyActivity.this, entity.getData());
                        }
                    }
                });
    }

    /**
     * 提交重排货位完成任务
     * 失败时重新弹出重排货位输入框
     */
    private void finishRebatch(final String rebatchLoc, final boolean scan) {
        final ProgressDialog dialog = showProgressDialog();
        // Success finishes the screen. A null result or a network failure reopens the dialog with
        // no designated location, so any non-empty input is then accepted. A server error reopens
        // it with the location carried in the error data.
        HttpClient.getInstance()
                .url("wms/rf/pick/finishRebatch")
                .param("taskId", taskId)
                .param("rebatchLoc", rebatchLoc)
                .execute(new ResultCallback<StringResultEntity>() {
                    @Override
                    public void onSuccess(StringResultEntity entity, String response) {
                        dialog.dismiss();
                        if (entity == null) {
                            if(scan)SoundPlayer.INSTANCE.playError();
                            showToast(response);
                            // 重新弹出重排货位输入框
                            PickTaskPropertyActivity.showRebatchDialogFromCallback(PickTaskPropertyActivity.this, "");
                        } else if (entity.isError()) {
                            if(scan)SoundPlayer.INSTANCE.playError();
                            showToast( R.string.check_rebatchloc_error);
                            PickTaskPropertyActivity.showRebatchDialogFromCallback(PickTaskPropertyActivity.this, entity.getData());
                        } else {
                            if(scan) SoundPlayer.INSTANCE.playSuccess();
                            showSuccess(R.string.task_finish_complete);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (scan) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        dialog.dismiss();
                        showToast(msg);
                        // 重新弹出重排货位输入框
                        PickTaskPropertyActivity.showRebatchDialogFromCallback(PickTaskPropertyActivity.this, "");
                    }
                });
    }



    /**
     * 获取数量校验输入框中的数量
     */
    private int getInputQty() {
        // qtyInput is null when the current detail has no quantity check item.
        if (qtyInput == null) {
            return 0;
        }

        if (qtyInput.isInputEmpty()) {
            return 0;
        }

        return qtyInput.getInputCount();
    }

    /**
     * 将当前明细的数量比例写入分货数据
     */
    private void applyQtyRatio(TaskDetailEntity.Detail task, PickCompleteEntity pickCompleteEntity) {
        // Copies the detail's qty ratio onto every divider row so that the divider screen formats
        // quantities the same way; a null task or empty data leaves the entity untouched.
        if (task == null) {
            return;
        }

        if (pickCompleteEntity == null || pickCompleteEntity.getData() == null || pickCompleteEntity.getData().size() == 0) {
            return;
        }

        List<PickCompleteEntity.PickCompleteDetail> details = pickCompleteEntity.getData();

        for (PickCompleteEntity.PickCompleteDetail detail : details) {
            detail.setQtyRatio(task.getQtyRatio());
        }
    }

    /**
     * 拣货到容器、关闭容器且需跟踪序列号时 需先进入序列号采集界面
     */
    private boolean canUseContainer() {
        // First gate: picking to a container, a non-case detail, and close-container set to 1.
        // Second gate: serial tracking mode 2 or 3. The method returns false unless both gates
        // pass.
        boolean b = pickPref.getPickToContainer() > 0 && PickTaskPropertyActivity.getCurrentTask(this).getIsCase() == 0 && 1 == pickPref.getCloseContainer();
        if (!b) {
            return false;
        }

        b = (2 == PickTaskPropertyActivity.getCurrentTask(this).getTrackSerialNum() || 3 == PickTaskPropertyActivity.getCurrentTask(this).getTrackSerialNum());

        if (!b) {
            return false;
        }

        if (2 == PickTaskPropertyActivity.getCurrentTask(this).getTrackSerialNum() && 1 == PickTaskPropertyActivity.getCurrentTask(this).getPreImportSerialNum()) {
            return true;
        }
        if (3 == PickTaskPropertyActivity.getCurrentTask(this).getTrackSerialNum() && 1 == PickTaskPropertyActivity.getCurrentTask(this).getSerialNumType()) {
            return true;
        }

        return true;
    }

    /**
     * 按当前明细重建界面
     * 明细全部处理完时结束任务或进入重排货
     */
    private void refreshTaskView() {
        // The form is rebuilt from scratch. qtyInput and containerInput are nulled so that later
        // requests never read inputs left over from the previous detail.
        verifyItems.clear();
        binding.container.removeAllViews();

        qtyInput = null;
        containerInput = null;

        // With no details left and no rebatch, the screen finishes, showing the success message
        // only when finishedCount equals the starting detail count. With rebatch, it uses the
        // saved location or fetches one from the server.
        if (getTaskDetail(this).getData().getDetails().size() == 0) {
            // 明细已全部处理
            EventDispatcher.post(EventCodes.PICK_TASK_FINISHED);

            if (allowRebatch == 0) {
                // 不需要重排货
                if (totalTasks == finishedCount) {
                    showSuccess(R.string.task_finish_complete);
                } else {
                    showToast("任务分配明细已做完");
                }
                finish();
            } else {
                // 需要重排货
                if (TextUtils.isEmpty(rebatchLoc)) {
                    // 请求重排货位
                    fetchRebatchLoc();
                } else {
                    showRebatchDialog(rebatchLoc);
                }
            }
            return;
        }

        // The switch button is hidden when only one detail is left, since nextTask would not move.
        if (1 == getTaskDetail(this).getData().getDetails().size()) {
            binding.unbindButton.setVisibility(View.GONE);
        } else {
            binding.unbindButton.setVisibility(View.VISIBLE);
        }

        // Same wrap as in loadCurrentTask. It is needed here because the confirm callbacks remove
        // details and then call this method directly.
        if (taskIndex >= getTaskDetail(this).getData().getDetails().size()) {
            taskIndex = taskIndex % getTaskDetail(this).getData().getDetails().size();
        }

        currentTask = getTaskDetail(this).getData().getDetails().get(taskIndex);
        if (1 == pickPref.getAllowShortPick()) {
            binding.shortPickButton.setVisibility(View.VISIBLE);
        } else {
            binding.shortPickButton.setVisibility(View.GONE);
        }

        if (getCurrentTask(this).getVerifyLocation()==1) { //货位验证
            // The expected location is passed to InputItem. Input passes when the base validate
            // accepts it or when it equals the detail's check digit. Empty input refocuses the
            // field.
            InputItem locationInfo = new InputItem(this, PickTaskPropertyActivity.getCurrentTask(this).getFromLoc(), R.string.location_code) {
                @Override
                public boolean validate() {
                    String locationCode = editText.getText().toString().trim();

                    if (TextUtils.isEmpty(locationCode)) {
                        showToast( R.string.location_code_cant_be_null);
                        editText.requestFocus();
                        return false;
                    }

                    boolean result = super.validate();
                    if (!result && !StringUtils.isEqual(locationCode, PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this).getCheckDigit())) {
                        showToast(R.string.input_error);
                        return false;
                    }

                    return true;
                }

                @Override
                public void onInflated(View viewGroup) {
                    AutoUtils.autoSize(viewGroup);
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.view_custom_verify_item1;
                }
            };

            locationInfo.getEditText().setScanable(true);
            binding.container.addView(locationInfo.getView());
            verifyItems.add(locationInfo);
        } else {
            AttributeViewBinder.addDisplayItem(this, binding.container, R.string.location_code, PickTaskPropertyActivity.getCurrentTask(this).getFromLoc(), R.layout.view_custom_display_item5);
        }

		// The LPN row appears only when the detail has an LPN, and it becomes a check item only
		// when verifyLpn is 1.
		if(!TextUtils.isEmpty(getCurrentTask(this).getFromLPN())){//LPN非空时显示
            if (getCurrentTask(this).getVerifyLpn()==1) { //LPN是否验证
                InputItem locationInfo = new InputItem(this, PickTaskPropertyActivity.getCurrentTask(this).getFromLPN(), R.string.lpn_container) {
                    @Override
                    public boolean validate() {

                        String itemString = editText.getText().toString().trim();

                        if (TextUtils.isEmpty(itemString)) {
                            showToast(R.string.can_not_be_null);
                            editText.requestFocus();
                            return false;
                        }

                        boolean result = super.validate();
                        if (!result) {
                            showToast(R.string.input_error);
                            return false;
                        }

                        return true;
                    }

                    @Override
                    public void onInflated(View viewGroup) {
                        AutoUtils.autoSize(viewGroup);
                    }

                    @Override
                    public int getLayoutRes() {
                        return R.layout.view_custom_verify_item1;
                    }
                };

                locationInfo.getEditText().setScanable(true);
                binding.container.addView(locationInfo.getView());
                verifyItems.add(locationInfo);
            } else {
                AttributeViewBinder.addDisplayItem(this, binding.container, R.string.lpn_container, PickTaskPropertyActivity.getCurrentTask(this).getFromLPN(), R.layout.view_custom_display_item4);
            }
        }

        //商品是否需要校验
        if (getCurrentTask(this).getVerifyItem()==1) {
            final InputItem itemCheck = new InputItem(this, PickTaskPropertyActivity.getCurrentTask(this).getItemCode(), R.string.goods) {
                @Override
                public boolean validate() {

                    // Scanned text is first run through the company's QR rules, then compared with
                    // the item code and with each barcode. The value is stored under SCANNED_ITEM
                    // even when it does not match.
                    String itemString = applyQrRulesFromCallback(PickTaskPropertyActivity.this, getEditText().getText().toString().trim());

                    if (TextUtils.isEmpty(itemString)) {
                        showToast( R.string.itemCode_cant_be_null);
                        return false;
                    }

                    boolean matched = StringUtils.isEqual(itemString, PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this).getItemCode())
                            || matchItemFromBarcode(PickTaskPropertyActivity.this, itemString, PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this).getBarcodes());
                    if (!matched) {
                        showToast(R.string.input_error);
                    }

                    // 保存扫描的商品
                    DataStore.getInstance().put(CacheKeys.SCANNED_ITEM, itemString);

                    return matched;
                }

                @Override
                public void onInflated(View viewGroup) {
                    AutoUtils.autoSize(viewGroup);
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.view_custom_verify_item1;
                }
            };

            itemCheck.getEditText().setScanable(true);
            binding.container.addView(itemCheck.getView());
            verifyItems.add(itemCheck);

            // A long press on the up view fills in the expected item code and sends Enter, so the
            // item passes and focus moves on.
            itemCheck.getView().findViewById(R.id.up).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemCheck.getEditText().setText(PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this).getItemCode());
                    itemCheck.getEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                    return true;
                }
            });
        } else {
            AttributeViewBinder.addDisplayItem(this, binding.container, R.string.goods, PickTaskPropertyActivity.getCurrentTask(this).getItemCode(), R.layout.view_custom_display_item4);
        }

        AttributeViewBinder.addDisplayItem(this, binding.container, R.string.name, PickTaskPropertyActivity.getCurrentTask(this).getItemName(), R.layout.view_custom_display_item4);
        // selectedUnit drives the displayed quantity, the unit row and the default real-pick
        // quantity.
        selectedUnit = UnitFormatter.instance.getDefaultUnit(PickTaskPropertyActivity.getCurrentTask(this));
		String itemNum = UnitFormatter.instance.formatUnitWithEach(PickTaskPropertyActivity.getCurrentTask(this).getFromQty(), PickTaskPropertyActivity.getCurrentTask(this).getUnitList(),selectedUnit);
        if (1==getCurrentTask(this).getVerifyQuantity()) { //需要确认数量
            final CheckItem qtyItem = new CountInputItem(this, itemNum, R.string.count) {
                @Override
                public boolean validate() {

                    if (isInputEmpty()) {
                        showToast(R.string.qty_cant_be_null);
                        return false;
                    }

                    CountInputView view = getCountInput();

                    int qty = view.getInputCount();

                    // Accepts 0 up to fromQty, so with fromQty 5 an input of 6 is rejected.
                    if (qty < 0 || qty > PickTaskPropertyActivity.getCurrentTask(PickTaskPropertyActivity.this).getFromQty()) {
                        showToast( R.string.qty_not_legal);
                        return false;
                    }

                    return true;
                }

                @Override
                public void onInflated(View viewGroup) {
                    AutoUtils.autoSize(viewGroup);
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.view_custom_verify_item1;
                }
            };

            qtyItem.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            binding.container.addView(qtyItem.getView());
            qtyInput = (CountInputView) qtyItem.getEditText();
            ((CountInputView) qtyItem.getEditText()).setQtyRatio(PickTaskPropertyActivity.getCurrentTask(this).getQtyRatio());
            verifyItems.add(qtyItem);

            // Tag 2 lets showCountDialog skip this item, since a short pick brings its own count.
            qtyItem.setTag(2);
        } else {
            AttributeViewBinder.addDisplayItem(this, binding.container, R.string.count, itemNum, R.layout.view_custom_display_item4);
        }
        AttributeViewBinder.addDisplayItem(this, binding.container, R.string.units, selectedUnit.getUnitName(), R.layout.view_custom_display_item4);
        AttributeViewBinder.addDisplayItem(this, binding.container, R.string.ship_to_name, PickTaskPropertyActivity.getCurrentTask(this).getShipToName(), R.layout.view_custom_display_item4);

        final CheckItem realQtyItem = new CountInputItem(this, itemNum, R.string.real_pick_qty) {
            @Override
            public boolean validate() {

                if (isInputEmpty()) {
                    showToast(R.string.qty_cant_be_null);
                    return false;
                }

                CountInputView view = getCountInput();

                int qty = view.getInputCount();

                // The real quantity must be at least 1; scanConfirm relies on this before it
                // compares the quantity with fromQty.
                if (qty <= 0) {
                    showToast( R.string.qty_not_legal);
                    return false;
                }

                return true;
            }

            @Override
            public void onInflated(View viewGroup) {
                AutoUtils.autoSize(viewGroup);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.view_custom_count_verify_item1;
            }
        };

        realQtyItem.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        binding.container.addView(realQtyItem.getView());
        realQtyInput = (CountInputView) realQtyItem.getEditText();
        ((CountInputView) realQtyItem.getEditText()).setQtyRatio(1);
        verifyItems.add(realQtyItem);

        realQtyItem.setTag(2);
        // Prefilled with the remaining quantity in the selected unit by integer division: fromQty
        // 25 with unitQty 12 shows 2, and the remainder is not shown.
        realQtyInput.setText(String.valueOf(PickTaskPropertyActivity.getCurrentTask(this).getFromQty() / selectedUnit.getUnitQty()));
        realQtyInput.setSelection(realQtyInput.getText().toString().length());

        // The container item is added only for non-case details when picking to a container; its
        // hint depends on the container type, and any other type gets the unknown hint.
        if (getCurrentTask(this).getIsCase() == 0 && pickPref.getPickToContainer() > 0) {//非整箱拣货到容器
            if (containerCodes == null) {
                containerCodes = new SparseArray<>();
            }

            int hintId = R.string.unknow_type;
            if (1 == pickPref.getPickToContainer()) {
                hintId = R.string.containerCode;
            } else if (2 == pickPref.getPickToContainer()) {
                hintId = R.string.transContCode;
            }

            final CheckItem item = new InputItem(this, null, hintId) {
                @Override
                public boolean validate() {

                    boolean flag = !TextUtils.isEmpty(getEditText().getText().toString().trim());
                    if (!flag) {
                        showToast(R.string.can_not_be_null);
                    }

                    return flag;
                }

                @Override
                public void onInflated(View viewGroup) {
                    AutoUtils.autoSize(viewGroup);
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.view_custom_verify_item1;
                }
            };

            item.getEditText().setScanable(true);
            containerInput = item.getEditText();
            binding.container.addView(item.getView());
            verifyItems.add(item);

            // Prefilled with the code last used for the same referenceContId, or empty. Tag 1
            // marks this as the container item for bindEnterKeys.
            containerInput.setText(containerCodes.get(PickTaskPropertyActivity.getCurrentTask(this).getReferenceContId(), ""));
            item.setTag(1);
        }

        LinkedHashMap<String, String> itemAttrs = PickTaskPropertyActivity.getCurrentTask(this).getItemAttrs();

        //批次属性
        if (1 == pickPref.getShowAttr() && !TextUtils.isEmpty(PickTaskPropertyActivity.getCurrentTask(this).getAttribute1())) {
            // A new map is built so that attribute1 shows first, without changing the detail's own
            // attribute map.
            itemAttrs = new LinkedHashMap<>();
            itemAttrs.put("attribute1", PickTaskPropertyActivity.getCurrentTask(this).getAttribute1());

            if (PickTaskPropertyActivity.getCurrentTask(this).getItemAttrs() != null) {
                itemAttrs.putAll(PickTaskPropertyActivity.getCurrentTask(this).getItemAttrs());
            }
        }
        AttributeViewBinder.bind(this, binding.container, itemAttrs);//显示商品属性
        // The extra batch and date rows appear only for non-empty values.
        if (1 == pickPref.getShowAttr()) {

            if (!TextUtils.isEmpty(PickTaskPropertyActivity.getCurrentTask(this).getBatch())) {
                AttributeViewBinder.addDisplayItem(this, binding.container, R.string.batch, PickTaskPropertyActivity.getCurrentTask(this).getBatch(), R.layout.view_custom_display_item4);
            }
            if (!TextUtils.isEmpty(PickTaskPropertyActivity.getCurrentTask(this).getLot())) {
                AttributeViewBinder.addDisplayItem(this, binding.container, R.string.lot, PickTaskPropertyActivity.getCurrentTask(this).getLot(), R.layout.view_custom_display_item4);
            }
            if (!TextUtils.isEmpty(PickTaskPropertyActivity.getCurrentTask(this).getManufactureDate())) {
                AttributeViewBinder.addDisplayItem(this, binding.container, R.string.manufacturedate, PickTaskPropertyActivity.getCurrentTask(this).getManufactureDate(), R.layout.view_custom_display_item4);
            }
            if (!TextUtils.isEmpty(PickTaskPropertyActivity.getCurrentTask(this).getExpirationDate())) {
                AttributeViewBinder.addDisplayItem(this, binding.container, R.string.expirationdate, PickTaskPropertyActivity.getCurrentTask(this).getExpirationDate(), R.layout.view_custom_display_item4);
            }
            if (!TextUtils.isEmpty(PickTaskPropertyActivity.getCurrentTask(this).getAgingDate())) {
                AttributeViewBinder.addDisplayItem(this, binding.container, R.string.agingdate, PickTaskPropertyActivity.getCurrentTask(this).getAgingDate(), R.layout.view_custom_display_item4);
            }
            if (!TextUtils.isEmpty(PickTaskPropertyActivity.getCurrentTask(this).getAttribute2())) {
                AttributeViewBinder.addDisplayItem(this, binding.container, R.string.attribute2, PickTaskPropertyActivity.getCurrentTask(this).getAttribute2(), R.layout.view_custom_display_item4);
            }
            if (!TextUtils.isEmpty(PickTaskPropertyActivity.getCurrentTask(this).getAttribute3())) {
                AttributeViewBinder.addDisplayItem(this, binding.container, R.string.attribute3, PickTaskPropertyActivity.getCurrentTask(this).getAttribute3(), R.layout.view_custom_display_item4);
            }
            if (!TextUtils.isEmpty(PickTaskPropertyActivity.getCurrentTask(this).getAttribute4())) {
                AttributeViewBinder.addDisplayItem(this, binding.container, R.string.attribute4, PickTaskPropertyActivity.getCurrentTask(this).getAttribute4(), R.layout.view_custom_display_item4);
            }
            if (!TextUtils.isEmpty(PickTaskPropertyActivity.getCurrentTask(this).getAttribute5())) {
                AttributeViewBinder.addDisplayItem(this, binding.container, R.string.attribute5, PickTaskPropertyActivity.getCurrentTask(this).getAttribute5(), R.layout.view_custom_display_item4);
            }
            if (!TextUtils.isEmpty(PickTaskPropertyActivity.getCurrentTask(this).getAttribute6())) {
                AttributeViewBinder.addDisplayItem(this, binding.container, R.string.attribute6, PickTaskPropertyActivity.getCurrentTask(this).getAttribute6(), R.layout.view_custom_display_item4);
            }
            if (!TextUtils.isEmpty(PickTaskPropertyActivity.getCurrentTask(this).getAttribute7())) {
                AttributeViewBinder.addDisplayItem(this, binding.container, R.string.attribute7, PickTaskPropertyActivity.getCurrentTask(this).getAttribute7(), R.layout.view_custom_display_item4);
            }
            if (!TextUtils.isEmpty(PickTaskPropertyActivity.getCurrentTask(this).getAttribute8())) {
                AttributeViewBinder.addDisplayItem(this, binding.container, R.string.attribute8, PickTaskPropertyActivity.getCurrentTask(this).getAttribute8(), R.layout.view_custom_display_item4);
            }
        }

        bindEnterKeys(verifyItems);
        // 显示当前明细序号
        binding.index.setText((taskIndex + 1) + " / " + getTaskDetail(this).getData().getDetails().size());

        // 不允许短拣或需要确认数量时 最后一项回车直接确认
        boolean b = pickPref.getAllowShortPick() == 0 || (1 == PickTaskPropertyActivity.getCurrentTask(this).getVerifyQuantity());
        // The last item confirms on Enter only when short pick is disallowed or the quantity must
        // be verified. bindEnterKeys never sets a listener on the last item, so this is its only
        // Enter handler. It takes autoConfirm from the detail and runs scanConfirm as a scan.
        if (b && !verifyItems.isEmpty()) {
            verifyItems.get(verifyItems.size() - 1).getEditText().setOnKeyListener(new View.OnKeyListener() {//监听最后一项
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (dispatchKeyDown(PickTaskPropertyActivity.this, keyCode, event)) {
                        autoConfirm = getCurrentTask(PickTaskPropertyActivity.this).getAutoConfirm();
                        scanConfirmFromCallback(PickTaskPropertyActivity.this, true,false);
                        return true;
                    }
                    return false;
                }
            });
        }

        // Focus goes to the first check item, if there is one.
        focusInput();
    }

    /**
     * 错误信息异步入库
     */
    private synchronized void saveErrorLog(final String mess) {
        // The insert is scheduled on an RxJava IO thread, so the database write stays off the
        // calling thread.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                DataBase.Companion.getInstance()
                        .errorDao()
                        .insert(new ErrorEntity(mess));
            }
        });
    }

    /**
     * 为检查项绑定回车事件 校验通过后跳到下一项
     */
    private void bindEnterKeys(final List<CheckItem> verifyItems) {
        if (verifyItems == null || verifyItems.size() == 0) {
            return;
        }

        // The last item is skipped here; refreshTaskView decides what Enter does there. Enter
        // validates with validate(true), plays the success sound and moves focus to the next item,
        // or selects the failed input. Other keys return false.
        for (int i = 0; i < verifyItems.size() - 1; i++) {
            final int index = i;
            verifyItems.get(i).getEditText()
                    .setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (!dispatchKeyDownForCount(PickTaskPropertyActivity.this, keyCode,event)) {
                                return false;
                            }

                            if (verifyItems.get(index).validate(true)) {
                                SoundPlayer.INSTANCE.playSuccess();
                                if (1 == verifyItems.get(index + 1).getTag()) {
                                    focusInput(verifyItems.get(index + 1).getEditText());
                                } else {
                                    focusInput(PickTaskPropertyActivity.this, verifyItems.get(index + 1).getEditText());
                                }
                            } else {
                                verifyItems.get(index).selectInput();
                            }
                            return true;
                        }
                    });
        }
    }

    /**
     * 切换到下一条明细
     */
    private void nextTask() {
        // With a single detail there is nowhere to move. Otherwise the index advances and wraps,
        // so index 2 of 3 becomes 0, and loadCurrentTask then claims the new detail if needed.
        if (1 == getTaskDetail(this).getData().getDetails().size()) {
            return;
        }
        taskIndex = (++taskIndex) % getTaskDetail(this).getData().getDetails().size();
        loadCurrentTaskFromCallback(this);
    }

    @Override
    public void focusInput() {
        if (verifyItems == null || verifyItems.size() == 0) {
            return;
        }
        focusInput(verifyItems.get(0).getEditText());
    }

    /**
     * 获取布局ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_pick_task_property;
    }

    /**
     * 初始化按钮事件、拣货配置和任务明细
     */
    @Override
    public void initData() {
        // Confirm sets autoConfirm to 1 and confirms as a non-scan. The skip id, relabelled End
        // below, confirms with handEnd so the summary dialog appears. The unbind id, relabelled
        // Skip, moves to the next detail.
        binding.setPresenter(new ClickListener(){
            @Override
            public void onClick(View v){
                switch (v.getId()){
                    case R.id.confirmToNext:
                        autoConfirm = 1;
                        scanConfirmFromCallback(PickTaskPropertyActivity.this, false,false);
                        break;
                    case R.id.shortPick:
                        shortPickFromCallback(PickTaskPropertyActivity.this);
                        break;
                    case R.id.override:
                        openOverrideFromCallback(PickTaskPropertyActivity.this);
                        break;

                    case R.id.skip:
                        scanConfirmFromCallback(PickTaskPropertyActivity.this, false,true);
                        break;

                    case R.id.unbind:
                        nextTaskFromCallback(PickTaskPropertyActivity.this);
                        break;
                }
            }
        });
        binding.skipButton.setText(R.string.end);
        // pickPref must already be in DataStore: it is dereferenced at once, and most later
        // methods read it.
        pickPref = (PickprefEntity) DataStore.getInstance().get(CacheKeys.PICK_PREF);

        if (pickPref.getAllowOverridePick() == 0) {
            binding.overrideButton.setVisibility(View.GONE);
        } else {
            binding.overrideButton.setVisibility(View.VISIBLE);
        }

        // 设置标题加载头部工具栏
        binding.toolbar.setTitle(pickPref.getName())
                .setLeftClickListener(v -> goBack())
                .setRightClickListener(this);
        // 获取分配任务明细
        taskDetail = (PickTaskDetailEntity) DataStore.getInstance().get(CacheKeys.PICK_TASK_DETAIL);

        // A missing or empty detail list ends the screen before anything that depends on it runs.
        if (taskDetail == null || taskDetail.getData() == null || taskDetail.getData().getDetails() == null|| taskDetail.getData().getDetails().size() == 0) {
            showToast(R.string.data_error);
            finish();
            return;
        }

        totalTasks = taskDetail.getData().getDetails().size();

        // Restores the index stored by openOverride; loadCurrentTask wraps it if it is out of
        // range.
        taskIndex = DataStore.getInstance().getInt(CacheKeys.DETAIL_INDEX);

        // 注册事件
        registerEvent(EventCodes.PICK_DIVIDER_CLOSED,
                       EventCodes.PICK_TASK_UPDATED,
                       EventCodes.SERIAL_COLLECTED,
                       EventCodes.TASK_UPDATE);

        // 切换明细按钮显示为跳过
        binding.unbindButton.setVisibility(View.VISIBLE);
        binding.unbindButton.setText(R.string.skip);
        // Runs last because it needs pickPref, taskDetail and taskIndex already set.
        loadCurrentTask();
    }

    @Override
    public void onEvent(int eventCode) {
        if (EventCodes.PICK_DIVIDER_CLOSED == eventCode) {
            refreshTaskViewFromCallback(this);
        } else if (EventCodes.PICK_TASK_UPDATED == eventCode) {
            refreshTaskViewFromCallback(this);
        } else if (EventCodes.SERIAL_COLLECTED == eventCode) {
            // The serial screen leaves the server response as a string under PICK_COMPLETE. It is
            // read here, the whole detail is removed, and for divider methods the key is then
            // overwritten with the parsed entity.
            String response = DataStore.getInstance().get(CacheKeys.PICK_COMPLETE);
            getTaskDetail(this).getData().getDetails().remove(getCurrentTask(this));

            // DISTRIBUTE、GROUP 拣货方式进入分货界面
            if (StringUtils.isEqual(PickTaskPropertyActivity.getPickPref(this).getPickMethod(), "DISTRIBUTE")
                    || StringUtils.isEqual(PickTaskPropertyActivity.getPickPref(this).getPickMethod(), "GROUP")) {
                PickCompleteEntity pickCompleteEntity = JsonParser.fromJson(response, PickCompleteEntity.class);
                if (pickCompleteEntity == null || pickCompleteEntity.getData() == null || pickCompleteEntity.getData().size() == 0) {
                    showToast(R.string.data_error);
                    refreshTaskViewFromCallback(this);
                    return;
                }

                DataStore.getInstance().put(CacheKeys.PICK_COMPLETE, pickCompleteEntity);
                applyQtyRatioFromCallback(this, getCurrentTask(this), pickCompleteEntity);
                navigateToFromCallback(this, PickAndDividerActivity.class);
            } else {
                handlePrintListFromCallback(this, response);
            }
        } else if (EventCodes.TASK_UPDATE == eventCode) {
            refreshTaskViewFromCallback(this);
        }
    }

    public void refreshData() {
        // Public entry that rebuilds the form for the current detail.
        refreshTaskView();
    }
}
