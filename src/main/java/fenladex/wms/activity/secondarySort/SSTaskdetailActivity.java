/*
 * Runs the secondary-sort (rebin) scan screen for one task taken from DataStore. initData indexes
 * the task's items by upper-cased item code and by shipment id, and indexes its barcodes by
 * upper-cased code. Each Enter in the item-code field goes through onScanInput, which finds the
 * task items for the input, converts the scanned quantity to base units and may ask the user to
 * pick an item or a company. submitItem then lowers the outstanding quantity and updates the
 * position display. When a shipment has nothing left, confirmShipment posts it and removes it from
 * shipmentItems; after the last one, printRebinLabels runs the returned print requests and its
 * shared counters drive checkAllDone.
 */
package fenladex.wms.activity.secondarySort;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.database.DataBase;
import fenladex.wms.database.error.ErrorEntity;
import fenladex.wms.entity.BarcodeEntity;
import fenladex.wms.entity.PrintEntity;
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.secondarySort.SecondarySortTaskEntity;
import fenladex.wms.global.WmsApplication;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.AlertDialog;
import fenladex.wms.widget.ProgressDialog;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.PackingEntity;
import unnamed.RequestBuilder;
import unnamed.ResultCallback;
import unnamed.BarcodeParser;
import unnamed.ScanResult;
import unnamed.StringUtils;
import unnamed.ParamsBuilder;
import unnamed.HttpClient;
import unnamed.JsonParser;
import unnamed.EventDispatcher;
import unnamed.Navigator;
import unnamed.EventCodes;

/**
 * Screen controller; the key listener is attached to the item-code field in initView so that Enter
 * triggers a scan.
 */
public class SSTaskdetailActivity extends BaseActivity implements View.OnKeyListener {

    /**
     * Loaded in initData; the same item objects are stored in every index map, so lowering an
     * item's lack through one map is seen through all the others.
     */
    private SecondarySortTaskEntity taskEntity = null;
    private TextView positionView;
    private EditText itemCodeInput = null;
    /**
     * Set once in indexItems as the sum of all items' lack quantities, reduced by each accepted
     * quantity in submitItem and shown in R.id.num.
     */
    private int totalLackQty = 0; //总缺货量
    /**
     * Keyed by shipment id; an entry is removed only when its confirm succeeds, so the size counts
     * unconfirmed shipments, and a size of 1 marks the last one.
     */
    private Map<Long, List<SecondarySortTaskEntity.Data.Item>> shipmentItems = null; //出库单数据
    /**
     * Keyed by upper-cased item code, with items in task order; submitItem always consumes the
     * first item in a list that still has a non-zero lack.
     */
    private Map<String, List<SecondarySortTaskEntity.Data.Item>> itemCodeItems = null;
    /**
     * Keyed by upper-cased barcode; a list with more than one entry means the barcode maps to
     * several items, and onScanInput then shows a pick dialog.
     */
    private Map<String, List<BarcodeEntity>> barcodeMap = null;
    // items of the current scan, grouped by "ITEMCODE-COMPANYCODE"
    private Map<String, List<SecondarySortTaskEntity.Data.Item>> companyItems = null;
    /**
     * Flattened from the task's rule map and passed to ScanResult.parse; stays null when the task
     * has no rules.
     */
    private List<QrcodeAnalyzeRulesEntity> qrcodeRules;
    /**
     * Batch state for printRebinLabels, reset on each call: pendingCount is the batch size, the
     * counters are bumped from request callbacks, and failedItems stores each failed request in
     * the slot given by its failure number.
     */
    private int pendingCount = 0;
    private AtomicInteger successCount = null;
    private AtomicInteger failCount = null;
    private AtomicReferenceArray<RequestBuilder> failedItems = null;
    // set while the hold request runs
    private boolean busy = false;

    // returns the scanned quantity in base units, or -1 if the unit cannot be resolved
    private int computeQtyByUnit(ScanResult result, List<SecondarySortTaskEntity.Data.Item> items) {
        // A plain scan that the rules could not parse counts as one base unit.
        if (ScanResult.EMPTY == result) {
            return 1;
        } else {
            int quantity = result.getQty();
            int itemUMQty;
            // With no unit code, a scan whose code equals the first item's code is already in base
            // units; otherwise the code is treated as a barcode and multiplied by its unit
            // quantity, e.g. qty 3 on a barcode with unit quantity 12 gives 36.
            if (TextUtils.isEmpty(result.getUnitCode())) {
                if (StringUtils.isEqual(items.get(0).getItemCode(), result.getItemCode())) {
                    itemUMQty = quantity;
                } else if (!TextUtils.isEmpty(result.getItemCode())) {
                    List<BarcodeEntity> barcodeEntityList = barcodeMap.get(result.getItemCode().toUpperCase());
                    if (barcodeEntityList == null || barcodeEntityList.size() == 0) {
                        return -1;
                    }
                    // Only a barcode entry whose item code matches the first task item is used; if
                    // no entry matches, the loop returns -1.
                    boolean bFind = false;
                    Iterator<BarcodeEntity> barcodeIterator = barcodeEntityList.iterator();

                    BarcodeEntity barcodeEntity;
                    do {
                        if (!barcodeIterator.hasNext()) {
                            return -1;
                        }

                        barcodeEntity = barcodeIterator.next();
                        bFind = StringUtils.isEqual(items.get(0).getItemCode(), barcodeEntity.getItemCode());
                    } while (!bFind);

                    int unitMQty = barcodeEntity.getUnitQty();
                    itemUMQty = quantity * unitMQty;
                } else {
                    itemUMQty = -1;
                }
            } else if (StringUtils.isEqual("EA", result.getUnitCode())) {
                itemUMQty = quantity;
            } else {
                // Any other unit code is looked up in the first item's unit list, e.g. qty 2 of a
                // unit whose unit quantity is 24 gives 48; an empty list or an unlisted code gives
                // -1.
                if (items != null && items.size() != 0 && items.get(0).getUnitList() != null && items.get(0).getUnitList().size() != 0) {
                    boolean binMUM = false;
                    Iterator<PackingEntity.PackingUnit> unitIterator = items.get(0).getUnitList().iterator();
                    PackingEntity.PackingUnit packingUnit;
                    do {
                        if (!unitIterator.hasNext()) {
                            return -1;
                        }

                        packingUnit = unitIterator.next();
                        binMUM = StringUtils.isEqual(packingUnit.getUnitCode(), result.getUnitCode());
                    } while (!binMUM);

                    int itemMUMQty = packingUnit.getUnitQty();
                    itemUMQty = quantity * itemMUMQty;
                } else {
                    itemUMQty = -1;
                }
            }

            return itemUMQty;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_secondary_sort_taskdetail;
    }

    @Override
    public void initView(View view) {
        // Toolbar clicks reach onClick with the ids toolbar_left and toolbar_right.
        viewHelper.toolbar().setTitle(R.string.secondarySort).setLeftClickListener(this).setRightClickListener(this);
        viewHelper.setClickListener(this, new int[]{R.id.forceComplete, R.id.hold});
        positionView = viewHelper.findTextView(R.id.position);
        // Style 1 is Typeface.BOLD, so the sort position is drawn in the bold default typeface.
        positionView.setTypeface(Typeface.defaultFromStyle(1));
        itemCodeInput = viewHelper.findEditText(R.id.itemCode);
        itemCodeInput.setOnKeyListener(this);
    }

    @Override
    public void initData() {
        // The task must be put into DataStore under SECONDARY_SORT_TASK before this screen opens;
        // if it or its data is missing, the screen shows an error and closes.
        taskEntity = (SecondarySortTaskEntity) DataStore.getInstance().get(CacheKeys.SECONDARY_SORT_TASK);
        if (taskEntity != null && taskEntity.getData() != null) {
            viewHelper.setText(R.id.code, taskEntity.getData().getTaskCode());
            indexItems();
            // The total is only known after indexItems, so this must follow it.
            viewHelper.setText(R.id.num, String.valueOf(this.totalLackQty));
            // After registering, a SECONDARY_SORT_FINISHED event posted from anywhere reaches
            // onEvent and closes this screen.
            registerEvent(EventCodes.SECONDARY_SORT_FINISHED);
        } else {
            showError(R.string.data_error);
            finish();
        }
    }

    /**
     * Builds the four lookup maps from the task. totalLackQty is only added to here, never reset,
     * so this must run once per screen instance. Items whose lack is already zero are indexed too.
     * The items list and the barcode map are iterated without null checks, while the rule map may
     * be null.
     */
    private void indexItems() {
        itemCodeItems = new HashMap<>();
        shipmentItems = new HashMap<>();
        barcodeMap = new HashMap<>();
        companyItems = new HashMap<>();
        Iterator<SecondarySortTaskEntity.Data.Item> itemIterator = taskEntity.getData().getItems().iterator();

        while (itemIterator.hasNext()) {
            SecondarySortTaskEntity.Data.Item item = itemIterator.next();
            totalLackQty += item.getLackQty();
            if (!itemCodeItems.containsKey(item.getItemCode().toUpperCase())) {
                itemCodeItems.put(item.getItemCode().toUpperCase(), new ArrayList<>());
            }

            itemCodeItems.get(item.getItemCode().toUpperCase()).add(item);
            if (!shipmentItems.containsKey(item.getShipmentId())) {
                shipmentItems.put(item.getShipmentId(), new ArrayList<>());
            }

            shipmentItems.get(item.getShipmentId()).add(item);
        }

        // Barcode keys that differ only in case end up merged into one upper-cased list.
        Iterator<Map.Entry<String, List<BarcodeEntity>>> entryIterator = taskEntity.getData().getBarcodes().entrySet().iterator();

        while (entryIterator.hasNext()) {
            Map.Entry<String, List<BarcodeEntity>> entry = entryIterator.next();
            if (!barcodeMap.containsKey(entry.getKey().toUpperCase())) {
                barcodeMap.put(entry.getKey().toUpperCase(), new ArrayList<>());
            }

            List<BarcodeEntity> barcodeEntityList = barcodeMap.get(entry.getKey().toUpperCase());
            Iterator<BarcodeEntity> barcodeIterator = entry.getValue().iterator();

            while (barcodeIterator.hasNext()) {
                BarcodeEntity barcodeEntity = barcodeIterator.next();
                barcodeEntityList.add(barcodeEntity);
            }
        }

        // The rule map's keys are dropped and all of its rule lists are joined into one list for
        // parsing.
        if (taskEntity.getData().getQrcodeAnalyzeRuleMap() != null && taskEntity.getData().getQrcodeAnalyzeRuleMap().size() != 0) {
            this.qrcodeRules = new ArrayList<>();
            for (Map.Entry<String, List<QrcodeAnalyzeRulesEntity>> entry : taskEntity.getData().getQrcodeAnalyzeRuleMap().entrySet()) {
                qrcodeRules.addAll(entry.getValue());
            }
        }
    }
    /**
     * The database insert runs on the RxJava io scheduler, so the callback that reports the
     * failure does not wait for the write.
     */
    private synchronized void logError(final String errorMsg) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                DataBase.Companion.getInstance()
                        .errorDao()
                        .insert(new ErrorEntity(errorMsg));
            }
        });
    }
    /**
     * Called after every print callback; it acts only when success plus fail equals pendingCount,
     * i.e. on the last callback of the batch. For example, with 3 requests, 2 successes and 1
     * failure, the third callback sees 2 + 1 == 3 and offers a reprint.
     */
    private synchronized void checkAllDone() {
        if (successCount.get() + failCount.get() == pendingCount) {
            if (failCount.get() == 0) {
                showSuccess(R.string.action_success);
                EventDispatcher.post(EventCodes.SECONDARY_SORT_FINISHED);
                finish();
            } else {
                AlertDialog dialog = new AlertDialog(this);
                // Declining closes the screen; the failure messages remain only in the local error
                // table.
                dialog.setButton(-2, StringUtils.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SSTaskdetailActivity.this.finish();
                    }
                });
                dialog.setButton(-1, StringUtils.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the first failCount slots are filled; the rest stay null and are
                        // skipped. The reprint reruns just the failed requests as a new batch with
                        // fresh counters.
                        List<RequestBuilder> entityList = new ArrayList<>();

                        for (int i = 0; i < SSTaskdetailActivity.this.failedItems.length(); ++i) {
                            if (SSTaskdetailActivity.this.failedItems.get(i) != null) {
                                entityList.add(SSTaskdetailActivity.this.failedItems.get(i));
                            }
                        }

                        SSTaskdetailActivity.this.printRebinLabels(entityList);
                    }
                });
                dialog.setMessage(StringUtils.getString(R.string.rePrint));
                dialog.show();
            }
        }

    }

    /**
     * Targets the first item in the list with a non-zero lack and never spreads a quantity over
     * several items. For lacks [0, 5], qty 3 leaves [0, 2] and lowers the total by 3, while qty 6
     * is rejected with please_divider and changes nothing. bIsOnScan only controls whether sounds
     * play.
     */
    private void submitItem(List<SecondarySortTaskEntity.Data.Item> items, final int confirmQty, final boolean bIsOnScan) {
        boolean bHasLackQty = false;
        SecondarySortTaskEntity.Data.Item targetItem = null;
        Iterator<SecondarySortTaskEntity.Data.Item> itemIterator = items.iterator();
        while (itemIterator.hasNext()) {
            SecondarySortTaskEntity.Data.Item item = itemIterator.next();
            if (item.getLackQty() != 0) {
                bHasLackQty = true;
                targetItem = item;
                break;
            }
        }
        if (!bHasLackQty) {
            if (bIsOnScan) {
                SoundPlayer.instance.playError();
            }
            showError(R.string.itemNumOutOf);
        } else if (confirmQty > targetItem.getLackQty()) {
            if (bIsOnScan) {
                SoundPlayer.instance.playError();
            }
            showError(R.string.please_divider);
        } else {
            targetItem.setLackQty(targetItem.getLackQty() - confirmQty);
            this.totalLackQty -= confirmQty;
            // The previous position is copied to lastPosition before positionView is overwritten.
            viewHelper.setText(R.id.lastPosition, this.positionView.getText().toString().trim());
            // displayAs takes precedence; the group index is shown only when displayAs is empty.
            if (TextUtils.isEmpty(targetItem.getDisplayAs())) {
                this.positionView.setText(String.valueOf(targetItem.getGroupIndex()));
            } else {
                this.positionView.setText(targetItem.getDisplayAs());
            }
            // The last sorted item is stored under SECONDARY_SORT_LAST_ITEM.
            DataStore.getInstance().put(CacheKeys.SECONDARY_SORT_LAST_ITEM, targetItem);
            // A value starting with "#" is parsed by Color.parseColor. A parse error, or a
            // resource name that getIdentifier cannot resolve (id 0 makes getColor throw), falls
            // back to color 0.
            if (!TextUtils.isEmpty(targetItem.getBackgroundColor())) {
                if (targetItem.getBackgroundColor().startsWith("#")) {
                    try {
                        this.positionView.setBackgroundColor(Color.parseColor(targetItem.getBackgroundColor()));
                    } catch (Exception ex) {
                        this.positionView.setBackgroundColor(0);
                    }
                } else {
                    // the color is given as the name of a color resource
                    try {
                        int id = this.getResources().getIdentifier(targetItem.getBackgroundColor(), "color", WmsApplication.instance.getPackageName());
                        this.positionView.setBackgroundColor(this.getResources().getColor(id));
                    } catch (Exception ex) {
                        this.positionView.setBackgroundColor(0);
                    }
                }
            } else {
                this.positionView.setBackgroundColor(0);
            }
            viewHelper.setText(R.id.itemName, targetItem.getItemName());
            viewHelper.setText(R.id.num, String.valueOf(this.totalLackQty));
            // An item-specific audio file is played instead of the generic success tone.
            if (!TextUtils.isEmpty(targetItem.getAudioFileName())) {
                if (bIsOnScan) {
                    SoundPlayer.instance.playAudio(targetItem.getAudioFileName());
                }
            } else if (bIsOnScan) {
                SoundPlayer.instance.playSuccess();
            }
            // Confirms the item's shipment only if this scan cleared its last outstanding
            // quantity.
            this.confirmShipment(targetItem.getShipmentId(), bIsOnScan);
        }

    }

    /**
     * Expects companyItems to have been built from the same items just before the call. With a
     * single company group, it submits directly.
     */
    private void submitWithSelection(final List<SecondarySortTaskEntity.Data.Item> items, final int qty, final boolean bIsOnScan) {
        if (this.companyItems.size() > 1) {
            // the same item belongs to several companies: let the user pick one
            String[] itemTitles = new String[this.companyItems.size()];
            final List<SecondarySortTaskEntity.Data.Item> firstItems = new ArrayList<>();
            int i = 0;
            final List<SecondarySortTaskEntity.Data.Item> copyItems = new ArrayList<>();

            for (Iterator<Map.Entry<String, List<SecondarySortTaskEntity.Data.Item>>> entryIterator = this.companyItems.entrySet().iterator(); entryIterator.hasNext(); ++i) {
                Map.Entry<String, List<SecondarySortTaskEntity.Data.Item>> entry = entryIterator.next();
                // Each title shows the code and name of the first item of a group, in map
                // iteration order; firstItems is kept parallel to the titles, so the clicked index
                // selects from both.
                itemTitles[i] = String.format("%s\n%s", entry.getValue().get(0).getItemCode(), entry.getValue().get(0).getItemName());
                firstItems.add(entry.getValue().get(0));
            }
            // The passed list is emptied at once and refilled in the click callback with the
            // entries whose company code matches the chosen one; copyItems keeps all of them until
            // then.
            copyItems.addAll(items);
            items.clear();


            (new androidx.appcompat.app.AlertDialog.Builder(this)).setTitle(R.string.please_select).setItems(itemTitles, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SecondarySortTaskEntity.Data.Item item = firstItems.get(which);
                    Iterator<SecondarySortTaskEntity.Data.Item> copyIterator = copyItems.iterator();

                    while (copyIterator.hasNext()) {
                        SecondarySortTaskEntity.Data.Item copyItem = copyIterator.next();
                        if (StringUtils.isEqual(item.getCompanyCode(), copyItem.getCompanyCode())) {
                            items.add(copyItem);
                        }
                    }

                    SSTaskdetailActivity.this.submitItem(items, qty, false);
                }
            }).show();
            // The dialog is shown without blocking, so the warning plays now and the submission
            // happens later with sounds off.
            if (bIsOnScan) {
                SoundPlayer.instance.playWarning();
            }
        } else {
            this.submitItem(items, qty, bIsOnScan);
        }

    }

    // confirms the shipment once all of its items are sorted
    private void confirmShipment(final long shipmentId, final boolean bIsOnScan) {
        // A null list means the shipment was already confirmed and removed, so only the success
        // sound plays. While any of its items still has a non-zero lack, the method returns
        // without any request.
        List<SecondarySortTaskEntity.Data.Item> shipItems = this.shipmentItems.get(shipmentId);
        if (shipItems == null) {
            if (bIsOnScan) {
                SoundPlayer.instance.playSuccess();
            }

        } else {
            Iterator<SecondarySortTaskEntity.Data.Item> itemIterator = shipItems.iterator();

            while (itemIterator.hasNext()) {
                SecondarySortTaskEntity.Data.Item item = itemIterator.next();
                if (item.getLackQty() != 0) {
                    return;
                }
            }

            final ProgressDialog progressDialog = this.showProgressDialog();
            HttpClient.getInstance().url("wms/rf/rebin/confirm").params(new ParamsBuilder() {
                @Override
                public void fill(Map<String, Object> params) {
                    params.put("taskId", SSTaskdetailActivity.this.taskEntity.getData().getTaskId());
                    // isFinish is true when this shipment is the only unconfirmed one left.
                    params.put("isFinish", SSTaskdetailActivity.this.shipmentItems.size() == 1);
                    List<Long> shipmentIds = new ArrayList<>();
                    shipmentIds.add(shipmentId);
                    params.put("shipmentIds", shipmentIds);
                    params.put("rebinBench", DataStore.getInstance().get(CacheKeys.REBIN_BENCH));
                }
            }).execute(new ResultCallback<ResultEntity>() {
                @Override
                public void onSuccess(ResultEntity result, String json) {
                    progressDialog.dismiss();
                    // A null parsed result is reported by showing the raw response text.
                    if (result == null) {
                        if (bIsOnScan) {
                            SoundPlayer.instance.playError();
                        }

                        SSTaskdetailActivity.this.showError(json);
                    } else if (result.isError()) {
                        if (bIsOnScan) {
                            SoundPlayer.instance.playError();
                        }

                        SSTaskdetailActivity.this.showError(result.getMsg());
                        // On the last shipment, an error response is also parsed for print data,
                        // and any labels it holds are printed.
                        if (SSTaskdetailActivity.this.shipmentItems.size() == 1) {
                            PrintEntity printEntity = JsonParser.fromJson(json, PrintEntity.class);
                            if (printEntity.getData() != null && printEntity.getData().size() != 0) {
                                SSTaskdetailActivity.this.printRebinLabels(BarcodeParser.toPrintRequests(printEntity.getData()));
                            }
                        }
                    } else {
                        if (bIsOnScan) {
                            SoundPlayer.instance.playSuccess();
                        }

                        // The shipment leaves the map only on success. Once the map is empty, the
                        // response's print data is printed, and printRebinLabels closes the screen
                        // directly when that list is empty.
                        SSTaskdetailActivity.this.shipmentItems.remove(shipmentId);
                        if (SSTaskdetailActivity.this.shipmentItems.size() == 0) {
                            PrintEntity printEntity = JsonParser.fromJson(json, PrintEntity.class);
                            SSTaskdetailActivity.this.printRebinLabels(BarcodeParser.toPrintRequests(printEntity.getData()));
                        }
                    }

                }

                @Override
                public void onFailure(String msg) {
                    if (bIsOnScan) {
                        SoundPlayer.instance.playError();
                    }

                    progressDialog.dismiss();
                    SSTaskdetailActivity.this.showError(msg);
                }
            });
        }
    }

    /**
     * Sends the items that still have a non-zero lack as rebinData. busy blocks a second suspend
     * while one is in flight and is cleared in both callbacks; the screen closes only on a
     * successful response.
     */
    private void holdTask() {
        List<SecondarySortTaskEntity.Data.Item> partialDoneItems = new ArrayList<>();
        Iterator<SecondarySortTaskEntity.Data.Item> itemIterator = taskEntity.getData().getItems().iterator();

        while (itemIterator.hasNext()) {
            SecondarySortTaskEntity.Data.Item item = itemIterator.next();
            if (item.getLackQty() == 0) {
                continue;
            }
            partialDoneItems.add(item);
        }

        if (!busy) {
            busy = true;

            final ProgressDialog progressDialog = this.createProgressDialog();
            // The progress dialog cannot be cancelled, so the user waits for the suspend response
            // before doing anything else.
            progressDialog.setCancelable(false);
            progressDialog.show();
            HttpClient.getInstance().url("wms/rf/rebin/suspend").param("taskId", taskEntity.getData().getTaskId()).param("rebinData", partialDoneItems).param("rebinBench", DataStore.getInstance().get(CacheKeys.REBIN_BENCH)).execute(new ResultCallback<ResultEntity>() {
                @Override
                public void onFailure(String msg) {
                    progressDialog.dismiss();
                    busy = false;
                    SSTaskdetailActivity.this.showError(msg);
                }

                @Override
                public void onSuccess(ResultEntity result, String json) {
                    progressDialog.dismiss();
                    busy = false;
                    if (result == null) {
                        SSTaskdetailActivity.this.showError(json);
                    } else if (result.isError()) {
                        SSTaskdetailActivity.this.showError(result.getMsg());
                    } else {
                        SSTaskdetailActivity.this.showSuccess(R.string.action_success);
                        SSTaskdetailActivity.this.finish();
                    }

                }
            });
        }
    }

    private void onScanInput(final boolean bIsOnScan) {
        // The field is cleared before any check, so each Enter consumes its input whether or not
        // the scan succeeds.
        String itemCode = this.itemCodeInput.getText().toString().trim();
        this.itemCodeInput.setText("");
        if (TextUtils.isEmpty(itemCode)) {
            if (bIsOnScan) {
                SoundPlayer.instance.playError();
            }

            showError(R.string.itemCode_cant_be_null);
        } else {
            // When the rules parse the text, the parsed item code replaces the raw text; a null
            // code becomes empty and then ends in can_not_find_code.
            ScanResult result = ScanResult.parse(itemCode, this.qrcodeRules);
            if (ScanResult.EMPTY != result) {
                itemCode = result.getItemCode();
                if (itemCode == null) {
                    itemCode = "";
                }
            }

            itemCode = itemCode.toUpperCase();
            List<SecondarySortTaskEntity.Data.Item> itemsList;

            List<BarcodeEntity> entityList;
            // Item codes are checked before barcodes, so a code found in both maps is treated as
            // an item code.
            if (this.itemCodeItems.containsKey(itemCode)) {
                itemsList = this.itemCodeItems.get(itemCode);
                if (itemsList.size() != 0) {
                    // companyItems must be rebuilt for these items before submitWithSelection,
                    // which reads it.
                    this.buildCompanyItems(itemsList);
                    int qty = this.computeQtyByUnit(result, itemsList);
                    if (-1 == qty) {
                        showError(R.string.can_not_find_um);
                        if (bIsOnScan) {
                            SoundPlayer.instance.playError();
                        }
                    } else {
                        this.submitWithSelection(itemsList, qty, bIsOnScan);
                    }
                } else {
                    if (bIsOnScan) {
                        SoundPlayer.instance.playError();
                    }

                    showError(R.string.itemNumOutOf);
                }
            } else if (this.barcodeMap.containsKey(itemCode)) {
                entityList = this.barcodeMap.get(itemCode);
                if (entityList != null && entityList.size() != 0) {
                    final String finalItemCode;
                    final List<SecondarySortTaskEntity.Data.Item> items;
                    // A barcode with one entry resolves to that entry's item code, and its
                    // quantity is computed from the barcode's unit.
                    if (1 == entityList.size()) {
                        finalItemCode = entityList.get(0).getItemCode().toUpperCase();
                        items = this.itemCodeItems.get(finalItemCode);
                        if (items != null && items.size() != 0) {
                            this.buildCompanyItems(items);
                            int qty = this.computeQtyByUnitOfBarcode(entityList.get(0), result);
                            if (-1 == qty) {
                                showError(R.string.can_not_find_um);
                                if (bIsOnScan) {
                                    SoundPlayer.instance.playError();
                                }
                            } else {
                                this.submitWithSelection(items, qty, bIsOnScan);
                            }
                        } else {
                            if (bIsOnScan) {
                                SoundPlayer.instance.playError();
                            }

                            showError(R.string.can_not_find_code);
                        }
                    } else {
                        // several items share this barcode: let the user pick one
                        String[] itemTitles = new String[entityList.size()];
                        int i = 0;
                        // The copied list lets the click callback pick the barcode entry at the
                        // clicked index, which matches the title order.
                        final List<BarcodeEntity> barcodeEntities = new ArrayList<>();
                        barcodeEntities.addAll(entityList);

                        for (Iterator<BarcodeEntity> barcodeIterator = entityList.iterator(); barcodeIterator.hasNext(); ++i) {
                            BarcodeEntity entity = barcodeIterator.next();
                            itemTitles[i] = String.format("%s\n%s", entity.getItemCode(), entity.getItemName());
                        }

                        (new androidx.appcompat.app.AlertDialog.Builder(this)).setTitle(R.string.please_select).setItems(itemTitles, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                BarcodeEntity entity = barcodeEntities.get(which);
                                List<SecondarySortTaskEntity.Data.Item> singleList = SSTaskdetailActivity.this.itemCodeItems.get(entity.getItemCode().toUpperCase());
                                if (singleList != null && singleList.size() != 0) {
                                    SSTaskdetailActivity.this.buildCompanyItems(singleList);
                                    // With one company, the whole list is submitted. Otherwise the
                                    // list is narrowed to the group whose "ITEMCODE-COMPANYCODE"
                                    // key matches the chosen barcode entry, e.g. "AB12-C1".
                                    if (SSTaskdetailActivity.this.companyItems.size() == 1) {
                                        int qty = SSTaskdetailActivity.this.computeQtyByUnitOfBarcode(barcodeEntities.get(which), result);
                                        if (-1 == qty) {
                                            SSTaskdetailActivity.this.showError(R.string.can_not_find_um);
                                            if (bIsOnScan) {
                                                SoundPlayer.instance.playError();
                                            }

                                            return;
                                        }

                                        // companyItems now has one group, so submitWithSelection
                                        // goes straight to submitItem with sounds off.
                                        SSTaskdetailActivity.this.submitWithSelection(singleList, qty, false);
                                    } else {
                                        singleList.clear();
                                        singleList.addAll((Collection) SSTaskdetailActivity.this.companyItems.get(String.format("%s-%s", entity.getItemCode(), entity.getCompanyCode()).toUpperCase()));
                                        int qtyx = SSTaskdetailActivity.this.computeQtyByUnitOfBarcode(barcodeEntities.get(which), result);
                                        if (-1 == qtyx) {
                                            SSTaskdetailActivity.this.showError(R.string.can_not_find_um);
                                            if (bIsOnScan) {
                                                SoundPlayer.instance.playError();
                                            }

                                            return;
                                        }

                                        SSTaskdetailActivity.this.submitWithSelection(singleList, qtyx, false);
                                    }

                                } else {
                                    SSTaskdetailActivity.this.showError(R.string.data_error);
                                }
                            }
                        }).show();
                        // The warning marks that a choice is needed; submission waits for the
                        // dialog click.
                        if (bIsOnScan) {
                            SoundPlayer.instance.playWarning();
                        }

                    }
                } else {
                    if (bIsOnScan) {
                        SoundPlayer.instance.playError();
                    }

                    showError(R.string.data_error);
                }
            } else {
                if (bIsOnScan) {
                    SoundPlayer.instance.playError();
                }

                showError(R.string.can_not_find_code);
            }
        }

    }

    /**
     * Resets the batch state, then runs every request at once. A failure is counted whether it
     * comes as onFailure, a null result or an error result. A null or empty list finishes the task
     * immediately.
     */
    private void printRebinLabels(List<RequestBuilder> requestList) {
        if (requestList != null && requestList.size() != 0) {
            this.failedItems = new AtomicReferenceArray<>(requestList.size());
            this.pendingCount = requestList.size();
            this.successCount = new AtomicInteger(0);
            this.failCount = new AtomicInteger(0);
            Iterator<RequestBuilder> requestIterator = requestList.iterator();

            while (requestIterator.hasNext()) {
                final RequestBuilder request = requestIterator.next();
                request.execute(new ResultCallback<ResultEntity>() {
                    @Override
                    public void onFailure(String msg) {
                        // addAndGet makes each failure's slot unique, 0 to n-1; since failures
                        // never outnumber requests, the slot always fits the array.
                        int failIndex = SSTaskdetailActivity.this.failCount.addAndGet(1) - 1;
                        SSTaskdetailActivity.this.failedItems.set(failIndex, request);
                        SSTaskdetailActivity.this.logError(msg);
                        SSTaskdetailActivity.this.checkAllDone();
                    }

                    @Override
                    public void onSuccess(ResultEntity result, String json) {
                        if (result == null) {
                            int failIndex = SSTaskdetailActivity.this.failCount.addAndGet(1) - 1;
                            SSTaskdetailActivity.this.failedItems.set(failIndex, request);
                            SSTaskdetailActivity.this.logError(json);
                            SSTaskdetailActivity.this.checkAllDone();
                        } else if (result.isError()) {
                            int failIndex = SSTaskdetailActivity.this.failCount.addAndGet(1) - 1;
                            SSTaskdetailActivity.this.failedItems.set(failIndex, request);
                            SSTaskdetailActivity.this.logError(result.getMsg());
                            SSTaskdetailActivity.this.checkAllDone();
                        } else {
                            SSTaskdetailActivity.this.successCount.addAndGet(1);
                            SSTaskdetailActivity.this.checkAllDone();
                        }

                    }
                });
            }

        } else {
            showSuccess(R.string.action_success);
            EventDispatcher.post(EventCodes.SECONDARY_SORT_FINISHED);
            this.finish();
        }
    }

    /**
     * Clears the previous grouping and regroups the given items by upper-cased
     * "ITEMCODE-COMPANYCODE". For example, two AB12 items of company C1 and one of C2 give two
     * keys, and a size above 1 makes submitWithSelection ask for a company.
     */
    private void buildCompanyItems(List<SecondarySortTaskEntity.Data.Item> items) {
        this.companyItems.clear();
        Iterator<SecondarySortTaskEntity.Data.Item> itemIterator = items.iterator();

        while (itemIterator.hasNext()) {
            SecondarySortTaskEntity.Data.Item item = itemIterator.next();
            String key = String.format("%s-%s", item.getItemCode(), item.getCompanyCode()).toUpperCase();
            if (!this.companyItems.containsKey(key)) {
                this.companyItems.put(key, new ArrayList<>());
            }

            this.companyItems.get(key).add(item);
        }

    }

    /**
     * A plain scan counts the barcode's own unit quantity, e.g. 12 for a barcode whose unit
     * quantity is 12. A parsed unit code is looked up in the item's unit list, e.g. qty 2 of a
     * unit with unit quantity 6 gives 12. Without a unit code, the result is qty times the
     * barcode's unit quantity.
     */
    private int computeQtyByUnitOfBarcode(BarcodeEntity barcodeEntity, ScanResult result) {
        if (ScanResult.EMPTY == result) {
            return barcodeEntity.getUnitQty();
        } else {
            int quantity = result.getQty();
            int itemUMQty;
            if (!TextUtils.isEmpty(result.getUnitCode())) {
                List<SecondarySortTaskEntity.Data.Item> items = this.itemCodeItems.get(barcodeEntity.getItemCode().toUpperCase());
                if (items != null && items.size() != 0 && items.get(0).getUnitList() != null && items.get(0).getUnitList().size() != 0) {
                    boolean isFind = false;
                    Iterator<PackingEntity.PackingUnit> unitIterator = items.get(0).getUnitList().iterator();

                    while (unitIterator.hasNext()) {
                        PackingEntity.PackingUnit packingUnit = unitIterator.next();
                        isFind = StringUtils.isEqual(packingUnit.getUnitCode(), result.getUnitCode());
                        if (isFind) {
                            int itemMUMQty = packingUnit.getUnitQty();
                            itemUMQty = itemMUMQty * quantity;
                            return itemUMQty;
                        }
                    }

                    return -1;
                } else {
                    return -1;
                }
            } else {
                int unitMQty = barcodeEntity.getUnitQty();
                itemUMQty = quantity * unitMQty;
                return itemUMQty;
            }
        }
    }

    @Override
    public void onEvent(int eventCode) {
        // Any screen that posts SECONDARY_SORT_FINISHED also closes this one.
        if (EventCodes.SECONDARY_SORT_FINISHED == eventCode) {
            finish();
        }

    }

    @Override
    public void focusInput() {
        // Passes the item-code field to the base class helper so that scanning goes into it.
        this.focusInput(this.itemCodeInput);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forceComplete:
                // With no unconfirmed shipments, force complete simply closes the screen.
                if (this.shipmentItems.size() == 0) {
                    this.showSuccess(R.string.action_success);
                    this.finish();
                } else {
                    // Collects every item of each unconfirmed shipment, including items already at
                    // zero lack, and hands them to SSTaskTodoActivity through DataStore.
                    ArrayList<SecondarySortTaskEntity.Data.Item> partialDoneItems = new ArrayList<>();
                    Iterator<Map.Entry<Long, List<SecondarySortTaskEntity.Data.Item>>> entryIterator = this.shipmentItems.entrySet().iterator();

                    while (entryIterator.hasNext()) {
                        Map.Entry<Long, List<SecondarySortTaskEntity.Data.Item>> entry = entryIterator.next();
                        partialDoneItems.addAll(entry.getValue());
                    }

                    DataStore.getInstance().put(CacheKeys.SECONDARY_SORT_TODO_ITEMS, partialDoneItems);
                    this.openActivity(SSTaskTodoActivity.class);
                }
                break;
            case R.id.hold:
                this.holdTask();
                break;
            case R.id.toolbar_left:
                // The base back handling runs first, and then this screen is closed explicitly.
                super.goBack();
                this.finish();
                break;
            case R.id.toolbar_right:
                // Jumps to MainActivity without closing this screen.
                Navigator.navigateTo(this, MainActivity.class);
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only keys that isEnterKey accepts start a scan, with sounds on; returning true consumes
        // the key so the field does not handle it too.
        if (isEnterKey(keyCode, event)) {
            this.onScanInput(true);
            return true;
        } else {
            return false;
        }
    }
}
