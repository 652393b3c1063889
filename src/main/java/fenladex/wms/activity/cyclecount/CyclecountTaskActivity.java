/*
 * Keeps the location's lines and, at the same index, an int array of counted quantities, plus the
 * index of the chosen line. A scan on the item input picks a line through findLine, which moves
 * focus to the quantity input; Enter there stores the count through enterCount and clears the
 * choice, so focus goes back to the item input. The key, tap and submit handlers all read details
 * and counted, which initData fills. Submit turns every line into one request body and closes the
 * screen only when the server reports success.
 */
package fenladex.wms.activity.cyclecount;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseBindingAdapter;
import fenladex.wms.databinding.ViewCycleItemBinding;
import fenladex.wms.entity.BarcodeEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.cyclecount.CycleTaskDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.RecyclerViewDivider;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.HttpClient;
import unnamed.OnItemClickListener;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.UnitFormatter;

/**
 * Counts a location's lines by quantity (CYCLE_TASK_DETAIL: the whole location, or one LPN's lines
 * when LPN_FLAG is 1). A scanned item code or barcode (or a tap) chooses the line, the quantity
 * counted is entered for it, and submit confirms every line on wms/rf/count/batchConfirmDetail:
 * a line left uncounted with its system quantity. Then LPN_COUNTED (LPN mode) or
 * LOCATION_COUNTED is posted and the screen closes.
 */
public class CyclecountTaskActivity extends BaseActivity implements View.OnKeyListener {
    private List<CycleTaskDetailEntity.TaskData.Detail> details;
    /**
     * Never null after initData, because an empty list stands in when the task has no barcodes, so
     * findLine can loop without a null check.
     */
    private List<BarcodeEntity> barcodes;
    /** The counted quantity of each line, -1 while it is not counted. */
    private int[] counted;
    /**
     * Index of the line the next quantity goes to, -1 when none; focusInput uses it to decide
     * which input gets focus.
     */
    private int selected = -1;
    private EditText itemInput;
    private EditText countInput;
    /**
     * Rows bind by position against counted, so counted must be sized to details before setData.
     */
    private BaseBindingAdapter<CycleTaskDetailEntity.TaskData.Detail, ViewCycleItemBinding> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cyclecount_task;
    }

    @Override
    protected void initView(View parent) {
        initToolbar(viewHelper.toolbar(), R.string.cycleCount_detail);
        itemInput = viewHelper.findEditText(R.id.editText);
        countInput = viewHelper.findEditText(R.id.count);
        itemInput.setOnKeyListener(this);
        countInput.setOnKeyListener(this);
        viewHelper.setClickListener(this, R.id.submit);
        adapter = new BaseBindingAdapter<CycleTaskDetailEntity.TaskData.Detail, ViewCycleItemBinding>(this) {
            @Override
            public int getItemLayoutId() {
                return R.layout.view_cycle_item;
            }

            @Override
            public void bindItem(CycleTaskDetailEntity.TaskData.Detail detail, ViewCycleItemBinding binding, int position) {
                binding.itemCode.setText(detail.getItemCode());
                binding.itemName.setText(detail.getItemName());
                binding.lot.setText(detail.getLot());
                // A count of 0 shows as a formatted zero while -1 shows empty, so a line counted
                // as empty stays distinct from an uncounted one.
                binding.qty.setText(counted[position] < 0 ? "" : UnitFormatter.instance.formatUnits(counted[position], detail.getUnitList()));
                binding.attribute1.setText(detail.getAttribute1());
                binding.experidate.setText(detail.getExpirationDate());
            }
        };
        // A tap chooses the line directly, like a scan, and moves focus to the quantity input.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                select(position);
            }
        });
        RecyclerView list = viewHelper.getRecyclerView();
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new RecyclerViewDivider(this));
        list.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        CycleTaskDetailEntity task = DataStore.getInstance().get(CacheKeys.CYCLE_TASK_DETAIL);
        // A missing or empty line list closes the screen with a data error before counted is
        // built.
        if (task == null || task.getData() == null || task.getData().getDetails() == null || task.getData().getDetails().isEmpty()) {
            showToast(R.string.data_error);
            finish();
            return;
        }
        details = task.getData().getDetails();
        barcodes = task.getData().getBarcodes() == null ? new ArrayList<BarcodeEntity>() : task.getData().getBarcodes();
        // Each line starts at -1 (not counted), one slot per line in the same order as details.
        counted = new int[details.size()];
        Arrays.fill(counted, -1);
        String location = details.get(0).getLocationCode();
        // In LPN mode the header shows the first line's location, two spaces, then the CURRENT_LPN
        // value.
        if (DataStore.getInstance().getInt(CacheKeys.LPN_FLAG) == 1) {
            location += "  " + DataStore.getInstance().get(CacheKeys.CURRENT_LPN);
        }
        viewHelper.setText(R.id.locationCode, location);
        adapter.setData(details);
    }

    @Override
    protected void focusInput() {
        focusInput(selected < 0 ? itemInput : countInput);
    }

    @Override
    public void onClick(View v) {
        submit();
    }

    /**
     * Both inputs share this listener; keys other than Enter return false so the field handles
     * them itself, while Enter is consumed after dispatching on which field received it.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (!isEnterKey(keyCode, event)) {
            return false;
        }
        if (v == itemInput) {
            findLine(itemInput.getText().toString().trim());
        } else {
            enterCount(countInput.getText().toString().trim());
        }
        return true;
    }

    private void select(int position) {
        selected = position;
        focusInput();
    }

    /**
     * Chooses the first uncounted line of the scanned item code or barcode, else its first line.
     */
    private void findLine(String code) {
        // The field is cleared before any check, so a refused scan also leaves it empty.
        itemInput.setText("");
        if (code.isEmpty()) {
            return;
        }
        String itemCode = code;
        // A code equal to a barcode becomes that barcode's item code; the loop does not stop, so
        // with several matching barcodes the last wins, and a code matching none is taken as the
        // item code itself.
        for (BarcodeEntity barcode : barcodes) {
            if (StringUtils.isSameCode(code, barcode.getBarcode())) {
                itemCode = barcode.getItemCode();
            }
        }
        int found = -1;
        for (int i = 0; i < details.size(); i++) {
            // The first matching line is kept unless it is counted and a later match is not. With
            // counted [5, -1, -1] for three lines of the item: i=0 gives 0, i=1 replaces it, i=2
            // does not. When all matches are counted, the first match stays.
            if (StringUtils.isSameCode(itemCode, details.get(i).getItemCode()) && (found < 0 || (counted[found] >= 0 && counted[i] < 0))) {
                found = i;
            }
        }
        // No matching line leaves the current choice unchanged.
        if (found < 0) {
            SoundPlayer.INSTANCE.playError();
            showError(R.string.can_not_find_code);
            return;
        }
        SoundPlayer.INSTANCE.playSuccess();
        select(found);
    }

    private void enterCount(String text) {
        if (selected < 0) {
            showError(R.string.mustCheckItemCode);
            return;
        }
        if (text.isEmpty()) {
            showError(R.string.qty_cant_be_null);
            return;
        }
        int qty;
        // Text that is not a whole number, or is beyond int range, lands here as -1 and is refused
        // with negatives; "2.5" is refused, "0" is accepted.
        try {
            qty = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            qty = -1;
        }
        if (qty < 0) {
            showError(R.string.qty_not_legal);
            return;
        }
        // A recount overwrites the earlier value, and clearing the choice means each quantity
        // needs a new scan or tap first.
        counted[selected] = qty;
        countInput.setText("");
        adapter.notifyDataSetChanged();
        select(-1);
    }

    private void submit() {
        // The same lock goes to loading() below; while it reads true a request is already out, so
        // a second submit is turned away.
        if (requestLock().get()) {
            showToast(R.string.try_again_later);
            return;
        }
        List<Map<String, Object>> lines = new ArrayList<>();
        for (int i = 0; i < details.size(); i++) {
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("countDetailId", details.get(i).getId());
            // An uncounted line confirms its system quantity: counted [-1, 7] with system
            // quantities 10 and 4 sends 10 and 7.
            line.put("countedQty", counted[i] < 0 ? details.get(i).getSystemQty() : counted[i]);
            line.put("executionType", "RF");
            lines.add(line);
        }
        HttpClient.postJson().url("wms/rf/count/batchConfirmDetail").body(lines)
                .tag(getRequestTag()).loading(requestLock())
                .execute(new ResultCallback<ResultEntity>() {
                    @Override
                    public void onSuccess(ResultEntity result, String raw) {
                        // A null result means the body could not be read as a ResultEntity, so the
                        // raw text is shown.
                        if (result == null) {
                            showError(raw);
                        } else if (result.isError()) {
                            showError(result.getMsg());
                        } else {
                            showSuccess(R.string.action_success);
                            // The flag is read again at success time, not taken from initData.
                            boolean lpnMode = DataStore.getInstance().getInt(CacheKeys.LPN_FLAG) == 1;
                            EventDispatcher.post(lpnMode ? EventCodes.LPN_COUNTED : EventCodes.LOCATION_COUNTED);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure the screen stays open with its counts kept, so submit can be
                        // tried again.
                        showError(msg);
                    }
                });
    }
}
