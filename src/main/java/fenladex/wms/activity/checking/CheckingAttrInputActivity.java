/*
 * Collects the extra fields a checking submission needs, posts the submission, and then sends any
 * print requests that come back. initView reads the preferences, the submit type and the request
 * parameters from DataStore, and it adds input rows only for the fields the preferences require.
 * With no rows it submits at once; otherwise it waits for Enter on the last row or a tap on the
 * confirm button. submit runs each row's validator, which fills the shared params map, and sends
 * the request while holding the base class request lock. A successful reply can carry print data,
 * which sendAll sends as parallel requests while checkAllDone counts the replies. onSubmitComplete
 * either opens the photo screen or posts the success event, and onEvent finishes the activity on
 * that event.
 */
package fenladex.wms.activity.checking;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import fenladex.wms.R;
import fenladex.wms.base.BaseBindingActivity;
import fenladex.wms.database.DataBase;
import fenladex.wms.database.error.ErrorEntity;
import fenladex.wms.databinding.ActivityCheckingAttrInputBinding;
import fenladex.wms.entity.PrintEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.checking.CheckingEntity;
import fenladex.wms.entity.checking.CheckingEntity1;
import fenladex.wms.entity.checking.CheckingPrefEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.AlertDialog;
import fenladex.wms.widget.ProgressDialog;

import unnamed.InputItem;
import unnamed.BarcodeParser;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.HttpClient;
import unnamed.InfoRow;
import unnamed.JsonParser;
import unnamed.RequestBuilder;
import unnamed.ResultCallback;
import unnamed.StringUtils;

public class CheckingAttrInputActivity extends BaseBindingActivity<ActivityCheckingAttrInputBinding> {

    /**
     * Checking preferences read from DataStore; their flags decide which input rows initView
     * builds.
     */
    private CheckingPrefEntity prefEntity;
    /**
     * Input rows in display order. The Enter-key chaining and the validation in submit both walk
     * this order.
     */
    private List<InputItem> inputViews;
    /**
     * Stays null until initView maps the submit type to an endpoint; submit adds params to it just
     * before sending.
     */
    private RequestBuilder request = null;
    private CheckingEntity checkingEntity;
    /**
     * Shared output of the row validators. Each validate() call writes its field here as a side
     * effect, so the map holds the values from the latest validation pass.
     */
    private Map<String, Object> params;
    /**
     * Chooses both the endpoint and the way submit reads the response.
     */
    private int submitMode;
    private final int MODE_COMPLETE = 0, MODE_FORCE_COMPLETE = 1, MODE_SPLIT = 2;
    /**
     * Event code posted, or stored for the photo screen, once the whole submission and its
     * printing are done.
     */
    private int successCode = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_checking_attr_input;
    }

    /**
     * Focuses the first row. It does nothing when there are no rows, which is the case when
     * initView submitted straight away.
     */
    @Override
    public void focusInput() {
        if (null == inputViews || inputViews.size() == 0) return;
        focusInput(inputViews.get(0).getEditText());
    }

    @Override
    public void initView(View parent) {
        initToolbar(binding.toolbar, R.string.checking);
        binding.confirmToNext.setOnClickListener(this);

        this.prefEntity = DataStore.getInstance().get(CacheKeys.CHECKING_PREF);
        // Without preferences no rows can be built, so the screen closes before it reads anything
        // else.
        if (prefEntity == null) {
            showError(R.string.data_error);
            finish();
            return;
        }

        String submitModeTmp = DataStore.getInstance().get(CacheKeys.CHECKING_SUBMIT_TYPE);
        Map<String, Object> requestData = DataStore.getInstance().get(CacheKeys.CHECKING_SUBMIT_PARAMS);
        // Missing or empty submit parameters close the screen; the else branch below is then
        // skipped, so no events are registered.
        if (null == requestData || requestData.size() == 0) {
            showError(R.string.unknow_error);
            finish();
        } else {
            // -1 marks "no new container yet". A split response overwrites it, and
            // onSubmitComplete falls back to the header's container id only while it is still -1.
            DataStore.getInstance().putInt(CacheKeys.CHECKING_CONTAINER_ID, -1);
            // Maps the cached type string to an endpoint, a mode and a success event. "complete"
            // and "forceComplete" share the checked endpoint and differ only in mode, "splite"
            // uses the split endpoint, and any other value closes the screen.
            if (TextUtils.equals("complete", submitModeTmp)) {
                this.request = HttpClient.getInstance().url("wms/rf/checking/checked")
                        .params(requestData);
                this.submitMode = MODE_COMPLETE;
                this.successCode = EventCodes.CHECKING_COMPLETE;

            } else if (TextUtils.equals("forceComplete", submitModeTmp)) {
                this.request = HttpClient.getInstance().url("wms/rf/checking/checked")
                        .params(requestData);
                this.submitMode = MODE_FORCE_COMPLETE;
                this.successCode = EventCodes.CHECKING_COMPLETE;

            } else if (TextUtils.equals("splite", submitModeTmp)) {
                this.request = HttpClient.getInstance().url("wms/rf/checking/split")
                        .params(requestData);
                this.submitMode = MODE_SPLIT;
                this.successCode = EventCodes.CHECKING_SPLIT;
            } else {
                showError(R.string.unknow_error);
                finish();
                return;
            }
            // The validators read this entity, and a split response later overwrites parts of it;
            // it is not null-checked here.
            this.checkingEntity = DataStore.getInstance().get(CacheKeys.CHECKING_ENTITY);

            this.inputViews = new ArrayList<>();

            params = new HashMap<>();

            // The container code row appears only when the preference value is 0, meaning the
            // container is not assigned automatically.
            if (0 == prefEntity.getAutoAssignContainerId()) {
                InputItem containerCodeItem = new InputItem(this, R.string.containerCode) {
                    @Override
                    public boolean validate() {
                        String tmp = getText();
                        if (TextUtils.isEmpty(tmp)) {
                            showError(R.string.containerCode_cant_be_null);
                            return false;
                        } else {
                            params.put("containerCode", tmp);
                            return true;
                        }
                    }
                };
                binding.container.addView(containerCodeItem.getView());
                inputViews.add(containerCodeItem);
            }

            if (1 == prefEntity.getContTypeCheckMethod()) {
                InputItem containerTypeItem = new InputItem(this, R.string.containerType) {
                    @Override
                    public boolean validate() {
                        String tmp = getText();
                        if (TextUtils.isEmpty(tmp)) {
                            showError(R.string.containerType_cant_not_null);
                            return false;
                        } else {
                            boolean ok = false;
                            // The input passes if StringUtils.matches accepts it against any
                            // allowed type code. The stored value is the matching code from the
                            // list, not the typed text.
                            for (String code : checkingEntity.getData().getContainerTypeCodes()) {
                                if (StringUtils.matches(tmp, code)) {
                                    params.put("containerType", code);
                                    ok = true;
                                    break;
                                }
                            }
                            if (!ok) {
                                showError(R.string.containerType_not_legal);
                                return false;
                            } else {
                                return true;
                            }
                        }
                    }
                };
                binding.container.addView(containerTypeItem.getView());
                // Prefilled with the entity's default container type, so pressing Enter can accept
                // it without typing.
                containerTypeItem.getEditText().setText(checkingEntity.getData().getDefaultContainerType());
                inputViews.add(containerTypeItem);
            }

            if (1 == prefEntity.getScaleRequired()) {
                InputItem weightItem = new InputItem(this, R.string.weight) {
                    @Override
                    public boolean validate() {
                        String tmp = getText();
                        if (TextUtils.isEmpty(tmp)) {
                            showError(R.string.weight_cant_be_null);
                            return false;
                        } else {
                            try {
                                BigDecimal bigDecimal = new BigDecimal(tmp);
                                // Only a weight equal to zero is refused. For example 0.5 and 1.2
                                // are accepted, while 0 and 0.0 are rejected. Any text BigDecimal
                                // cannot parse lands in the catch as an illegal weight.
                                if (bigDecimal.signum() == 0) {
                                    showError(R.string.weight_cant_be_zero);
                                    return false;
                                } else {
                                    params.put("weight", bigDecimal);
                                    return true;
                                }
                            } catch (Exception ex) {
                                showError(R.string.weight_not_legal);
                                return false;
                            }
                        }
                    }
                };
                // Limits typed characters to digits and dots. Text such as "1.2.3" can still be
                // entered, and the BigDecimal parse in validate rejects it.
                weightItem.getEditText().setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                binding.container.addView(weightItem.getView());
                inputViews.add(weightItem);
            }

            // If the header carries a waybill check code, a row is added only in the two complete
            // modes: an info row shows the expected code and the input must match it. With no
            // check code, a free-form row is added only when the waybill type is 0.
            if (1 == prefEntity.getWaybillCheckMethod()) {
                if (!TextUtils.isEmpty(checkingEntity.getData().getContainerHeader().getWayBillCheckCode())) {
                    if (this.submitMode == MODE_FORCE_COMPLETE || this.submitMode == MODE_COMPLETE) {
                        InfoRow row = new InfoRow(this, R.string.waybillcode, checkingEntity.getData().getContainerHeader().getWayBillCheckCode());
                        binding.container.addView(row.getView());

                        InputItem waybillItem = new InputItem(this, R.string.waybillcode) {
                            @Override
                            public boolean validate() {
                                String tmp = getText();
                                if (TextUtils.isEmpty(tmp)) {
                                    showError(R.string.waybillcode_cant_be_null);
                                    return false;
                                } else {
                                    if (StringUtils.matches(tmp, checkingEntity.getData().getContainerHeader().getWayBillCheckCode())) {
                                        params.put("waybillCode", tmp);
                                        return true;
                                    } else {
                                        showError(R.string.waybillcode_error);
                                        return false;
                                    }
                                }
                            }
                        };
                        binding.container.addView(waybillItem.getView());
                        inputViews.add(waybillItem);
                    }
                } else {
                    if (prefEntity.getWaybillType() == 0) {
                        InputItem waybillItem = new InputItem(this, R.string.waybillcode) {
                            @Override
                            public boolean validate() {
                                String tmp = getText();
                                if (TextUtils.isEmpty(tmp)) {
                                    showError(R.string.waybillcode_cant_be_null);
                                    return false;
                                } else {
                                    params.put("waybillCode", tmp);
                                    return true;
                                }
                            }
                        };
                        binding.container.addView(waybillItem.getView());
                        inputViews.add(waybillItem);
                    }

                }
            }

            // With no rows to fill, the submission goes out at once without sounds. Otherwise
            // Enter moves focus between rows and, on the last row, submits.
            if (inputViews.size() == 0) submit(false);
            else {
                bindKeyListeners(inputViews);
                // The last row gets the submit listener instead of a focus move. bindKeyListeners
                // stops one short of the last index, so the two listeners never overlap.
                inputViews.get(inputViews.size() - 1).getEditText().setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                        if (isEnterKey(keyCode, keyEvent)) {
                            submit(true);
                            return true;
                        }
                        return false;
                    }
                });
            }
            // Both codes finish this screen through onEvent, whichever mode posted them.
            registerEvent(EventCodes.CHECKING_COMPLETE, EventCodes.CHECKING_SPLIT);
        }
    }

    // Enter on every input but the last validates it and moves focus to the next one
    private void bindKeyListeners(final List<InputItem> inputs) {
        if (null == inputs || inputs.size() == 0) return;
        int to = inputs.size() - 1;
        for (int i = 0; i < to; i++) {
            final int current = i;
            inputs.get(i).getEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    if (isEnterKey(keyCode, keyEvent)) {
                        if (inputs.get(current).validate(true)) {
                            SoundPlayer.INSTANCE.playSuccess();
                            focusInput(inputs.get(current + 1).getEditText());
                        } else {
                            // A failed row keeps focus and has its text selected so the next scan
                            // replaces it.
                            inputs.get(current).selectInput();
                        }
                        return true;
                    } else return false;
                }
            });
        }
    }

    @Override
    public void onEvent(int eventType) {
        if (EventCodes.CHECKING_COMPLETE == eventType) {
            finish();
        } else if (EventCodes.CHECKING_SPLIT == eventType) {
            finish();
        }
    }

    /**
     * Validation stops at the first failing row, which gets its text selected. playSound is true
     * only for the Enter-key path; the button and the automatic submit run silently.
     */
    private void submit(final boolean playSound) {
        boolean ok = true;
        for (InputItem view : inputViews) {
            if (!view.validate()) {
                ok = false;
                if (playSound) SoundPlayer.INSTANCE.playError();
                view.selectInput();
                break;
            }
        }
        if (!ok) return;

        // The lock from the base class is set while a request is in flight, so a second submit
        // shows "try again later" instead of sending twice. Every callback path below clears it.
        if (requestLock().get()) {
            if (playSound) SoundPlayer.INSTANCE.playError();
            showError(R.string.try_again_later);
        } else {
            requestLock().set(true);
            // Params are added only after every row has validated, so they hold this pass's
            // values.
            request.params(params);
            final ProgressDialog progress = showProgressDialog();
            // Both complete modes share one handler: an error model shows its message, and success
            // reparses the body as a PrintEntity.
            if (this.submitMode == MODE_COMPLETE || this.submitMode == MODE_FORCE_COMPLETE) {
                request.execute(new ResultCallback<ResultEntity>() {
                    @Override
                    public void onSuccess(ResultEntity model, String responseBody) {
                        progress.dismiss();
                        requestLock().set(false);
                        if (null == model) {
                            if (playSound) SoundPlayer.INSTANCE.playError();
                            showError(responseBody);
                        } else {
                            if (model.isError()) {
                                if (playSound) SoundPlayer.INSTANCE.playError();
                                showError(model.getMsg());
                            } else {
                                if (playSound) SoundPlayer.INSTANCE.playSuccess();
                                PrintEntity printEntity = JsonParser.fromJson(responseBody, PrintEntity.class);
                                // Without usable print data the submission finishes now; otherwise
                                // the print requests built from the data are sent first.
                                if (printEntity == null || printEntity.isError() || printEntity.getData() == null) {
                                    onSubmitComplete();
                                } else {
                                    sendAll(BarcodeParser.toPrintRequests(printEntity.getData()));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (playSound) SoundPlayer.INSTANCE.playError();
                        progress.dismiss();
                        requestLock().set(false);
                        showError(msg);
                    }
                });
            } else if (this.submitMode == MODE_SPLIT) {
                // Split success must return a new container and a package with a header and at
                // least one container detail; anything less is a data error, and the lock is
                // already released.
                request.execute(new ResultCallback<ResultEntity>() {
                    @Override
                    public void onSuccess(ResultEntity model, String responseBody) {
                        progress.dismiss();
                        requestLock().set(false);
                        if (null == model) {
                            if (playSound) SoundPlayer.INSTANCE.playError();
                            showError(responseBody);
                        } else {
                            if (model.isError()) {
                                if (playSound) SoundPlayer.INSTANCE.playError();
                                showError(model.getMsg());
                            } else {
                                CheckingEntity1 checkingEntity1 = JsonParser.fromJson(responseBody, CheckingEntity1.class);
                                if (null == checkingEntity1 || null == checkingEntity1.getData() || null == checkingEntity1.getData().getNewSch() || null == checkingEntity1.getData().getPkds() || null == checkingEntity1.getData().getPkds().getContainerHeader() || null == checkingEntity1.getData().getPkds().getContainerDetails() || checkingEntity1.getData().getPkds().getContainerDetails().size() == 0) {
                                    if (playSound) SoundPlayer.INSTANCE.playError();
                                    showError(R.string.data_error);
                                } else {
                                    // Saving the new container id keeps onSubmitComplete from
                                    // replacing it with the old header's id.
                                    DataStore.getInstance().putInt(CacheKeys.CHECKING_CONTAINER_ID, checkingEntity1.getData().getNewSch().getId());
                                    // Copies the split result's barcodes, details, header and type
                                    // codes into the cached checking entity, so code that shares
                                    // that entity sees the new package.
                                    checkingEntity.getData().setBarcodes(checkingEntity1.getData().getPkds().getBarcodes());
                                    checkingEntity.getData().setContainerDetails(checkingEntity1.getData().getPkds().getContainerDetails());
                                    checkingEntity.getData().setContainerHeader(checkingEntity1.getData().getPkds().getContainerHeader());
                                    checkingEntity.getData().setContainerTypeCodes(checkingEntity1.getData().getPkds().getContainerTypeCodes());

                                    // Whatever remains under "data" besides these keys is print data
                                    Map<String, Object> data = null;
                                    try {
                                        // Any parse failure is swallowed. For example, if the body
                                        // has no "data" key, data becomes null, remove throws, and
                                        // the null data below then counts as no print data.
                                        data = JsonParser.getGson().fromJson(responseBody, Map.class);
                                        data = (Map<String, Object>) data.get("data");
                                        data.remove("newSch");
                                        data.remove("pkds");
                                        data.remove("oqcStartAt");
                                    } catch (Exception ex) {
                                    }
                                    if (playSound) SoundPlayer.INSTANCE.playSuccess();
                                    // The OQC start time is cached and CHECKING_SPLIT_DONE is
                                    // posted before printing starts, so these run even if the
                                    // print requests fail.
                                    DataStore.getInstance().put(CacheKeys.CHECKING_OQC_START_AT, checkingEntity1.getData().getOqcStartAt());
                                    EventDispatcher.post(EventCodes.CHECKING_SPLIT_DONE);
                                    if (null == data || data.size() == 0) {
                                        onSubmitComplete();
                                    } else {
                                        sendAll(BarcodeParser.toPrintRequests(data));
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (playSound) SoundPlayer.INSTANCE.playError();
                        progress.dismiss();
                        requestLock().set(false);
                        showError(msg);
                    }
                });
            } else {
                // Covers a mode value outside the three constants; it undoes the lock and the
                // progress dialog that were just set up.
                if (playSound) SoundPlayer.INSTANCE.playError();
                showError(R.string.unknow_error);
                requestLock().set(false);
                progress.dismiss();
            }
        }
    }

    private void onSubmitComplete() {
        // On the photo path the container id is settled first. It stays the split's new id if one
        // was stored; otherwise the header's id is used. The success code is stored under the
        // finish-event key, then the photo screen opens and this one closes.
        if (1 == prefEntity.getIsTakePhoto()) {
            if (-1 == DataStore.getInstance().getInt(CacheKeys.CHECKING_CONTAINER_ID)) {
                DataStore.getInstance().putInt(CacheKeys.CHECKING_CONTAINER_ID, checkingEntity.getData().getContainerHeader().getContainerId());
            }
            DataStore.getInstance().putInt(CacheKeys.CHECKING_FINISH_EVENT, this.successCode);
            openActivity(CheckingTakePhotoActivity.class);
            finish();
        } else {
            // Without a photo, posting successCode comes back through onEvent and closes this
            // screen.
            showToast(R.string.action_success);
            EventDispatcher.post(this.successCode);
        }
    }

    @Override
    public void onClick(View view) {
        submit(false);
    }

    /**
     * Guards pendingRequests against print callbacks that may run concurrently.
     */
    private final Object lock = new Object();
    /**
     * Requests that failed in the current print round; sendAll replaces it with an empty list at
     * the start of each round.
     */
    private List<RequestBuilder> pendingRequests;
    /**
     * Number of requests in the current round; checkAllDone compares successes plus failures
     * against it.
     */
    private int expectedCount;
    private AtomicInteger completedCount;

    /**
     * Creates the list lazily in case a failure is recorded before sendAll has set one up.
     */
    private void addPendingRequest(RequestBuilder pendingRequest) {
        synchronized (lock) {
            if (null == pendingRequests) {
                pendingRequests = new ArrayList<>();
            }
            pendingRequests.add(pendingRequest);
        }
    }

    // Once every request has answered, offers to resend the failed ones
    private void checkAllDone(final ProgressDialog progress) {
        // Runs after every reply, but only acts once successes plus failures equal the round size.
        // For example, with three requests, two successes and one failure give 2 + 1 = 3, so the
        // reprint dialog appears.
        synchronized (lock) {
            int err = pendingRequests.size();
            if (completedCount.get() + err == expectedCount) {
                progress.dismiss();
                if (err == 0) {
                    onSubmitComplete();
                } else {
                    AlertDialog dialog = new AlertDialog(this);
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringUtils.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Declining the reprint still completes the submission, so failed
                            // prints do not block it.
                            onSubmitComplete();
                        }
                    });
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, StringUtils.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Passes the failed list to a new round; sendAll builds a fresh
                            // pendingRequests list, so the retry round holds only the requests
                            // that failed.
                            sendAll(pendingRequests);
                        }
                    });
                    dialog.setMessage(StringUtils.getString(R.string.rePrint));
                    dialog.show();
                }
            }
        }
    }

    private void sendAll(List<RequestBuilder> list) {
        // No print requests means there is nothing to wait for, so the submission completes
        // immediately.
        if (null == list || list.size() == 0) {
            onSubmitComplete();
        } else {
            final ProgressDialog progress = showProgressDialog();
            this.pendingRequests = new ArrayList<>(list.size());
            expectedCount = list.size();
            completedCount = new AtomicInteger(0);
            for (RequestBuilder pendingRequest : list) {
                // Each callback either counts a success or records the request as failed, and
                // always calls checkAllDone, so the last reply of the round closes it.
                pendingRequest.execute(new ResultCallback<ResultEntity>() {
                    @Override
                    public void onFailure(String msg) {
                        addPendingRequest(pendingRequest);
                        saveError(msg);
                        checkAllDone(progress);
                    }

                    @Override
                    public void onSuccess(ResultEntity model, final String responseBody) {
                        if (null == model) {
                            addPendingRequest(pendingRequest);
                            saveError(responseBody);
                            checkAllDone(progress);
                        } else {
                            if (model.isError()) {
                                addPendingRequest(pendingRequest);
                                saveError(model.getMsg());
                                checkAllDone(progress);
                            } else {
                                completedCount.addAndGet(1);
                                checkAllDone(progress);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Writes the message as an ErrorEntity on the io scheduler and returns at once, so it can be
     * called from the callbacks without blocking the caller.
     */
    private synchronized void saveError(final String message) {
        Flowable.just(0).subscribeOn(Schedulers.io()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Throwable {
                DataBase.Companion.getInstance().errorDao().insert(new ErrorEntity(message));
            }
        });
    }

}
