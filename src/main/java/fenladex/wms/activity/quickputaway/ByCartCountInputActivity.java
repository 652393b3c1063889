/*
 * Screen for putting away part of one receipt-container item. It reads the cached container and
 * the chosen item index, shows the item and its remaining quantity, and lists recommended
 * locations from the server. The operator enters a count, scans a location and, for LPN-tracked
 * items, an LPN box. Enter on each field either moves focus or calls checkLocation or submitCount.
 * checkLocation stores the looked-up location in currentLocation and calls submitCount again when
 * that location needs no LPN. A successful submit subtracts the count locally, then either signals
 * completion and closes, or takes the new item id and reloads the recommendations.
 */
package fenladex.wms.activity.quickPutaway;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseAdapter;
import fenladex.wms.entity.LocationInfoEntity;
import fenladex.wms.entity.quickPutaway.QuickPutAwayResultEntity;
import fenladex.wms.entity.quickPutaway.ReceiptContainerEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.CountInputView;
import fenladex.wms.widget.ProgressDialog;
import fenladex.wms.widget.RecyclerViewDivider;
import fenladex.wms.widget.holder.StockItemDetailHolder;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.HttpClient;
import unnamed.JsonParser;
import unnamed.Navigator;
import unnamed.ParamsBuilder;
import unnamed.QtyFormatter;
import unnamed.ResultCallback;
import unnamed.StringUtils;

/**
 * One key listener serves all three inputs; onKey tells them apart by view id.
 */
public class ByCartCountInputActivity extends BaseActivity implements View.OnKeyListener {

    private RecyclerView recyclerView = null;
    /**
     * Each adapter row is a String array: the first holds the header keys, each later row holds
     * one map's values, and only elements 0 and 1 are displayed.
     */
    private BaseAdapter<StockItemDetailHolder, String[]> adapter = null;
    //当前操作库存信息
    private ReceiptContainerEntity.ContainerItem currentItem = null;
    //上一页设置的用户输入库存信息
    private ReceiptContainerEntity receiptContainer = null;

    //确认数量
    private CountInputView countInput = null;
    //源库位编码
    private EditText locationInput = null;
    //lpn箱号
    private EditText lpnInput = null;

    //当前获焦点控件
    private EditText focusTarget;

    /**当前库位信息*/
    private LocationInfoEntity.LocationInfo currentLocation;


    @Override
    public int getLayoutId() {
        return R.layout.activity_quick_putaway_bycart_confirm;
    }

    @Override
    public void focusInput() {
        // Refocuses whichever EditText is stored in focusTarget; callbacks set focusTarget first
        // and then call this.
        focusInput(focusTarget);
    }

    @Override
    public void initData() {
        receiptContainer = (ReceiptContainerEntity) DataStore.getInstance().get(CacheKeys.RECEIPT_CONTAINER);
        int index = DataStore.getInstance().getInt(CacheKeys.RECEIPT_CONTAINER_INDEX);
        // currentItem is the element inside receiptContainer's list, so later quantity and id
        // changes are made to that list entry.
        currentItem = receiptContainer.getData().get(index);

        viewHelper.setText(R.id.itemCode, currentItem.getItemCode());
        viewHelper.setText(R.id.itemName, currentItem.getItemName());

        // The count view gets the item's qty ratio, and sysQty shows the remaining quantity
        // formatted with that same ratio and unit description.
        countInput.setQtyRatio(currentItem.getQtyRatio());
        viewHelper.setText(R.id.sysQty, QtyFormatter.INSTANCE.format(
                currentItem.getQuantity(),
                currentItem.getQtyRatio(),
                currentItem.getUnitDesc()
        ));

        // Recommendations are loaded once on open and again after each partial putaway.
        loadRecommendedLocations();
    }

    @Override
    public void initView(View container) {
        viewHelper.toolbar()
                .setTitle(R.string.quick_putaway)
                        .setLeftClickListener(this)
                        .setRightClickListener(this);
        recyclerView = viewHelper.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final RecyclerViewDivider divider = new RecyclerViewDivider(this, "#e1e1e1");
        recyclerView.addItemDecoration(divider);

        adapter = new BaseAdapter<StockItemDetailHolder, String[]>(this) {
            @Override
            public int getItemLayoutId() {
                return R.layout.view_recommloc;
            }

            @Override
            public StockItemDetailHolder createHolder(View contentView) {
                return new StockItemDetailHolder(contentView);
            }

            @Override
            public void onBind(StockItemDetailHolder holder, String[] data) {
                // Arrays built in loadRecommendedLocations always have at least two elements, so
                // these reads stay in bounds; a null appears when a map had fewer than two entries
                // and is shown as empty text.
                holder.setFirstText(data[0] == null ? "" : data[0]);
                holder.setSecondText(data[1] == null ? "" : data[1]);
            }
        };
        recyclerView.setAdapter(adapter);

        viewHelper.setClickListener(this, R.id.confirmToNext);

        countInput = (CountInputView) viewHelper.findView(R.id.count);
        // focusTarget starts at the count field, so the first focusInput lands there.
        focusTarget = countInput;

        locationInput = viewHelper.findEditText(R.id.location);
        lpnInput = viewHelper.findEditText(R.id.lpn);

        countInput.setOnKeyListener(this);
        locationInput.setOnKeyListener(this);
        lpnInput.setOnKeyListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmToNext:
                // A button press passes scanded=false, so failed checks show a toast without the
                // error sound.
                submitCount(false);
                break;

            case R.id.toolbar_left:
                goBack();
                break;

            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter is consumed on these fields (returns true), and every other key passes through
        // untouched.
        if (isEnterKey(keyCode, event)) {
            switch (v.getId()) {
                case R.id.count:
                    focusTarget = locationInput;
                    focusInput();
                    break;
                case R.id.location:
                    // An LPN-tracked item needs the location looked up first to learn whether that
                    // location requires an LPN; other items submit directly.
                    if (1 == currentItem.getTrackLPN()) {
                        checkLocation(true);
                    } else {
                        submitCount(true);
                    }
                    break;
                case R.id.lpn:
                    submitCount(true);
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * @param scanded 是否扫描
     * Description: 提交数量
     */
    private void submitCount(final boolean scanded) {
        //核对确认数量
        if (countInput.isInputEmpty()) {
            if (scanded) {
                SoundPlayer.instance.playError();
            }
            focusInput(countInput);
            showToast(R.string.count_cant_be_null);
            return;
        }
        final int count = countInput.getInputCount();

        // The count is checked against the remaining quantity: with 10 remaining, 12 is rejected
        // and 10 is accepted, which later brings the remainder to 0.
        if (count > currentItem.getQuantity()) {
            if (scanded) {
                SoundPlayer.instance.playError();
            }
            showToast(R.string.nums_out_of);
            focusInput(countInput);
            return;
        }

        //核对库位条码
        final String locationCode = locationInput.getText().toString().trim();
        if (TextUtils.isEmpty(locationCode)) {
            if (scanded) {
                SoundPlayer.instance.playError();
            }
            showToast(R.string.location_code_cant_be_null);
            focusInput(locationInput);
            return;
        }

        String lpnCode = null;
        //是否需要带出LPN
        if (1 == currentItem.getTrackLPN()) {//需要箱号
            // For LPN-tracked items, currentLocation must match the typed code. If it is unset or
            // differs (stored A, typed B), checkLocation looks B up and, for a location without
            // LPN, calls back into this method with the same inputs.
            if (currentLocation == null){
                checkLocation(scanded);//核对库位
                return;
            }else {
                if (!StringUtils.isEqual(locationCode, currentLocation.getCode())){//比对现在新扫描库位与现存储的是否相同，不同去重新check
                    checkLocation(scanded);
                    return;
                }
            }

            //库位需要LPN时，让用户输入lpn
            if(1 == currentLocation.getTrackLPN()) {
                // An LPN is demanded only when both the item and the location track LPN; otherwise
                // lpnCode stays null.
                lpnCode = lpnInput.getText().toString().trim();
                if (TextUtils.isEmpty(lpnCode)) {
                    if (scanded) {
                        SoundPlayer.instance.playError();
                    }
                    showToast(R.string.lpn_container_cant_be_null);
                    focusInput(lpnInput);
                    return;
                }
            }

            // The LPN field is cleared here even if the lock check below rejects the submission,
            // so a resubmit needs the LPN entered again.
            lpnInput.setText("");
        }
        // The lock is set just below and cleared in both request callbacks, so a second submit
        // while one is in flight only shows a toast.
        if(requestLock().get()){//防止重复提交
            showToast(R.string.try_again_later);
            if(scanded){
                SoundPlayer.instance.playError();
            }
            return;
        }
        requestLock().set(true);
        // Count and location are cleared as soon as the request is sent, so the next putaway, or a
        // retry after failure, needs them entered again.
        countInput.setText("");
        locationInput.setText("");
        // The anonymous ParamsBuilder can capture only a final local, hence this copy of lpnCode.
        final String lpnCode2 = lpnCode;
        //提交上架数量
        HttpClient.getInstance().url("wms/rf/putaway/quickPutaway")
                .params(new ParamsBuilder() {
                    @Override
                    public void fill(Map<String, Object> params) {
                        params.put("containerId", currentItem.getId());
                        params.put("locationCode", locationCode);
                        params.put("qty", count);

                        // lpn is sent only for LPN-tracked items and only when a code was entered.
                        if (1 == currentItem.getTrackLPN()) {
                            if (!TextUtils.isEmpty(lpnCode2)) {
                                params.put("lpn", lpnCode2);
                            }
                        }
                    }
                })
                .tag(getRequestTag())
                .execute(new ResultCallback<QuickPutAwayResultEntity>(){
            @Override
            public void onSuccess(QuickPutAwayResultEntity data, String msg) {
                // The lock is released first so that every branch below allows a new submission.
                requestLock().set(false);
                if (data == null) {
                    if (scanded) {
                        SoundPlayer.instance.playError();
                    }
                    showToast(msg);
                    focusTarget = countInput;
                    focusInput();
                } else if (data.isError()) {
                    if (scanded) {
                        SoundPlayer.instance.playError();
                    }
                    showToast(data.getMsg());
                    focusTarget = countInput;
                    focusInput();
                } else {
                    if (scanded) {
                        SoundPlayer.instance.playSuccess();
                    }
                    focusTarget = countInput;
                    focusInput();
                    // The remaining quantity is reduced locally: 10 remaining minus a count of 4
                    // leaves 6, which is then redisplayed.
                    currentItem.setQuantity(currentItem.getQuantity() - count);
                    //全部上架完成，发送通知并关闭页面
                    if (currentItem.getQuantity() == 0) {
                        // Completion is posted and the screen closed only when the remainder
                        // reaches exactly 0.
                        EventDispatcher.post(EventCodes.PUTAWAY_COMPLETE);
                        finish();
                    } else {
                        //可操作，修改列表
                        currentItem.setId(data.getData());
                        countInput.setQtyRatio(currentItem.getQtyRatio());
                        viewHelper.setText(R.id.sysQty, QtyFormatter.INSTANCE.format(
                                currentItem.getQuantity(), currentItem.getQtyRatio(), currentItem.getUnitDesc()));

                        loadRecommendedLocations();
                    }
                }
            }

            @Override
            public void onFailure(String code) {
                if (scanded) {
                    SoundPlayer.instance.playError();
                }
                // Failure releases the lock; count and location stay cleared from before the
                // request.
                requestLock().set(false);
                focusTarget = countInput;
                showToast(code);
                focusInput();
            }
        });
    }

    /**
     * 核对库位
     *
     * @param scanded 是否扫描
     */
    private void checkLocation(final boolean scanded) {
        // Reads the location field itself; an empty code stops here without any request.
        String locationCode = locationInput.getText().toString().trim();
        if (TextUtils.isEmpty(locationCode)) {
            if (scanded) {
                SoundPlayer.instance.playError();
            }
            showToast(R.string.location_code_cant_be_null);
            focusTarget = locationInput;
            focusInput();
            return;
        }

        // The progress dialog is dismissed in every callback path below.
        final ProgressDialog progressDialog = showProgressDialog();
        HttpClient.getInstance().url("wms/rf/count/checkLocation").param("locationCode", locationCode)
                .execute(new ResultCallback<LocationInfoEntity>() {
                    @Override
                    public void onSuccess(LocationInfoEntity data, String msg) {
                        progressDialog.dismiss();
                        // Each rejection clears the location field for a fresh scan, and
                        // currentLocation keeps its previous value.
                        if (data == null) {
                            locationInput.setText("");
                            if (scanded) {
                                SoundPlayer.instance.playError();
                            }
                            showToast(msg);
                        } else if (data.isError()) {
                            locationInput.setText("");
                            if (scanded) {
                                SoundPlayer.instance.playError();
                            }
                            showToast(data.getMsg());
                        } else if (data.getData() == null) {
                            locationInput.setText("");
                            if (scanded) {
                                SoundPlayer.instance.playError();
                            }
                            showToast(R.string.data_error);
                        } else {
                            //库位需要LPN时输入LPN箱号
                            currentLocation = data.getData();
                            if (1 == currentLocation.getTrackLPN()) {
                                if (scanded) {
                                    SoundPlayer.instance.playSuccess();
                                }
                                // For an LPN location the box is shown and focus moves to it;
                                // submission then waits for Enter on the LPN field.
                                viewHelper.show(R.id.lpnContainer);
                                focusTarget = lpnInput;
                                focusInput();
                            } else {
                                viewHelper.hide(R.id.lpnContainer);
                                // A location without LPN hides the box and submits at once,
                                // passing on the same scanded flag.
                                submitCount(scanded);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String code) {
                        locationInput.setText("");
                        if (scanded) {
                            SoundPlayer.instance.playError();
                        }
                        progressDialog.dismiss();
                        showToast(code);
                    }
                });
    }

    /**
     * 获取推荐库位信息
     */
    private void loadRecommendedLocations() {
        final ProgressDialog progressDialog = showProgressDialog();
        HttpClient.getInstance().url("wms/rf/putaway/getRecommendedLocData")
                .params(new ParamsBuilder() {
                    @Override
                    public void fill(Map<String, Object> params) {
                        // The recommendation query is keyed by the item's company, item code, id
                        // and warehouse.
                        params.put("companyCode", currentItem.getCompanyCode());
                        params.put("itemCode", currentItem.getItemCode());
                        params.put("id", currentItem.getId());
                        params.put("warehouseCode", currentItem.getWarehouseCode());
                    }
                })
                .execute(new ResultCallback<List<Map<String, String>>>() {

                    @Override
                    public List<Map<String, String>> parse(String jsonData) {
                        TypeToken<ArrayList<Map<String, String>>> token = new TypeToken<ArrayList<Map<String, String>>>() {
                        };
                        return JsonParser.getGson().fromJson(jsonData, token.getType());
                    }

                    @Override
                    public void onSuccess(List<Map<String, String>> data, String msg) {
                        progressDialog.dismiss();
                        // A null or empty result returns early, so any previously displayed rows
                        // stay on screen.
                        if (data == null || data.size() == 0) {
                            return;
                        }

                        List<String[]> dataSet = new ArrayList<>();

                        //首行为表头，取第一条数据的键
                        Map<String, String> head = data.get(0);

                        // The header row is taken from the first map's keys. Every array is sized
                        // at least 2, so a one-key map gives {key, null}.
                        int size = head.size();
                        String[] headOfTable = new String[size >= 2 ? size : 2];
                        int index = 0;
                        for (Map.Entry<String, String> entry : head.entrySet()) {
                            headOfTable[index++] = entry.getKey();
                        }
                        dataSet.add(headOfTable);

                        // Every map, the first included, also becomes a value row, so n maps
                        // produce n+1 rows with the header first.
                        for (Map<String, String> row : data) {
                            size = row.size();
                            String[] rowData = new String[size >= 2 ? size : 2];
                            index = 0;
                            for (Map.Entry<String, String> entry : row.entrySet()) {
                                rowData[index++] = entry.getValue();
                            }
                            dataSet.add(rowData);
                        }

                        // The whole list is replaced, not appended to.
                        adapter.setData(dataSet);
                    }

                    @Override
                    public void onFailure(String code) {
                        // A failure only shows a toast and leaves the current list unchanged.
                        progressDialog.dismiss();
                        showToast(code);
                    }
                });
    }

}
