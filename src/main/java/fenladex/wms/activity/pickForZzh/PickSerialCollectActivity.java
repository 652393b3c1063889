/*
 * Keeps two collections in step: the serials list, in scan order, which the adapter shows and the
 * confirm sends, and a set of serial numbers, used only to refuse repeats. Both are filled from
 * the picking screen's serials in initData and from each accepted scan in addSerials. A scan goes
 * through onSerialScanned, which refuses blank, repeated or surplus input, then checks the serial
 * against the line's pattern or asks the server, and passes the result to addSerials. The quantity
 * is the sum of each serial's actualQty, not the count of serials, so one server answer can cover
 * several pieces. submit runs from initData, the confirm button or the last scan, and the shared
 * request lock keeps a serial check and the confirm from running at the same time.
 */
package fenladex.wms.activity.pickForZzh;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import fenladex.wms.R;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseAdapter;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.Serial;
import fenladex.wms.entity.SerialCheckResultEntity;
import fenladex.wms.entity.TaskDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.RecyclerViewDivider;
import fenladex.wms.widget.holder.Holder;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.HttpClient;
import unnamed.RequestBuilder;
import unnamed.ResultCallback;
import unnamed.StringUtils;

/**
 * Collects the serial numbers of a serial-tracked pick line before its confirm goes out. The picking
 * screen leaves in DataStore the line (SERIAL_TASK_DETAIL), the quantity to confirm (SERIAL_QTY), the
 * serials it has already scanned (SERIAL_LIST) and the unsent confirm request (SERIAL_REQUEST). Each
 * serial scanned here is checked: against the pre-imported serials (line with trackSerialNum 2 and
 * preImportSerialNum 1) or the received ones (trackSerialNum 3, serialNumType 1) on the server, else
 * against the line's serial pattern. Once the serials make up the quantity, the request goes out with
 * them; its answer is left under PICK_COMPLETE and the picking screen is told: the line screen listens
 * for SERIAL_COLLECTED, the by-piece screen for SERIAL_PICK_CONFIRMED.
 */
public class PickSerialCollectActivity extends BaseActivity implements View.OnKeyListener {

    /**
     * The pick line being confirmed: its tracking flags choose how a scan is checked, and its item
     * and company codes go into every Serial built here.
     */
    private TaskDetailEntity.Detail detail;
    /**
     * The quantity to reach; it is not checked, so a value of 0 equals the empty list's sum and
     * sends the confirm straight from initData.
     */
    private int qty;
    /**
     * The confirm request built by the picking screen; this screen only adds the serials parameter
     * and executes it.
     */
    private RequestBuilder request;
    /**
     * Serials in scan order: shown by the adapter, summed by collectedQty and sent with the
     * confirm.
     */
    private final List<Serial> serials = new ArrayList<>();
    /**
     * The serial numbers of everything in serials, kept in step with it so that a repeated scan is
     * found without walking the list.
     */
    private final Set<String> serialNumbers = new HashSet<>();
    private EditText serialInput;
    private BaseAdapter<Holder, Serial> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pick_serial_collect;
    }

    @Override
    protected void initView(View parent) {
        initToolbar(viewHelper.toolbar(), R.string.serial_collect);
        serialInput = viewHelper.findView(R.id.editText);
        serialInput.setOnKeyListener(this);
        viewHelper.setClickListener(this, R.id.confirmToNext);
        // Each row shows only the serial number.
        adapter = new BaseAdapter<Holder, Serial>(this) {
            @Override
            public int getItemLayoutId() {
                return R.layout.view_list_item;
            }

            @Override
            public Holder createHolder(View view) {
                return new Holder(view);
            }

            @Override
            public void onBind(Holder holder, Serial item) {
                holder.setText(item.getSerialNumber());
            }
        };
        RecyclerView recyclerView = viewHelper.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        detail = DataStore.getInstance().get(CacheKeys.SERIAL_TASK_DETAIL);
        qty = DataStore.getInstance().getInt(CacheKeys.SERIAL_QTY);
        request = DataStore.getInstance().get(CacheKeys.SERIAL_REQUEST);
        // Without the line or the request there is nothing to check against and nothing to send,
        // so the screen closes at once; a missing qty is not treated as an error.
        if (detail == null || request == null) {
            showError(R.string.data_error);
            finish();
            return;
        }
        // A copy: the picking screen's own list stays as it is if the operator goes back.
        List<Serial> scanned = DataStore.getInstance().get(CacheKeys.SERIAL_LIST);
        if (scanned != null) {
            for (Serial serial : scanned) {
                serials.add(serial);
                serialNumbers.add(serial.getSerialNumber());
            }
        }
        adapter.setData(serials);
        // A null item name shows as nothing rather than as the word null.
        viewHelper.setText(R.id.item, detail.getItemCode() + "  " + (detail.getItemName() == null ? "" : detail.getItemName()));
        showCount();
        // The serials scanned on the picking screen may already make up the quantity.
        if (collectedQty() == qty) {
            submit(false);
        }
    }

    @Override
    protected void focusInput() {
        focusInput(serialInput);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirmToNext) {
            // The button is refused only when short, because addSerials never lets the sum pass
            // qty.
            if (collectedQty() < qty) {
                showError(R.string.serial_qty_short);
                return;
            }
            submit(false);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (isEnterKey(keyCode, event)) {
            // The key is consumed on Enter so the scanner's newline never reaches the field.
            onSerialScanned();
            return true;
        }
        return false;
    }

    private void onSerialScanned() {
        // The field is emptied before any check, so every scan, accepted or refused, leaves it
        // ready for the next one.
        final String serialNumber = serialInput.getText().toString().trim();
        serialInput.setText("");
        if (TextUtils.isEmpty(serialNumber)) {
            refuse(getString(R.string.serial_cant_be_null));
            return;
        }
        if (serialNumbers.contains(serialNumber)) {
            refuse(getString(R.string.series_unique));
            return;
        }
        // Refuses any further scan once the sum is reached, for example a fourth scan when qty is
        // 3 and 3 are collected; a server answer worth several pieces is checked against what is
        // left in addSerials.
        if (collectedQty() >= qty) {
            refuse(getString(R.string.series_num_out_of));
            return;
        }
        String checkUrl = null;
        // These are the two tracking cases the server holds a register for; any other combination
        // of flags falls through to the local pattern check.
        if (2 == detail.getTrackSerialNum() && 1 == detail.getPreImportSerialNum()) {
            checkUrl = "wms/rf/checking/checkPreImportSerialNumber";
        } else if (3 == detail.getTrackSerialNum() && 1 == detail.getSerialNumType()) {
            checkUrl = "wms/rf/checking/checkInboundSerialNumber";
        }
        if (checkUrl == null) {
            // An empty pattern accepts any text; otherwise the serial has to match it through
            // StringUtils.matches.
            if (!TextUtils.isEmpty(detail.getSerialNumPattern()) && !StringUtils.matches(serialNumber, detail.getSerialNumPattern())) {
                refuse(String.format(getString(R.string.sn_format_error), serialNumber));
                return;
            }
            List<Serial> one = new ArrayList<>();
            // A serial checked only locally has id 0, unit EA, unit qty 1 and actual qty 1, so it
            // counts exactly one piece.
            one.add(newSerial(0, serialNumber, "EA", 1, 1));
            addSerials(one);
            return;
        }
        // The lock is shared with submit; a scan made while a check is pending is refused, and
        // because its text is already cleared it has to be scanned again.
        if (requestLock().get()) {
            refuse(getString(R.string.try_again_later));
            return;
        }
        requestLock().set(true);
        HttpClient.post().url(checkUrl)
                .param("serialNumbers", Collections.singletonList(serialNumber))
                .param("warehouseCode", detail.getWarehouseCode())
                .param("companyCode", detail.getCompanyCode())
                .param("itemCode", detail.getItemCode())
                .tag(getRequestTag())
                .execute(new ResultCallback<SerialCheckResultEntity>() {
                    @Override
                    public void onFailure(String msg) {
                        // The lock is released first on both paths so the next scan is not blocked
                        // by this one.
                        requestLock().set(false);
                        refuse(msg);
                    }

                    @Override
                    public void onSuccess(SerialCheckResultEntity result, String raw) {
                        requestLock().set(false);
                        // With no parsed result, the raw response body is shown as the message.
                        if (result == null) {
                            refuse(raw);
                        } else if (result.isError()) {
                            refuse(result.getMsg());
                        } else if (result.getData() == null || result.getData().isEmpty()) {
                            refuse(getString(R.string.data_error));
                        } else {
                            List<Serial> found = new ArrayList<>();
                            for (SerialCheckResultEntity.Item item : result.getData()) {
                                // The piece count of a returned serial is its actualQty when that
                                // is positive, otherwise its unitQty with a floor of 1: actualQty
                                // 0 and unitQty 12 counts 12, and both 0 counts 1.
                                int actualQty = item.getActualQty() > 0 ? item.getActualQty() : Math.max(1, item.getUnitQty());
                                found.add(newSerial(item.getId(), item.getSerialNumber(), item.getUnitCode(), item.getUnitQty(), actualQty));
                            }
                            addSerials(found);
                        }
                    }
                });
    }

    /**
     * Item and company codes always come from the current line, whatever the check returned.
     */
    private Serial newSerial(int id, String serialNumber, String unitCode, int unitQty, int actualQty) {
        Serial serial = new Serial();
        serial.setId(id);
        serial.setSerialNumber(serialNumber);
        serial.setItemCode(detail.getItemCode());
        serial.setCompanyCode(detail.getCompanyCode());
        serial.setUnitCode(unitCode);
        serial.setUnitQty(unitQty);
        serial.setActualQty(actualQty);
        return serial;
    }

    /**
     * Counts the serials in, unless they would go past the quantity; the last one that makes it up
     * sends the confirm.
     */
    private void addSerials(List<Serial> found) {
        // The batch is summed before anything is added, so a server answer is taken whole or not
        // at all: with qty 10, 8 collected and a batch worth 3, the whole batch is refused.
        int added = 0;
        for (Serial serial : found) {
            added += serial.getActualQty();
        }
        if (collectedQty() + added > qty) {
            refuse(getString(R.string.series_num_out_of));
            return;
        }
        for (Serial serial : found) {
            serials.add(serial);
            serialNumbers.add(serial.getSerialNumber());
        }
        adapter.setData(serials);
        showCount();
        SoundPlayer.INSTANCE.playSuccess();
        // submit(true) marks the confirm as set off by a scan, so its failure plays the error
        // sound as well.
        if (collectedQty() == qty) {
            submit(true);
        }
    }

    /**
     * Sums actualQty rather than counting entries: serials worth 1, 1 and 12 give 14.
     */
    private int collectedQty() {
        int total = 0;
        for (Serial serial : serials) {
            total += serial.getActualQty();
        }
        return total;
    }

    private void showCount() {
        viewHelper.setText(R.id.count, collectedQty() + " / " + qty);
    }

    /**
     * Every refusal plays the error sound before showing its message.
     */
    private void refuse(String message) {
        SoundPlayer.INSTANCE.playError();
        showError(message);
    }

    /**
     * Sends the held confirm with the serials. A failure leaves everything as it is, so the
     * confirm button sends it again.
     */
    private void submit(final boolean scanned) {
        // This refusal shows the message without a sound, unlike refuse.
        if (requestLock().get()) {
            showError(R.string.try_again_later);
            return;
        }
        requestLock().set(true);
        // The serials collected so far go in as the serials parameter of the request the picking
        // screen built.
        request.param("serials", serials)
                .tag(getRequestTag())
                .loading(showProgressDialog())
                .execute(new ResultCallback<ResultEntity>() {
                    @Override
                    public void onFailure(String msg) {
                        requestLock().set(false);
                        if (scanned) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        showError(msg);
                    }

                    @Override
                    public void onSuccess(ResultEntity result, String raw) {
                        requestLock().set(false);
                        if (result == null || result.isError()) {
                            if (scanned) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(result == null ? raw : result.getMsg());
                            return;
                        }
                        // The answer is stored before the events go out, so the picking screen
                        // that reacts finds it already there.
                        DataStore.getInstance().put(CacheKeys.PICK_COMPLETE, raw);
                        EventDispatcher.post(EventCodes.SERIAL_COLLECTED);
                        EventDispatcher.post(EventCodes.SERIAL_PICK_CONFIRMED);
                        // The screen closes only on success; on an error the serials and the
                        // request stay so the confirm can be sent again.
                        finish();
                    }
                });
    }
}
