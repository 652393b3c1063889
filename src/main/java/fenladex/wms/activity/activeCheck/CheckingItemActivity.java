/*
 * Scans item codes for the current container against the expected details cached under
 * CHECKING_ITEMS and shows how many of each are left. Each scan goes through findItemByCode, which
 * picks a detail and sets pendingScanCount. submitScan then adds that amount to the detail and
 * refreshes the list. When every detail's scanned count equals its quantity, CONTAINER_INDEX is
 * increased. If that reaches containerCount, CheckingContainerActivity opens; otherwise this
 * screen finishes so the next container can be scanned. CONTAINER_INDEX is shared through
 * DataStore with CheckingTaskActivity and CheckingContainerActivity.
 */
package fenladex.wms.activity.activeCheck;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseAdapter;
import fenladex.wms.entity.MenusItem;
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.activeCheck.CheckingItemEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.holder.InBoundCodeHolder;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.Navigator;
import unnamed.StringUtils;

public class CheckingItemActivity extends BaseActivity implements View.OnKeyListener {

    private EditText receiptCodeEdit = null;

    /**
     * Read once when the activity object is built, and used only in the "does not belong" error
     * text.
     */
    private final String waybillCode = DataStore.getInstance().get(CacheKeys.WAYBILL_CODE);

    private RecyclerView detailList = null;
    private BaseAdapter<InBoundCodeHolder, CheckingItemEntity.CheckingItemData.CheckingItemDetail> itemAdapter = null;

    /**
     * Amount the current scan adds, set by findItemByCode and reset to 0 by submitScan after each
     * use. It is 1 for a direct item-code match, or the value taken from a barcode map.
     */
    private int pendingScanCount = 0;

    /**
     * Rules given to StringUtils.analyzeCode to turn a raw scan into a code that can be compared
     * with item codes.
     */
    private List<QrcodeAnalyzeRulesEntity> qrcodeRules = null;

    private int containerCount = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_item;
    }

    @Override
    public void initView(View view) {
        viewHelper.toolbar()
                .setTitle(R.string.checking_itemCode)
                .setLeftClickListener(this)
                .setRightClickListener(this);
        viewHelper.setClickListener(this, R.id.confirmToNext);

        receiptCodeEdit = viewHelper.findEditText(R.id.receipt_code);
        viewHelper.setText(R.id.notice, R.string.itemCode);
        detailList = viewHelper.getRecyclerView();
        detailList.setLayoutManager(new LinearLayoutManager(this));

        receiptCodeEdit.setOnKeyListener(this);

        MenusItem item = DataStore.getInstance().getMenu("checkingTask");
        if (item != null) {
            Map<String, Object> itemParams = item.params;

            if (itemParams != null) {
                Object object = itemParams.get("containerCount");
                if (object != null && object instanceof Double) {
                    containerCount = ((Double)object).intValue();

                    // Only negative counts fall back to 1, so a value of 0 is kept here.
                    if (containerCount < 0) { // for exceptional case
                        containerCount = 1;
                    }

                    int containerIndex = DataStore.getInstance().getInt(CacheKeys.CONTAINER_INDEX);
                    // CheckingTaskActivity stores -1 on resume. It is stored back as 0 so the
                    // first increment in submitScan gives 1.
                    if (containerIndex < 0) {
                        DataStore.getInstance().putInt(CacheKeys.CONTAINER_INDEX, 0);
                        containerIndex = 0;
                    }

                    // Shown 1-based, e.g. index 0 of 3 containers shows "1 / 3". This text is set
                    // only when containerCount is present as a Double.
                    viewHelper.setText(R.id.index,  containerIndex + 1 + " / " + containerCount);
                }
            }
        }
    }

    @Override
    public void focusInput() {
        focusInput(receiptCodeEdit);
    }

    @Override
    public void initData() {
        itemAdapter = new BaseAdapter<InBoundCodeHolder, CheckingItemEntity.CheckingItemData.CheckingItemDetail>(this) {

            @Override
            public int getItemLayoutId() {
                return R.layout.checkin_list_item;
            }

            @Override
            public void onBind(InBoundCodeHolder holder, CheckingItemEntity.CheckingItemData.CheckingItemDetail dateBean) {
                holder.setItemName(dateBean.getItemName());

                // The remaining count is quantity minus scanned, e.g. 5 expected with 2 scanned
                // shows 3. It shows 0 once the detail is scanned over.
                if (dateBean.isScanedOver()) {
                    holder.setCountText(0);
                } else {
                    holder.setCountText(dateBean.getQuantity() - dateBean.getScanedCount());
                }
            }

            @Override
            public InBoundCodeHolder createHolder(View containView) {
                return new InBoundCodeHolder(containView);
            }
        };

        CheckingItemEntity entity = DataStore.getInstance().get(CacheKeys.CHECKING_ITEMS);
        // Without a usable detail list the screen shows a data error and closes before the adapter
        // is attached.
        if (entity == null || entity.getData() == null || entity.getData().getDetails() == null || entity.getData().getDetails().size() == 0) {
            showToast(R.string.data_error);
            finish();
            return;
        } else {
            qrcodeRules = entity.getData().getQrcodeAnalyzeRules();
        }
        List<CheckingItemEntity.CheckingItemData.CheckingItemDetail> itemDetails = entity.getData().getDetails();
        if (itemDetails == null || itemDetails.size() == 0) {
            showToast(R.string.data_error);
            finish();
        } else {
            for (CheckingItemEntity.CheckingItemData.CheckingItemDetail detail : itemDetails) {
                // Called on every detail before the list is bound, so the scan counts shown come
                // from this call.
                detail.initScandedCount();
            }

            detailList.setAdapter(itemAdapter);
            itemAdapter.setData(itemDetails);

            // Registered only when the data is valid, so CHECK_FINISHED from the container screen
            // can close this one too.
            registerEvent(EventCodes.CHECK_FINISHED);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmToNext:
                submitScan(false); // submit data
                break;
            case R.id.toolbar_left:
                super.goBack(); // back to previous activity
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (isEnterKey(keyCode, event)) { // 是否是扫描枪扫描数据
            switch (v.getId()) {
                case R.id.receipt_code:
                    submitScan(true);
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onEvent(int eventType) {
        if (EventCodes.CHECK_FINISHED == eventType) { // checking flow is done, finish current.
            finish();
        }
    }

    private synchronized void submitScan(boolean decodeSuccess) {
        String itemCode = receiptCodeEdit.getText().toString().trim();
        // The input is cleared before any check, so every outcome leaves the field empty for the
        // next scan.
        receiptCodeEdit.setText("");

        // Once all details are complete, the else branch runs and any submit moves on, even with
        // an empty code.
        if (!allItemsScanned()) {
            if (TextUtils.isEmpty(itemCode)) {
                if (decodeSuccess) { // this variable(decodeSuccess) to identify scanner or clicked the button to submit data
                    SoundPlayer.instance.playError();
                }
                focusInput(receiptCodeEdit);
                showToast(R.string.itemCode_cant_be_null);
                return;
            }

            CheckingItemEntity.CheckingItemData.CheckingItemDetail scanndedItem = findItemByCode(itemCode);
            if (scanndedItem == null) {
                if (decodeSuccess) { // this variable(decodeSuccess) to identify scanner or clicked the button to submit data
                    SoundPlayer.instance.playError();
                }
                showError(String.format("%s %s %s %s %s", StringUtils.getString(R.string.itemCode), itemCode, StringUtils.getString(R.string.not_belong), waybillCode, StringUtils.getString(R.string.tracking)));
                return;
            } else if (scanndedItem.isScanedOver()) {
                if (decodeSuccess) { // this variable(decodeSuccess) to identify scanner or clicked the button to submit data
                    SoundPlayer.instance.playError();
                }
                showToast(R.string.numOutOf);
                return;
            } else {
                // A false return means the amount was not added. pendingScanCount is still reset
                // so the next scan starts from 0.
                if (!scanndedItem.addScandedCount(pendingScanCount)) {
                    if (decodeSuccess) { // this variable(decodeSuccess) to identify scanner or clicked the button to submit data
                        SoundPlayer.instance.playError();
                    }

                    pendingScanCount = 0;
                    showToast(R.string.numOutOf);
                    return;
                }

                pendingScanCount = 0;

                itemAdapter.notifyDataSetChanged();

                if (decodeSuccess) { // this variable(decodeSuccess) to identify scanner or clicked the button to submit data
                    SoundPlayer.instance.playSuccess();
                }

                // Example with containerCount 2: index 0 becomes 1, which is below 2, so the
                // screen finishes for the next container. The next completion makes it 2 and opens
                // CheckingContainerActivity.
                if (allItemsScanned()) {
                    int containCount = DataStore.getInstance().getInt(CacheKeys.CONTAINER_INDEX);
                    containCount ++;
                    DataStore.getInstance().putInt(CacheKeys.CONTAINER_INDEX, containCount);

                    if (containCount >= containerCount) {
                        openActivity(CheckingContainerActivity.class);
                    } else {
                        showToast(R.string.action_success);
                        finish();
                    }
                }
            }
        } else { // all matching item has been scaned
            // The index is written back unchanged here, so a submit after completion never counts
            // a container twice.
            int containCount = DataStore.getInstance().getInt(CacheKeys.CONTAINER_INDEX);
            DataStore.getInstance().putInt(CacheKeys.CONTAINER_INDEX, containCount);

            if (decodeSuccess) { // this variable(decodeSuccess) to identify scanner or clicked the button to submit data
                SoundPlayer.instance.playSuccess();
            }
            if (containCount >= containerCount) {
                openActivity(CheckingContainerActivity.class);
            } else {
                showToast(R.string.action_success);
                finish();
            }
        }
    }

    /**
     * Works in two passes. The first returns the first detail with a non-zero quantity whose item
     * code matches the analyzed or raw scan, with pendingScanCount 1. The second walks each
     * detail's barcode map. A match on the analyzed code against the item code, or on the raw code
     * against a barcode key, returns a non-zero-quantity detail. pendingScanCount then takes the
     * value of the first entry in that barcode's map (e.g. {"box":12} adds 12), or 0 when the map
     * is empty. Zero-quantity matches are only remembered, and the last one is returned if nothing
     * else matches; no match at all returns null.
     */
    private CheckingItemEntity.CheckingItemData.CheckingItemDetail findItemByCode(final String itemCode) {
        String transCode = StringUtils.analyzeCode(itemCode, qrcodeRules);
        pendingScanCount = 0;

        for (CheckingItemEntity.CheckingItemData.CheckingItemDetail detail : itemAdapter.getData()) {
            if (StringUtils.isSameCode(transCode, detail.getItemCode()) || StringUtils.isSameCode(itemCode, detail.getItemCode())) {
                if (detail.getQuantity() != 0) {
                    pendingScanCount = 1;
                    return detail;
                }
            }
        }

        CheckingItemEntity.CheckingItemData.CheckingItemDetail temp = null;
        for (CheckingItemEntity.CheckingItemData.CheckingItemDetail detail : itemAdapter.getData()) {
            Map<String, Map<String, Integer>> itemBarcodes = detail.getItemBarcodes();
            for (Map.Entry<String, Map<String, Integer>> entry : itemBarcodes.entrySet()) {
                if (StringUtils.isSameCode(transCode, detail.getItemCode()) || StringUtils.isSameCode(itemCode, entry.getKey())) {
                    if (detail.getQuantity() == 0) {
                        temp = detail;
                    } else {
                        Map<String, Integer> itemBarcodeMap = entry.getValue();
                        Map.Entry<String, Integer> element = itemBarcodeMap.isEmpty() ? null : itemBarcodeMap.entrySet().iterator().next();
                        if (element != null) {
                            pendingScanCount = element.getValue();
                            return detail;
                        } else {
                            pendingScanCount = 0;
                            return detail;
                        }
                    }
                }
            }
        }

        return temp;
    }

    /**
     * Needs exact equality for every detail, so a scanned count above the quantity also counts as
     * incomplete. An empty list returns true.
     */
    private boolean allItemsScanned() {
        for (CheckingItemEntity.CheckingItemData.CheckingItemDetail detail : itemAdapter.getData()) {
            if (detail.getQuantity() != detail.getScanedCount()) {
                return false;
            }
        }
        return true;
    }

}
