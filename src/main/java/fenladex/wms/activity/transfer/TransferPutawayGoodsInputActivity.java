/*
 * Lets the user scan a goods code, finds the matching task details among those in TASK_DETAIL, and
 * opens put-away for the one chosen. initData keeps the full task entity under SOURCE_TASK_DETAIL
 * and sets up a list for ambiguous matches. A scan matching one detail opens put-away at once;
 * several matches fill the list, and tapping a row opens that detail. openPutaway replaces
 * TASK_DETAIL with an entity holding only the chosen detail, while this screen's taskDetail field
 * keeps the full entity it read in initData.
 */
package fenladex.wms.activity.transfer;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseAdapter;
import fenladex.wms.entity.BarcodeEntity;
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.replish.ReplishPrefEntity;
import fenladex.wms.entity.replish.ReplishTaskDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.RecyclerViewDivider;
import fenladex.wms.widget.holder.Holder;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.Navigator;
import unnamed.OnItemClickListener;
import unnamed.QtyFormatter;
import unnamed.StringUtils;

/**
 * 上架货品扫描界面
 */
public class TransferPutawayGoodsInputActivity extends BaseActivity implements OnItemClickListener, View.OnKeyListener {

    /**
     * The single scan field. Its Enter key is handled by this activity's onKey.
     */
    private EditText inputView = null;


    /**
     * 上架任务，下发到本地
     */

    private ReplishTaskDetailEntity taskDetail = null;

    /**
     * 匹配到多条任务时的任务列表
     */

    private BaseAdapter<Holder, ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail> itemAdapter = null;


    /**
     * 通用扫码规则，下发到本地，内部扫码解码要用
     */

    private List<QrcodeAnalyzeRulesEntity> rules = null;


    /**
     * 上架偏好设置
     */

    private ReplishPrefEntity.PrefEntry pref = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_relish_input;
    }

    @Override
    public void initView(View contentView) {
        viewHelper.toolbar().setTitle(R.string.putaway).setRightClickListener(this).setLeftClickListener(this);
        viewHelper.setClickListener(this, R.id.confirmToNext);
        viewHelper.setText(R.id.key, R.string.goods);
        inputView = viewHelper.findEditText(R.id.value);
        inputView.setOnKeyListener(this);
    }

    @Override
    public void initData() {


        ReplishPrefEntity temp = DataStore.getInstance().get(CacheKeys.REPLISH_PREF);
        int index = DataStore.getInstance().getInt(CacheKeys.REPLISH_PREF_INDEX);
        // The preference entry is chosen by the stored index, the same way the put-away screen
        // chooses it.
        pref = temp.getData().get(index);


        taskDetail = (ReplishTaskDetailEntity) DataStore.getInstance().get(CacheKeys.TASK_DETAIL);

        if (null == taskDetail || null == taskDetail.getData() || null == taskDetail.getData().getDetails() || 0 == taskDetail.getData().getDetails().size()) {
            showError(R.string.data_error);
            finish();
            return;
        } else {
            // The full entity is stored under SOURCE_TASK_DETAIL because openPutaway overwrites
            // TASK_DETAIL with a one-detail entity. The put-away screen removes each confirmed
            // detail from this stored entity.
            DataStore.getInstance().put(CacheKeys.SOURCE_TASK_DETAIL, taskDetail);
        }

        this.itemAdapter = new BaseAdapter<Holder, ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail>(this) {
            @Override
            public void onBind(Holder holder, ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail dataBean) {
                // Each row shows the item code and name on two lines, with the target quantity
                // formatted using the qty ratio.
                holder.setTitle(String.format("%s\n%s", dataBean.getItemCode(), dataBean.getItemName()));
                holder.setValue(QtyFormatter.INSTANCE.format(dataBean.getToQty(), dataBean.getQtyRatio()));
            }

            @Override
            public Holder createHolder(View containView) {
                return new Holder(containView);
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.view_list_item1;
            }
        };

        ((BaseAdapter) itemAdapter).setOnItemClickListener(this);


        final RecyclerView taskRecyclerView = viewHelper.getRecyclerView();
        taskRecyclerView.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));
        taskRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        taskRecyclerView.setAdapter(itemAdapter);

        // The scan rules are used by handleScan to decode raw input before it is matched.
        rules = (List<QrcodeAnalyzeRulesEntity>) DataStore.getInstance().get(CacheKeys.QRCODE_RULES);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                goBack();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
            case R.id.confirmToNext:
                // A tap on the button counts as manual entry, so it gives no sound feedback.
                handleScan(false);
                break;
        }
    }

    @Override
    public void focusInput() {
        focusInput(inputView);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter is treated as scanner input, so handleScan plays sounds.
        if (isEnterKey(keyCode, event)) {
            handleScan(true);
            return true;
        }
        return false;
    }


    /**
     * 处理扫码
     *
     * @param scanded true扫描枪输入，false手工输入
     */
    private void handleScan(final boolean scanded) {
        // The field is cleared right after it is read, so the next scan starts empty whether or
        // not this one matches.
        final String itemCode = StringUtils.analyzeCode(inputView.getText().toString().trim(), rules);

        inputView.setText("");
        if (TextUtils.isEmpty(itemCode)) {
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.itemCode_cant_be_null);
            focusInput(inputView);
            return;
        }
        final ArrayList<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail> list = findTasksByCode(itemCode);

        // When no detail matches, an error is shown and the list keeps whatever it showed before.
        if (null == list || 0 == list.size()) {
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.cant_find_the_code);
            return;
        }

        // Several matches play a warning and fill the list, and onItemClick then opens the chosen
        // one. A single match opens put-away directly.
        if (list.size() > 1) {
            if (scanded) {
                SoundPlayer.INSTANCE.playWarning();
            }
            itemAdapter.setData(list);
        } else if (1 == list.size()) {
            if (scanded) {
                SoundPlayer.INSTANCE.playSuccess();
            }
            openPutaway(list.get(0));
        }
    }


    /**
     * 激活上架
     *
     * @param dataBean 待上架的任务
     */

    private void openPutaway(ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail dataBean) {

        //上架的任务只有一条
        final ReplishTaskDetailEntity temp = new ReplishTaskDetailEntity();
        // Wrapping the single detail means the put-away screen works on exactly one detail, so its
        // skip button is hidden and one confirm closes it.
        final ArrayList<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail> pendingList = new ArrayList<>();
        pendingList.add(dataBean);
        temp.setData(new ReplishTaskDetailEntity.ReplishTaskDetailData());
        temp.getData().setDetails(pendingList);
        DataStore.getInstance().put(CacheKeys.TASK_DETAIL, temp);

        /**
         * 验证是否需要按件上架
         */

        if (1 == pref.getPutawayByPiece()) {
            // A putawayByPiece value of 1 opens the per-piece put-away screen; any other value
            // opens the standard form.
            openActivity(TransferPutAwayPeaceActivity.class);
        } else {
            openActivity(TransferPutAwayActivity.class);
        }
    }


    @Override
    public void onItemClick(int position) {
        final ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail dataBean = (ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail) itemAdapter.getData().get(position);
        // The match list is cleared before opening, so old matches are not shown when the user
        // returns.
        itemAdapter.clear();
        openPutaway(dataBean);
    }


    /**
     * 根据条码匹配任务
     *
     * @param itemCode 条码
     * @return 货品编码或条码匹配的任务，可能有多条
     */

    private ArrayList<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail> findTasksByCode(String itemCode) {
        // A detail whose item code equals the code is added without checking its barcodes.
        // Otherwise it is added once, at its first matching barcode. Example: if two details share
        // the scanned item code, both are returned and shown as a list.
        final ArrayList<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail> list = new ArrayList<>();
        if (TextUtils.isEmpty(itemCode)) {
            return list;
        }

        for (ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail replishDetail : taskDetail.getData().getDetails()) {
            if (StringUtils.isEqual(itemCode, replishDetail.getItemCode())) {
                list.add(replishDetail);
            } else {
                for (BarcodeEntity barcodeEntity : replishDetail.getBarcodes()) {
                    if (StringUtils.isEqual(itemCode, barcodeEntity.getBarcode())) {
                        list.add(replishDetail);
                        break;
                    }
                }
            }
        }


        return list;
    }
}
