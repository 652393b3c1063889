/*
 * Adds stock at the location of the row picked on the query screen. It reads the stored query
 * result and index, checks that location on the server and loads the company list. Picking a
 * company loads that company's QR-code analysis rules, which turn the scanned or typed input into
 * an item code. The code is resolved on the server to one item, or to several that the user picks
 * from. The scanned barcode is then matched to a packing, or the user chooses one. The item and
 * company code go to StockAddAttrActivity through the ADD_STOCK_ITEM and COMPANY_CODE keys.
 */
package fenladex.wms.activity.stock;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import fenladex.wms.R;
import fenladex.wms.base.BaseBindingActivity;
import fenladex.wms.base.LinkageDialog;
import fenladex.wms.databinding.ActivityStockAddStockBinding;
import fenladex.wms.entity.AddStockItemDetailEntity;
import fenladex.wms.entity.LocationInfoEntity;
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.QueryCommonEntity;
import fenladex.wms.entity.stock.StockQueryDetailEntity;
import fenladex.wms.utils.SoundPlayer;

import unnamed.CacheKeys;
import unnamed.CommonQueryRequest;
import unnamed.DataStore;
import unnamed.HttpClient;
import unnamed.ItemChooserDialog;
import unnamed.ListItemListener;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import unnamed.OnItemClickListener;
import unnamed.OptionPicker;
import unnamed.PackingEntity;
import unnamed.QtyFormatter;
import unnamed.ResultCallback;
import unnamed.StringUtils;

/**
 * 新增库存
 */
public class StockAddStockActivity extends BaseBindingActivity<ActivityStockAddStockBinding> implements View.OnKeyListener{

    /**
     * queryItem is the row chosen on the query screen; selectedCompanyIndex is -1 until a company
     * is picked and then indexes companyList.
     */
    private StockQueryDetailEntity.StockDetail queryItem = null;
    private OptionPicker companySelectView = null;
    private int selectedCompanyIndex = -1;
    private List<QueryCommonEntity> companyList = null;

    @Override
    public void focusInput() {
        focusInput(binding.item); }

    @Override
    public void initData() { initToolbar(binding.toolbar, R.string.addStock);

        // Reads the result and index that the query screen stored before opening this one.
        StockQueryDetailEntity queryEntity = DataStore.getInstance().get(CacheKeys.STOCK_QUERY_DETAIL);
        int selectedIndex = DataStore.getInstance().getInt(CacheKeys.STOCK_DETAIL_INDEX);

        queryItem = queryEntity.getData().get(selectedIndex);
        // A null row at the stored index closes the screen at once.
        if(queryItem == null) {
            showToast(R.string.data_error);
            finish();
            return;
        }

        binding.locationCode.setText(queryItem.getLocationCode());

        binding.company.setOnClickListener(this);
        binding.confirmToNext.setOnClickListener(this);
        binding.item.setOnKeyListener(this);

        // The two requests run independently; checkLocation only stores the location info under
        // LOCATION_INFO and does not gate later steps.
        loadCompanies();
        checkLocation();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_stock_add_stock; }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.company:
                if(companySelectView != null) {
                    companySelectView.show();
                }
                break;
            case R.id.confirmToNext:
                // The confirm button passes isScan false, so its failures show toasts without
                // sounds.
                queryAttributeTemplate(false);
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (isEnterKey(keyCode, event)) {

            // Returning true in both branches consumes Enter, so the EditText does not also act on
            // it.
            if(TextUtils.isEmpty(binding.item.getText().toString().trim())) {
                showToast(R.string.itemCode_cant_be_null);
                SoundPlayer.INSTANCE.playError();
                return true;
            }

            // A confirm key with a code sends the query as a scan.
            queryAttributeTemplate(true);

            return true;
        }

        return false;
    }

    /**
     * Stays null until a company is picked and its rules arrive, and is replaced on each new pick;
     * analyzeCode receives it as it stands.
     */
    private List<QrcodeAnalyzeRulesEntity> packingRules = null;

    private void queryAttributeTemplate(final boolean isScan) {
        // The checks run in order: company, then code, then lock. Each failure beeps only for a
        // scan.
        if(-1 == selectedCompanyIndex) {
            if (isScan) {
                SoundPlayer.INSTANCE.playError();
            }

            showToast(R.string.please_select_company);

            if(companySelectView != null) {
                companySelectView.show();
            }

            return;
        }

        // The analyzed code is used for the server lookup and later as the barcode matched against
        // packings.
        final String itemCode = StringUtils.analyzeCode(binding.item.getText().toString().trim(), packingRules);
        if(TextUtils.isEmpty(itemCode)) {
            if (isScan) {
                SoundPlayer.INSTANCE.playError();
            }

            showToast(R.string.itemCode_cant_be_null);
            return;
        }

        if (requestLock().get()) {
            if (isScan) {
                SoundPlayer.INSTANCE.playError();
            }

            showToast(R.string.try_again_later);
            return;
        }
        requestLock().set(true);

        // The input is cleared only once the request is committed, so a rejected attempt keeps the
        // text, while a sent one is cleared even if it later fails.
        binding.item.setText("");

        HttpClient.getInstance().url("wms/rf/count/getAttributeTemplate").param("companyCode", companyList.get(selectedCompanyIndex).getId()).param("itemCode", itemCode).tag(getRequestTag()).execute(new ResultCallback<AddStockItemDetailEntity>() {
            @Override
            public void onFailure(String errorMessage) {
                if (isScan) {
                    SoundPlayer.INSTANCE.playError();
                }
                requestLock().set(false);
                showToast(errorMessage);
            }

            @Override
            public void onSuccess(final AddStockItemDetailEntity data, String rawContent) {
                requestLock().set(false);

                if (data == null) {
                    if (isScan) {
                        SoundPlayer.INSTANCE.playError();
                    }

                    showToast(rawContent);
                    return;
                }

                if (data.isError()) {
                    if (isScan) {
                        SoundPlayer.INSTANCE.playError();
                    }

                    showToast(data.getMsg());
                    return;
                }

                if (data.getData() == null || data.getData().size() == 0) {
                    if (isScan) {
                        SoundPlayer.INSTANCE.playError();
                    }

                    showToast(R.string.data_error);
                    return;
                }

                // Exactly one item continues at once with a success sound. Several items open a
                // chooser and play a warning sound instead.
                if (1 == data.getData().size()) {
                    if (isScan) {
                        SoundPlayer.INSTANCE.playSuccess();
                    }

                    AddStockItemDetailEntity.ItemDetail item = data.getData().get(0);
                    proceedWithItemCode(item, companyList.get(selectedCompanyIndex).getId(), itemCode);
                    return;
                }

                ItemChooserDialog dialog = new ItemChooserDialog(StockAddStockActivity.this);
                List<String[]> items = new ArrayList<>();

                for(AddStockItemDetailEntity.ItemDetail item: data.getData()) {
                    String[] row = new String[2];
                    // Only the first column of each row is filled, with code and name on two
                    // lines.
                    row[0] = String.format("%s\n%s", item.getItemCode(), item.getItemName());
                    items.add(row);
                }

                dialog.setItemListener(new ListItemListener() {
                    @Override
                    public void onItemSelected(int position, String[] item) {
                        dialog.dismiss();
                        // position indexes data.getData() directly, because rows were added in
                        // that order.
                        proceedWithItemCode(data.getData().get(position), companyList.get(selectedCompanyIndex).getId(), itemCode);
                    }
                });

                dialog.setItems(items);
                dialog.show();

                if(isScan) {
                    SoundPlayer.INSTANCE.playWarning();
                }
            }
        });
    }

    private void loadCompanies() {
        new CommonQueryRequest().tag(getRequestTag()).execute(new ResultCallback<List<QueryCommonEntity>>() {
            @Override
            public void onFailure(String errorMessage) {
                showToast(errorMessage);
            }

            @Override
            public void onSuccess(List<QueryCommonEntity> data, String rawContent) {
                // On an empty or failed list, companySelectView stays null, so tapping company
                // does nothing and queryAttributeTemplate never gets past its company check.
                if (data == null || data.size() == 0) {
                    showToast(R.string.companyList_error);
                    return;
                }

                companyList = data;
                companySelectView = new OptionPicker(StockAddStockActivity.this, binding.company);

                ArrayList<String> items = new ArrayList<>();
                for(QueryCommonEntity item : data) {
                    items.add(item.getLabel());
                }

                companySelectView.setItems(items);
                companySelectView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        companySelectView.dismiss();
                        // The index and label update at once, but the rules load asynchronously,
                        // so a scan right after picking may still use the previous company's rules
                        // or none.
                        selectedCompanyIndex = position;
                        binding.company.setText(companyList.get(position).getLabel());

                        loadPackingRules(companyList.get(position).getId());
                    }
                });
            }
        });
    }

    private void checkLocation() {
        HttpClient.getInstance().url("wms/rf/count/checkLocation").tag(getRequestTag()).param("locationCode", queryItem.getLocationCode()).execute(new ResultCallback<LocationInfoEntity>() {
            @Override
            public void onFailure(String errorMessage) {
                showToast(errorMessage);
            }

            @Override
            public void onSuccess(LocationInfoEntity data, String rawContent) {
                if (data == null) {
                    showToast(rawContent);
                    return;
                }

                if (data.isError()) {
                    showToast(data.getMsg());
                    return;
                }

                if (data.getData() == null) {
                    showToast(R.string.data_error);
                    return;
                }

                DataStore.getInstance().put(CacheKeys.LOCATION_INFO, data.getData());
            }
        });
    }

    private void loadPackingRules(String companyCode) {
        HttpClient.getInstance().url("wms/rf/checkIn/findQrcodeAnalyzeRules").tag(getRequestTag()).param("companyCode", companyCode).execute(new ResultCallback<List<QrcodeAnalyzeRulesEntity>>() {
            @Override
            public void onFailure(String errorMessage) {
                showToast(errorMessage);
            }

            @Override
            public void onSuccess(List<QrcodeAnalyzeRulesEntity> data, String rawContent) {
                // Stored even when null; analyzeCode then runs without rules.
                packingRules = data;
            }
        });
    }

    /**
     * tag is the analyzed code. If it is empty, or StringUtils.isSameCode finds it equal to the
     * item code, the user goes on to choose a packing. Otherwise it is treated as a packing
     * barcode: a match narrows the item to that one packing and opens the attribute screen
     * directly. No match asks first; OK falls back to choosing a packing and cancel stops.
     */
    private void proceedWithItemCode(final AddStockItemDetailEntity.ItemDetail item, final String companyCode, final String tag) {
        if(item == null) {
            showToast(R.string.data_error);
            return;
        }

        if(TextUtils.isEmpty(tag)) {
            selectPackingAndOpen(item, companyCode);
        }else {

            if(StringUtils.isSameCode(tag, item.getItemCode())) {
                selectPackingAndOpen(item, companyCode);
            }else {
                PackingEntity packingEntity = QtyFormatter.INSTANCE.findPacking(tag, item);

                if(packingEntity == null ) {
                    new AlertDialog.Builder(this).setMessage(R.string.cant_not_find_package_by_barcode).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            selectPackingAndOpen(item, companyCode);
                        }
                    }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();

                }else {
                    item.setPackingCode(packingEntity.getPackingCode());
                    item.setPackingList(new ArrayList<PackingEntity>());
                    item.getPackingList().add(packingEntity);

                    DataStore.getInstance().put(CacheKeys.ADD_STOCK_ITEM, item);
                    DataStore.getInstance().put(CacheKeys.COMPANY_CODE, companyCode);
                    openActivity(StockAddAttrActivity.class);
                }
            }
        }
    }

    /**
     * With no packings it stops with a toast. With one it sets that packing code and keeps the
     * list as is. With several it shows LinkageDialog.
     */
    private void selectPackingAndOpen(final AddStockItemDetailEntity.ItemDetail item, final String companyId) {

        if(item.getPackingList() == null || item.getPackingList().size() == 0) {
            showToast(R.string.no_package_data);
            return;
        }

        if(1 == item.getPackingList().size()) {
            item.setPackingCode(item.getPackingList().get(0).getPackingCode());
            DataStore.getInstance().put(CacheKeys.ADD_STOCK_ITEM, item);
            DataStore.getInstance().put(CacheKeys.COMPANY_CODE, companyId);
            openActivity(StockAddAttrActivity.class);
            return;
        }

        final LinkageDialog dialog = new LinkageDialog(this);
        dialog.setData(item.getPackingList(), null);
        dialog.setOnSelectListener(new LinkageDialog.OnSelectListener() {
            @Override
            public void onSelect(@Nullable LinkageDialog.Item selected, @NonNull List<? extends LinkageDialog.Item> unselected) {
                // Reads the dialog's current selection rather than the selected parameter, and
                // matches it to a packing by code. A match narrows the list to that packing; no
                // selection or no match falls through to the standard packing below.
                LinkageDialog.Item packingData = dialog.getSelectedItem();

                if(packingData != null) {

                    for(PackingEntity packingEntity : item.getPackingList()) {
                        if(StringUtils.isSameCode(packingEntity.getPackingCode(), packingData.getCode())) {
                            item.setPackingCode(packingEntity.getPackingCode());
                            item.setPackingList(new ArrayList<PackingEntity>());
                            item.getPackingList().add(packingEntity);

                            DataStore.getInstance().put(CacheKeys.ADD_STOCK_ITEM, item);
                            DataStore.getInstance().put(CacheKeys.COMPANY_CODE, companyId);
                            openActivity(StockAddAttrActivity.class);
                            return;
                        }
                    }

                }

                // 未匹配到包装时使用标准包装
                item.setPackingList(null);
                item.setPackingCode("STD");
                DataStore.getInstance().put(CacheKeys.ADD_STOCK_ITEM, item);
                DataStore.getInstance().put(CacheKeys.COMPANY_CODE, companyId);
                openActivity(StockAddAttrActivity.class);
            }
        });

        dialog.show();
    }
}
