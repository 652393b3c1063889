/*
 * Runs a serial-number scanning screen for one inbound stock detail line. Each scan or typed entry
 * is parsed into serial numbers and a packing unit, checked for duplicates and either matched
 * against a pattern or sent to the server pre-import check, then added as rows to a list. initData
 * reads the detail from DataStore, builds the unit lookup maps and the unit picker, and computes
 * the target totalQty; loadFromCache then restores earlier scanned units or a pending scan result.
 * Every path that adds rows goes through canAddItems, which recomputes scannedQty as the
 * unit-weighted sum of all rows and rejects any batch that would exceed totalQty. completeCheckIn
 * hands the list on only when scannedQty equals totalQty.
 */
package fenladex.wms.activity.checkin;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseBindingAdapter;
import fenladex.wms.databinding.ViewDisplay31Binding;
import fenladex.wms.entity.BarcodeEntity;
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.SerialCheckResultEntity;
import fenladex.wms.entity.checkin.InStockDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;
import fenladex.wms.widget.RecyclerViewDivider;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.OnItemClickListener;
import unnamed.OptionPicker;
import unnamed.PackingEntity;
import unnamed.PreferencesHelper;
import unnamed.ResultCallback;
import unnamed.ScanResult;
import unnamed.StringUtils;

/**
 * 扫描序列号页面
 */
public class SerialNumActivity extends ReceiptBaseActivity implements View.OnKeyListener {

    /**
     * List adapter whose rows are maps with the keys unitCode, unitQty, serialNumber, companyCode,
     * itemCode and packingCode, plus id for server-checked serials. Its data is what canAddItems
     * totals and what completeCheckIn publishes.
     */
    private BaseBindingAdapter<Map<String, Object>, ViewDisplay31Binding> adapter = null;
    private EditText serialNumEdit = null;
    /**
     * Target quantity in base units, for example 12 for a single 12-piece box. initData and
     * onEvent set it, and canAddItems never lets scannedQty go above it.
     */
    private int totalQty = 0;
    private InStockDetailEntity detail = null;
    /**
     * Sum of the base quantities of every listed row. Only canAddItems writes it, and only when it
     * accepts a batch, so a rejected batch leaves the previous count in place.
     */
    private int scannedQty = 0;
    /**
     * Base quantity of the unit picked in the option picker. It is used only when raw input has no
     * parsed scan result, to find the packing unit with this quantity.
     */
    private int currentUnitQty = 1;
    /**
     * Maps a unit code to its base quantity. It is seeded with EA = 1 and then filled from
     * currentPacking. Every path treats a code missing here as an unknown unit.
     */
    private Map<String, Integer> unitQtyMap = new HashMap<>();
    /**
     * Maps a unit code to its display name. It is filled only from currentPacking, so an EA row
     * shows an empty name unless the packing defines EA.
     */
    private Map<String, String> unitNameMap = new HashMap<>();
    /**
     * Serials already listed or restored, used on every scan to reject repeats.
     */
    private Set<String> serialSet = new HashSet<>();
    /**
     * Set by onKey before each submission and cleared in loadFromCache.
     */
    private boolean enterPressed = false;
    /**
     * QR code parsing rules. They are loaded from DataStore on the first call to processSerial and
     * reused after that.
     */
    private List<QrcodeAnalyzeRulesEntity> mRules = null;
    /**
     * The entry of the detail's packing list whose packing code equals the detail's own, or null
     * when none matches.
     */
    private PackingEntity currentPacking = null;

    @Override
    public void focusInput() {
        focusInput(this.serialNumEdit);
    }

    @Override
    public void initData() {

        // The detail must already be cached under IN_STOCK_DETAIL, because it is dereferenced at
        // once and its packing list is iterated without a null check.
        List<PackingEntity> packingList = (detail = (InStockDetailEntity) DataStore.getInstance().get(CacheKeys.IN_STOCK_DETAIL)).getPackingList();
        // The first packing whose code matches wins; any later duplicates are ignored.
        for (PackingEntity packing : packingList) {
            if (StringUtils.isEqual(packing.getPackingCode(), detail.getPackingCode())) {
                currentPacking = packing;
                break;
            }
        }
        // For pre-imported serials the unit comes from the server's response rows, so the unit
        // picker is hidden and currentUnitQty keeps its default of 1.
        if (detail.getPreImportSerialNum() == 1) {
            this.viewHelper.hide(R.id.packageContainer);
        } else {
            final TextView textView = this.viewHelper.findTextView(R.id.package_list);
            final OptionPicker picker = new OptionPicker(this, textView);
            final List<String> options = new ArrayList<>();
            final List<Integer> unitQtyList = new ArrayList<>();
            // The unit stored in preferences decides which picker option is preselected and sets
            // the initial currentUnitQty.
            PackingEntity.PackingUnit unit = PreferencesHelper.getInstance().getPackingUnit();

            if (currentPacking != null) {
                for (PackingEntity.PackingUnit packingUnit : currentPacking.getUnitList()) {
                    // Option labels take the form name( qty ), so a unit named Box with quantity
                    // 12 shows as "Box( 12 )". unitQtyList stays index-aligned with options.
                    options.add(packingUnit.getUnitName() + "( " + packingUnit.getUnitQty() + " )");
                    unitQtyList.add(packingUnit.getUnitQty());
                    if (unit != null && StringUtils.isEqual(unit.getUnitCode(), packingUnit.getUnitCode())) {
                        textView.setText(packingUnit.getUnitName() + "( " + packingUnit.getUnitQty() + " )");
                        currentUnitQty = packingUnit.getUnitQty();
                    }
                }
            }
            // When there are no packing units, the only option is the localized EA label with
            // quantity 1.
            if (options.size() == 0) {
                options.add(StringUtils.getString(R.string.ea));
                unitQtyList.add(1);
                if (TextUtils.isEmpty(textView.getText().toString().trim())) {
                    textView.setText(options.get(0));
                }
                currentUnitQty = 1;
            }
            // Fallback used when no option matched the saved unit. For example, with options Box(
            // 12 ) and Case( 48 ) and no saved unit, the label becomes "Box( 12 )" and
            // currentUnitQty becomes 12.
            if (TextUtils.isEmpty(textView.getText().toString().trim())) {
                textView.setText(options.get(0));
                currentUnitQty = unitQtyList.get(0);
            }
            picker.setItems(options);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picker.show();

                }
            });
            // The picked position indexes both parallel lists, so the label and currentUnitQty
            // always change together.
            picker.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    picker.dismiss();
                    textView.setText(options.get(position));
                    currentUnitQty = unitQtyList.get(position);
                }
            });
        }
        RecyclerView recyclerView = this.viewHelper.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));
        recyclerView.setAdapter(adapter = new BaseBindingAdapter<Map<String, Object>, ViewDisplay31Binding>(this) {
            @Override
            public int getItemLayoutId() {
                return R.layout.view_display31;
            }

            @Override
            public void bindItem(Map<String, Object> data, ViewDisplay31Binding binding, int position) {
                Object unitCodeObj = data.get("unitCode");
                if (unitCodeObj != null && unitCodeObj instanceof String) {
                    Integer unitQty = unitQtyMap.get(unitCodeObj);
                    if (unitQty != null) {
                        binding.c.setText(String.valueOf(unitQty));
                    }
                } else {
                    binding.c.setText("");
                }
                Object unitName = unitNameMap.get(unitCodeObj);
                if (unitName != null && unitName instanceof String) {
                    binding.a.setText((String) unitName);
                } else {
                    binding.a.setText("");
                }

                Object serialNumberObj = data.get("serialNumber");
                if (serialNumberObj != null && serialNumberObj instanceof String) {
                    binding.b.setText((String) serialNumberObj);
                } else {
                    binding.b.setText("");
                }
            }
        });
        // EA is put first so that a packing unit that is itself coded EA overwrites it with the
        // packing's own quantity.
        unitQtyMap.put("EA", 1);
        if (currentPacking != null && currentPacking.getUnitList() != null && currentPacking.getUnitList().size() != 0) {
            for (PackingEntity.PackingUnit packingUnit : currentPacking.getUnitList()) {
                unitQtyMap.put(packingUnit.getUnitCode(), packingUnit.getUnitQty());
                unitNameMap.put(packingUnit.getUnitCode(), packingUnit.getUnitName());
            }
        }
        // In serial mode with a selected unit, the target is the smaller of the max quantity and
        // that unit's quantity. For example, maxQty 30 with a 12-piece unit gives 12, and maxQty 8
        // gives 8.
        PackingEntity.PackingUnit selectedPackingUnit = PreferencesHelper.getInstance().getPackingUnit();
        if (PreferencesHelper.getInstance().isSerialMode() && selectedPackingUnit != null) {
            int maxQtyOfSelectedUnit = selectedPackingUnit.getUnitQty();
            int maxQty = PreferencesHelper.getInstance().getMaxQty();
            totalQty = maxQty > maxQtyOfSelectedUnit ? maxQtyOfSelectedUnit : maxQty;
            // Restored rows are checked only when the target was capped below maxQty.
            // validateExistingItems finishes the activity itself on failure, so this just stops
            // here.
            if(maxQty > maxQtyOfSelectedUnit) {
                if(!validateExistingItems()) {return;}
            }
            // The capped quantity is reserved through PreferencesHelper; a false result closes the
            // screen before any rows are loaded.
            if (!PreferencesHelper.getInstance().reserveQty(totalQty)) {
                finish();
                return;
            }
            loadFromCache();
        } else {
            // Without serial mode or a selected unit, the target is the remaining quantity and
            // nothing is reserved.
            totalQty = PreferencesHelper.getInstance().getRemainQty();
            loadFromCache();
        }
    }

    @Override
    public void initView(View view) {
        // Binds the shared progress display to this screen's progressView before the toolbar and
        // input are wired.
        PreferencesHelper.getInstance().bindProgress(this, R.id.progressView, true);

        viewHelper.toolbar().setTitle(PreferencesHelper.getInstance().getConfig().getName())
                .setLeftClickListener(this).setRightClickListener(this);

        // Key events on this field are the only entry into processSerial, through onKey and
        // submitSerialInput.
        this.serialNumEdit = this.viewHelper.findEditText(R.id.serial_num);
        this.serialNumEdit.setOnKeyListener(this);
        this.viewHelper.setClickListener(this, R.id.clear, R.id.confirmToNext);
    }

    @Override
    public void onEvent(int eventCode) {
        // Recomputes the capped target, empties the list, counters and serialSet, and reserves
        // again. Same capping as initData, using the first unit's quantity, or the remaining
        // quantity when no unit is selected.
        int maxQty = PreferencesHelper.getInstance().getMaxQty();
        PackingEntity.PackingUnit selectedUnit = PreferencesHelper.getInstance().getPackingUnit();
        if (selectedUnit == null) {
            totalQty = PreferencesHelper.getInstance().getRemainQty();
        } else {
            int qtyOfSelectedUnit = selectedUnit.getUnitQty();
            totalQty = maxQty > qtyOfSelectedUnit ? qtyOfSelectedUnit : maxQty;
        }
        adapter.clear();
        this.serialSet.clear();
        viewHelper.setText(R.id.serial_count, StringUtils.getString(R.string.scaned) + "0");
        viewHelper.setText(R.id.serial_msg, StringUtils.getString(R.string.total) + totalQty);
        scannedQty = 0;
        // A reservation is made only when a unit is selected, matching initData, where the
        // remaining-quantity branch never reserves. A failed reservation closes the screen.
        // eventCode is not examined, so any event dispatched here resets the list.
        if (selectedUnit != null && !PreferencesHelper.getInstance().reserveQty(totalQty)) {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the remaining quantity goes back to the max quantity,
        // so the next non-serial-mode entry starts its target from the full amount.
        PreferencesHelper.getInstance().setRemainQty(PreferencesHelper.getInstance().getMaxQty());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same reset as onEvent, but the target is kept and nothing is reserved again. The
            // preferences' scanned units stay unchanged until completeCheckIn rewrites them.
            case R.id.clear:
                adapter.clear();
                this.serialSet.clear();
                viewHelper.setText(R.id.serial_count, StringUtils.getString(R.string.scaned) + "0");
                viewHelper.setText(R.id.serial_msg, StringUtils.getString(R.string.total) + totalQty);
                scannedQty = 0;
                break;
            // Submits only if the count already equals the target; otherwise completeCheckIn does
            // nothing.
            case R.id.confirmToNext:
                completeCheckIn();
                break;
            case R.id.toolbar_left:
                super.goBack();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Returning true consumes the enter key so the field does not handle it as well. Every
        // other key is passed on unchanged.
        if (isEnterKey(keyCode, event)) {
            enterPressed = true;
            submitSerialInput();
            return true;
        }
        return false;
    }

    private void submitSerialInput() {
        String input = this.serialNumEdit.getText().toString().trim();
        // The field is emptied before processing, so the next scan starts blank even when this
        // input is rejected.
        this.serialNumEdit.setText("");
        processSerial(input);
    }

    /**
     * Returns true when the detail has no pattern or the serial matches it. A missing detail or a
     * mismatch shows a toast and returns false; a mismatch toast includes the serial.
     */
    private boolean checkSerialPattern(String serial) {
        if (detail == null) {
            showToast(R.string.data_error);
            return false;
        }
        if (TextUtils.isEmpty(detail.getSerialNumPattern())) {
            return true;
        }
        if (StringUtils.matches(serial, detail.getSerialNumPattern())) {
            return true;
        } else {
            this.showToast(String.format(StringUtils.getString(R.string.sn_format_error), serial));
            return false;
        }
    }

    /**
     * Handles a scan result kept in preferences, reached only from loadFromCache. Unlike
     * processSerial, every rejection here closes the screen instead of just sounding an error.
     */
    private void handleScanResult(final ScanResult scanResult) {
        if (scanResult == null || ScanResult.EMPTY == scanResult || scanResult.getSerialNumbers() == null || scanResult.getSerialNumbers().size() == 0) {
            return;
        }
        for (String serialNumber : scanResult.getSerialNumbers()) {
            // Compared against serials already restored into serialSet.
            if (serialSet.contains(serialNumber)) {
                showToast(R.string.series_unique);
                finish();
                return;
            }
        }
        // An explicit unit code in the scan must be a known unit before anything else happens.
        if (!TextUtils.isEmpty(scanResult.getUnitCode()) && unitQtyMap.get(scanResult.getUnitCode()) == null) {
            showToast(R.string.can_not_find_um);
            finish();
            return;
        }
        // Pre-imported serials are validated by the server, and its response rows supply the id,
        // serial and codes.
        if (1 == detail.getPreImportSerialNum()) {
            final ProgressDialog progress = showProgressDialog();
            HttpClient.post().url("wms/rf/checkIn/checkPreImportSerialNumber")
                    .param("serialNums", scanResult.getSerialNumbers())
                    .param("warehouseCode", detail.getWarehouseCode())
                    .param("companyCode", detail.getCompanyCode())
                    .param("itemCode", detail.getItemCode())
                    .param("receiptId", detail.getReceiptId())
                    .param("packingCode", detail.getPackingCode()).execute(new ResultCallback<SerialCheckResultEntity>() {
                @Override
                public void onFailure(String error) {
                    progress.dismiss();
                    showToast(error);
                }

                @Override
                public void onSuccess(SerialCheckResultEntity result, String json) {
                    progress.dismiss();
                    if (result == null) {
                        showToast(json);
                        return;
                    }
                    if (result.isError()) {
                        showToast(result.getMsg());
                    } else {
                        if (result.getData() == null || result.getData().size() == 0) {
                            showToast(R.string.data_error);
                            return;
                        }
                        List<Map<String, Object>> itemList = new ArrayList<>();
                        for (SerialCheckResultEntity.Item item : result.getData()) {
                            Map<String, Object> itemMap = new HashMap<>();
                            // Without a unit in the scan, each returned row's own unit code must
                            // be known, or the screen closes partway through the loop.
                            if (TextUtils.isEmpty(scanResult.getUnitCode())) {
                                itemMap.put("unitCode", item.getUnitCode());
                                itemMap.put("unitQty", unitQtyMap.get(item.getUnitCode()));
                                if (unitQtyMap.get(item.getUnitCode()) == null) {
                                    showToast(R.string.can_not_find_um);
                                    finish();
                                    return;
                                }
                            } else {
                                itemMap.put("unitCode", scanResult.getUnitCode());
                                itemMap.put("unitQty", unitQtyMap.get(scanResult.getUnitCode()));
                            }
                            itemMap.put("id", item.getId());
                            itemMap.put("serialNumber", item.getSerialNumber());
                            itemMap.put("companyCode", item.getCompanyCode());
                            itemMap.put("itemCode", item.getItemCode());
                            itemMap.put("packingCode", item.getPackingCode());
                            itemList.add(itemMap);
                            serialSet.add(item.getSerialNumber());
                        }
                        // If the batch fits, the rows are shown and the counters refreshed;
                        // reaching the target exactly submits straight away.
                        if (canAddItems(itemList)) {
                            adapter.addItems(itemList);
                            viewHelper.setText(R.id.serial_count, StringUtils.getString(R.string.scaned) + scannedQty);
                            viewHelper.setText(R.id.serial_msg, StringUtils.getString(R.string.total) + totalQty);
                            if (scannedQty == totalQty) {
                                completeCheckIn();
                            }
                        } else {
                            showToast(R.string.numOutOf);
                            finish();
                        }
                    }
                }
            });
        } else {
            // Without pre-import, every serial must pass the detail's pattern before the unit is
            // worked out.
            for (String serial : scanResult.getSerialNumbers()) {
                if (!checkSerialPattern(serial)) {
                    finish();
                    return;
                }
            }
            List<Map<String, Object>> itemList = new ArrayList<>();
            int unitQty = 1;//当前条码对应的基本数量
            String unitCode = "EA";//当前条码对应的最小计量单位
            // With no unit code, a barcode equal to the item code keeps EA with quantity 1.
            // Otherwise the barcode must match one of the detail's barcodes. For example, a match
            // with quantityUM BOX and unitQty 12 tags every serial BOX/12.
            if (TextUtils.isEmpty(scanResult.getUnitCode())) {//未输入计量单位
                if (StringUtils.isEqual(detail.getItemCode(), scanResult.getBarcode())) {//输入的是商品条码
                } else {
                    boolean isFound = false;
                    if (detail.getBarcodes() != null && detail.getBarcodes().size() != 0) {
                        for (BarcodeEntity barcodeEntity : detail.getBarcodes()) {
                            if (StringUtils.isEqual(scanResult.getBarcode(), barcodeEntity.getBarcode())) {
                                isFound = true;
                                unitCode = barcodeEntity.getQuantityUM();
                                unitQty = barcodeEntity.getUnitQty();
                                break;
                            }
                        }
                    }
                    if (!isFound) {
                        showToast(R.string.can_not_find_um);
                        finish();
                        return;
                    }
                }
            } else {
                // An explicit unit code in the scan takes its quantity from unitQtyMap.
                unitCode = scanResult.getUnitCode();
                if (unitQtyMap.get(unitCode) == null) {
                    showToast(R.string.can_not_find_um);
                    finish();
                    return;
                }
                unitQty = unitQtyMap.get(unitCode);
            }
            // One row is added per serial, all sharing the resolved unit and the detail's company,
            // item and packing codes.
            for (String serial : scanResult.getSerialNumbers()) {
                Map<String, Object> map = new HashMap<>();
                map.put("unitCode", unitCode);
                map.put("unitQty", unitQty);
                map.put("serialNumber", serial);
                map.put("companyCode", detail.getCompanyCode());
                map.put("itemCode", detail.getItemCode());
                map.put("packingCode", detail.getPackingCode());
                itemList.add(map);
                serialSet.add(serial);
            }
            if (canAddItems(itemList)) {
                adapter.addItems(itemList);
                viewHelper.setText(R.id.serial_count, StringUtils.getString(R.string.scaned) + scannedQty);
                viewHelper.setText(R.id.serial_msg, StringUtils.getString(R.string.total) + totalQty);
                if (scannedQty == totalQty) {
                    completeCheckIn();
                }
            } else {
                showToast(R.string.numOutOf);
                finish();
            }
        }
    }

    /**
     * Checks restored data against a reduced totalQty. It returns false after showing a toast and
     * finishing whenever the restored rows or pending scan would not fit, and true when they fit
     * or there is nothing to check.
     */
    private boolean validateExistingItems() {
        List<Map<String, Object>> list = PreferencesHelper.getInstance().getScannedUnits();
        if (list.size() != 0) {
            // This local running sum shadows the field; this.totalQty is the target.
            int totalQty = 0;
            for (Map<String, Object> map : list) {
                Object unitCode = map.get("unitCode");
                if (unitCode != null && unitCode instanceof String) {
                    Integer unitQty = unitQtyMap.get(unitCode);
                    if (unitQty == null) {
                        showToast(R.string.can_not_find_um);
                        finish();
                        return false;
                    }
                    totalQty += unitQty;
                    // Fails as soon as the running sum passes the target. For example, with target
                    // 12 and rows BOX(6), BOX(6), EA, the sum runs 6, 12, 13, so the check fails
                    // on the third row.
                    if (totalQty > this.totalQty) {
                        showToast(R.string.series_num_out_of);
                        finish();
                        return false;
                    }
                } else {
                    showToast(R.string.data_error);
                    finish();
                    return false;
                }
            }
            return true;
        } else {
            // With no restored rows, the pending scan result is checked instead.
            ScanResult scanResult = PreferencesHelper.getInstance().getScanResult();
            if (scanResult == null || ScanResult.EMPTY == scanResult || scanResult.getSerialNumbers() == null || scanResult.getSerialNumbers().size() == 0) {
                return true;
            } else {
                int serialQty = scanResult.getSerialNumbers().size();
                String unitCode = scanResult.getUnitCode();
                // Without a unit code, EA is assumed when there is no barcode. Otherwise the
                // detail barcode that matches is mapped to the first packing unit with the same
                // quantity.
                if (TextUtils.isEmpty(unitCode)) {
                    if (TextUtils.isEmpty(scanResult.getBarcode())) {
                        unitCode = "EA";
                    } else if (detail.getBarcodes() != null && detail.getBarcodes().size() != 0) {
                        for (BarcodeEntity barcode : detail.getBarcodes()) {
                            if (StringUtils.isEqual(barcode.getBarcode(), scanResult.getBarcode())) {
                                if (currentPacking != null && currentPacking.getUnitList() != null && currentPacking.getUnitList().size() != 0) {
                                    for (PackingEntity.PackingUnit unit : currentPacking.getUnitList()) {
                                        if (barcode.getUnitQty() == unit.getUnitQty()) {
                                            unitCode = unit.getUnitCode();
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                Integer unitQty = unitQtyMap.get(unitCode);
                if (unitQty == null) {
                    showToast(R.string.can_not_find_um);
                    finish();
                    return false;
                } else {
                    // The serial count times the unit quantity must fit the target. For example, 3
                    // serials of a 6-piece unit give 18, which fails against a target of 12.
                    if (serialQty * unitQty > totalQty) {
                        showToast(R.string.series_num_out_of);
                        finish();
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
    }

    /**
     * Returns whether the listed rows plus the new ones fit the target, and on success stores
     * their total in scannedQty. A null or empty list returns false, which callers report as over
     * quantity.
     */
    private boolean canAddItems(List<Map<String, Object>> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        List<Map<String, Object>> tmp = new ArrayList<>();
        tmp.addAll(adapter.getData());
        tmp.addAll(list);
        int totalQty = 0;
        // Each row counts its unitCode's quantity from unitQtyMap, and rows with a missing or
        // unknown code add nothing. For example, with target 10 and two rows of a 4-piece unit
        // (8), adding one EA gives 9, which is accepted and sets scannedQty to 9. Adding another
        // 4-piece row instead gives 12, which is rejected, and scannedQty stays 8.
        for (Map<String, Object> map : tmp) {
            Object unitCode = map.get("unitCode");
            if (unitCode != null) {
                Integer unitQty = unitQtyMap.get(unitCode);
                if (unitQty != null) {
                    totalQty += unitQty;
                }
            }
        }
        if (totalQty <= this.totalQty) {
            this.scannedQty = totalQty;
        }
        return totalQty <= this.totalQty;
    }

    /**
     * Accepts a parsed barcode equal to the detail's item code or to any of its barcodes; parsed
     * codes from other items are rejected.
     */
    private boolean matchesItem(ScanResult scanResult) {
        if (StringUtils.isEqual(scanResult.getBarcode(), detail.getItemCode())) {
            return true;
        }
        if (detail.getBarcodes() != null && detail.getBarcodes().size() != 0) {
            for (BarcodeEntity barcode : detail.getBarcodes()) {
                if (StringUtils.isEqual(barcode.getBarcode(), scanResult.getBarcode())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only submitSerialInput calls this, after onKey has set enterPressed, so when the target is
     * already reached this path submits the list.
     */
    private void processSerial(final String serial) {
        if (scannedQty == totalQty) {
            if (this.enterPressed) {
                completeCheckIn();
            } else {
                SoundPlayer.INSTANCE.playError();
                showToast(R.string.numOutOf);
            }
            return;
        }
        if (TextUtils.isEmpty(serial)) {
            SoundPlayer.INSTANCE.playError();
            showToast(R.string.serial_cant_be_null);
            return;
        }
        // Rules are loaded once and reused for every later parse.
        if (mRules == null) {
            mRules = (List<QrcodeAnalyzeRulesEntity>) DataStore.getInstance().get(CacheKeys.QRCODE_ANALYZE_RULES);
        }
        // When parsing yields EMPTY or no serials, the raw input itself is taken as a single
        // serial; otherwise the parsed serials are used, after matchesItem.
        final ScanResult scanResult = ScanResult.parse(serial, mRules);
        if (scannedQty < totalQty) {
            List<String> serialNumList = new ArrayList<>();
            if (ScanResult.EMPTY == scanResult || scanResult.getSerialNumbers() == null || scanResult.getSerialNumbers().size() == 0) {
                serialNumList.add(serial);
            } else {
                if (!matchesItem(scanResult)) {
                    SoundPlayer.INSTANCE.playError();
                    showToast(R.string.item_not_matched);
                    return;
                }
                serialNumList.addAll(scanResult.getSerialNumbers());
            }
            // Any serial already listed rejects the whole input with an error sound.
            for (String sn : serialNumList) {
                if (serialSet.contains(sn)) {
                    showToast(R.string.series_unique);
                    SoundPlayer.INSTANCE.playError();
                    return;
                }
            }
            if (1 == detail.getPreImportSerialNum()) {
                // The server checks the serials. Its rows are turned into list entries, with the
                // unit taken from the scan if one was given and from each row otherwise.
                final ProgressDialog progress = showProgressDialog();
                HttpClient.post().url("wms/rf/checkIn/checkPreImportSerialNumber")
                        .param("serialNums", serialNumList)
                        .param("warehouseCode", detail.getWarehouseCode())
                        .param("companyCode", detail.getCompanyCode())
                        .param("itemCode", detail.getItemCode())
                        .param("receiptId", detail.getReceiptId())
                        .param("packingCode", detail.getPackingCode()).execute(new ResultCallback<SerialCheckResultEntity>() {
                    @Override
                    public void onFailure(String error) {
                        progress.dismiss();
                        SoundPlayer.INSTANCE.playError();
                        showToast(error);
                    }

                    @Override
                    public void onSuccess(SerialCheckResultEntity result, String json) {
                        progress.dismiss();
                        if (result == null) {
                            showToast(json);
                            return;
                        }
                        if (result.isError()) {
                            showToast(result.getMsg());
                        } else {
                            if (result.getData() == null || result.getData().size() == 0) {
                                showToast(R.string.data_error);
                                return;
                            }
                            List<Map<String, Object>> itemList = new ArrayList<>();
                            // All unit codes are validated before any row is built, so an unknown
                            // unit drops the whole response and the list stays unchanged.
                            if (!TextUtils.isEmpty(scanResult.getUnitCode())) {
                                if (unitQtyMap.get(scanResult.getUnitCode()) == null) {
                                    showToast(R.string.can_not_find_um);
                                    return;
                                }
                            } else {
                                for (SerialCheckResultEntity.Item item : result.getData()) {
                                    if (unitQtyMap.get(item.getUnitCode()) == null) {
                                        showToast(R.string.can_not_find_um);
                                        return;
                                    }
                                }
                            }
                            for (SerialCheckResultEntity.Item item : result.getData()) {
                                Map<String, Object> itemMap = new HashMap<>();
                                if (TextUtils.isEmpty(scanResult.getUnitCode())) {
                                    itemMap.put("unitCode", item.getUnitCode());
                                    itemMap.put("unitQty", unitQtyMap.get(item.getUnitCode()));
                                } else {
                                    itemMap.put("unitCode", scanResult.getUnitCode());
                                    itemMap.put("unitQty", unitQtyMap.get(scanResult.getUnitCode()));
                                }
                                itemMap.put("id", item.getId());
                                itemMap.put("serialNumber", item.getSerialNumber());
                                itemMap.put("companyCode", item.getCompanyCode());
                                itemMap.put("itemCode", item.getItemCode());
                                itemMap.put("packingCode", item.getPackingCode());
                                itemList.add(itemMap);
                            }
                            // Serials are registered in serialSet only after the batch is
                            // accepted. completeCheckIn then submits only if this batch reached
                            // the target exactly.
                            if (canAddItems(itemList)) {
                                adapter.addItems(itemList);
                                viewHelper.setText(R.id.serial_count, StringUtils.getString(R.string.scaned) + scannedQty);
                                viewHelper.setText(R.id.serial_msg, StringUtils.getString(R.string.total) + totalQty);
                                SoundPlayer.INSTANCE.playSuccess();
                                for (Map<String, Object> map : itemList) {
                                    serialSet.add((String) map.get("serialNumber"));
                                }
                                completeCheckIn();
                            } else {
                                // On rejection the labels are still refreshed, and scannedQty
                                // keeps its previous total because canAddItems did not update it.
                                viewHelper.setText(R.id.serial_count, StringUtils.getString(R.string.scaned) + scannedQty);
                                viewHelper.setText(R.id.serial_msg, StringUtils.getString(R.string.total) + totalQty);
                                showToast(R.string.numOutOf);
                                SoundPlayer.INSTANCE.playError();
                            }
                        }
                    }
                });
            } else {
                // Without pre-import, each serial is checked against the pattern and for
                // duplicates before a unit is chosen.
                for (String sn : serialNumList) {
                    if (!checkSerialPattern(sn)) {
                        SoundPlayer.INSTANCE.playError();
                        return;

                    }
                    if (serialSet.contains(sn)) {
                        showToast(R.string.series_unique);
                        SoundPlayer.INSTANCE.playError();
                        return;
                    }
                }
                PackingEntity.PackingUnit unit = null;
                // For raw input that could not be parsed, the unit is the first packing unit whose
                // quantity equals the picker's currentUnitQty. For example, picking Box( 12 )
                // selects the first unit with quantity 12.
                if (ScanResult.EMPTY == scanResult) {//没扫
                    if (currentPacking != null) {
                        for (PackingEntity.PackingUnit it : currentPacking.getUnitList()) {
                            if (currentUnitQty == it.getUnitQty()) {
                                unit = it;
                                break;
                            }
                        }
                    }
                    if (unit == null) {
                        showToast(R.string.can_not_find_um);
                        return;
                    }
                } else {
                    // An explicit unit code in the scan is taken as is, with its quantity from
                    // unitQtyMap.
                    if (!TextUtils.isEmpty(scanResult.getUnitCode())) {//有单位
                        if (unitQtyMap.get(scanResult.getUnitCode()) == null) {
                            showToast(R.string.can_not_find_um);
                            return;
                        }
                        unit = new PackingEntity.PackingUnit();
                        unit.setUnitCode(scanResult.getUnitCode());
                        unit.setUnitQty(unitQtyMap.get(scanResult.getUnitCode()));
                    } else {
                        // A barcode that is not the item code must match one of the detail's
                        // barcodes, which gives the unit code and quantity. The item code itself
                        // means EA with quantity 1.
                        if (!StringUtils.isEqual(scanResult.getBarcode(), detail.getItemCode())) {//不是商品码
                            if (detail.getBarcodes() != null) {
                                for (BarcodeEntity barcode : detail.getBarcodes()) {
                                    if (StringUtils.isEqual(scanResult.getBarcode(), barcode.getBarcode())) {
                                        unit = new PackingEntity.PackingUnit();
                                        unit.setUnitQty(barcode.getUnitQty());
                                        unit.setUnitCode(barcode.getQuantityUM());
                                        break;
                                    }
                                }
                                if (unit == null) {
                                    showToast(R.string.can_not_find_um);
                                    return;
                                }
                            } else {
                                showToast(R.string.can_not_find_um);
                                return;
                            }
                        } else {
                            unit = new PackingEntity.PackingUnit();
                            unit.setUnitQty(1);
                            unit.setUnitCode("EA");
                        }
                    }
                }
                // Builds one row per serial, all with the resolved unit.
                List<Map<String, Object>> itemList = new ArrayList<>();

                for (String sn : serialNumList) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("serialNumber", sn);
                    map.put("itemCode", detail.getItemCode());
                    map.put("companyCode", detail.getCompanyCode());
                    map.put("packingCode", detail.getPackingCode());
                    map.put("unitCode", unit.getUnitCode());
                    map.put("unitQty", unit.getUnitQty());
                    itemList.add(map);
                }

                // Same accept and reject handling as the pre-import branch, but without any server
                // call.
                if (canAddItems(itemList)) {
                    adapter.addItems(itemList);
                    viewHelper.setText(R.id.serial_count, StringUtils.getString(R.string.scaned) + scannedQty);
                    viewHelper.setText(R.id.serial_msg, StringUtils.getString(R.string.total) + totalQty);
                    for (Map<String, Object> map : itemList) {
                        serialSet.add((String) map.get("serialNumber"));
                    }
                    SoundPlayer.INSTANCE.playSuccess();
                    completeCheckIn();
                } else {
                    SoundPlayer.INSTANCE.playError();
                    viewHelper.setText(R.id.serial_count, StringUtils.getString(R.string.scaned) + scannedQty);
                    viewHelper.setText(R.id.serial_msg, StringUtils.getString(R.string.total) + totalQty);
                    showToast(R.string.numOutOf);
                }
            }
        } else {
            // Reached only when scannedQty is above totalQty.
            if (this.enterPressed) {
                completeCheckIn();
            }
        }
    }

    /**
     * Resets the labels to zero of the target, posts SERIAL_RESET and clears enterPressed. It then
     * restores the saved scanned units if there are any, and otherwise replays the saved scan
     * result through handleScanResult.
     */
    private void loadFromCache() {
        viewHelper.setText(R.id.serial_count, StringUtils.getString(R.string.scaned) + "0");
        viewHelper.setText(R.id.serial_msg, StringUtils.getString(R.string.total) + totalQty);
        unnamed.EventDispatcher.post(EventCodes.SERIAL_RESET);
        this.enterPressed = false;
        if (PreferencesHelper.getInstance().getScannedUnits().size() != 0) {
            List<Map<String, Object>> list = PreferencesHelper.getInstance().getScannedUnits();
            // Each saved row is updated in place with the detail's codes and the unit's current
            // quantity. An unknown unit closes the screen before anything is shown.
            for (Map<String, Object> map : list) {
                Object serial = map.get("serialNumber");
                map.put("companyCode", detail.getCompanyCode());
                map.put("itemCode", detail.getItemCode());
                map.put("packingCode", detail.getPackingCode());
                String unitCode = (String) map.get("unitCode");
                if (unitQtyMap.get(unitCode) == null) {
                    showToast(R.string.can_not_find_um);
                    finish();
                    return;
                }
                map.put("unitQty", unitQtyMap.get(unitCode));
                serialSet.add((String) serial);
            }
            // The restored rows become the adapter data only if they fit the target; a restore
            // that reaches the target exactly submits at once.
            if (canAddItems(list)) {
                adapter.setData(list);
                viewHelper.setText(R.id.serial_count, StringUtils.getString(R.string.scaned) + scannedQty);
                viewHelper.setText(R.id.serial_msg, StringUtils.getString(R.string.total) + totalQty);
                if (scannedQty == totalQty) {
                    completeCheckIn();
                }
            } else {
                showToast(R.string.numOutOf);
                finish();
            }
        } else {
            handleScanResult(PreferencesHelper.getInstance().getScanResult());
        }
    }

    /**
     * Does nothing unless the count equals the target exactly. When it does, the adapter rows are
     * published under SERIAL_LIST and copied into the list returned by getScannedUnits, and the
     * inherited onConfirmClicked is then called.
     */
    private void completeCheckIn() {
        if (scannedQty == totalQty) {
            DataStore.getInstance().put(CacheKeys.SERIAL_LIST, adapter.getData());
            PreferencesHelper.getInstance().getScannedUnits().clear();
            PreferencesHelper.getInstance().getScannedUnits().addAll(adapter.getData());
            onConfirmClicked();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_serial_num;
    }
}
