/*
 * Runs the aggregate stock query screen: it loads company and inventory-status options into two
 * selectors, collects the filter fields, sends one summed query and hands a non-empty result to
 * the detail screen through the shared DataStore. At start-up the two option lists are fetched in
 * parallel. companyList and inventoryStsList keep the returned entities so resolveCode can turn a
 * selected label back into its id when a query is built. requestLock() allows only one query
 * request at a time. onParsed stores an id-to-detail index under STOCK_DETAIL_MAP, and onResume
 * resets that entry to null each time the screen returns.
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
import unnamed.DataStore;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.CommonQueryRequest;
import unnamed.HttpClient;
import unnamed.QueryCommonRequest;
import unnamed.JsonParser;
import unnamed.Navigator;

public class AggregateQueryActivity extends BaseActivity implements View.OnKeyListener {

    private CustomItemSelectView companySelect = null;
    private EditText locationCodeInput = null;
    private EditText itemCodeInput = null;
    private EditText lpnInput = null;
    private CustomItemSelectView inventoryStsSelect = null;
    /**
     * Null until the company callback runs; replaced by an empty list when that callback receives
     * null data. Its order matches the selector items, and resolveCode searches it by label.
     */
    private List<QueryCommonEntity> companyList = null;
    /**
     * Filled by the inventory-status callback under the same rules as companyList, and read by
     * resolveCode when a query is submitted.
     */
    private List<QueryCommonEntity> inventoryStsList = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_stock_query;
    }

    @Override
    public void initView(View view) {
        viewHelper.hide(R.id.progressView);
        // Both toolbar buttons and the confirm button are routed to onClick in this class.
        viewHelper.toolbar().setTitle(R.string.aggregate_query).setLeftClickListener(this).setRightClickListener(this);
        viewHelper.setClickListener(this, R.id.confirmToNext);

        companySelect = (CustomItemSelectView) viewHelper.findView(R.id.company);
        locationCodeInput = viewHelper.findEditText(R.id.locationCode);
        // All three text fields share onKey, which only plays a sound on Enter and does not
        // consume the key.
        locationCodeInput.setOnKeyListener(this);
        itemCodeInput = viewHelper.findEditText(R.id.itemCode);
        itemCodeInput.setOnKeyListener(this);
        inventoryStsSelect = (CustomItemSelectView) viewHelper.findView(R.id.inventorySts);
        lpnInput = viewHelper.findEditText(R.id.lpn);
        lpnInput.setOnKeyListener(this);

        inventoryStsSelect.setHint(R.string.inventorySts);
        companySelect.setHint(R.string.company);

        companySelect.setLabelColor("#9193A2");
        inventoryStsSelect.setLabelColor("#9193A2");
    }

    @Override
    public void initData() {
        // These entries go into the process-wide DataStore rather than an Intent, so they are set
        // before any query runs and stay there after this screen closes.
        DataStore.getInstance().putInt(CacheKeys.DETAIL_BUTTON_MODE, 1);
        DataStore.getInstance().put(CacheKeys.STOCK_DETAIL_TITLE, StringUtils.getString(R.string.aggregate_query));
        // The company and status requests run at the same time, each with its own progress dialog,
        // and either may finish first.
        final ProgressDialog companyDialog = showProgressDialog();
        new CommonQueryRequest()
                .execute(new ResultCallback<List<QueryCommonEntity>>() {
                    @Override
                    public void onFailure(String errorMsg) {
                        companyDialog.dismiss();
                        showToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(List<QueryCommonEntity> data, String resultString) {
                        companyDialog.dismiss();
                        companyList = data;
                        // Labels are added in list order, so selector item i corresponds to
                        // companyList.get(i); resolveCode relies on this when it matches by label.
                        if (companyList != null && companyList.size() != 0) {
                            List<String> companyListOption = new ArrayList<>();
                            for (int i = 0; i < companyList.size(); i++) {
                                QueryCommonEntity QueryCommonEntity = companyList.get(i);
                                companyListOption.add(QueryCommonEntity.getLabel());
                            }
                            companySelect.setItems(companyListOption);
                        } else {
                            // An empty list only disables the selector. A null list becomes an
                            // empty list so later lookups do not fail, and the toast shows the
                            // parsed ResultEntity message, or the raw response if it cannot be
                            // parsed.
                            if (companyList == null) {
                                companyList = new ArrayList<>();
                                ResultEntity resultEntity = JsonParser.fromJson(resultString, ResultEntity.class);
                                if (resultEntity != null) {
                                    showToast(resultEntity.getMsg());
                                } else {
                                    showToast(resultString);
                                }
                            }
                            // A later call to setInputsEnabled(true) after any query enables this
                            // selector again.
                            companySelect.setEnabled(false);
                        }
                    }
                });

        final ProgressDialog inventoryStsDialog = showProgressDialog();
        new QueryCommonRequest()
                .execute(new ResultCallback<List<QueryCommonEntity>>() {
                    @Override
                    public void onFailure(String errorMsg) {
                        inventoryStsDialog.dismiss();
                        showToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(List<QueryCommonEntity> data, String resultString) {
                        inventoryStsDialog.dismiss();
                        inventoryStsList = data;
                        // Follows the same rules as the company callback: items are added in list
                        // order, an empty result disables the selector, and a null result also
                        // shows a message.
                        if (inventoryStsList != null && inventoryStsList.size() != 0) {
                            List<String> invstsListOption = new ArrayList<>();
                            for (int i = 0; i < inventoryStsList.size(); i++) {
                                QueryCommonEntity QueryCommonEntity = inventoryStsList.get(i);
                                invstsListOption.add(QueryCommonEntity.getLabel());
                            }
                            inventoryStsSelect.setItems(invstsListOption);
                        } else {
                            if (inventoryStsList == null) {
                                inventoryStsList = new ArrayList<>();
                                ResultEntity resultEntity = JsonParser.fromJson(resultString, ResultEntity.class);
                                if (resultEntity != null) {
                                    showToast(resultEntity.getMsg());
                                } else {
                                    showToast(resultString);
                                }
                            }
                            inventoryStsSelect.setEnabled(false);
                        }
                    }
                });
    }

    @Override
    public void focusInput() {
        // The location code field is the one that gets focus on this screen.
        focusInput(locationCodeInput);
    }

    /**
     * Selectors are reset with clearSelection() and text fields are emptied. This runs after both success and
     * failure of a query.
     */
    private void clearInputs() {
        companySelect.clearSelection();
        locationCodeInput.setText("");
        itemCodeInput.setText("");
        inventoryStsSelect.clearSelection();
        lpnInput.setText("");
    }

    /**
     * Builds postMap only from non-empty filters, with text fields trimmed, so " A01 " is sent as
     * "A01" and a blank field is left out. A selected company that resolves to no id stops the
     * submit, but an unresolved status is simply dropped. If no filters are set, a toast is shown
     * and no request is sent.
     */
    private void submitQuery() {
        String resultCode = null;
        Map<String, Object> postMap = new HashMap<>();

        String company = companySelect.getSelected();
        if (!TextUtils.isEmpty(company)) {
            resultCode = resolveCode(company, companyList);
            // resolveCode returns "" when nothing matches, and getId() could still give null, so
            // both cases are checked.
            if (resultCode == null || resultCode.length() == 0) {
                showToast(R.string.company_input_error);
                companySelect.clearSelection();
                return;
            }
            postMap.put("companyCode", resultCode);
        } else {
            // Clears the selection even when nothing is selected, so the selector returns to its
            // hint.
            companySelect.clearSelection();
        }
        String locationCode = locationCodeInput.getText().toString().trim();
        if (!TextUtils.isEmpty(locationCode)) {
            postMap.put("locationCode", locationCode);
        }
        String lpn = lpnInput.getText().toString().trim();
        if (!TextUtils.isEmpty(lpn)) {
            postMap.put("lpn", lpn);
        }
        String itemCode = itemCodeInput.getText().toString().trim();
        if (!TextUtils.isEmpty(itemCode)) {
            postMap.put("itemCode", itemCode);
        }
        String inventoryState = inventoryStsSelect.getSelected();
        if (!TextUtils.isEmpty(inventoryState)) {
            resultCode = resolveCode(inventoryState, inventoryStsList);
            // Unlike the company, a status label with no matching id is ignored and does not block
            // the query.
            if (!TextUtils.isEmpty(resultCode)) {
                postMap.put("inventorySts", resultCode);
            }
        }

        // isSum is added after this check, so it does not count as a filter.
        if (postMap.isEmpty()) {
            showToast(R.string.queryCantnotBenull);
            return;
        }

        postMap.put("isSum", Boolean.TRUE);
        // The request lock is set before sending and cleared in both callbacks. A second submit while a request
        // is pending is refused and nothing is sent.
        if (requestLock().get()) {
            showToast(R.string.try_again_later);
            return;
        }

        requestLock().set(true);
        setInputsEnabled(false);
        final ProgressDialog dialog = showProgressDialog();
        // The query goes to the getLocInventorys endpoint. Both callbacks close the dialog, enable
        // the inputs, clear every field and release the lock before showing anything, so the user
        // starts with empty filters whatever the outcome.
        HttpClient.getInstance().url("wms/rf/invQuery/getLocInventorys").params(postMap).execute(new ResultCallback<StockQueryDetailEntity>() {

            @Override
            public void onFailure(String errorMsg) {
                dialog.dismiss();
                setInputsEnabled(true);
                clearInputs();
                requestLock().set(false);
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(StockQueryDetailEntity data, String resultString) {
                dialog.dismiss();
                setInputsEnabled(true);
                clearInputs();
                requestLock().set(false);

                // A null entity means the response could not be turned into
                // StockQueryDetailEntity, so the raw response text is shown.
                if (data == null) {
                    showToast(resultString);
                } else {
                    if (data.isError()) {
                        showToast(data.getMsg());
                    } else {
                        // A successful response with no detail rows gets its own message and does
                        // not open the detail screen.
                        if (data.getData() == null || data.getData().size() == 0) {
                            showToast(R.string.searched_result_null);
                        } else {
                            // The index is reset to 0 and the result is stored under STOCK_QUERY_DETAIL before the
                            // detail screen opens.
                            DataStore.getInstance().putInt(CacheKeys.STOCK_DETAIL_INDEX, 0);
                            DataStore.getInstance().put(CacheKeys.STOCK_QUERY_DETAIL, data);
                            openActivity(StockItemDetailActivity.class);
                        }
                    }
                }
            }

            // Builds a SparseArray from integer id to detail. For example, a detail with id
            // "12,15" is stored under both 12 and 15. When two details share an id, the later one
            // overwrites the earlier one.
            @Override
            public void onParsed(StockQueryDetailEntity data) {
                if (data == null) {
                    return;
                }
                // Only a non-error, non-empty result is indexed. Otherwise the value under STOCK_DETAIL_MAP is
                // left untouched.
                if (!data.isError() && data.getData() != null && data.getData().size() != 0) {
                    // Index each detail under every id in its comma-separated id list
                    SparseArray<StockQueryDetailEntity.StockDetail> allItemDetails = new SparseArray<>();

                    for (StockQueryDetailEntity.StockDetail itemInfo : data.getData()) {
                        String itemId = itemInfo.getId();
                        if (TextUtils.isEmpty(itemId)) {
                            continue;
                        }
                        String[] ids = itemId.split(",");
                        // split never returns null. A value made only of commas, such as ",",
                        // splits into an empty array.
                        if (ids == null || ids.length == 0) {
                            continue;
                        }
                        for (String id : ids) {
                            try {
                                // parseInt does not trim, so a part like " 15" or "x" throws and
                                // is skipped. The rest of that detail's ids are still indexed.
                                allItemDetails.put(Integer.parseInt(id), itemInfo);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    DataStore.getInstance().put(CacheKeys.STOCK_DETAIL_MAP, allItemDetails);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_right:
                // The right toolbar button jumps to MainActivity, and the left one uses the base
                // class back behaviour.
                Navigator.navigateTo(this, MainActivity.class);
                break;
            case R.id.toolbar_left:
                super.goBack();
                break;
            case R.id.confirmToNext:
                submitQuery();
                break;
            default:
                break;
        }
    }

    /**
     * Searches the list in order and returns the id of the first entry whose label equals lable,
     * so with duplicate labels the first one wins. It returns "" when the label is empty, the list
     * is null or empty, or no label matches.
     */
    private String resolveCode(String lable, List<QueryCommonEntity> list) {
        if (TextUtils.isEmpty(lable)) {
            return "";
        }
        if (list == null || list.size() == 0) {
            return "";
        }
        for (QueryCommonEntity options : list) {
            if (StringUtils.isEqual(lable, options.getLabel())) {
                return options.getId();
            }
        }
        return "";
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // On Enter, only the success sound plays. Returning false lets the EditText still handle
        // the key as usual.
        if (isEnterKey(keyCode, event)) {
            SoundPlayer.INSTANCE.playSuccess();
        }
        return false;
    }

    /**
     * Used to lock all five filters while a query is running and to unlock them in both callbacks.
     */
    private void setInputsEnabled(boolean isEnable) {
        companySelect.setEnabled(isEnable);
        locationCodeInput.setEnabled(isEnable);
        itemCodeInput.setEnabled(isEnable);
        inventoryStsSelect.setEnabled(isEnable);
        lpnInput.setEnabled(isEnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the detail screen, so the index from an
        // earlier query is not kept under STOCK_DETAIL_MAP.
        DataStore.getInstance().put(CacheKeys.STOCK_DETAIL_MAP, null);
    }
}
