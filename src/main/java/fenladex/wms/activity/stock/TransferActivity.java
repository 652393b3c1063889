/*
 * Collects the filters for a whole-location transfer and asks the server whether matching stock
 * exists before moving to TransferWholeLib. initData stores the query type, title and mode in
 * DataStore and starts two option requests, for companies and for inventory statuses. Their
 * callbacks fill, or disable, the two select views that initView assigns. submitTransferCheck
 * turns the chosen labels back into ids, requires a location and posts the check under the shared
 * request lock. onParsed indexes the returned rows by each of their ids into STOCK_DETAIL_MAP, and
 * onSuccess saves the request parameters as TRANSFER_PARAMS before opening the next screen.
 * onResume clears STOCK_DETAIL_MAP each time the screen comes back.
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
import fenladex.wms.widget.ProgressDialog;

import unnamed.CacheKeys;
import unnamed.CommonQueryRequest;
import unnamed.DataStore;
import unnamed.HttpClient;
import unnamed.JsonParser;
import unnamed.Navigator;
import unnamed.QueryCommonRequest;
import unnamed.ResultCallback;
import unnamed.StringUtils;

public class TransferActivity extends BaseActivity implements View.OnKeyListener {

    private CustomItemSelectView companySelect = null;
    private EditText locationInput = null;
    private EditText itemCodeInput = null;
    private EditText lpnInput = null;
    private CustomItemSelectView inventoryStsSelect = null;
    /**
     * Holds the options last loaded for the company select; resolveOptionId searches it to turn a
     * shown label back into an id.
     */
    private List<QueryCommonEntity> companyOptions = null;
    private List<QueryCommonEntity> inventoryStsOptions = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_stock_query;
    }

    @Override
    public void focusInput() {
        focusInput(this.locationInput);
    }

    @Override
    public void initData() {
        DataStore.getInstance().putInt(CacheKeys.QUERY_TYPE, 2);
        DataStore.getInstance().put(CacheKeys.QUERY_TITLE, StringUtils.getString(R.string.transfer_wholelib));
        DataStore.getInstance().putInt(CacheKeys.QUERY_MODE, 1);
        // 这里提前对选项进行设置
        final ProgressDialog dialog = showProgressDialog();
        CommonQueryRequest request = new CommonQueryRequest();
        request.execute(new ResultCallback<List<QueryCommonEntity>>() {

            @Override
            public void onFailure(String message) {
                dialog.dismiss();
                showError(message);
            }

            @Override
            public void onSuccess(List<QueryCommonEntity> result, String message) {
                dialog.dismiss();
                companyOptions = result;
                // A null result is read as a failed call: the message is parsed as a JSON error
                // body and its msg is shown, or the raw message if parsing fails. An empty list
                // only disables the select. In both cases the list ends non-null, so the loop
                // below is safe.
                if (companyOptions == null || companyOptions.size() == 0) {
                    if (companyOptions == null) {
                        companyOptions = new ArrayList<>();
                        // 解析错误码
                        ResultEntity errorInfo = JsonParser.fromJson(message, ResultEntity.class);
                        if (errorInfo != null) {
                            showError(errorInfo.getMsg());
                        } else {
                            showError(message);
                        }
                    }
                    companySelect.setEnabled(false);
                }
                List<String> options = new ArrayList<>();
                for (int i = 0; i < companyOptions.size(); i++) {
                    options.add(companyOptions.get(i).getLabel());
                }
                companySelect.setItems(options);
            }
        });

        ProgressDialog progress = showProgressDialog();
        QueryCommonRequest statusRequest = new QueryCommonRequest();
        statusRequest.execute(new ResultCallback<List<QueryCommonEntity>>() {
            @Override
            public void onFailure(String message) {
                progress.dismiss();
                showError(message);
            }

            @Override
            public void onSuccess(List<QueryCommonEntity> result, String message) {
                progress.dismiss();
                inventoryStsOptions = result;
                // Same handling as the company list: a null result shows an error, an empty list
                // disables the inventory status select.
                if (inventoryStsOptions == null || inventoryStsOptions.size() == 0) {
                    if (inventoryStsOptions == null) {
                        inventoryStsOptions = new ArrayList<>();
                        // 解析错误码
                        ResultEntity errorInfo = JsonParser.fromJson(message, ResultEntity.class);
                        if (errorInfo != null) {
                            showError(errorInfo.getMsg());
                        } else {
                            showError(message);
                        }
                    }
                    inventoryStsSelect.setEnabled(false);
                }
                List<String> options = new ArrayList<>();
                for (int i = 0; i < inventoryStsOptions.size(); i++) {
                    options.add(inventoryStsOptions.get(i).getLabel());
                }
                inventoryStsSelect.setItems(options);
            }
        });
    }

    @Override
    public void initView(View parent) {
        // 进度视图
        viewHelper.hide(R.id.progressView);
        // 工具栏
        viewHelper.toolbar().setTitle(R.string.transfer_wholelib).setLeftClickListener(this).setRightClickListener(this);
        // Shares the stock-query layout; only the fields looked up below are used here.
        viewHelper.setClickListener(this, R.id.confirmToNext);
        // 初始化其它View
        this.companySelect = (CustomItemSelectView) viewHelper.findView(R.id.company);
        this.locationInput = viewHelper.findEditText(R.id.locationCode);
        this.locationInput.setOnKeyListener(this);
        this.itemCodeInput = viewHelper.findEditText(R.id.itemCode);
        this.itemCodeInput.setOnKeyListener(this);
        this.inventoryStsSelect = (CustomItemSelectView) viewHelper.findView(R.id.inventorySts);
        this.lpnInput = viewHelper.findEditText(R.id.lpn);
        this.lpnInput.setOnKeyListener(this);
        this.inventoryStsSelect.setLabel(R.string.inventorySts);
        this.companySelect.setLabel(R.string.company);
        this.companySelect.setLabelColor("#9193A2");
        this.inventoryStsSelect.setLabelColor("#9193A2");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                this.goBack();
                return;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                return;
            case R.id.confirmToNext:
                this.submitTransferCheck();
                return;
        }
    }

    /**
     * 提交移库检查
     */
    private void submitTransferCheck() {
        // Builds the request body: companyCode, locationCode, lpn, itemCode, inventorySts and
        // isSum. Only locationCode and isSum are always present.
        final Map<String, Object> params = new HashMap<>();
        // 公司
        String selectedCompany = this.companySelect.getSelected();
        if (!TextUtils.isEmpty(selectedCompany)) {
            String companyIdentifier = this.resolveOptionId(selectedCompany, companyOptions);
            // 为空代表匹配错误，需要修正
            if (companyIdentifier == null || companyIdentifier.length() == 0) {
                this.showError(R.string.company_input_error);
                this.companySelect.clearSelection();
                return;
            }
            params.put("companyCode", companyIdentifier);
        } else {
            // No company chosen means no companyCode parameter.
            this.companySelect.clearSelection();
        }

        // 当前库位
        String curLocationCode = this.locationInput.getText().toString().trim();
        if (TextUtils.isEmpty(curLocationCode)) {
            this.showError(R.string.location_code_cant_be_null);
            return;
        }
        params.put("locationCode", curLocationCode);
        // LPN
        String lpn = this.lpnInput.getText().toString().trim();
        if (!TextUtils.isEmpty(lpn)) {
            params.put("lpn", lpn);
        }
        // ItemCode
        String itemCode = this.itemCodeInput.getText().toString().trim();
        if (!TextUtils.isEmpty(itemCode)) {
            params.put("itemCode", itemCode);
        }
        // InventorySts 库存状态
        String inventorySts = this.inventoryStsSelect.getSelected();
        if (!TextUtils.isEmpty(inventorySts)) {
            // Unlike the company, an inventory status with no matching option is dropped without
            // an error, and the check runs without that filter.
            inventorySts = this.resolveOptionId(inventorySts, inventoryStsOptions);
            if (!TextUtils.isEmpty(inventorySts)) {
                params.put("inventorySts", inventorySts);
            }
        }
        params.put("isSum", false);
        // 检查当前是否提交了数据
        if (requestLock().get()) {
            return;
        }
        requestLock().set(true);
        setInputsEnabled(false);
        // 开始请求
        final ProgressDialog dialog = showProgressDialog();
        HttpClient.post().url("wms/rf/invQuery/transferLoc/check")
                .params(params)
                .execute(new ResultCallback<StockQueryDetailEntity>() {
                    @Override
                    public void onFailure(String message) {
                        dialog.dismiss();
                        setInputsEnabled(true);
                        // The form is cleared and the lock released on failure as well, so the
                        // user must enter the filters again.
                        resetForm();
                        requestLock().set(false);
                        showError(message);
                    }

                    @Override
                    public void onSuccess(StockQueryDetailEntity result, String message) {
                        dialog.dismiss();
                        setInputsEnabled(true);
                        resetForm();
                        requestLock().set(false);
                        if (result == null) {
                            showError(message);
                        } else if (result.isError()) {
                            showError(result.getMsg());
                        } else {
                            // 保存参数
                            DataStore.getInstance().put(CacheKeys.TRANSFER_PARAMS, params);
                            // 直接进下个界面
                            openActivity(TransferWholeLib.class);
                        }
                    }

                    @Override
                    public void onParsed(StockQueryDetailEntity result) {
                        if (result == null || result.isError() || result.getData() == null || result.getData().size() == 0) {
                            return;
                        }
                        SparseArray<StockQueryDetailEntity.StockDetail> detailMap = new SparseArray<>();
                        for (StockQueryDetailEntity.StockDetail detail : result.getData()) {
                            String id = detail.getId();
                            if (TextUtils.isEmpty(id)) {
                                continue;
                            }
                            // ID形式为 100,101,102
                            String subIds[] = id.split(",");
                            if (subIds == null) {
                                continue;
                            }
                            for (String subId : subIds) {
                                try {
                                    detailMap.put(Integer.parseInt(subId), detail);
                                } catch (Exception e) {
                                    // Ignore
                                }
                            }
                        }
                        // 保存信息
                        DataStore.getInstance().put(CacheKeys.STOCK_DETAIL_MAP, detailMap);
                    }
                });
    }

    /**
     * 获取匹配的label id
     *
     * @param label 标记
     * @return id或空
     */
    private String resolveOptionId(String label, List<QueryCommonEntity> options) {
        if (TextUtils.isEmpty(label)) {
            return "";
        }
        if (options == null || options.size() == 0) {
            return "";
        }
        for (QueryCommonEntity option : options) {
            if (StringUtils.isEqual(label, option.getLabel())) {
                return option.getId();
            }
        }
        return "";
    }

    /**
     * 按键事件
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter only plays the success sound. Returning false lets the field's default key
        // handling continue.
        if (super.isEnterKey(keyCode, event)) {
            SoundPlayer.INSTANCE.playSuccess();
        }
        return false;
    }

    /**
     * 设置是否可用状态
     */
    private void setInputsEnabled(boolean isEnable) {
        this.companySelect.setEnabled(isEnable);
        this.locationInput.setEnabled(isEnable);
        this.itemCodeInput.setEnabled(isEnable);
        this.inventoryStsSelect.setEnabled(isEnable);
        this.lpnInput.setEnabled(isEnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops any map left from an earlier check so that a stale id index is not reused when the
        // user comes back to this screen.
        DataStore.getInstance().put(CacheKeys.STOCK_DETAIL_MAP, null);
    }

    /**
     * 清空item信息
     */
    private void resetForm() {
        this.locationInput.setText("");
        this.itemCodeInput.setText("");
        this.inventoryStsSelect.clearSelection();
        this.companySelect.clearSelection();
        this.lpnInput.setText("");
    }
}
