package fenladex.wms.activity.cyclecount;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import fenladex.wms.R;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.entity.BarcodeEntity;
import fenladex.wms.entity.cyclecount.CyclePieceEntity;
import fenladex.wms.entity.cyclecount.CycleTaskDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.RecyclerViewDivider;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.OnItemClickListener;
import unnamed.StringUtils;
import unnamed.ViewUtils;

/**
 * Counts one item's pieces at the location (CYCLE_PIECES: its count lines, e.g. one per lot).
 * Each scan of the item code, or of one of its barcodes, counts one piece (a barcode counts its
 * unit quantity) into the chosen line; the first line is chosen at start, a tap chooses another,
 * and a tap on the chosen line shows its properties. Every count posts PIECE_CHANGED.
 */
public class CycleItemActivity extends BaseActivity {
    private final PieceAdapter adapter = new PieceAdapter();
    private List<CyclePieceEntity> pieces;
    private EditText scanInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cycle_item;
    }

    @Override
    protected void initView(View parent) {
        initToolbar(viewHelper.toolbar(), R.string.cycleCount);
        scanInput = viewHelper.findEditText(R.id.editText);
        ViewUtils.INSTANCE.setOnEnterListener(scanInput, () -> {
            countScan(ViewUtils.INSTANCE.getText(scanInput));
            return kotlin.Unit.INSTANCE;
        });
        viewHelper.setClickListener(this, R.id.confirmToNext);
        RecyclerView list = viewHelper.getRecyclerView();
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new RecyclerViewDivider(this));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == adapter.getSelected()) {
                    DataStore.getInstance().put(CacheKeys.CYCLE_PIECE, pieces.get(position));
                    openActivity(CyclePiecePropertyActivity.class);
                    return;
                }
                select(position);
            }
        });
    }

    @Override
    protected void initData() {
        pieces = DataStore.getInstance().get(CacheKeys.CYCLE_PIECES);
        if (pieces == null || pieces.isEmpty()) {
            showToast(R.string.data_error);
            finish();
            return;
        }
        CyclePieceEntity first = pieces.get(0);
        viewHelper.setText(R.id.itemName, first.getItemCode() + "\n" + ViewUtils.INSTANCE.nonNull(first.getItemName()));
        adapter.setData(pieces);
        select(0);
    }

    @Override
    protected void focusInput() {
        focusInput(scanInput);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    private void select(int position) {
        adapter.setSelected(position);
        adapter.notifyDataSetChanged();
        focusInput(scanInput);
    }

    /**
     * One piece for the item code, a barcode's unit quantity (at least one) for its barcode;
     * anything else is refused.
     */
    private void countScan(String code) {
        scanInput.setText("");
        if (ViewUtils.INSTANCE.isEmpty(code)) {
            return;
        }
        CyclePieceEntity piece = pieces.get(adapter.getSelected());
        int qty = StringUtils.isSameCode(code, piece.getItemCode()) ? 1 : barcodeQty(code, piece.getItemCode());
        if (qty == 0) {
            SoundPlayer.INSTANCE.playError();
            showError(R.string.can_not_find_code);
            return;
        }
        SoundPlayer.INSTANCE.playSuccess();
        piece.setCountedQty(Math.max(piece.getCountedQty(), 0) + qty);
        adapter.notifyDataSetChanged();
        EventDispatcher.post(EventCodes.PIECE_CHANGED);
    }

    /**
     * The quantity one scan of the item's barcode stands for, from the location's barcodes; 0 when
     * the code is no barcode of the item.
     */
    private int barcodeQty(String code, String itemCode) {
        CycleTaskDetailEntity task = DataStore.getInstance().get(CacheKeys.CYCLE_TASK_DETAIL);
        if (task == null || task.getData() == null || task.getData().getBarcodes() == null) {
            return 0;
        }
        for (BarcodeEntity barcode : task.getData().getBarcodes()) {
            if (StringUtils.isSameCode(code, barcode.getBarcode()) && StringUtils.isSameCode(itemCode, barcode.getItemCode())) {
                return Math.max(barcode.getUnitQty(), 1);
            }
        }
        return 0;
    }
}
