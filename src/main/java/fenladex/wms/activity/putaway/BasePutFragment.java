package fenladex.wms.activity.putaway;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import fenladex.wms.R;
import fenladex.wms.base.BaseToolBar;
import fenladex.wms.base.SupportFragment;
import fenladex.wms.entity.BarcodeEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.TaskDetailEntity;
import fenladex.wms.entity.putaway.PutAwayPrefEntity;
import fenladex.wms.entity.putaway.PutAwayTaskDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.HttpClient;
import unnamed.InputItem;
import unnamed.ResultCallback;
import unnamed.StringUtils;

/**
 * Base of the putaway fragments (Normal, Piece): shows the task's lines one at a time (the task
 * comes from the opener under PUT_AWAY_TASK_DETAIL), confirms the current line, skips to the next
 * one and opens the override for it. Subclasses build the line's rows in refreshUi.
 */
public abstract class BasePutFragment extends SupportFragment {

    protected PutAwayTaskDetailEntity entity;
    protected PutAwayPrefEntity pref;
    /** The line shown; refreshUi wraps it into the list. */
    protected int index;
    protected TaskDetailEntity.Detail detail;
    /** The rows the user must fill, in screen order; the last one submits. */
    protected final List<InputItem> inputItems = new ArrayList<>();
    /** The LPN row's input when the line asks for one. */
    protected EditText lpnInput;

    /** Builds the rows of the current line; autoFill fills in the item already scanned. */
    public abstract void refreshUi(boolean autoFill, boolean scanded);

    /** The quantity the user has entered or counted for the current line. */
    public abstract int getQtyInput();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_putaway_taskdetail;
    }

    @Override
    protected void bindViews(View view) {
        initToolbar((BaseToolBar) view.findViewById(R.id.toolbar), R.string.putaway);
        view.findViewById(R.id.confirm).setOnClickListener(v -> submit(false));
        view.findViewById(R.id.skip).setOnClickListener(v -> {
            index++;
            refreshUi(isAutoFill(), false);
        });
        view.findViewById(R.id.coverTask).setOnClickListener(v -> openOverride());
    }

    @Override
    protected void initData() {
        entity = DataStore.getInstance().get(CacheKeys.PUT_AWAY_TASK_DETAIL);
        index = DataStore.getInstance().getInt(CacheKeys.PUT_AWAY_DETAIL_INDEX);
        pref = ((PutAwayTaskDetailActivity) hostActivity()).getPref();
        // The override replaces the current line in this same task and says so.
        registerEvent(EventCodes.PUTAWAY_TASK_UPDATED);
        refreshUi(isAutoFill(), false);
    }

    @Override
    protected void onScanEvent(int code) {
        refreshUi(isAutoFill(), false);
    }

    @Override
    protected void initEditText() {
        if (!inputItems.isEmpty()) {
            inputItems.get(0).selectInput();
        }
    }

    /** Called by refreshUi when the rows are built: the first row gets the focus. */
    protected void onRefreshed() {
        initEditText();
    }

    /**
     * The goods were scanned on the cart before this screen (the user picks them): their item code
     * is filled in.
     */
    private boolean isAutoFill() {
        return "USER".equals(pref.getItemDirectedMethod())
                && ("GROUP".equals(pref.getPutMethod()) || "CART_CODE".equals(pref.getTaskInitMethod()));
    }

    /** The code is the line's item code or one of its barcodes. */
    protected boolean checkItemCode(String code) {
        if (StringUtils.isSameCode(code, detail.getItemCode())) {
            return true;
        }
        if (detail.getBarcodes() != null) {
            for (BarcodeEntity barcode : detail.getBarcodes()) {
                if (StringUtils.isSameCode(code, barcode.getBarcode())) {
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean isLpnRequired() {
        return 1 == detail.getTrackLPN() && 1 == detail.getVerifyLpn();
    }

    /**
     * Enter on each row but the last checks it and moves on to the next row; the subclass wires
     * the last row to submit.
     */
    protected void bindInputItems(final List<InputItem> items) {
        for (int i = 0; i < items.size() - 1; i++) {
            final InputItem item = items.get(i);
            final InputItem next = items.get(i + 1);
            item.getEditText().setOnKeyListener((View v, int keyCode, KeyEvent event) -> {
                if (keyCode != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (item.validate(true)) {
                    SoundPlayer.instance.playSuccess();
                    next.selectInput();
                } else if (1 != item.getTag()) {
                    SoundPlayer.instance.playError();
                    item.reset();
                }
                return true;
            });
        }
    }

    /**
     * Confirms the current line at its location with its quantity (and the LPN entered); the line
     * then leaves the task and the next one shows.
     */
    protected void submit(final boolean scanded) {
        for (InputItem item : inputItems) {
            if (!item.validate()) {
                if (scanded) {
                    SoundPlayer.instance.playError();
                }
                item.selectInput();
                return;
            }
        }
        if (requestLock().get()) {
            showToast(R.string.try_again_later);
            return;
        }
        final TaskDetailEntity.Detail confirmed = detail;
        final ProgressDialog dialog = showProgressDialog();
        HttpClient.post().url("wms/rf/putaway/batchConfirm")
                .tag(getRequestTag())
                .loading(requestLock())
                .param("prefId", pref.getId())
                .param("ids", confirmed.getTaskDetailIds())
                .param("qty", confirmed.getFromQty())
                .param("lpn", lpnInput == null ? null : lpnInput.getText().toString().trim())
                .execute(new ResultCallback<ResultEntity>() {
                    @Override
                    public void onSuccess(ResultEntity result, String raw) {
                        dialog.dismiss();
                        if (result == null || result.isError()) {
                            if (scanded) {
                                SoundPlayer.instance.playError();
                            }
                            showError(result == null ? raw : result.getMsg());
                            return;
                        }
                        entity.getData().getDetails().remove(confirmed);
                        refreshUi(isAutoFill(), scanded);
                    }

                    @Override
                    public void onFailure(String msg) {
                        dialog.dismiss();
                        if (scanded) {
                            SoundPlayer.instance.playError();
                        }
                        showError(msg);
                    }
                });
    }

    /**
     * The screens that opened this one reload what is left: the open tasks (by task code and by
     * cart) and whether the cart still holds goods to put away.
     */
    @Override
    public void onDestroy() {
        EventDispatcher.post(EventCodes.REFRESH);
        EventDispatcher.post(EventCodes.REFRESH_OPEN_TASKS);
        EventDispatcher.post(EventCodes.CHECK_CART_TASK);
        super.onDestroy();
    }

    /**
     * Puts the current line (and what was counted of it) to another location or quantity: the
     * override screen works on this task and tells it when the line was replaced.
     */
    protected void openOverride() {
        DataStore.getInstance().put(CacheKeys.PUT_AWAY_TASK_DETAIL, entity);
        DataStore.getInstance().putInt(CacheKeys.PUT_AWAY_DETAIL_INDEX, index);
        DataStore.getInstance().putInt(CacheKeys.PUTAWAY_SCANNED_QTY, getQtyInput());
        openActivity(PutAwayOverrideActivity.class);
    }
}
