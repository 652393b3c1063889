/*
 * Builds a stock query from optional company, location, item, LPN and inventory-status filters,
 * sends the filled ones to the location-inventory endpoint, and opens StockItemDetailActivity when
 * rows come back. initData seeds shared DataStore values and loads the company and status option
 * lists, whose labels fill the two selectors. On submit, each selected label is mapped back to its
 * id through the matching loaded list. A request lock plus disabled fields keep a second query
 * from starting while one is running. onParsed also builds an id-to-row SparseArray in DataStore,
 * which onResume clears.
 */
package fenladex.wms.activity.stock;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.entity.QueryCommonEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.stock.StockQueryDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.CustomItemSelectView;

import unnamed.CacheKeys;
import unnamed.CommonQueryRequest;
import unnamed.DataStore;
import unnamed.HttpClient;
import unnamed.JsonParser;
import unnamed.Navigator;
import unnamed.QueryCommonRequest;
import unnamed.ResultCallback;
import unnamed.StringUtils;

/**
 * 库存查询
 */
public class QueryActivity extends BaseActivity implements View.OnKeyListener {

    private CustomItemSelectView companySelect = null;
    /**
     * Holds the loaded companies in the same order as the labels given to companySelect;
     * getIdByLabel searches it to turn the selected label into the code sent to the server.
     */
    private List<QueryCommonEntity> companyList = new ArrayList<>();

    private EditText locationCodeInput = null;
    private EditText itemCodeInput = null;

    private CustomItemSelectView inventoryStsSelect = null;
    /**
     * Same role as companyList, for the inventory-status selector.
     */
    private List<QueryCommonEntity> inventoryStsList =new ArrayList<>();

    private EditText lpnInput = null;

    @Override
    public void focusInput() {
        focusInput(locationCodeInput); }

    @Override
    public void initData() {
        // Seeds shared values before any query; STOCK_DETAIL_INDEX starts at 0 and is read later
        // by StockAddStockActivity to pick a row from the stored result.
        DataStore.getInstance().putInt(CacheKeys.DETAIL_BUTTON_MODE, 2);
        DataStore.getInstance().put(CacheKeys.STOCK_DETAIL_TITLE, StringUtils.getString(R.string.stock_query));
        DataStore.getInstance().putInt(CacheKeys.STOCK_DETAIL_INDEX, 0);

        //公司
        new CommonQueryRequest().tag(getRequestTag()).execute(new ResultCallback<List<QueryCommonEntity>>() {
            @Override
            public void onFailure(String errorMessage) {
                showToast(errorMessage);
            }

            @Override
            public void onSuccess(List<QueryCommonEntity> data, String rawContent) {
                // A null list means the body did not parse as a list, so rawContent is re-read as
                // a ResultEntity to show its message, falling back to the raw text. An empty list
                // shows no toast. Either way the selector is disabled, and a null list is replaced
                // by an empty one so later lookups see no entries.
                companyList = data;

                if(companyList == null
                        || companyList.size() == 0) {
                    if (companyList == null) {
                        companyList = new ArrayList<>();

                        ResultEntity resultEntity = JsonParser.fromJson(rawContent, ResultEntity.class);

                        if(resultEntity != null) {
                            showToast(resultEntity.getMsg());
                        }else {
                            showToast(rawContent);
                        }
                    }

                    companySelect.setEnabled(false);
                    return;
                }

                List<String> companyStringList = new ArrayList<>();
                for(int index = 0; index < companyList.size(); index++) {
                    companyStringList.add(companyList.get(index).getLabel());
                }

                // Labels are added in list order, so the selector's labels line up one-to-one with
                // companyList entries.
                companySelect.setItems(companyStringList);
            }
        });

        //库存状态
        new QueryCommonRequest().tag(getRequestTag()).execute(new ResultCallback<List<QueryCommonEntity>>() {
            @Override
            public void onFailure(String errorMessage) {
                showToast(errorMessage);
            }

            @Override
            public void onSuccess(List<QueryCommonEntity> data, String rawContent) {
                // Handles the status list exactly like the company list: null triggers a message
                // from rawContent, and null or empty disables the selector.
                inventoryStsList = data;

                if(inventoryStsList == null
                        || inventoryStsList.size() == 0) {
                    if (inventoryStsList == null) {
                        inventoryStsList = new ArrayList<>();

                        ResultEntity resultEntity = JsonParser.fromJson(rawContent, ResultEntity.class);

                        if(resultEntity != null) {
                            showToast(resultEntity.getMsg());
                        }else {
                            showToast(rawContent);
                        }
                    }

                    inventoryStsSelect.setEnabled(false);
                    return;
                }

                List<String> inventoryStsStringList = new ArrayList<>();
                for(int index = 0; index < inventoryStsList.size(); index++) {
                    inventoryStsStringList.add(inventoryStsList.get(index).getLabel());
                }

                inventoryStsSelect.setItems(inventoryStsStringList);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_stock_query; }

    @Override
    public void initView(View contentView) {
        viewHelper.hide(R.id.progressView);
        // The toolbar's left and right clicks and confirmToNext all go to onClick; the three text
        // inputs report keys to onKey.
        viewHelper.toolbar().setTitle(R.string.stock_query).setLeftClickListener(this).setRightClickListener(this);
        viewHelper.setClickListener(this, R.id.confirmToNext);
        companySelect = (CustomItemSelectView) viewHelper.findView(R.id.company);
        locationCodeInput = viewHelper.findEditText(R.id.locationCode);
        locationCodeInput.setOnKeyListener(this);
        itemCodeInput = viewHelper.findEditText(R.id.itemCode);
        itemCodeInput.setOnKeyListener(this);
        lpnInput = viewHelper.findEditText(R.id.lpn);
        lpnInput.setOnKeyListener(this);
        inventoryStsSelect = (CustomItemSelectView) viewHelper.findView(R.id.inventorySts);

        inventoryStsSelect.setHint(R.string.inventorySts);
        companySelect.setHint(R.string.company);
        companySelect.setLabelColor("#9193A2");
        inventoryStsSelect.setLabelColor("#9193A2");
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter only plays a success sound; returning false leaves the key unconsumed, so the
        // EditText still handles it normally.
        if (isEnterKey(keyCode, event)) {
            SoundPlayer.INSTANCE.playSuccess();
        }

        return false;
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
                submitQuery();
                break;
        }
    }

    /**
     * Adds a key to params only for a filled field. For example, with only location "A01" entered,
     * the request carries {locationCode: "A01", isSum: false}.
     */
    private void submitQuery() {
        Map<String, Object> params = new HashMap<>();

        String companyInput = companySelect.getSelected();
        if(!TextUtils.isEmpty(companyInput)) {
            String companyIdInput = getIdByLabel(companyInput, companyList);
            // A company label with no matching id rejects the whole query and clears the
            // selection, whereas an unmatched inventory status below is silently left out.
            if(companyIdInput == null || companyIdInput.length() == 0) {
                showToast(R.string.company_input_error);
                companySelect.clearSelection();
                return;
            }

            params.put("companyCode", companyIdInput);
        }else {
            // An empty company text still clears the selector, so it holds no partial selection.
            companySelect.clearSelection();
        }

        String locationCodeInput = this.locationCodeInput.getText().toString().trim();
        if(!TextUtils.isEmpty(locationCodeInput)) {
            params.put("locationCode", locationCodeInput);
        }

        String lpnInput = this.lpnInput.getText().toString().trim();
        if(!TextUtils.isEmpty(lpnInput)) {
            params.put("lpn", lpnInput);
        }

        String itemCodeInput = this.itemCodeInput.getText().toString().trim();
        if(!TextUtils.isEmpty(itemCodeInput)) {
            params.put("itemCode", itemCodeInput);
        }

        String inventoryStsInput = inventoryStsSelect.getSelected();
        if(!TextUtils.isEmpty(inventoryStsInput)) {
            String inventoryStsId = getIdByLabel(inventoryStsInput, inventoryStsList);
            if(!TextUtils.isEmpty(inventoryStsId)) {
                params.put("inventorySts", inventoryStsId);
            }
        }

        // Runs before isSum is added, so at least one real filter is required.
        if(params.isEmpty()) {
            showToast(R.string.queryCantnotBenull);
            return;
        }

        params.put("isSum", false);

        // A tap while a query is running is ignored without a message.
        if (requestLock().get()) {
            return;
        }

        requestLock().set(true);
        setFieldsEnabled(false);

        // Both callbacks unlock, re-enable and clear the form before anything else, so the fields
        // are emptied even when the query fails or returns nothing.
        HttpClient.getInstance().url("wms/rf/invQuery/getLocInventorys").tag(getRequestTag()).params(params).execute(new ResultCallback<StockQueryDetailEntity>() {
            @Override
            public void onFailure(String errorMessage) {
                setFieldsEnabled(true);
                resetFields();
                requestLock().set(false);
                showToast(errorMessage);
            }

            @Override
            public void onSuccess(StockQueryDetailEntity data, String rawContent) {
                setFieldsEnabled(true);
                resetFields();
                requestLock().set(false);

                if(data == null) {
                    showToast(rawContent);
                    return;
                }

                if (data.isError()) {
                    showToast(data.getMsg());
                    return;
                }

                if (data.getData() == null || data.getData().size() == 0) {
                    showToast(R.string.searched_result_null);
                    return;
                }

                // Stores the result, start index 0 and the params that produced it under shared
                // keys before opening the detail screen.
                DataStore.getInstance().putInt(CacheKeys.STOCK_DETAIL_INDEX, 0);
                DataStore.getInstance().put(CacheKeys.STOCK_QUERY_DETAIL, data);
                DataStore.getInstance().put(CacheKeys.KEY_QUERY_PARAMS, params);
                openActivity(StockItemDetailActivity.class);
            }

            @Override
            public void onParsed(StockQueryDetailEntity data) {

                if (data == null || data.isError() || data.getData() == null || data.getData().size() == 0) {
                    return;
                }

                // 将查询的数据添加到内存中
                SparseArray<StockQueryDetailEntity.StockDetail> detailMap = new SparseArray<>();
                for(StockQueryDetailEntity.StockDetail detail: data.getData()) {
                    String detailId = detail.getId();
                    if(TextUtils.isEmpty(detailId)) {
                        continue;
                    }

                    String[] splits = detailId.split(",");
                    if(splits == null) {
                        continue;
                    }

                    for(String id: splits) {
                        try {
                            detailMap.put(Integer.parseInt(id), detail);
                        }catch (Exception e) {
                        }
                    }
                }

                DataStore.getInstance().put(CacheKeys.STOCK_DETAIL_MAP, detailMap);
            }
        });
    }

    /**
     * Returns the id of the first entry whose label equals label, or "" when the label is empty,
     * the list is null or empty, or nothing matches; callers treat an empty result as no match.
     */
    private String getIdByLabel(String label, List<QueryCommonEntity> list) {
        if(TextUtils.isEmpty(label)) {
            return "";
        }

        if(list == null || list.size() == 0) {
            return "";
        }

        for(QueryCommonEntity data: list) {
            if(StringUtils.isEqual(label, data.getLabel())) {
                return data.getId();
            }
        }

        return "";
    }

    /**
     * Clears every filter after each completed request, success or failure, so the next query
     * starts from a blank form.
     */
    private void resetFields() {
        companySelect.clearSelection();
        locationCodeInput.setText("");
        itemCodeInput.setText("");
        inventoryStsSelect.clearSelection();
        lpnInput.setText("");
    }

    /**
     * Toggled off before the request and back on in both callbacks, so the form cannot be edited
     * while a query runs.
     */
    private void setFieldsEnabled(boolean enabled) {
        companySelect.setEnabled(enabled);
        locationCodeInput.setEnabled(enabled);
        itemCodeInput.setEnabled(enabled);
        inventoryStsSelect.setEnabled(enabled);
        lpnInput.setEnabled(enabled);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops the id map each time the screen resumes, including on return from the detail
        // screen, so a map exists only after a later query fills it.
        DataStore.getInstance().put(CacheKeys.STOCK_DETAIL_MAP, null);
    }
}
