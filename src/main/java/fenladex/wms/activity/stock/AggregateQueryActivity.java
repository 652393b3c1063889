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
    private List<QueryCommonEntity> companyList = null;
    private List<QueryCommonEntity> inventoryStsList = null;

    @Override
    public int x() {
        return R.layout.activity_stock_query;
    }

    @Override
    public void a0(View view) {
        c.j(R.id.progressView);
        c.f().g(R.string.aggregate_query).b(this).d(this);
        c.g(this, R.id.confirmToNext);

        companySelect = (CustomItemSelectView) c.d(R.id.company);
        locationCodeInput = c.a(R.id.locationCode);
        locationCodeInput.setOnKeyListener(this);
        itemCodeInput = c.a(R.id.itemCode);
        itemCodeInput.setOnKeyListener(this);
        inventoryStsSelect = (CustomItemSelectView) c.d(R.id.inventorySts);
        lpnInput = c.a(R.id.lpn);
        lpnInput.setOnKeyListener(this);

        inventoryStsSelect.s(R.string.inventorySts);
        companySelect.s(R.string.company);

        companySelect.n("#9193A2");
        inventoryStsSelect.n("#9193A2");
    }

    @Override
    public void X() {
        DataStore.h().l(CacheKeys.I0, 1);
        DataStore.h().k(CacheKeys.J0, StringUtils.c(R.string.aggregate_query));
        final ProgressDialog companyDialog = N();
        new CommonQueryRequest()
                .e(new ResultCallback<List<QueryCommonEntity>>() {
                    @Override
                    public void b(String errorMsg) {
                        companyDialog.dismiss();
                        Q(errorMsg);
                    }

                    @Override
                    public void a(List<QueryCommonEntity> data, String resultString) {
                        companyDialog.dismiss();
                        companyList = data;
                        // Options are added in list order, and resolveCode later maps the chosen
                        // label back to its id by comparing labels.
                        if (companyList != null && companyList.size() != 0) {
                            List<String> companyListOption = new ArrayList<>();
                            for (int i = 0; i < companyList.size(); i++) {
                                QueryCommonEntity QueryCommonEntity = companyList.get(i);
                                companyListOption.add(QueryCommonEntity.getLabel());
                            }
                            companySelect.r(companyListOption);
                        } else {
                            // Only a null list triggers a message. An empty list just disables the
                            // selector. The null is replaced with an empty list so later lookups
                            // get a list.
                            if (companyList == null) {
                                companyList = new ArrayList<>();
                                ResultEntity resultEntity = (ResultEntity) JsonParser.a(resultString, ResultEntity.class);
                                if (resultEntity != null) {
                                    Q(resultEntity.getMsg());
                                } else {
                                    Q(resultString);
                                }
                            }
                            companySelect.setEnabled(false);
                        }
                    }
                });

        // This dialog is separate from the company dialog, and each one is dismissed only by its
        // own request's callbacks.
        final ProgressDialog inventoryStsDialog = N();
        new QueryCommonRequest()
                .e(new ResultCallback<List<QueryCommonEntity>>() {
                    @Override
                    public void b(String errorMsg) {
                        inventoryStsDialog.dismiss();
                        Q(errorMsg);
                    }

                    @Override
                    public void a(List<QueryCommonEntity> data, String resultString) {
                        inventoryStsDialog.dismiss();
                        inventoryStsList = data;
                        if (inventoryStsList != null && inventoryStsList.size() != 0) {
                            List<String> invstsListOption = new ArrayList<>();
                            for (int i = 0; i < inventoryStsList.size(); i++) {
                                QueryCommonEntity QueryCommonEntity = inventoryStsList.get(i);
                                invstsListOption.add(QueryCommonEntity.getLabel());
                            }
                            inventoryStsSelect.r(invstsListOption);
                        } else {
                            if (inventoryStsList == null) {
                                inventoryStsList = new ArrayList<>();
                                ResultEntity resultEntity = (ResultEntity) JsonParser.a(resultString, ResultEntity.class);
                                if (resultEntity != null) {
                                    Q(resultEntity.getMsg());
                                } else {
                                    Q(resultString);
                                }
                            }
                            inventoryStsSelect.setEnabled(false);
                        }
                    }
                });
    }

    @Override
    public void G() {
        J(locationCodeInput);
    }

    /**
     * Selectors are reset with j() and text fields are emptied. This runs after both success and
     * failure of a query.
     */
    private void clearInputs() {
        companySelect.j();
        locationCodeInput.setText("");
        itemCodeInput.setText("");
        inventoryStsSelect.j();
        lpnInput.setText("");
    }

    private void submitQuery() {
        String resultCode = null;
        Map<String, Object> postMap = new HashMap<>();

        String company = companySelect.getSelected();
        if (!TextUtils.isEmpty(company)) {
            // A company label that matches no loaded option aborts the whole query and resets the
            // selector.
            resultCode = resolveCode(company, companyList);
            if (resultCode == null || resultCode.length() == 0) {
                P(R.string.company_input_error);
                companySelect.j();
                return;
            }
            postMap.put("companyCode", resultCode);
        } else {
            companySelect.j();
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
            // Unlike the company, a status label with no matching code is dropped silently and the
            // query still goes ahead.
            resultCode = resolveCode(inventoryState, inventoryStsList);
            if (!TextUtils.isEmpty(resultCode)) {
                postMap.put("inventorySts", resultCode);
            }
        }

        // Returns without sending when no criterion was filled in.
        if (postMap.isEmpty()) {
            P(R.string.queryCantnotBenull);
            return;
        }

        // This is added after the empty check so it never counts as a search criterion on its own.
        postMap.put("isSum", Boolean.TRUE);
        // d is set before sending and cleared in both callbacks. A second submit while a request
        // is pending is refused and nothing is sent.
        if (d) {
            P(R.string.try_again_later);
            return;
        }

        d = true;
        // Inputs stay disabled until a callback runs. Both callbacks re-enable and clear them, so
        // the criteria are not kept after any answer.
        setInputsEnabled(false);
        final ProgressDialog dialog = N();
        HttpClient.e().n("wms/rf/invQuery/getLocInventorys").t(postMap).e(new ResultCallback<StockQueryDetailEntity>() {

            @Override
            public void b(String errorMsg) {
                dialog.dismiss();
                setInputsEnabled(true);
                clearInputs();
                d = false;
                Q(errorMsg);
            }

            @Override
            public void a(StockQueryDetailEntity data, String resultString) {
                dialog.dismiss();
                setInputsEnabled(true);
                clearInputs();
                d = false;

                if (data == null) {
                    Q(resultString);
                } else {
                    if (data.isError()) {
                        Q(data.getMsg());
                    } else {
                        if (data.getData() == null || data.getData().size() == 0) {
                            P(R.string.searched_result_null);
                        } else {
                            // G0 is reset to 0 and the full result is stored under E0 before the
                            // detail screen opens.
                            DataStore.h().l(CacheKeys.G0, 0);
                            DataStore.h().k(CacheKeys.E0, data);
                            R(StockItemDetailActivity.class);
                        }
                    }
                }
            }

            @Override
            public void d(StockQueryDetailEntity data) {
                if (data == null) {
                    return;
                }
                // Only a non-error, non-empty result is indexed. Otherwise the value under H0 is
                // left untouched.
                if (!data.isError() && data.getData() != null && data.getData().size() != 0) {
                    // Index each detail under every id in its comma-separated id list
                    SparseArray<StockQueryDetailEntity.StockDetail> allItemDetails = new SparseArray<>();

                    // Each detail is indexed under every numeric id in its comma-separated id
                    // string, so "3,7" puts the same detail under keys 3 and 7. A later detail
                    // with a repeated id replaces the earlier one.
                    for (StockQueryDetailEntity.StockDetail itemInfo : data.getData()) {
                        String itemId = itemInfo.getId();
                        if (TextUtils.isEmpty(itemId)) {
                            continue;
                        }
                        String[] ids = itemId.split(",");
                        // An id string made only of commas splits into an empty array, so that
                        // detail is not indexed.
                        if (ids == null || ids.length == 0) {
                            continue;
                        }
                        for (String id : ids) {
                            try {
                                // Integer.parseInt does not trim, so an id list like "1, 2" stores
                                // only 1. Pieces that do not parse are skipped without notice.
                                allItemDetails.put(Integer.parseInt(id), itemInfo);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    DataStore.h().k(CacheKeys.H0, allItemDetails);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_right:
                Navigator.e(this, MainActivity.class);
                break;
            case R.id.toolbar_left:
                super.F();
                break;
            case R.id.confirmToNext:
                submitQuery();
                break;
            default:
                break;
        }
    }

    /**
     * Returns "" for an empty label, a null or empty list, or no match. With duplicate labels, the
     * first matching entry's id wins.
     */
    private String resolveCode(String lable, List<QueryCommonEntity> list) {
        if (TextUtils.isEmpty(lable)) {
            return "";
        }
        if (list == null || list.size() == 0) {
            return "";
        }
        for (QueryCommonEntity options : list) {
            if (StringUtils.b(lable, options.getLabel())) {
                return options.getId();
            }
        }
        return "";
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (D(keyCode, event)) {
            SoundPlayer.g.e();
        }
        // Returning false lets the key event go on to normal handling after the sound, so typing
        // and Enter still reach the field.
        return false;
    }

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
        // This clears the index on every resume, so only a query made after returning here can
        // fill it again.
        DataStore.h().k(CacheKeys.H0, null);
    }
}
