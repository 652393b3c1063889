/*
 * Walks a picker through the details of one pick task, one detail at a time, and reports each pick
 * to the warehouse server. initView reads the pick preferences and the task from DataStore.
 * loadNextDetail then claims the detail at detailIndex when it has no assigned user, and
 * rebuildDetailView lays out its verify fields. The enter key on the last field or the confirm
 * button runs handleScanQty, which routes to a partial or full pick request, or to the serial
 * collect screen when serials must be captured; a short pick goes through its own dialog. The
 * details list inside taskEntity shrinks in place as details finish, detailIndex is wrapped
 * against its size, and an empty list ends the task or starts the rebatch location step.
 */
package fenladex.wms.activity.pick;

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

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import fenladex.wms.R;
import fenladex.wms.base.BaseBindingActivity;
import fenladex.wms.database.DataBase;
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
import fenladex.wms.widget.ProgressDialog;

import unnamed.CacheKeys;
import unnamed.CountInputItem;
import unnamed.DataStore;
import unnamed.AttributeViewBinder;
import unnamed.BarcodeParser;
import unnamed.CheckItem;
import unnamed.ClickListener;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.HttpClient;
import unnamed.InfoRow;
import unnamed.InputItem;
import unnamed.JsonParser;
import unnamed.ParamsBuilder;
import unnamed.SessionManager;
import unnamed.QtyFormatter;
import unnamed.RequestBuilder;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.UnitFormatter;
import fenladex.wms.activity.pickForZzh.PickBindTransContActivity;
import fenladex.wms.activity.pickForZzh.PickSerialCollectActivity;

/**
 * The network callbacks below read the fields currentDetail, pickPref and containerInput when the
 * response arrives rather than capturing them, so each callback acts on whichever detail is
 * current at that moment.
 */
public class PickTaskPropertyActivity extends BaseBindingActivity<PickTaskPropertyBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_pick_task_property;
    }


    /**
     * Detail whose fields are on screen, taken from the details list at detailIndex by
     * rebuildDetailView. Validators, confirm params and confirm callbacks all read this field, so
     * a rebuild while a request is in flight changes which detail the callback updates or removes.
     */
    private TaskDetailEntity.Detail currentDetail = null;

    /**
     * Verify fields of the current form in screen order. rebuildDetailView clears and refills it,
     * handleScanQty validates every entry in this order, focusInput focuses the first one, and the
     * enter key on the last one may confirm the pick. Tag 1 marks the container field and tag 2
     * the count field.
     */
    private final List<CheckItem> inputViews = new ArrayList<>();

    /**
     * Pick preferences read once in initView from DataStore. Its flags decide which buttons and
     * fields appear, whether partial picks and serial collection apply, and which screen follows a
     * successful confirm.
     */
    private PickprefEntity pickPref = null;

    /**
     * Count field of the current form, set only when the detail asks to verify quantity. When it
     * is null, handleScanQty treats the pick as a full pick of the remaining quantity and
     * getInputQty returns 0.
     */
    private CountInputView countInput = null;

    /**
     * Position of the current detail in the details list. It starts from DETAIL_INDEX in DataStore
     * and is wrapped with a modulo when the list has shrunk: with 5 details and index 4, removing
     * one leaves 4 entries and the index becomes 4 % 4 = 0.
     */
    private int detailIndex = 0;

    /**
     * Task with its details, QR code rules and other data from DataStore. Finished details are
     * removed from its list in place, so the list size is the number still to pick, while the
     * starting count is kept in totalDetails.
     */
    private PickTaskDetailEntity taskEntity = null;


    /**
     * Container codes typed so far, keyed by the detail's reference container id, so a later
     * detail with the same reference id gets its container field filled in. It is created on the
     * first form that has a container field and written when confirm params are filled.
     */
    private SparseArray<String> containerCodes = null;

    /**
     * Container field of the current form, or null when the detail has none; confirm params carry
     * a containerCode only when it is set.
     */
    private EditText containerInput = null;


    /**
     * Gate for confirmFullPick, where 0 makes it return without sending anything. The confirm
     * button sets it to 1, while the enter key copies the detail's autoConfirm value, so a detail
     * with autoConfirm 0 needs the button for a full pick.
     */
    private int confirmStep;


    /**
     * Detail count when the screen opened, compared with finishedCount when the list runs empty to
     * choose between the task-complete message and the other notice.
     */
    private int totalDetails = 0;


    /**
     * Incremented only after a successful full pick in confirmFullPick; partial picks, short picks
     * and serial-collected picks do not add to it, so after any of those the end message is the
     * other notice.
     */
    private int finishedCount = 0;


    /**
     * Task id of the last detail loaded; the rebatch location calls at the end of the task send
     * it.
     */
    private int taskId;
    /**
     * Rebatch permission of the last loaded detail, forced to 0 unless the preference value is 1.
     * It is read when the list runs empty to choose between finishing and the rebatch location
     * step.
     */
    private int allowRebatch;


    /**
     * State of one batch run by sendRequests: the number of requests sent, the ones that failed
     * and may be retried, and the number that succeeded. The batch is done when failed plus
     * succeeded reaches requestCount.
     */
    private int requestCount;
    private List<RequestBuilder> pendingTasks;
    private AtomicInteger completedCount;

    /**
     * Stores a failed print message in the local error table. The insert runs on the RxJava IO
     * scheduler so the database work stays off the main thread, and the caller does not wait for
     * it.
     */
    private synchronized void saveError(final String message) {
        Schedulers.io()
                .scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        DataBase.Companion.getInstance()
                                .errorDao()
                                .insert(new ErrorEntity(message));
                    }
                });
    }

    /**
     * Chooses the detail at detailIndex and checks that this user may pick it before showing it.
     * An unassigned detail is claimed on the server first; a detail held by another user is
     * dropped when several pickers are allowed, and the method calls itself to try the detail that
     * now sits at the same index. An empty list goes straight to rebuildDetailView, which handles
     * the end of the task.
     */
    private void loadNextDetail() {
        final List<TaskDetailEntity.Detail> details = taskEntity.getData()
                .getDetails();
        if (details != null && !details.isEmpty()) {
            // a removed detail may leave the index past the end of the list
            if (detailIndex >= details.size()) {
                detailIndex = detailIndex % details.size();
            }
            final TaskDetailEntity.Detail detail = details.get(detailIndex);
            // Task id, rebatch location and rebatch permission are taken from this detail before
            // the claim, so they reflect the last detail looked at even if it is dropped
            // afterwards.
            taskId = detail.getTaskId();

            rebatchLoc = detail.getRebatchLoc();
            // With preference value 1 the detail's own value is used; any other preference value
            // gives 0.
            allowRebatch = 1 == pickPref.getAllowRebatch()
                    ? detail.getAllowRebatch() : 0;
            // No assigned user yet, so the server is asked to assign this detail, with a progress
            // dialog while waiting.
            if (TextUtils.isEmpty(detail.getAssignedUser())) {
                final ProgressDialog progress = showProgressDialog();
                HttpClient.getInstance()
                        .url("wms/rf/pick/assignedTaskDetail")
                        .param("taskDetailId", detail.getId())
                        .execute(new ResultCallback<AssignedTaskDetailEntity>() {
                            @Override
                            public void onSuccess(final AssignedTaskDetailEntity v, final String data) {
                                progress.dismiss();
                                if (null != v) {
                                    // The current user's name is set on the detail locally, then
                                    // the form for it is built.
                                    if (!v.isError()) {
                                        detail.setAssignedUser(SessionManager.Companion.getInstance()
                                                .getCurrentUser()
                                                .getSession()
                                                .getUser());
                                        rebuildDetailView();
                                    } else {
                                        // The server refused the claim, so the detail is dropped
                                        // and the next one is loaded; the index is left alone
                                        // because the following detail has moved into this slot,
                                        // and the modulo above handles the end of the list.
                                        taskEntity.getData()
                                                .getDetails()
                                                .remove(detail);

                                        loadNextDetail();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(final String msg) {
                                // A transport failure only closes the progress dialog; no form is
                                // built, so the screen stays as it was.
                                progress.dismiss();
                            }
                        });
            } else {

                // Already assigned: with multi-pick method 2 the user keeps details assigned to
                // them and drops the others one by one through the recursion; with any other
                // method an assigned detail closes the screen with an error.
                if (2 == pickPref.getMultiPickMethod()) {
                    if (SessionManager.Companion.getInstance()
                            .getCurrentUser()
                            .getSession()
                            .getUser()
                            .equals(detail.getAssignedUser())) {
                        rebuildDetailView();

                    } else {
                        taskEntity.getData()
                                .getDetails()
                                .remove(detail);
                        loadNextDetail();
                    }
                } else {
                    showError("任务已分配,不允许多人拣货!");
                    finish();
                }
            }
        } else {
            rebuildDetailView();
        }

    }


    /**
     * Puts the cursor in the first verify field so a scan lands there; does nothing when the form
     * has no verify fields.
     */
    @Override
    public void focusInput() {
        if (null != inputViews && !inputViews.isEmpty()) {
            focusInput(inputViews.get(0)
                    .getEditText());
        }
    }


    /**
     * Rebatch location given by the last loaded detail. At the end of the task an empty value
     * makes the screen ask the server for one, otherwise the user must scan this value.
     */
    private String rebatchLoc;

    /**
     * Non-cancelable prompt for the rebatch location. With no expected value any non-empty entry
     * is sent to finishRebatch; with an expected value only an equal entry is sent, and a mismatch
     * clears the field and keeps the dialog open. Empty entries are refused with an error sound.
     */
    private void showRebatchLocDialog(final String oldRebatchLoc) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater()
                .inflate(R.layout.view_input, null);
        final EditText editText = view.findViewById(R.id.editText);
        final TextView label = view.findViewById(R.id.index);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        if (TextUtils.isEmpty(oldRebatchLoc)) {
            label.setText(R.string.rebatchLoc);
        } else {
            label.setText(String.format("%s : %s", StringUtils.getString(R.string.rebatchLoc), oldRebatchLoc));
        }
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                if (isEnterKey(keyCode, event)) {
                    final String rebatchLoc = editText.getText()
                            .toString()
                            .trim();
                    if (TextUtils.isEmpty(rebatchLoc)) {
                        showError(R.string.rebatchLoc_cant_be_null);
                        SoundPlayer.INSTANCE.playError();
                        return true;
                    }
                    if (TextUtils.isEmpty(oldRebatchLoc)) {
                        dialog.dismiss();
                        finishRebatch(rebatchLoc, true);
                    } else {
                        if (StringUtils.isEqual(oldRebatchLoc, rebatchLoc)) {
                            dialog.dismiss();
                            finishRebatch(rebatchLoc, true);
                        } else {
                            SoundPlayer.INSTANCE.playError();
                            showError(R.string.rebatchLoc_miss_matched);
                            editText.setText("");
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Runs scanned text through the QR code rules of the current detail's company so a QR payload
     * can be reduced to a code before matching. Empty input, a missing or empty rule map, or no
     * rules for the company return the text unchanged.
     */
    private String applyQrcodeRules(String inputStr) {
        if (TextUtils.isEmpty(inputStr)) {
            return inputStr;
        }
        final Map<String, List<QrcodeAnalyzeRulesEntity>> ruleMap = taskEntity.getData()
                .getQrcodeAnalyzeRuleMap();
        if (null != ruleMap && ruleMap.size() != 0) {
            final List<QrcodeAnalyzeRulesEntity> rules = ruleMap.get(currentDetail.getCompanyCode());
            if (null != rules && rules.size() != 0) {
                inputStr = StringUtils.analyzeCode(inputStr, rules);
            }
        }
        return inputStr;
    }

    /**
     * True when the input equals any barcode of the detail; a null or empty barcode list gives
     * false.
     */
    private boolean matchBarcode(final String inputBarcode, final List<BarcodeEntity> barcodes) {
        if (null == barcodes || barcodes.size() == 0) {
            return false;
        }
        for (final BarcodeEntity barcodeEntity : barcodes) {
            if (StringUtils.isEqual(inputBarcode, barcodeEntity.getBarcode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides whether a pick goes through the serial collect screen: picking into a container, a
     * detail that is not a case, the close-container preference set to 1 and serial tracking type
     * 2 or 3. The result depends only on this outer test, as each path inside it returns true.
     */
    private boolean needsSerialCollect() {
        if (pickPref.getPickToContainer() > 0
                && currentDetail.getIsCase() == 0
                && 1 == pickPref.getCloseContainer()
                && (2 == currentDetail.getTrackSerialNum() || 3 == currentDetail.getTrackSerialNum())) {
            if (2 == currentDetail.getTrackSerialNum() && 1 == currentDetail.getPreImportSerialNum()) {
                return true;
            }
            if (3 == currentDetail.getTrackSerialNum() && 1 == currentDetail.getSerialNumType()) {
            }
            return true;
        }
        return false;
    }

    /**
     * Sends a partial pick of qty units for the current detail, refusing zero. When serials must
     * be collected, the request is built but not executed here: it goes into DataStore with an
     * empty serial list, the detail and the quantity, and the serial collect screen opens.
     * Otherwise the request is sent at once and the response decides between the divider screen,
     * print jobs or a rebuilt form. The scanded flag only controls the sounds.
     */
    private void confirmPick(final int qty, final boolean scanded) {
        if (needsSerialCollect()) {
            if (0 == qty) {
                showError(R.string.count_cant_be_zero);
                if (scanded) {
                    SoundPlayer.INSTANCE.playError();
                }
                return;
            }
            DataStore.getInstance()
                    .put(CacheKeys.SERIAL_LIST, new ArrayList<>());
            DataStore.getInstance()
                    .put(CacheKeys.SERIAL_TASK_DETAIL, currentDetail);
            DataStore.getInstance()
                    .put(CacheKeys.SERIAL_QTY, qty);
            if (scanded) {
                SoundPlayer.INSTANCE.playSuccess();
            }
            final RequestBuilder request = HttpClient.getInstance()
                    .url("wms/rf/pick/confirm")
                    .params(new ParamsBuilder() {
                        @Override
                        public void fill(final Map<String, Object> params) {
                            params.put("qty", qty);
                            params.put("taskDetailId", currentDetail.getId());
                            params.put("prefId", pickPref.getId());
                            if (null != containerInput) {
                                final String containerCode = containerInput.getText()
                                        .toString()
                                        .trim();
                                // The code is remembered per reference container id when the
                                // params are filled, so a later detail with the same reference id
                                // shows it again.
                                containerCodes.put(currentDetail.getReferenceContId(), containerCode);
                                params.put("containerCode", containerCode);
                            }
                        }
                    });
            DataStore.getInstance()
                    .put(CacheKeys.SERIAL_REQUEST, request);
            openActivity(PickSerialCollectActivity.class);
        } else {
            if (0 == qty) {
                showError(R.string.count_cant_be_zero);
                if (scanded) {
                    SoundPlayer.INSTANCE.playError();
                }
                return;
            }
            // requestLock() blocks a second confirm while one is in flight; both callbacks clear
            // it, and a second press meanwhile only shows a try-again message.
            if (requestLock().get()) {
                if (scanded) {
                    SoundPlayer.INSTANCE.playError();
                }
                showError(R.string.try_again_later);
                return;
            }
            requestLock().set(true);
            final ProgressDialog progress = showProgressDialog();
            HttpClient.getInstance()
                    .url("wms/rf/pick/confirm")
                    .params(new ParamsBuilder() {
                        @Override
                        public void fill(final Map<String, Object> params) {
                            params.put("qty", qty);
                            params.put("taskDetailId", currentDetail.getId());
                            params.put("prefId", pickPref.getId());
                            if (null != containerInput) {
                                final String containerCode = containerInput.getText()
                                        .toString()
                                        .trim();
                                containerCodes.put(currentDetail.getReferenceContId(), containerCode);
                                params.put("containerCode", containerCode);
                            }
                        }
                    })
                    .execute(new ResultCallback<ResultEntity>() {
                        @Override
                        public void onSuccess(final ResultEntity v, final String data) {
                            progress.dismiss();
                            // The lock is cleared before the response is handled, so a confirm
                            // started from a rebuilt form is not refused.
                            requestLock().set(false);
                            if (null == v) {
                                if (scanded) {
                                    SoundPlayer.INSTANCE.playError();
                                }
                                showError(data);
                            } else {
                                if (v.isError()) {
                                    if (scanded) {
                                        SoundPlayer.INSTANCE.playError();
                                    }
                                    showError(v.getMsg());
                                } else {
                                    // Remaining quantity drops by what was picked: 10 left and 4
                                    // picked leaves 6, and the rebuilt form then shows 6. The
                                    // detail leaves the list only when nothing is left.
                                    currentDetail.setFromQty(currentDetail.getFromQty() - qty);


                                    if (currentDetail.getFromQty() == 0) {
                                        taskEntity.getData()
                                                .getDetails()
                                                .remove(currentDetail);
                                    }
                                    // For DISTRIBUTE and GROUP pick methods the response is parsed
                                    // as a list of pick complete lines; a non-empty list is stored
                                    // under PICK_COMPLETE, given the detail's qty ratio and shown
                                    // on the divider screen, whose close event rebuilds this form.
                                    // A null or empty list reports a data error and rebuilds the
                                    // form.
                                    if (StringUtils.isEqual(pickPref.getPickMethod(), "DISTRIBUTE") || StringUtils.isEqual(pickPref.getPickMethod(), "GROUP")) {
                                        final PickCompleteEntity pickComplete = JsonParser.fromJson(data, PickCompleteEntity.class);
                                        if (null != pickComplete && pickComplete.getData() != null && pickComplete.getData()
                                                .size() != 0) {
                                            if (scanded) {
                                                SoundPlayer.INSTANCE.playSuccess();
                                            }
                                            DataStore.getInstance()
                                                    .put(CacheKeys.PICK_COMPLETE, pickComplete);
                                            applyQtyRatio(currentDetail, pickComplete);
                                            openActivity(PickAndDividerActivity.class);
                                        } else {
                                            if (scanded) {
                                                SoundPlayer.INSTANCE.playError();
                                            }
                                            showError(R.string.data_error);
                                            rebuildDetailView();
                                        }
                                    } else {
                                        if (scanded) {
                                            SoundPlayer.INSTANCE.playSuccess();
                                        }
                                        // Other pick methods print the labels the response lists,
                                        // then continue through sendRequests.
                                        handlePrintList(data);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(final String msg) {
                            if (scanded) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            progress.dismiss();
                            requestLock().set(false);
                            showError(msg);
                        }
                    });
        }

    }

    /**
     * Sends a pick of the whole remaining quantity of the current detail, doing nothing while
     * confirmStep is 0. It uses the same serial hand-off and request lock as confirmPick, but on
     * success it counts the detail as finished and removes it from the list before choosing the
     * next screen.
     */
    private void confirmFullPick(final boolean scanded) {
        if (0 == confirmStep) {
            return;
        }
        if (needsSerialCollect()) {
            DataStore.getInstance()
                    .put(CacheKeys.SERIAL_LIST, new ArrayList<>());
            DataStore.getInstance()
                    .put(CacheKeys.SERIAL_TASK_DETAIL, currentDetail);
            DataStore.getInstance()
                    .put(CacheKeys.SERIAL_QTY, currentDetail.getFromQty());
            if (scanded) {
                SoundPlayer.INSTANCE.playSuccess();
            }
            final RequestBuilder request = HttpClient.getInstance()
                    .url("wms/rf/pick/confirm")
                    .params(new ParamsBuilder() {
                        @Override
                        public void fill(final Map<String, Object> params) {
                            params.put("qty", currentDetail.getFromQty());
                            params.put("taskDetailId", currentDetail.getId());
                            params.put("prefId", pickPref.getId());
                            if (null != containerInput) {
                                final String containerCode = containerInput.getText()
                                        .toString()
                                        .trim();
                                containerCodes.put(currentDetail.getReferenceContId(), containerCode);
                                params.put("containerCode", containerCode);
                            }
                        }
                    });
            DataStore.getInstance()
                    .put(CacheKeys.SERIAL_REQUEST, request);
            openActivity(PickSerialCollectActivity.class);
        } else {
            if (requestLock().get()) {
                if (scanded) {
                    SoundPlayer.INSTANCE.playError();
                }
                showError(R.string.try_again_later);
                return;
            }
            requestLock().set(true);
            final ProgressDialog progress = showProgressDialog();
            HttpClient.getInstance()
                    .url("wms/rf/pick/confirm")
                    .params(new ParamsBuilder() {
                        @Override
                        public void fill(final Map<String, Object> params) {
                            params.put("qty", currentDetail.getFromQty());
                            params.put("taskDetailId", currentDetail.getId());
                            params.put("prefId", pickPref.getId());
                            if (null != containerInput) {
                                final String containerCode = containerInput.getText()
                                        .toString()
                                        .trim();
                                containerCodes.put(currentDetail.getReferenceContId(), containerCode);
                                params.put("containerCode", containerCode);
                            }
                        }
                    })
                    .execute(new ResultCallback<ResultEntity>() {
                        @Override
                        public void onSuccess(final ResultEntity v, final String data) {
                            progress.dismiss();
                            requestLock().set(false);
                            if (null == v) {
                                if (scanded) {
                                    SoundPlayer.INSTANCE.playError();
                                }
                                showError(data);
                            } else {
                                if (v.isError()) {
                                    if (scanded) {
                                        SoundPlayer.INSTANCE.playError();
                                    }
                                    showError(v.getMsg());
                                } else {
                                    // Counted only here; totalDetails equal to finishedCount at
                                    // the end means every detail went through this full-pick path.
                                    ++finishedCount;
                                    taskEntity.getData()
                                            .getDetails()
                                            .remove(currentDetail);
                                    if (StringUtils.isEqual(pickPref.getPickMethod(), "DISTRIBUTE") || StringUtils.isEqual(pickPref.getPickMethod(), "GROUP")) {
                                        final PickCompleteEntity pickComplete = JsonParser.fromJson(data, PickCompleteEntity.class);
                                        if (null != pickComplete && pickComplete.getData() != null && pickComplete.getData()
                                                .size() != 0) {
                                            if (scanded) {
                                                SoundPlayer.INSTANCE.playSuccess();
                                            }
                                            DataStore.getInstance()
                                                    .put(CacheKeys.PICK_COMPLETE, pickComplete);
                                            applyQtyRatio(currentDetail, pickComplete);
                                            openActivity(PickAndDividerActivity.class);
                                        } else {
                                            if (scanded) {
                                                SoundPlayer.INSTANCE.playError();
                                            }
                                            showError(R.string.data_error);
                                            // This loads the next detail, claiming it if needed,
                                            // since the current one is already gone from the list.
                                            loadNextDetail();
                                        }
                                    } else {
                                        if (scanded) {
                                            SoundPlayer.INSTANCE.playSuccess();
                                        }
                                        handlePrintList(data);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(final String msg) {
                            if (scanded) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            progress.dismiss();
                            requestLock().set(false);
                            showError(msg);
                        }
                    });
        }
    }

    /**
     * Rebuilds the form for the detail at detailIndex from scratch, or ends the task when no
     * details are left. Each verify flag on the detail chooses between an input field that must
     * match and a plain display row, and the input fields go into inputViews in screen order.
     * Clearing countInput and containerInput first keeps a later confirm from reading fields of
     * the previous detail.
     */
    private void rebuildDetailView() {
        inputViews.clear();
        binding.container.removeAllViews();

        countInput = null;
        containerInput = null;

        if (0 == taskEntity.getData()
                .getDetails()
                .size()) {
            // The list is empty, so the task-finished event is posted. Without rebatch the screen
            // closes with the complete message when every starting detail was fully picked,
            // otherwise with the other notice; with rebatch the user must give a rebatch location
            // first, fetched from the server when no detail supplied one.
            EventDispatcher.post(EventCodes.PICK_TASK_FINISHED);
            if (0 == allowRebatch) {
                if (totalDetails == finishedCount) {
                    showSuccess(R.string.task_finish_complete);
                } else {
                    showToast("任务分配明细已做完");
                }
                finish();
            } else {

                if (TextUtils.isEmpty(rebatchLoc)) {
                    fetchRebatchLoc();
                } else {
                    showRebatchLocDialog(rebatchLoc);
                }
            }
            return;
        }

        if (1 == taskEntity.getData()
                .getDetails()
                .size()) {
            // Skip is hidden when only one detail is left, since nextDetail would have nothing
            // else to show.
            binding.skipButton.setVisibility(View.GONE);
        } else {
            binding.skipButton.setVisibility(View.VISIBLE);
        }
        // Wraps the index after removals; with 3 details left and index 3 the detail shown is
        // index 0.
        if (detailIndex >= taskEntity.getData()
                .getDetails()
                .size()) {
            detailIndex = detailIndex % taskEntity.getData()
                    .getDetails()
                    .size();
        }
        currentDetail = taskEntity.getData()
                .getDetails()
                .get(detailIndex);


        // Short pick button follows the allow-short-pick preference on every rebuild.
        if (1 == pickPref.getAllowShortPick()) {
            binding.shortPickButton.setVisibility(View.VISIBLE);
        } else {
            binding.shortPickButton.setVisibility(View.GONE);
        }
        // The location check accepts what the base InputItem check accepts or the location's check
        // digit, and an empty entry is refused and refocused.
        if (1 == currentDetail.getVerifyLocation()) {
            final CheckItem field = new InputItem(this, currentDetail.getFromLoc(), R.string.location_code) {
                @Override
                public boolean validate() {
                    final String toLoc = editText.getText()
                            .toString()
                            .trim();
                    if (TextUtils.isEmpty(toLoc)) {
                        PickTaskPropertyActivity.this.showError(R.string.location_code_cant_be_null);
                        editText.requestFocus();
                        return false;
                    }
                    final boolean matched = super.validate() || StringUtils.isEqual(toLoc, currentDetail.getCheckDigit());
                    if (!matched) {
                        PickTaskPropertyActivity.this.showError(R.string.input_error);
                    }
                    return matched;
                }
            };
            field.getEditText()
                    .setScanable(true);
            binding.container.addView(field.getView());
            inputViews.add(field);
        } else {
            AttributeViewBinder.addDisplayItem(this, binding.container, R.string.location_code, currentDetail.getFromLoc(), R.layout.view_custom_display_item);
        }
        // The LPN row appears only for details that carry a from-LPN; it is verified when the
        // detail asks for it and shown as text otherwise.
        if (!TextUtils.isEmpty(currentDetail.getFromLPN())) {
            if (1 == currentDetail.getVerifyLpn()) {
                final CheckItem field = new InputItem(this, currentDetail.getFromLPN(), R.string.lpn_container) {
                    @Override
                    public boolean validate() {
                        if (TextUtils.isEmpty(editText.getText()
                                .toString()
                                .trim())) {
                            PickTaskPropertyActivity.this.showError(R.string.can_not_be_null);
                            editText.requestFocus();
                            return false;
                        }
                        final boolean matched = super.validate();
                        if (!matched) {
                            PickTaskPropertyActivity.this.showError(R.string.input_error);
                        }
                        return matched;
                    }
                };
                field.getEditText()
                        .setScanable(true);
                binding.container.addView(field.getView());
                inputViews.add(field);
            } else {
                AttributeViewBinder.addDisplayItem(this, binding.container, R.string.lpn_container, currentDetail.getFromLPN(), R.layout.view_custom_display_item);
            }
        }

        // Item check: the scan is first reduced by the company's QR rules, then must equal the
        // item code or one of the item's barcodes. The reduced code is stored under
        // SCANNED_ITEM_CODE even when it does not match.
        if (1 == currentDetail.getVerifyItem()) {
            final CheckItem field = new InputItem(this, currentDetail.getItemCode(), R.string.goods) {
                @Override
                public boolean validate() {
                    final String itemCode = PickTaskPropertyActivity.this.applyQrcodeRules(getEditText().getText()
                            .toString()
                            .trim());
                    if (TextUtils.isEmpty(itemCode)) {
                        PickTaskPropertyActivity.this.showError(R.string.itemCode_cant_be_null);
                        return false;
                    }
                    final boolean matched = StringUtils.isEqual(itemCode, currentDetail.getItemCode())
                            || PickTaskPropertyActivity.this.matchBarcode(itemCode, currentDetail.getBarcodes());
                    if (!matched) {
                        PickTaskPropertyActivity.this.showError(R.string.input_error);
                    }
                    DataStore.getInstance()
                            .put(CacheKeys.SCANNED_ITEM_CODE, itemCode);
                    return matched;
                }
            };
            field.getEditText()
                    .setScanable(true);
            binding.container.addView(field.getView());
            inputViews.add(field);
        } else {
            AttributeViewBinder.addDisplayItem(this, binding.container, R.string.goods, currentDetail.getItemCode(), R.layout.view_custom_display_item);
        }

        // Name and unit rows are always shown and are not verify fields.
        final InfoRow nameRow = new InfoRow(this, R.string.name, currentDetail.getItemName());
        binding.container.addView(nameRow.getView());

        final InfoRow unitRow = new InfoRow(this, R.string.units, currentDetail.getUnitDesc());
        binding.container.addView(unitRow.getView());

        // The count field shows the remaining quantity formatted with the detail's unit list and
        // qty ratio. Its check allows 0 up to the remaining quantity, so a partial count passes
        // here and handleScanQty decides what to do with it. Tag 2 lets the short pick dialog skip
        // this field.
        if (1 == currentDetail.getVerifyQuantity()) {
            final CheckItem field = new CountInputItem(
                    this, UnitFormatter.instance.formatUnitsScaled(currentDetail.getFromQty(), currentDetail.getUnitList(), currentDetail.getQtyRatio()), R.string.count) {
                @Override
                public boolean validate() {
                    if (getCountInput().isInputEmpty()) {
                        PickTaskPropertyActivity.this.showError(R.string.qty_cant_be_null);
                        return false;
                    }
                    final int qty = getCountInput().getInputCount();
                    if (qty < 0 || qty > currentDetail.getFromQty()) {
                        PickTaskPropertyActivity.this.showError(R.string.qty_not_legal);
                        return false;
                    }
                    return true;
                }
            };
            field.getEditText()
                    .setInputType(InputType.TYPE_CLASS_NUMBER);
            binding.container.addView(field.getView());
            countInput = (CountInputView) field.getEditText();
            ((CountInputView) field.getEditText()).setQtyRatio(currentDetail.getQtyRatio());
            inputViews.add(field);
            field.setTag(2);
        } else {
            final InfoRow qtyRow = new InfoRow(
                    this, R.string.count, UnitFormatter.instance.formatUnitsScaled(currentDetail.getFromQty(), currentDetail.getUnitList(), currentDetail.getQtyRatio()));
            binding.container.addView(qtyRow.getView());
        }

        // Container field only for non-case details when the preferences pick into a container;
        // preference 1 labels it containerCode, 2 transContCode and any other value unknow_type.
        // Its check only requires a non-empty value.
        if (0 == currentDetail.getIsCase() && pickPref.getPickToContainer() > 0) {
            if (null == containerCodes) {
                containerCodes = new SparseArray<String>();
            }
            final CheckItem field = new InputItem(
                    this,
                    null,
                    1 == pickPref.getPickToContainer()
                            ? R.string.containerCode
                            : (2 == pickPref.getPickToContainer()
                                ? R.string.transContCode
                                : R.string.unknow_type)) {
                @Override
                public boolean validate() {
                    final boolean valid = TextUtils.isEmpty(getEditText().getText()
                            .toString()
                            .trim());
                    if (valid) {
                        PickTaskPropertyActivity.this.showError(R.string.can_not_be_null);
                    }
                    return !valid;
                }
            };
            field.getEditText()
                    .setScanable(true);
            containerInput = field.getEditText();
            binding.container.addView(field.getView());
            inputViews.add(field);

            // Prefilled with the code used earlier for the same reference container id, or an
            // empty string when there is none.
            containerInput.setText(containerCodes.get(currentDetail.getReferenceContId(), ""));
            field.setTag(1);

        }

        // With attributes shown and a non-empty attribute1, a new ordered map puts attribute1
        // first and then the item attributes, leaving the detail's own map unchanged. The item
        // attributes are bound whether or not attributes are shown.
        LinkedHashMap<String, String> attrs = currentDetail.getItemAttrs();
        if (1 == pickPref.getShowAttr()) {
            if (!TextUtils.isEmpty(currentDetail.getAttribute1())) {
                final LinkedHashMap<String, String> itemAttrs = attrs;
                attrs = new LinkedHashMap<>();
                attrs.put("attribute1", currentDetail.getAttribute1());
                if (null != itemAttrs) {
                    attrs.putAll(itemAttrs);
                }
            }
        }
        AttributeViewBinder.bind(this, binding.container, attrs);
        // Batch, lot, date and remaining attribute rows appear only with attributes shown, and
        // each only when its value is non-empty.
        if (1 == pickPref.getShowAttr()) {
            if (!TextUtils.isEmpty(currentDetail.getBatch())) {
                final InfoRow batchRow = new InfoRow(this, R.string.batch, currentDetail.getBatch());
                binding.container.addView(batchRow.getView());
            }
            if (!TextUtils.isEmpty(currentDetail.getLot())) {
                final InfoRow lotRow = new InfoRow(this, R.string.lot, currentDetail.getLot());
                binding.container.addView(lotRow.getView());
            }
            if (!TextUtils.isEmpty(currentDetail.getManufactureDate())) {
                final InfoRow mftDateRow = new InfoRow(this, R.string.manufacturedate, currentDetail.getManufactureDate());
                binding.container.addView(mftDateRow.getView());
            }
            if (!TextUtils.isEmpty(currentDetail.getExpirationDate())) {
                final InfoRow expDateRow = new InfoRow(this, R.string.expirationdate, currentDetail.getExpirationDate());
                binding.container.addView(expDateRow.getView());
            }
            if (!TextUtils.isEmpty(currentDetail.getAgingDate())) {
                final InfoRow agingDateRow = new InfoRow(this, R.string.agingdate, currentDetail.getAgingDate());
                binding.container.addView(agingDateRow.getView());
            }
            if (!TextUtils.isEmpty(currentDetail.getAttribute2())) {
                final InfoRow attr2Row = new InfoRow(this, R.string.attribute2, currentDetail.getAttribute2());
                binding.container.addView(attr2Row.getView());
            }
            if (!TextUtils.isEmpty(currentDetail.getAttribute3())) {
                final InfoRow attr3Row = new InfoRow(this, R.string.attribute3, currentDetail.getAttribute3());
                binding.container.addView(attr3Row.getView());
            }
            if (!TextUtils.isEmpty(currentDetail.getAttribute4())) {
                final InfoRow attr4Row = new InfoRow(this, R.string.attribute4, currentDetail.getAttribute4());
                binding.container.addView(attr4Row.getView());
            }
            if (!TextUtils.isEmpty(currentDetail.getAttribute5())) {
                final InfoRow attr5Row = new InfoRow(this, R.string.attribute5, currentDetail.getAttribute5());
                binding.container.addView(attr5Row.getView());
            }
            if (!TextUtils.isEmpty(currentDetail.getAttribute6())) {
                final InfoRow attr6Row = new InfoRow(this, R.string.attribute6, currentDetail.getAttribute6());
                binding.container.addView(attr6Row.getView());
            }
            if (!TextUtils.isEmpty(currentDetail.getAttribute7())) {
                final InfoRow attr7Row = new InfoRow(this, R.string.attribute7, currentDetail.getAttribute7());
                binding.container.addView(attr7Row.getView());
            }
            if (!TextUtils.isEmpty(currentDetail.getAttribute8())) {
                final InfoRow attr8Row = new InfoRow(this, R.string.attribute8, currentDetail.getAttribute8());
                binding.container.addView(attr8Row.getView());
            }
        }
        // Enter keys are chained after every field is added, since the chain needs the full list
        // to know each field's successor.
        chainEnterKeys(inputViews);

        // One-based position counter: index 0 of 3 details reads 1 / 3.
        binding.index.setText(detailIndex + 1 + " / " + taskEntity.getData()
                .getDetails()
                .size());
        // The last field's enter key confirms the pick only when short pick is not allowed or the
        // quantity is verified; otherwise the buttons are the way to confirm. chainEnterKeys gives
        // the last field no listener, so this is the only enter handler it can get.
        if (0 == pickPref.getAllowShortPick() || 1 == currentDetail.getVerifyQuantity()) {
            if (!inputViews.isEmpty()) {
                // the enter key on the last field confirms the pick
                inputViews.get(inputViews.size() - 1)
                        .getEditText()
                        .setOnKeyListener(new View.OnKeyListener() {
                            @Override
                            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                                if (isEnterKey(keyCode, event)) {
                                    // The detail's autoConfirm value becomes the full-pick gate,
                                    // so a value of 0 stops a full pick started from the enter
                                    // key.
                                    confirmStep = currentDetail.getAutoConfirm();
                                    handleScanQty(true);
                                    return true;
                                }
                                return false;
                            }
                        });
            }
        }
        focusInput();

    }

    /**
     * Validates every field in screen order and stops at the first failure, selecting it. The
     * count then picks the request: below the remaining quantity is a partial pick, allowed only
     * when picking into a container for a non-case detail, while an equal count or no count field
     * sends a full pick. With 10 remaining and a container, 4 calls confirmPick(4) and 10 calls
     * confirmFullPick; without a container 4 is refused.
     */
    private void handleScanQty(final boolean scanded) {
        for (final CheckItem field : inputViews) {
            if (!field.validate()) {
                field.selectInput();

                if (scanded) {
                    SoundPlayer.INSTANCE.playError();
                }
                return;
            }
        }

        if (null != countInput) {
            if (countInput.isInputEmpty()) {
                showError(R.string.qty_cant_be_null);
                return;
            }
            final int inputQty = countInput.getInputCount();
            // Out-of-range counts are cleared and focus returns to the count field for a new
            // entry.
            if (inputQty < 0 || inputQty > currentDetail.getFromQty()) {
                if (scanded) {
                    SoundPlayer.INSTANCE.playError();
                }
                showError(R.string.input_type_error);
                countInput.setText("");
                focusInput(countInput);
                return;
            }
            if (inputQty < currentDetail.getFromQty() && inputQty >= 0) {
                if (pickPref.getPickToContainer() <= 0 || currentDetail.getIsCase() != 0) {
                    showError(R.string.quantity_error);
                    countInput.setText("");
                    focusInput(countInput);
                } else {

                    confirmPick(inputQty, scanded);
                }


            } else {
                confirmFullPick(scanded);

            }
        } else {
            confirmFullPick(scanded);
        }
    }

    /**
     * Count typed so far, sent to the override screen; 0 when there is no count field or it is
     * empty.
     */
    private int getInputQty() {
        if (null == countInput) {
            return 0;
        } else {
            if (countInput.isInputEmpty()) {
                return 0;
            } else {
                return countInput.getInputCount();
            }
        }
    }

    /**
     * Passes the typed count, the current detail and the index to the override screen through
     * DataStore before opening it.
     */
    private void openOverride() {
        DataStore.getInstance()
                .putInt(CacheKeys.OVERRIDE_QTY, getInputQty());
        DataStore.getInstance()
                .put(CacheKeys.OVERRIDE_DETAIL, currentDetail);
        DataStore.getInstance()
                .putInt(CacheKeys.DETAIL_INDEX, detailIndex);
        openActivity(PickOverrideActivity.class);
    }

    /**
     * Short pick: every field except the count field (tag 2) must pass first, then a dialog shows
     * the system quantity and asks how many were picked. Only 0 up to one below the remaining
     * quantity is accepted: with 10 remaining, 0 to 9 go on to confirmShortPick and 10 is refused.
     */
    private void showCountInputDialog() {

        for (CheckItem inputItem : inputViews) {

            if (2 != inputItem.getTag()) {

                if (!inputItem.validate()) {
                    inputItem.selectInput();
                    showError(R.string.input_error);
                    return;
                }
            }
        }

        final View view = getLayoutInflater()
                .inflate(R.layout.view_count_input, null);
        final TextView label = view.findViewById(R.id.index);

        label.setText(String.format("%s : %s", StringUtils.getString(R.string.sysQty), QtyFormatter.INSTANCE.format(currentDetail.getFromQty(), currentDetail.getQtyRatio())));
        // The dialog has its own count field, separate from the form's countInput, using the same
        // qty ratio.
        final CountInputView countInput = view.findViewById(R.id.editText);
        countInput.setQtyRatio(currentDetail.getQtyRatio());
        new AlertDialog.Builder(this).setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (countInput.isInputEmpty()) {
                            showError(R.string.count_cant_be_null);
                            return;
                        }
                        final int inputCount = countInput.getInputCount();
                        if (inputCount >= currentDetail.getFromQty() || inputCount < 0) {
                            showError(R.string.input_type_error);
                            return;
                        }
                        confirmShortPick(inputCount);
                    }
                })
                .show();
        focusInput(countInput);
    }


    /**
     * Runs a batch of print requests together behind one progress dialog. Each response either
     * counts as done or queues the request in pendingTasks, and checkRequestsDone closes the batch
     * when both add up to the number sent. An empty batch goes straight to loadNextDetail. A retry
     * passes in the old pending list, and a fresh pendingTasks list is made before any request
     * runs, so the retry's own failures collect separately.
     */
    private void sendRequests(final List<RequestBuilder> requests) {
        if (null == requests || requests.size() == 0) {
            loadNextDetail();
            return;
        }
        final ProgressDialog progress = createProgressDialog();
        progress.setCanceledOnTouchOutside(false);
        progress.show();
        pendingTasks = new ArrayList<>(requests.size());
        requestCount = requests.size();
        completedCount = new AtomicInteger(0);
        for (final RequestBuilder request : requests) {

            request.execute(new ResultCallback<ResultEntity>() {
                @Override
                public void onSuccess(final ResultEntity v, final String data) {
                    if (null == v) {
                        // A null response, an error response and a transport failure all queue
                        // the request for the retry prompt.
                        addPendingTask(request);
                        saveError(data);
                        checkRequestsDone(progress);
                    } else {
                        if (v.isError()) {
                            addPendingTask(request);
                            saveError(v.getMsg());
                            checkRequestsDone(progress);
                        } else {
                            // A successful request is only counted; it is not kept for a retry.
                            completedCount.incrementAndGet();
                            checkRequestsDone(progress);
                        }
                    }
                }

                @Override
                public void onFailure(final String msg) {
                    addPendingTask(request);
                    saveError(msg);
                    checkRequestsDone(progress);
                }
            });
        }
    }

    /**
     * Adds a failed request under the lock, since the done check reads the same list, and creates
     * the list if none exists yet.
     */
    private void addPendingTask(final RequestBuilder requestBuilder) {
        synchronized (lock) {
            if (null == pendingTasks) {
                pendingTasks = new ArrayList<>();
            }
            pendingTasks.add(requestBuilder);
        }
    }

    /**
     * Guards pendingTasks and the done check so counting and the decision to close the batch
     * happen together.
     */
    private final Object lock = new Object();

    /**
     * Closes a batch once every request has answered. With 3 sent, 2 succeeded and 1 queued, 1 + 2
     * = 3, so the progress dialog closes and a yes/no dialog shows the rePrint message; yes
     * resends only the queued request, no rebuilds the form. With no failures the form is rebuilt
     * at once.
     */
    private void checkRequestsDone(final ProgressDialog progress) {
        synchronized (lock) {
            if (pendingTasks.size() + completedCount.get() == requestCount) {

                progress.dismiss();
                if (pendingTasks.size() != 0) {
                    final fenladex.wms.widget.AlertDialog dialog = new fenladex.wms.widget.AlertDialog(this);
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringUtils.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                            rebuildDetailView();
                        }
                    });
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, StringUtils.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                            // The retry runs only the failed requests of this batch.
                            sendRequests(pendingTasks);
                        }
                    });
                    dialog.setMessage(StringUtils.getString(R.string.rePrint));
                    dialog.show();
                } else {
                    rebuildDetailView();
                }
            }
        }
    }

    /**
     * Turns a confirm response into print requests: each map in its data list may give several
     * requests through BarcodeParser, and all are sent as one batch. A response that throws while
     * parsing, or has no print data, skips printing and ends in loadNextDetail.
     */
    private void handlePrintList(final String data) {
        final PrintListEntity printList;
        try {
            printList = JsonParser.fromJson(data, PrintListEntity.class);
        } catch (final Exception exception) {
            loadNextDetail();
            return;
        }

        final List<RequestBuilder> tasks = new ArrayList<>();
        if (null != printList && null != printList.getData() && 0 != printList.getData()
                .size()) {
            for (final Map<String, Object> map : printList.getData()) {
                final List<RequestBuilder> results = BarcodeParser.toPrintRequests(map);
                if (null != results && results.size() != 0) {
                    tasks.addAll(results);
                }
            }
        }
        sendRequests(tasks);
    }

    /**
     * Reacts to events from other screens. Divider closed, task updated and detail reset only
     * rebuild the form from the current list and index, while serial collected finishes the
     * current detail as a confirmed pick.
     */
    @Override
    public void onEvent(final int msgType) {


        if (EventCodes.PICK_DIVIDER_CLOSED == msgType) {
            rebuildDetailView();
        } else if (EventCodes.PICK_TASK_UPDATED == msgType) {
            rebuildDetailView();
        } else if (EventCodes.SERIAL_COLLECTED == msgType) {


            // PICK_COMPLETE holds the raw confirm response at this point. It is replaced with the
            // parsed entity before the divider screen opens.
            final String data = DataStore.getInstance()
                    .get(CacheKeys.PICK_COMPLETE);

            // The collected pick removes the whole detail from the list; finishedCount is not
            // changed here.
            taskEntity.getData()
                    .getDetails()
                    .remove(currentDetail);
            // Same choice as after a direct confirm: DISTRIBUTE and GROUP go to the divider screen
            // with the parsed lines, other methods print.
            if (StringUtils.isEqual(pickPref.getPickMethod(), "DISTRIBUTE") || StringUtils.isEqual(pickPref.getPickMethod(), "GROUP")) {
                final PickCompleteEntity pickComplete = JsonParser.fromJson(data, PickCompleteEntity.class);
                if (null != pickComplete && pickComplete.getData() != null && pickComplete.getData()
                        .size() != 0) {
                    DataStore.getInstance()
                            .put(CacheKeys.PICK_COMPLETE, pickComplete);
                    applyQtyRatio(currentDetail, pickComplete);
                    openActivity(PickAndDividerActivity.class);
                } else {
                    showError(R.string.data_error);
                    rebuildDetailView();
                }
            } else {

                handlePrintList(data);
            }
        } else if (EventCodes.DETAIL_RESET == msgType) {


            rebuildDetailView();
        }

    }

    /**
     * Wires the buttons, loads preferences and task from DataStore and starts with loadNextDetail.
     * A missing task, or one without details, shows a data error and closes the screen before the
     * index is read or events are registered.
     */
    @Override
    public void initView(View contentView) {

        binding.setPresenter(new ClickListener() {
            @Override
            public void onClick(final View v) {
                switch (v.getId()) {
                    case R.id.unbind:
                        unbindAndExit();
                        break;
                    case R.id.shortPick:
                        showCountInputDialog();
                        break;
                    case R.id.skip:
                        nextDetail();
                        break;
                    case R.id.override:
                        openOverride();
                        break;
                    // The confirm button opens the full-pick gate, so it works even for details
                    // with autoConfirm 0.
                    case R.id.confirmToNext:
                        confirmStep = 1;
                        handleScanQty(false);
                        break;
                    default:
                        break;
                }
            }
        });
        pickPref = (PickprefEntity) DataStore.getInstance()
                .get(CacheKeys.PICK_PREF);
        // The override button is hidden only when the preference value is 0.
        if (0 == pickPref.getAllowOverridePick()) {
            binding.overrideButton.setVisibility(View.GONE);
        } else {
            binding.overrideButton.setVisibility(View.VISIBLE);
        }
        binding.toolbar.setTitle(pickPref.getName())
                .setLeftClickListener(v -> goBack())
                .setRightClickListener(this);

        taskEntity = (PickTaskDetailEntity) DataStore.getInstance()
                .get(CacheKeys.PICK_TASK_DETAIL);
        if (null == taskEntity || taskEntity.getData() == null || taskEntity.getData()
                .getDetails() == null || taskEntity.getData()
                .getDetails()
                .size() == 0) {
            showError(R.string.data_error);
            finish();
            return;
        }
        // Starting count for the end-of-task message; later removals do not change it.
        totalDetails = taskEntity.getData()
                .getDetails()
                .size();
        // The starting index comes from DataStore under the same key openOverride writes.
        detailIndex = DataStore.getInstance()
                .getInt(CacheKeys.DETAIL_INDEX);
        // These four events arrive in onEvent.
        registerEvent(EventCodes.PICK_DIVIDER_CLOSED, EventCodes.PICK_TASK_UPDATED, EventCodes.SERIAL_COLLECTED, EventCodes.DETAIL_RESET);


        // Unbind is offered only when binding a transport container is on, the pick method is
        // DISTRIBUTE and tasks start by task code.
        if (1 == pickPref.getBindTransCont() && StringUtils.isEqual("DISTRIBUTE", pickPref.getPickMethod()) && StringUtils.isEqual(pickPref.getTaskInitMethod(), "TASK_CODE")) {
            binding.unbindButton.setVisibility(View.VISIBLE);
        } else {
            binding.unbindButton.setVisibility(View.GONE);
        }

        loadNextDetail();
    }

    /**
     * Public entry that redraws the current detail from the list and index as they stand.
     */
    public void refresh() {
        rebuildDetailView();
    }

    /**
     * Skip moves to the next detail, wrapping at the end, and loads it so it is claimed if needed.
     * With 3 details and index 2 the next index is 0; a single detail stays put.
     */
    private void nextDetail() {
        if (1 == taskEntity.getData()
                .getDetails()
                .size()) {
            return;
        }
        detailIndex = (detailIndex + 1) % taskEntity.getData()
                .getDetails()
                .size();
        loadNextDetail();
    }

    /**
     * Chains the enter key from each field to the next: a field that passes validate(true) plays
     * the success sound and hands focus to the following field, and one that fails is selected for
     * new entry. The last field gets no listener here, and an empty list does nothing.
     */
    private void chainEnterKeys(final List<CheckItem> inputViews) {
        if (null == inputViews || inputViews.size() == 0) {
            return;
        }
        // the enter key checks a field and moves the focus to the next one
        for (int i = 0; i < inputViews.size() - 1; ++i) {
            final int position = i;
            inputViews.get(i)
                    .getEditText()
                    .setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                            if (isEnterKey(keyCode, event)) {
                                if (inputViews.get(position)
                                        .validate(true)) {
                                    SoundPlayer.INSTANCE.playSuccess();
                                    if (1 == inputViews.get(position + 1)
                                            .getTag()) {
                                        focusInput(inputViews.get(position + 1)
                                                .getEditText());
                                    } else {
                                        focusInput(inputViews.get(position + 1)
                                                .getEditText());
                                    }
                                } else {
                                    inputViews.get(position)
                                            .selectInput();
                                }
                                return true;
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * Opens the container bind screen with typeAnti set to true and closes this one.
     */
    private void unbindAndExit() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("typeAnti", true);
        openActivity(PickBindTransContActivity.class, bundle);
        finish();
    }

    /**
     * Reports the rebatch location to close the task; success shows the complete message and
     * closes the screen. A null response or a transport failure reopens the prompt without an
     * expected value, while an error response reopens it with the location the server returns,
     * which the user must then match.
     */
    private void finishRebatch(final String rebatchLoc, final boolean scanded) {
        final ProgressDialog progress = showProgressDialog();
        HttpClient.getInstance()
                .url("wms/rf/pick/finishRebatch")
                .param("taskId", taskId)
                .param("rebatchLoc", rebatchLoc)
                .execute(new ResultCallback<StringResultEntity>() {
                    @Override
                    public void onSuccess(final StringResultEntity v, final String data) {
                        progress.dismiss();
                        if (null == v) {
                            if (scanded) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(data);
                            showRebatchLocDialog("");
                        } else {
                            if (v.isError()) {
                                if (scanded) {
                                    SoundPlayer.INSTANCE.playError();
                                }
                                showError(R.string.check_rebatchloc_error);
                                showRebatchLocDialog(v.getData());
                            } else {
                                if (scanded) {
                                    SoundPlayer.INSTANCE.playSuccess();
                                }
                                showSuccess(R.string.task_finish_complete);
                                PickTaskPropertyActivity.this.finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(final String msg) {
                        if (scanded) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        progress.dismiss();
                        showError(msg);
                        showRebatchLocDialog("");
                    }
                });
    }

    /**
     * Asks the server for the task's rebatch location and opens the prompt with it. Any error
     * shows a dialog whose OK retries this call, so the screen keeps asking until a location
     * arrives.
     */
    private void fetchRebatchLoc() {
        final ProgressDialog progress = showProgressDialog();
        HttpClient.getInstance()
                .url("wms/rf/pick/getRebatchLoc")
                .param("taskId", taskId)
                .execute(new ResultCallback<StringResultEntity>() {
                    @Override
                    public void onSuccess(final StringResultEntity v, final String data) {
                        progress.dismiss();
                        if (null == v) {
                            showRebatchError("");
                        } else {
                            if (v.isError()) {
                                showRebatchError(v.getMsg());
                            } else {
                                showRebatchLocDialog(v.getData());
                            }
                        }
                    }

                    @Override
                    public void onFailure(final String msg) {
                        progress.dismiss();
                        showRebatchError(msg);
                    }
                });
    }

    /**
     * Non-cancelable error dialog whose only button retries fetchRebatchLoc.
     */
    private void showRebatchError(final String msg) {
        new AlertDialog.Builder(this).setTitle(R.string.check_rebatchloc_error)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        fetchRebatchLoc();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Copies the detail's qty ratio onto each divider line so quantities there use the same ratio
     * as this detail; a null detail or empty data leaves the lines untouched.
     */
    private void applyQtyRatio(TaskDetailEntity.Detail detail, PickCompleteEntity entity) {
        if (null == detail) {
            return;
        }
        if (null == entity || entity.getData() == null || entity.getData()
                .size() == 0) {
            return;
        }
        for (PickCompleteEntity.PickCompleteDetail object : entity.getData()) {
            object.setQtyRatio(detail.getQtyRatio());
        }
    }

    /**
     * Sends a short pick with the count from the dialog. A non-zero count that needs serials goes
     * to the serial collect screen like the other confirms, while a zero count is sent without
     * serial collection. On success the detail is removed whatever the count, and a DISTRIBUTE or
     * GROUP response with no lines rebuilds the form, reporting a data error only when something
     * was picked. No sounds are played here.
     */
    private void confirmShortPick(final int inputCount) {
        if (0 != inputCount && needsSerialCollect()) {
            DataStore.getInstance()
                    .put(CacheKeys.SERIAL_LIST, new ArrayList<>());
            DataStore.getInstance()
                    .put(CacheKeys.SERIAL_TASK_DETAIL, currentDetail);
            DataStore.getInstance()
                    .put(CacheKeys.SERIAL_QTY, inputCount);
            final RequestBuilder request = HttpClient.getInstance()
                    .url("wms/rf/pick/confirmShortPick")
                    .params(new ParamsBuilder() {
                        @Override
                        public void fill(final Map<String, Object> params) {
                            params.put("qty", inputCount);
                            params.put("taskDetailId", currentDetail.getId());
                            params.put("prefId", pickPref.getId());
                            if (null != containerInput) {
                                final String containerCode = containerInput.getText()
                                        .toString()
                                        .trim();
                                containerCodes.put(currentDetail.getReferenceContId(), containerCode);
                                params.put("containerCode", containerCode);
                            }
                        }
                    });
            DataStore.getInstance()
                    .put(CacheKeys.SERIAL_REQUEST, request);
            openActivity(PickSerialCollectActivity.class);
        } else {
            if (requestLock().get()) {
                showError(R.string.try_again_later);
                return;
            }
            requestLock().set(true);
            final ProgressDialog progress = showProgressDialog();
            HttpClient.getInstance()
                    .url("wms/rf/pick/confirmShortPick")
                    .params(new ParamsBuilder() {
                        @Override
                        public void fill(final Map<String, Object> params) {
                            params.put("qty", inputCount);
                            params.put("taskDetailId", currentDetail.getId());
                            params.put("prefId", pickPref.getId());
                            if (null != containerInput) {
                                final String containerCode = containerInput.getText()
                                        .toString()
                                        .trim();
                                containerCodes.put(currentDetail.getReferenceContId(), containerCode);
                                params.put("containerCode", containerCode);
                            }
                        }
                    })
                    .execute(new ResultCallback<ResultEntity>() {

                        @Override
                        public void onSuccess(final ResultEntity v, final String data) {
                            progress.dismiss();
                            requestLock().set(false);
                            if (null == v) {
                                showError(data);
                            } else {
                                if (v.isError()) {
                                    showError(v.getMsg());
                                } else {
                                    taskEntity.getData()
                                            .getDetails()
                                            .remove(currentDetail);
                                    if (StringUtils.isEqual(pickPref.getPickMethod(), "DISTRIBUTE") || StringUtils.isEqual(pickPref.getPickMethod(), "GROUP")) {
                                        final PickCompleteEntity pickComplete = JsonParser.fromJson(data, PickCompleteEntity.class);
                                        if (null != pickComplete && pickComplete.getData() != null && pickComplete.getData()
                                                .size() != 0) {
                                            DataStore.getInstance()
                                                    .put(CacheKeys.PICK_COMPLETE, pickComplete);
                                            applyQtyRatio(currentDetail, pickComplete);
                                            openActivity(PickAndDividerActivity.class);
                                        } else {
                                            if (inputCount > 0) {
                                                showError(R.string.data_error);
                                            }
                                            rebuildDetailView();
                                        }
                                    } else {
                                        handlePrintList(data);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(final String msg) {
                            progress.dismiss();
                            requestLock().set(false);
                            showError(msg);
                        }
                    });
        }
    }
}
