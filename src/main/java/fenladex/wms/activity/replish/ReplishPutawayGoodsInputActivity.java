/*
 * Lets the operator pick which detail of a putaway task to put away by scanning or typing an item
 * code or barcode. initData loads the task from REPLISH_PUT_TASK, keeps the full task as
 * REPLISH_ORIGIN_TASK, and loads the cached QR code rules. submitCode decodes the input with those
 * rules and matches it against the task details. With one match it opens ReplishPutActivity with a
 * one-detail task; with several it lists them, and a tap then opens the chosen one.
 */
package fenladex.wms.activity.replish;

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
import fenladex.wms.entity.replish.ReplishTaskDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.RecyclerViewDivider;
import fenladex.wms.widget.holder.Holder;

import unnamed.QtyFormatter;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.StringUtils;
import unnamed.OnItemClickListener;
import unnamed.Navigator;

public class ReplishPutawayGoodsInputActivity extends BaseActivity implements OnItemClickListener, View.OnKeyListener {

    private EditText inputEdit = null;
    /**
     * Full task as loaded; matching searches its details, and openPutWithItem writes a separate
     * entity, so this one is never changed.
     */
    private ReplishTaskDetailEntity taskDetail = null;
    private BaseAdapter<Holder, ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail> itemAdapter = null;
    /**
     * May be null when the previous screen cached no rules.
     */
    private List<QrcodeAnalyzeRulesEntity> qrcodeRules = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_relish_input;
    }

    @Override
    public void initView(View contentView) {
        viewHelper.toolbar().setTitle(R.string.putaway).setRightClickListener(this).setLeftClickListener(this);
        viewHelper.setClickListener(this, R.id.confirmToNext);
        viewHelper.setText(R.id.key, R.string.goods);
        inputEdit = viewHelper.findEditText(R.id.value);
        inputEdit.setOnKeyListener(this);
    }

    @Override
    public void focusInput() {
        focusInput(inputEdit);
    }

    @Override
    public void initData() {
        taskDetail = (ReplishTaskDetailEntity) DataStore.getInstance().get(CacheKeys.REPLISH_PUT_TASK);
        if(taskDetail == null || taskDetail.getData() == null || taskDetail.getData().getDetails() == null || taskDetail.getData().getDetails().size() == 0) {
            showToast(R.string.data_error);
            finish();
            return;
        }
        // The full task is saved as the origin before openPutWithItem overwrites REPLISH_PUT_TASK
        // with a single detail.
        DataStore.getInstance().put(CacheKeys.REPLISH_ORIGIN_TASK, taskDetail);

        (itemAdapter = new BaseAdapter<Holder, ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail>(this) {
            @Override
            public void onBind(Holder holder, ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail dataBean) {
                holder.setTitle(String.format("%s\n%s", dataBean.getItemCode(), dataBean.getItemName()));
                // Shows the to-quantity, formatted together with the detail's quantity ratio.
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
        }).setOnItemClickListener(this);
        RecyclerView view = viewHelper.getRecyclerView();
        view.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));
        view.setLayoutManager(new LinearLayoutManager(this));
        view.setAdapter(itemAdapter);

        qrcodeRules = (List<QrcodeAnalyzeRulesEntity>) DataStore.getInstance().get(CacheKeys.QRCODE_ANALYZE_RULES);
    }

    @Override
    public void onItemClick(int position) {
        // Positions refer to the match list that submitCode showed; the list is cleared after a
        // choice, so it is empty when the operator returns.
        ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail itemEntity = itemAdapter.getData()
                .get(position);
        itemAdapter.clear();
        openPutWithItem(itemEntity);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (isEnterKey(keyCode, event)) {
            submitCode(true);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmToNext:
                submitCode(false);
                break;
            case R.id.toolbar_left:
                goBack();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
        }
    }

    private void submitCode(boolean scanded) {
        String inputCode = inputEdit.getText().toString().trim();
        // Decoding happens before the empty check, so input that decodes to an empty string is
        // rejected as a missing item code.
        inputCode = StringUtils.analyzeCode(inputCode, qrcodeRules);
        inputEdit.setText("");

        if (TextUtils.isEmpty(inputCode)) {
            if(scanded) {
                SoundPlayer.instance.playError();
            }
            showToast(R.string.itemCode_cant_be_null);
            focusInput(inputEdit);
            return;
        }

        List<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail> foundItems = findItemsForInput(inputCode);
        if (foundItems == null || foundItems.size() == 0) {
            if(scanded) {
                SoundPlayer.instance.playError();
            }
            showToast(R.string.cant_find_the_code);
        } else if (foundItems.size() > 1) {
            if(scanded) {
                SoundPlayer.instance.playWarning();
            }
            itemAdapter.setData(foundItems);
        } else if (1 == foundItems.size()) {
            if(scanded) {
                SoundPlayer.instance.playSuccess();
            }
            openPutWithItem(foundItems.get(0));
        }
    }

    private void openPutWithItem(ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail itemEntity) {
        // The new entity holds only data with the chosen detail; every other field keeps its
        // default.
        ReplishTaskDetailEntity taskDetail = new ReplishTaskDetailEntity();
        List<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail> details = new ArrayList<>();
        details.add(itemEntity);
        taskDetail.setData(new ReplishTaskDetailEntity.ReplishTaskDetailData());
        taskDetail.getData().setDetails(details);
        DataStore.getInstance().put(CacheKeys.REPLISH_PUT_TASK, taskDetail);
        openActivity(ReplishPutActivity.class);
    }

    /**
     * Never returns null; empty input gives an empty list.
     */
    private List<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail> findItemsForInput(final String inputCode) {
        if (TextUtils.isEmpty(inputCode)) {
            return new ArrayList<>();
        }

        List<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail> foundItems = findItemsByCode(inputCode);
        return foundItems;
    }

    // 按商品编码或条码匹配明细
    private List<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail> findItemsByCode(String inputCode) {
        List<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail> foundItems = new ArrayList<>();
        for(ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail itemEntity : taskDetail.getData().getDetails()) {
            // A detail matched by item code skips the barcode check, and the barcode loop stops at
            // the first hit, so each detail is added at most once. Example: input X1 equal to
            // detail A's item code and to one of detail B's barcodes gives [A, B] in detail order.
            if(StringUtils.isEqual(inputCode, itemEntity.getItemCode())) {
                foundItems.add(itemEntity);
                continue;
            }
            for(BarcodeEntity barcodeEntity : itemEntity.getBarcodes()) {
                if(StringUtils.isEqual(inputCode, barcodeEntity.getBarcode())) {
                    foundItems.add(itemEntity);
                    break;
                }
            }
        }
        return foundItems;
    }
}
