/*
 * Lets the user scan a code or tap a receipt line, fetches that line's receipt detail from the
 * server, and carries it through package and unit selection to the next check-in screen. Enter in
 * the item code field goes to scanItemCode or scanItemCodeConsolidated, chosen by the
 * consolidate-receiving setting. Both query getReceipt, may merge duplicate lines, then fetch the
 * single match or offer a chooser. fetchReceiptDetail hands the line to ReceiptFetchCallback,
 * which calls back through proceedWithDetail or proceedWithPackage into selectPackage,
 * applyPackage and handleDetailEntity. Scan result, packing, unit and scanned code are shared
 * through the DataStore and PreferencesHelper singletons, and requestLock blocks a second lookup
 * while one is in flight.
 */
package fenladex.wms.activity.checkin;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseAdapter;
import fenladex.wms.base.LinkageDialog;
import fenladex.wms.entity.BarcodeEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.checkin.InStockDetailEntity;
import fenladex.wms.entity.checkin.InstockEntity;
import fenladex.wms.global.Config;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.RecyclerViewDivider;
import fenladex.wms.widget.SecondLoginDialog;
import fenladex.wms.widget.holder.InBoundCodeHolder;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.HttpClient;
import unnamed.ImageEntry;
import unnamed.ItemChooserDialog;
import unnamed.JsonParser;
import unnamed.ListItemListener;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import unnamed.OnItemClickListener;
import unnamed.PackingEntity;
import unnamed.ParamsBuilder;
import unnamed.PreferencesHelper;
import unnamed.QtyFormatter;
import unnamed.ResultCallback;
import unnamed.Navigator;
import unnamed.ScanResult;
import unnamed.StringUtils;
import unnamed.UnitFormatter;

public class ItemDetailActivity extends BaseActivity implements OnItemClickListener, View.OnKeyListener {

    /**
     * Bound only in initData, and only when the show-receipt-detail setting is 1.
     */
    private RecyclerView itemRecyclerView = null;
    /**
     * Created only when the show-receipt-detail setting is 1. onItemClick and onEvent read it, and
     * onEvent is registered only under that same setting.
     */
    private BaseAdapter<InBoundCodeHolder, InstockEntity.Data.Detail> adapter = null;
    private EditText itemCodeInput = null;
    /**
     * Bound only when merge-during-check-in is on. focusInput and fetchReceiptDetail read it only
     * under that setting. It is disabled while a parent LPN is held, and re-enabled by
     * locateParentLpn.
     */
    private EditText parentLpnInput = null;
    /**
     * Created lazily, either here in onClick or by ReceiptFetchCallback through the static
     * accessors, then reused for later shows.
     */
    private AlertDialog secondLoginDialog = null;
    //  处理获取到的商品明细
    private void handleDetailEntity(InStockDetailEntity inStockDetailEntity, boolean isScan, InstockEntity.Data.Detail data) {
        // Clears the collections left by an earlier detail. Without this, a non-merged line would
        // carry the previous merged line's id and quantity pairs into later screens.
        PreferencesHelper.getInstance().setCollections(null);
        //需要将这个receiptDetailId置入currentDetail的id参数
        inStockDetailEntity.setReceiptDetailId(inStockDetailEntity.getId());
        // The detail is cached before any check below runs, so it stays cached even when a later
        // check fails and the method returns.
        DataStore.getInstance().put(CacheKeys.IN_STOCK_DETAIL, inStockDetailEntity);
        PreferencesHelper.getInstance().setInStockDetail(inStockDetailEntity);

        // With merge receiving on, the detail takes the merged row's [id, openQty] pairs and
        // summed quantity. For example, two lines of one item with open quantities 3 and 5 give
        // pairs [id1,3],[id2,5] and an open quantity of 8.
        if (1 == PreferencesHelper.getInstance().getConfig().getMergeReceiving()) {
            inStockDetailEntity.getCollections().addAll(data.getCollections());
            inStockDetailEntity.setOpenQty(data.getOpenQty());
            PreferencesHelper.getInstance().setCollections(inStockDetailEntity.getCollections());
        }

        ScanResult wrapper = PreferencesHelper.getInstance().getScanResult();
        // A null or EMPTY scan result means either a plain code that no QR rule parsed or a tap on
        // the list. onItemClick stores a null SCANNED_CODE, so a tap skips unit matching entirely.
        if (null == wrapper || ScanResult.EMPTY == wrapper) {
            String itemCode = DataStore.getInstance().get(CacheKeys.SCANNED_CODE);
            if (!TextUtils.isEmpty(itemCode)) {
                //商品码识别：存在扫描结果,但却匹配不到单位
                if (!matchUnitByCode(itemCode, inStockDetailEntity)) {
                    showError(R.string.quantity_convert_error);
                    SoundPlayer.INSTANCE.playError();

                    return;
                }
            }
        } else {
            //是序列商品
            if (1 == inStockDetailEntity.getTrackSerialNum()
                    && wrapper.getSerialNumbers() != null && 0 != wrapper.getSerialNumbers().size()) {
                //如果提取出的序列号数量和设置的序列号个数不一致
                if (wrapper.getCount() != wrapper.getSerialNumbers().size()) {
                    showError(R.string.serial_count_not_matched);
                    SoundPlayer.INSTANCE.playError();

                    return;
                }
            }

            //序列号商品，校验序列号格式
            if (1 == inStockDetailEntity.getTrackSerialNum() && 0 == inStockDetailEntity.getPreImportSerialNum()
                    && wrapper.getSerialNumbers() != null && 0 != wrapper.getSerialNumbers().size()
                    && !TextUtils.isEmpty(inStockDetailEntity.getSerialNumPattern())) {
                for (String value : wrapper.getSerialNumbers()) {
                    if (!StringUtils.matches(value, inStockDetailEntity.getSerialNumPattern())) {
                        showError(String.format(StringUtils.getString(R.string.sn_format_error), value));
                        SoundPlayer.INSTANCE.playError();

                        return;
                    }
                }
            }

            //商品码识别：存在扫描结果, 匹配单位出错
            if (!matchUnitByScan(wrapper, inStockDetailEntity)) {
                showError(R.string.quantity_convert_error);
                SoundPlayer.INSTANCE.playError();
                PreferencesHelper.getInstance().setScanResult(ScanResult.EMPTY);
                return;
            }
        }

        // Only scans get the success sound. Taps and chooser picks arrive with isScan false.
        if (isScan) {
            SoundPlayer.INSTANCE.playSuccess();
        }

        //首先判断主流程的商品尺寸采集
        if ((1 == inStockDetailEntity.getRecordItemSizeWeight() && 1 == PreferencesHelper.getInstance().getConfig().getCheckItemSizeWeight())
                || 1 == inStockDetailEntity.getCollectCsQty()) {//商品尺寸采集提前
            openActivity(AttrCollectActivity.class);
        } else {
            openActivity(PreferencesHelper.getInstance().getNextActivity());
        }
    }

    //  应用选中的商品包装，保存后续流程要使用的参数
    private void applyPackage(InStockDetailEntity inStockDetailEntity, PackingEntity packingEntity, boolean isScan, InstockEntity.Data.Detail data) {
        // Stored again here because this path can be entered directly from ReceiptFetchCallback
        // with a packing already found by barcode.
        PreferencesHelper.getInstance().setInStockDetail(inStockDetailEntity);
        // 包装展开单位
        UnitFormatter.instance.fillUnitDetails(inStockDetailEntity, packingEntity.getUnitList());

        // matchUnitByCode and matchUnitByScan read this stored packing, so it must be set before
        // handleDetailEntity runs.
        PreferencesHelper.getInstance().setPackingEntity(packingEntity);
        inStockDetailEntity.setPackingCode(packingEntity.getPackingCode());

        handleDetailEntity(inStockDetailEntity, isScan, data);
    }

    // 选择商品包装：只有一个包装时直接使用，否则弹出选择框
    private void selectPackage(final InStockDetailEntity detail, final boolean isScan, final InstockEntity.Data.Detail data) {
        // A null detail is ignored without any message.
        if (null == detail) {
            return;
        }

        if (null != detail.getPackingList() && 0 != detail.getPackingList().size()) {
            // A single packing is applied at once with no dialog.
            if (1 == detail.getPackingList().size()) {
                applyPackage(detail, (PackingEntity) detail.getPackingList().get(0), isScan, data);
            } else {
                final LinkageDialog dialog = new LinkageDialog(this);
                // The dialog is preselected with the detail's current packing code. The chosen
                // item is mapped back to a packing by comparing codes in findMatchingPacking.
                dialog.setData(detail.getPackingList(), detail.getPackingCode());
                dialog.setOnSelectListener(new LinkageDialog.OnSelectListener() {
                    @Override
                    public void onSelect(@Nullable LinkageDialog.Item current, @NonNull List<? extends LinkageDialog.Item> list) {
                        ItemDetailActivity activity = ItemDetailActivity.this;
                        proceedWithPackage(activity, detail,
                                findPackingByCode(activity, detail.getPackingList(), dialog.getSelectedItem()), isScan, data);
                    }
                });
                dialog.setTitle(StringUtils.getString(R.string.please_select_package));
                dialog.show();
            }
        } else {
            // Reached when the packing list is null or empty.
            showError(R.string.no_package_data);
        }
    }

    /**
     * Returns null or empty input unchanged. Otherwise it removes every dash, so "12-34-56"
     * becomes "123456". ReceiptFetchCallback applies it to the detail's date fields.
     */
    private String removeDashes(final String date) {
        if (TextUtils.isEmpty(date)) {
            return date;
        }

        return date.replaceAll("-", "");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_item_detail;
    }

    @Override
    public void initView(View rootView) {
        // Toolbar left and right clicks are routed to onClick in this class.
        PreferencesHelper.getInstance().bindProgress(this, R.id.progressView, false);
        // 初始化界面view和点击事件
        viewHelper.toolbar()
                .setTitle(PreferencesHelper.getInstance().getConfig().getName())
                .setLeftClickListener(this)
                .setRightClickListener(this);


        itemCodeInput = viewHelper.findEditText(R.id.item_code);
        itemCodeInput.setOnKeyListener(this);

        // 显示明细时注册事件监听
        if (PreferencesHelper.getInstance().getConfig().getShowReceiptDetail() == 1) {
            // Refresh events reload the list in onEvent. They are registered only when the list is
            // shown, because onEvent uses the adapter.
            registerEvent(EventCodes.REFRESH_RECEIPT_DETAIL);
        }

        // In merge-during-check-in mode, the parent LPN field, its complete button and the
        // confirm-to-next button are shown and wired. Otherwise all three are hidden.
        if (isMergeDuringCheckIn()) {
            viewHelper.show(R.id.container);
            parentLpnInput = viewHelper.findEditText(R.id.parentLpn);
            viewHelper.setClickListener(this, R.id.completeMergeLpn);
            parentLpnInput.setOnKeyListener(this);

            viewHelper.show(R.id.confirmToNext);
            viewHelper.setClickListener(this, R.id.confirmToNext);

            // Only the label text depends on the auto-assign-LPN setting. The input's behavior is
            // the same either way.
            if (1 == PreferencesHelper.getInstance().getConfig().getAutoAssignLPN()) {
                viewHelper.setText(R.id.parent_lpn_notice, R.string.lpn);
            } else {
                viewHelper.setText(R.id.parent_lpn_notice, R.string.parent_lpn);
            }
        } else {
            // 隐藏合并收货相关控件
            viewHelper.hide(R.id.container);
            viewHelper.hide(R.id.completeMergeLpn);
            viewHelper.hide(R.id.confirmToNext);
        }
    }

    /**
     * 按商品编码和货主合并明细
     */
    private void mergeDetailsByItem(final InstockEntity data) {
        Map<String, InstockEntity.Data.Detail> detailEntities = new HashMap();

        // Null or empty input is left untouched.
        if (null == data || null == data.getData() || null == data.getData().getDetails() || 0 == data.getData().getDetails().size()) {
            return;
        }

        String key;
        InstockEntity.Data.Detail aData;
        for (InstockEntity.Data.Detail brief : data.getData().getDetails()) {
            key = String.format("%s-%s", brief.getItemCode(), brief.getCompanyCode());
            aData = detailEntities.get(key);
            if (null == aData) {
                Integer[] element = new Integer[2];
                element[0] = brief.getId();
                element[1] = brief.getOpenQty();
                // A row merged earlier already holds its pairs and total, so nothing is added again.
                if (brief.getCollections().isEmpty()) {
                    brief.getCollections().add(element);
                }
                detailEntities.put(key, brief);
            } else {
                // Example: the first line has id 7 and quantity 4, and a later line has id 9 and
                // quantity 2. The representative row then holds pairs [7,4],[9,2] and an open
                // quantity of 6.
                Integer[] element = new Integer[2];
                element[0] = brief.getId();
                element[1] = brief.getOpenQty();
                aData.setOpenQty(element[1] + aData.getOpenQty());
                aData.getCollections().add(element);
            }
        }

        List<InstockEntity.Data.Detail> list = new ArrayList<>();
        Comparator<Integer[]> comparator = new Comparator<Integer[]>() {
            // Puts pairs with the smaller open quantity first.
            public int compare(Integer[] s1, Integer[] s2) {
                //按数量升序排序
                return s1[1] <= s2[1] ? -1 : 1;
            }
        };
        for (Map.Entry<String, InstockEntity.Data.Detail> entry : detailEntities.entrySet()) {
            Collections.sort(entry.getValue().getCollections(), comparator);
            list.add(entry.getValue());
        }

        data.getData().setDetails(list);
    }

    /**
     * Finds the packing unit for a plain code and stores it. If the code equals the detail's item
     * code, the unit "EA" is used. Otherwise the code must equal one of the detail's barcodes, and
     * that barcode's quantity unit must equal a unit code in the stored packing. The stored unit
     * is cleared first, so a false result always leaves no unit stored.
     */
    private boolean matchUnitByCode(String code, InStockDetailEntity entity) {
        // 1.清空单位
        PreferencesHelper.getInstance().setPackingUnit(null);

        // 2.商品码为空则不执行匹配
        if (TextUtils.isEmpty(code))
            return false;

        // 3.验收明细为空则不执行匹配
        if (null == entity)
            return false;

        // 4.包装信息为空则不执行匹配
        PackingEntity packingEntity = PreferencesHelper.getInstance().getPackingEntity();
        if (null == packingEntity || null == packingEntity.getUnitList() || 0 == packingEntity.getUnitList().size()) {
            return false;
        }

        // 5.匹配明细商品号
        if (StringUtils.isSameCode(entity.getItemCode(), code)) {
            //  匹配基本单位EA
            for (PackingEntity.PackingUnit unit : packingEntity.getUnitList()) {
                if (StringUtils.isSameCode(unit.getUnitCode(), "EA")) {
                    PreferencesHelper.getInstance().setPackingUnit(unit);
                    return true;
                }
            }

            return false;
        }

        // 6.如果不匹配明细商品号，则匹配条形码数据
        if (null == entity.getBarcodes() || 0 == entity.getBarcodes().size()) {
            return false;
        }

        // Barcodes are checked in list order. If a matching barcode's unit is not in the packing,
        // the search moves on to the next barcode.
        for (BarcodeEntity barcodeEntity : entity.getBarcodes()) {
            if (StringUtils.isSameCode(barcodeEntity.getBarcode(), code)) {
                //  匹配条形码对应的包装单位
                for (PackingEntity.PackingUnit unit : packingEntity.getUnitList()) {
                    if (StringUtils.isSameCode(barcodeEntity.getQuantityUM(), unit.getUnitCode())) {
                        PreferencesHelper.getInstance().setPackingUnit(unit);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Matches the unit for a QR result parsed by the receipt's rules. It clears the stored unit
     * first.
     */
    private boolean matchUnitByScan(ScanResult wrapper, InStockDetailEntity entity) {
        //  清除上一次的缓存
        PreferencesHelper.getInstance().setPackingUnit(null);

        if (null == entity) {
            return false;
        }

        if (null == wrapper || ScanResult.EMPTY == wrapper) {
            return false;
        }

        //  商品码
        if (TextUtils.isEmpty(wrapper.getUnitCode())) {
            return matchUnitByCode(wrapper.getItemCode(),entity);
        }

        PackingEntity packingEntity = PreferencesHelper.getInstance().getPackingEntity();
        if (null == packingEntity || null == packingEntity.getUnitList() || 0 == packingEntity.getUnitList().size()) {
            return false;
        }

        //  循环包装，匹配包装单位对应的单位
        for (PackingEntity.PackingUnit unit : packingEntity.getUnitList()) {
            if (StringUtils.isSameCode(unit.getUnitCode(), wrapper.getUnitCode())) {
                PreferencesHelper.getInstance().setPackingUnit(unit);
                return true;
            }
        }

        return false;
    }

    /**
     * The static helpers below let the anonymous callbacks and ReceiptFetchCallback reach this
     * activity's private members and methods.
     */
    public static void launchActivity(ItemDetailActivity itemDetailActivity, Class itemUnitActivityClass) {
        itemDetailActivity.openActivity(itemUnitActivityClass);
    }

    public static AlertDialog getSecondLoginDialog(ItemDetailActivity activity) { return activity.secondLoginDialog;
    }

    /**
     * Sets the shared request lock and returns the value passed in. setCodePending,
     * resetCodePending and resetScanPending do the same thing.
     */
    public static boolean setScanPending(ItemDetailActivity activity, boolean pending) {
        activity.requestLock().set(pending);
        return pending;
    }

    public static AlertDialog setSecondLoginDialog(ItemDetailActivity activity, AlertDialog dialog) {
        activity.secondLoginDialog = dialog;
        return activity.secondLoginDialog;
    }
    public static BaseAdapter getAdapter(ItemDetailActivity activity) { return activity.adapter;
    }

    public static String removeDashesOf(ItemDetailActivity activity, String date) {
        return activity.removeDashes(date);
    }

    /**
     * Entry point used by ReceiptFetchCallback and ConfirmClickListener to start package
     * selection.
     */
    public static void proceedWithDetail(ItemDetailActivity activity, InStockDetailEntity detail, boolean scanded, InstockEntity.Data.Detail data) {
        activity.selectPackage(detail,scanded,data);
    }

    /**
     * Used when a packing is already known, either from a barcode lookup or from the package
     * dialog.
     */
    public static void proceedWithPackage(ItemDetailActivity activity, InStockDetailEntity entity, PackingEntity packingEntity, boolean scanded, InstockEntity.Data.Detail data) {
        activity.applyPackage(entity, packingEntity, scanded, data);
    }

    public static PackingEntity findPackingByCode(ItemDetailActivity activity, List packingList, LinkageDialog.Item item) {
        return activity.findMatchingPacking(packingList, item);
    }

    public static boolean setCodePending(ItemDetailActivity activity, boolean pending) {
        activity.requestLock().set(pending);
        return pending;
    }

    public static void mergeDuplicateItems(ItemDetailActivity activity, InstockEntity instockEntity) {
        activity.mergeDetailsByItem(instockEntity);
    }

    public static boolean resetCodePending(ItemDetailActivity activity, boolean pending) {
        activity.requestLock().set(pending);
        return pending;
    }

    public static boolean resetScanPending(ItemDetailActivity activity, boolean pending) {
        activity.requestLock().set(pending);
        return pending;
    }

    @Override
    public void focusInput() {
        if (isMergeDuringCheckIn() && TextUtils.isEmpty(parentLpnInput.getText().toString().trim())) {
            focusInput(parentLpnInput);
        } else {
            focusInput(itemCodeInput);
        }
    }

    @Override
    public void initData() {
        itemCodeInput.setText("");

        String receiptCode = DataStore.getInstance().get(CacheKeys.RECEIPT_CODE);
        // The single receipt code is shown only when the consolidate-receiving setting is not 1.
        if(1 != PreferencesHelper.getInstance().getConfig().getConsolidateReceiving()){
            viewHelper.setText(R.id.receipt_code, String.format("%s %s", StringUtils.getString(R.string.orderCode), receiptCode));
        }

        InstockEntity data = DataStore.getInstance().get(CacheKeys.INSTOCK_ENTITY);
        // 数据如果有异常，则直接强制退出来
        if (null == data || null == data.getData() || null == data.getData().getDetails() || 0 == data.getData().getDetails().size()) {
            showError(R.string.data_error);
            finish();
            return;
        }

        viewHelper.hide(R.id.secondary_login);

        // Each flag becomes 1 once a line with acceptance method 2 or 3 is seen. The loop stops
        // early when both flags are set.
        int hasDoubleAcceptance = 0;
        int hasTwoAcceptance = 0;
        for (InstockEntity.Data.Detail brief : data.getData().getDetails()) {
            if (1 != hasDoubleAcceptance && 2 == brief.getAcceptanceMethod()) {
                hasDoubleAcceptance = 1;
            }

            if (1 != hasTwoAcceptance && 3 == brief.getAcceptanceMethod()) {
                hasTwoAcceptance = 1;
            }

            if (hasTwoAcceptance + hasDoubleAcceptance == 2) {
                break;
            }
        }

        // 存在双层验收或二次验收的明细时显示验收区域
        if (hasTwoAcceptance + hasDoubleAcceptance != 0) {
            viewHelper.show(R.id.acceptance_container);
            // 没有双层验收则隐藏
            if (0 == hasDoubleAcceptance) {
                viewHelper.hide(R.id.double_acceptance);
            } else {
                viewHelper.show(R.id.secondary_login);
                viewHelper.setClickListener(ItemDetailActivity.this, R.id.secondary_login);
            }

            if (0 == hasTwoAcceptance) {
                viewHelper.hide(R.id.second_acceptance);
            }
        }

        if (PreferencesHelper.getInstance().getConfig().getShowReceiptDetail() == 1) {
            // The list is built only when receipt details are shown. Row clicks go to onItemClick.
            itemRecyclerView = viewHelper.getRecyclerView();
            (adapter = new BaseAdapter<InBoundCodeHolder, InstockEntity.Data.Detail>(this) {
                @Override
                public int getItemLayoutId() {
                    return R.layout.view_checkin_item;
                }

                @Override
                public void onBind(final InBoundCodeHolder holder, final InstockEntity.Data.Detail brief) {
                    holder.setItemName(String.format("%s\n%s", brief.getItemCode(), brief.getItemName()));

                    // The holder shows the open quantity together with the line's quantity ratio.
                    holder.setQuantityText(brief.getOpenQty(), brief.getQtyRatio(), null);

                    // Rows for methods 2 and 3 get a type label; any other method gets an empty
                    // label.
                    if (2 == brief.getAcceptanceMethod()) {
                        holder.setType(StringUtils.getString(R.string.of_two));
                    } else if (3 == brief.getAcceptanceMethod()) {
                        holder.setType(StringUtils.getString(R.string.two));
                    } else {
                        holder.setType("");
                    }

                    if (1 == PreferencesHelper.getInstance().getConfig().getShowItemImage()) {
                        holder.loadImage(brief.getThumbImageId());
                        holder.setImageViewOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Lines without image ids do nothing when tapped.
                                if (brief.getImageIds() == null || brief.getImageIds().size() == 0) {
                                    return;
                                } else {
                                    List<ImageEntry> images = new ArrayList<>();
                                    // The start index defaults to the last image. Each image
                                    // flagged as main overwrites it, so the last main wins. With
                                    // three images and the second flagged main, the index is 1;
                                    // with none flagged, it is 2.
                                    int imageIndex = brief.getImageIds().size() - 1;
                                    for (int j = 0; j < brief.getImageIds().size(); j++) {
                                        images.add(new ImageEntry(brief.getImageIds().get(j).getImageId(), brief.getImageIds().get(j).getAsMain() == 1, false));
                                        if (brief.getImageIds().get(j).getAsMain() == 1) {//只要有一个是main，就设置成这个index
                                            imageIndex = j;
                                        }
                                    }
                                    DataStore.getInstance().put(CacheKeys.IMAGE_LIST, images);
                                    DataStore.getInstance().putInt(CacheKeys.IMAGE_INDEX, imageIndex);
                                    launchActivity(ItemDetailActivity.this, ImgViwerActivity.class);
                                }

                            }
                        });
                    }

                }

                @Override
                public InBoundCodeHolder createHolder(View view) {
                    InBoundCodeHolder holder = new InBoundCodeHolder(view);

                    // Open-quantity and image visibility are fixed when each holder is created,
                    // using the settings in force at that moment.
                    if (PreferencesHelper.getInstance().getConfig().getShowOpenQty() == 1) {
                        holder.setContentVisibility(View.VISIBLE);
                    } else {
                        holder.setContentVisibility(View.GONE);
                    }

                    // 商品详情中显示图片
                    if (1 == PreferencesHelper.getInstance().getConfig().getShowItemImage()) {
                        holder.showImage();
                    } else {
                        holder.hideImage();
                    }

                    return holder;
                }
            }).setOnItemClickListener(this);

            itemRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            itemRecyclerView.setAdapter(adapter);
            itemRecyclerView.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));

            // Merging runs before the data is handed to the adapter, so rows show the summed
            // quantities.
            if (1 == PreferencesHelper.getInstance().getConfig().getMergeReceiving()) {
                mergeDetailsByItem(data);
            }

            adapter.setData(data.getData().getDetails());
        }
    }

    // 判断条件
    private boolean isMergeDuringCheckIn() {
        // True only when the merge-during-check-in setting equals 1.
        return PreferencesHelper.getInstance().getConfig().getMergeDuringCheckIn() == 1;
    }

    /**
     * Requests the receipt detail for one list line. In merge mode it first requires a parent LPN.
     * The error sound plays only for scans, and the message depends on the auto-assign-LPN
     * setting. The callback carries the scan flag, the searched code (null for taps) and the line,
     * for the later package and merge steps.
     */
    public void fetchReceiptDetail(final InstockEntity.Data.Detail data, final boolean isScan, final String itemCode) {
        if (isMergeDuringCheckIn()) {
            if (TextUtils.isEmpty(parentLpnInput.getText().toString().trim())) {
                if (isScan) {
                    SoundPlayer.INSTANCE.playError();
                }

                if(PreferencesHelper.getInstance().getConfig().getAutoAssignLPN() == 1){
                    showError(R.string.lpn_cannot_be_null);
                }else{
                    showError(R.string.parent_lpn_cannot_be_null);
                }
                return;
            }
        }
        HttpClient.getInstance().url("wms/rf/checkIn/getReceiptDetail/" + data.getId())
                .tag(getRequestTag())
                .execute(new ReceiptFetchCallback(this, isScan, itemCode, data));
    }

    // 为商品明细列表中的item注册一个点击事件
    @Override
    public void onItemClick(int position) {
        // A tap has no scanned code. Clearing SCANNED_CODE and setting the scan result to EMPTY
        // makes handleDetailEntity skip unit matching.
        DataStore.getInstance().put(CacheKeys.SCANNED_CODE, null);

        PreferencesHelper.getInstance().setScanResult(ScanResult.EMPTY);

        fetchReceiptDetail(adapter.getData().get(position), false, null);
    }

    // 监听事件，并更新页面数据
    @Override
    public void onEvent(int code) {
        // Reloads the whole receipt; the event code is not checked. The receipt parameter follows
        // the consolidate-receiving setting: 0 sends receiptCode, 1 splits the stored code on
        // commas ("A,B" becomes ["A","B"]) into receiptCodes, and 2 sends consolidateCode.
        HttpClient.getInstance().url("wms/rf/checkIn/getReceipt")
                .tag(getRequestTag())
                .params(new ParamsBuilder() {
                    @Override
                    public void fill(Map<String, Object> params) {
                        String receiptCode = DataStore.getInstance().get(CacheKeys.RECEIPT_CODE);
                        if(PreferencesHelper.getInstance().getConfig().getConsolidateReceiving() == 0){
                            params.put("receiptCode", receiptCode);
                        }else if(1 == PreferencesHelper.getInstance().getConfig().getConsolidateReceiving()){
                            String[] list = receiptCode.split(",");
                            params.put("receiptCodes", list);
                        }else if(2 == PreferencesHelper.getInstance().getConfig().getConsolidateReceiving()) {
                            params.put("consolidateCode", receiptCode);
                        }
                        params.put("showReceiptDetail", 1);

                        int receiptId = DataStore.getInstance().getInt(CacheKeys.RECEIPT_ID);
                        // A stored receipt id of -1 means none, and the parameter is then left
                        // out.
                        if (-1 != receiptId) {
                            params.put("receiptId", receiptId);
                        }
                        params.put("prefId", PreferencesHelper.getInstance().getConfig().getId());
                    }
                })
                .execute(new ResultCallback<InstockEntity>() {
                    @Override
                    public void onFailure(String error) {
                        showError(error);
                        // The refresh is finished on failure as well as success, so the list's
                        // refresh state always ends.
                        ItemDetailActivity.getAdapter(ItemDetailActivity.this).finishRefresh();
                    }

                    @Override
                    public void onSuccess(InstockEntity results, String json) {
                        ItemDetailActivity.getAdapter(ItemDetailActivity.this).finishRefresh();

                        if (null == results) {
                            showError(json);
                            return;
                        }

                        // An error result closes the screen. A missing body or empty details only
                        // shows a message.
                        if (results.isError()) {
                            finish();
                            return;
                        }

                        if (null == results.getData() || null == results.getData().getDetails() || 0 == results.getData().getDetails().size()) {
                            showError(R.string.data_error);
                            return;
                        }

                        if (PreferencesHelper.getInstance().getConfig().getShowReceiptDetail() == 1) {
                            if (1 == PreferencesHelper.getInstance().getConfig().getMergeReceiving()) {
                                mergeDuplicateItems(ItemDetailActivity.this, results);
                            }

                            adapter.setData(results.getData().getDetails());
                        }
                    }
                });
    }

    // 点击
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                super.goBack();
                break;
            case R.id.toolbar_right: // 回到主界面
                Navigator.navigateTo(this, MainActivity.class);
                break;
            case R.id.secondary_login:
                // The dialog is created once and reused. ReceiptFetchCallback shares the same
                // field through the static accessors.
                if(null == secondLoginDialog){
                    secondLoginDialog = new SecondLoginDialog().create(this);
                }

                secondLoginDialog.show();
                break;
            case R.id.completeMergeLpn:
                // Only acts when a parent LPN is currently held; see locateParentLpn.
                locateParentLpn();
                break;
            case R.id.confirmToNext:
                openActivity(ParentLpnLocateActivity.class);
                break;
        }
    }

    // 键盘触发,拦截器
    @Override
    public boolean onKey(View view, int keyScan, KeyEvent keyEvent) {
        // Enter on the item field picks a scan path by the consolidate-receiving setting: 0 uses
        // the plain path, 1 and 2 use the consolidated path, and any other value does nothing.
        // Either way the key is consumed.
        if (isEnterKey(keyScan, keyEvent)) {
            if (view == itemCodeInput) {
                // 根据凑单收货配置选择扫码逻辑
                int consolidateReceiving = PreferencesHelper.getInstance().getConfig().getConsolidateReceiving();
                switch (consolidateReceiving){
                    case 0:
                        scanItemCode(true);
                        break;
                    case 1:
                        scanItemCodeConsolidated(true);
                        break;
                    case 2:
                        scanItemCodeConsolidated(true);
                        break;
                    default:
                        break;
                }


                return true;
            } else if (view == parentLpnInput) {
                // An empty parent LPN shows an error and consumes the key. A non-empty one is
                // stored, and the field is locked until locateParentLpn unlocks it. Focus then
                // moves to the item field, and the key is not consumed.
                String lpn = parentLpnInput.getText().toString().trim();
                if (TextUtils.isEmpty(lpn)) {
                    if(PreferencesHelper.getInstance().getConfig().getAutoAssignLPN() == 1){
                        showError(R.string.lpn_cannot_be_null);
                    }else{
                        showError(R.string.parent_lpn_cannot_be_null);
                    }

                    return true;
                }
                DataStore.getInstance().put(CacheKeys.PARENT_LPN, lpn);
                parentLpnInput.setEnabled(false);
                focusInput();

            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 清空缓存
        if (Config.SESSION.resetFlag().get()) {
            PreferencesHelper.getInstance().setScanResult(null);
            DataStore.getInstance().put(CacheKeys.CURRENT_ITEM, null);

            PreferencesHelper.getInstance().attach(this);
            PreferencesHelper.getInstance().getScannedUnits().clear();

            DataStore.getInstance().put(CacheKeys.SELECTED_ITEM, null);
        }
    }

    // 扫码逻辑
    private void scanItemCode(final boolean isScan) {
        // The field is cleared before validation, so a bad entry never stays in the input.
        String itemCode = itemCodeInput.getText().toString().trim();
        // 不管此次输入是否正确，都清空输入框，下次重新输入
        itemCodeInput.setText("");

        if (TextUtils.isEmpty(itemCode)) {
            if (isScan) {
                SoundPlayer.INSTANCE.playError();
            }

            focusInput(itemCodeInput);
            showError(R.string.itemCode_cant_be_null);

            return;
        }

        final InstockEntity data =
                DataStore.getInstance().get(CacheKeys.INSTOCK_ENTITY);

        // The previous scan result is dropped before the new code is parsed with the receipt's QR
        // rules.
        PreferencesHelper.getInstance().setScanResult(null);
        // 缓存扫描结果
        ScanResult wrapper = ScanResult.parse(itemCode, data
                .getData()
                .getQrcodeAnalyzeRules());

        // If no rule parses the code, the raw code is saved as SCANNED_CODE so handleDetailEntity
        // can match its unit later. The search then uses the raw code.
        if (ScanResult.EMPTY == wrapper) {
            PreferencesHelper.getInstance().setScanResult(null);

            DataStore.getInstance().put(CacheKeys.SCANNED_CODE, itemCode);

            PreferencesHelper.getInstance().setScanResult(ScanResult.EMPTY);

            queryReceiptByItemCode(itemCode, isScan);
        } else {
            // A parsed QR searches this receipt by its item code.
            PreferencesHelper.getInstance().setScanResult(wrapper);
            queryReceiptByItemCode(wrapper.getItemCode(), isScan);
        }
    }

    /**
     * Searches the current receipt for lines matching the item code. The request lock is checked
     * and then set, so a second scan during a lookup is refused with a try-again message. Both
     * callbacks release the lock before anything else.
     */
    private void queryReceiptByItemCode(final String itemCode, final boolean scanded) {
        if (TextUtils.isEmpty(itemCode)) {
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }

            showError(R.string.itemCode_cant_be_null);
            return;
        }

        if (requestLock().get()) {
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }

            showError(R.string.try_again_later);
            return;
        }

        requestLock().set(true);
        itemCodeInput.setText("");

        HttpClient.getInstance().url("wms/rf/checkIn/getReceipt")
                .tag(getRequestTag())
                .params(new ParamsBuilder() {
                    @Override
                    public void fill(Map<String, Object> params) {
                        String receiptCode = DataStore.getInstance().get(CacheKeys.RECEIPT_CODE);

                        params.put("itemCode", itemCode);
                        // Unlike the consolidated path, this always sends a single receiptCode,
                        // whatever the consolidate-receiving setting.
                        params.put("receiptCode", receiptCode);
                        params.put("showReceiptDetail", 1);

                        int receiptId = DataStore.getInstance().getInt(CacheKeys.RECEIPT_ID);
                        if (-1 != receiptId) {
                            params.put("receiptId", receiptId);
                        }
                        params.put("prefId", PreferencesHelper.getInstance().getConfig().getId());
                    }
                })
                .execute(new ResultCallback<InstockEntity>() {
                    @Override
                    public void onFailure(String error) {
                        if (scanded) {
                            SoundPlayer.INSTANCE.playError();
                        }

                        resetCodePending(ItemDetailActivity.this, false);

                        showError(error);
                    }

                    @Override
                    public void onSuccess(InstockEntity data, String json) {
                        setCodePending(ItemDetailActivity.this, false);

                        // The response body is parsed from the raw JSON string here.
                        final InstockEntity results = JsonParser.fromJson(json, InstockEntity.class);
                        if (null == results) {
                            if (scanded) {
                                SoundPlayer.INSTANCE.playError();
                            }

                            showError(json);

                            return;
                        }

                        if (results.isError()) {
                            if (scanded) {
                                SoundPlayer.INSTANCE.playError();
                            }

                            showError(results.getMsg());

                            return;
                        }

                        if (null == results.getData() || null == results.getData().getDetails()
                                || 0 == results.getData().getDetails().size()) {
                            if (scanded) {
                                SoundPlayer.INSTANCE.playError();
                            }

                            showError(R.string.data_error);

                            return;
                        }

                        // Merging runs before the count check, so duplicate lines of one item
                        // collapse into a single row and are fetched without the chooser.
                        if (1 == PreferencesHelper.getInstance().getConfig().getMergeReceiving()) {
                            mergeDuplicateItems(ItemDetailActivity.this, results);
                        }

                        // One line is fetched directly with the original scan flag. Several lines
                        // open a chooser showing code, name and formatted open quantity, and a
                        // scan gets a warning sound. A pick from the chooser is fetched with
                        // isScan false, so it plays no further sounds.
                        if (1 == results.getData().getDetails().size()) {
                            fetchReceiptDetail(results.getData().getDetails().get(0), scanded, itemCode);
                        } else {
                            final ItemChooserDialog chooser = new ItemChooserDialog(ItemDetailActivity.this);
                            chooser.setConfirmText(StringUtils.getString(R.string.ok));

                            List<String[]> items = new ArrayList();
                            for (int i = 0; i < results.getData().getDetails().size(); i++) {
                                items.add(new String[]{
                                        String.format("%s\n%s", results.getData().getDetails().get(i).getItemCode(), results.getData().getDetails().get(i).getItemName()),
                                        QtyFormatter.INSTANCE.format(results.getData().getDetails().get(i).getOpenQty(), results.getData().getDetails().get(i).getQtyRatio())
                                });
                            }

                            chooser.setItems(items);
                            chooser.setItemListener(new ListItemListener() {
                                @Override
                                public void onItemSelected(int position, String[] item) {
                                    chooser.dismiss();
                                    fetchReceiptDetail(results.getData().getDetails().get(position), false, itemCode);
                                }
                            });
                            chooser.show();
                            if (scanded) {
                                SoundPlayer.INSTANCE.playWarning();
                            }
                        }
                    }
                });
    }
    //下面的都是凑单后的点击事件
    // 扫码逻辑
    private void scanItemCodeConsolidated(final boolean isScan) {
        // Consolidated scan path. An empty entry is not cleared from the field here.
        String itemCode = itemCodeInput.getText().toString().trim();

        if (TextUtils.isEmpty(itemCode)) {
            if (isScan) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.itemCode_cant_be_null);
            return;
        }

        final InstockEntity data =
                DataStore.getInstance().get(CacheKeys.INSTOCK_ENTITY);

        // 缓存扫描结果
        ScanResult wrapper = ScanResult.parse(itemCode, data
                .getData()
                .getQrcodeAnalyzeRules());

        // A raw code is saved as SCANNED_CODE. A parsed QR replaces the search code with its item
        // code and clears SCANNED_CODE, so only the parsed result drives unit matching.
        if (ScanResult.EMPTY == wrapper) {
            DataStore.getInstance().put(CacheKeys.SCANNED_CODE, itemCode);
            PreferencesHelper.getInstance().setScanResult(ScanResult.EMPTY);
        }else{
            PreferencesHelper.getInstance().setScanResult(wrapper);
            itemCode = wrapper.getItemCode();
            DataStore.getInstance().put(CacheKeys.SCANNED_CODE, null);
        }

        itemCodeInput.setText("");

        // The lock is checked only after parsing. A refused request still leaves the new scan
        // result and scanned code stored.
        if (requestLock().get()) {
            if (isScan) {
                SoundPlayer.INSTANCE.playError();
            }

            showError(R.string.try_again_later);
            return;
        }

        requestLock().set(true);
        final String code = itemCode;

        HttpClient.getInstance().url("wms/rf/checkIn/getReceipt")
                .tag(getRequestTag())
                .params(new ParamsBuilder() {
                    @Override
                    public void fill(Map<String, Object> params) {
                        String receiptCode = DataStore.getInstance().get(CacheKeys.RECEIPT_CODE);
                        // Same receipt parameter choice as onEvent: 0 sends receiptCode, 1 sends a
                        // comma-split receiptCodes array, 2 sends consolidateCode.
                        if (PreferencesHelper.getInstance().getConfig().getConsolidateReceiving() == 0) {
                            params.put("receiptCode", receiptCode);
                        }else if (1 == PreferencesHelper.getInstance().getConfig().getConsolidateReceiving()) {
                            String[] list = receiptCode.split(",");
                            params.put("receiptCodes", list);
                        }else if (2 == PreferencesHelper.getInstance().getConfig().getConsolidateReceiving()) {
                            params.put("consolidateCode", receiptCode);
                        }
                        params.put("itemCode", code);
                        params.put("showReceiptDetail", 1);
                        int receiptId = DataStore.getInstance().getInt(CacheKeys.RECEIPT_ID);
                        if (-1 != receiptId) {
                            params.put("receiptId", receiptId);
                        }
                        params.put("prefId", PreferencesHelper.getInstance().getConfig().getId());
                    }
                })
                .execute(new ResultCallback<InstockEntity>() {
                    @Override
                    public void onFailure(String error) {
                        if (isScan) {
                            SoundPlayer.INSTANCE.playError();
                        }

                        setScanPending(ItemDetailActivity.this, false);

                        showError(error);
                    }

                    @Override
                    public void onSuccess(InstockEntity results, String s) {
                        resetScanPending(ItemDetailActivity.this, false);

                        if (null == results) {
                            if (isScan) {
                                SoundPlayer.INSTANCE.playError();
                            }

                            showError(s);

                            return;
                        }

                        if (results.isError()) {
                            if (isScan) {
                                SoundPlayer.INSTANCE.playError();
                            }

                            showError(results.getMsg());

                            return;
                        }

                        if (null == results.getData() || null == results.getData().getDetails()
                                || 0 == results.getData().getDetails().size()) {
                            if (isScan) {
                                SoundPlayer.INSTANCE.playError();
                            }

                            showError(R.string.data_error);

                            return;
                        }

                        // As in the plain path, merged duplicates reduce to one row and skip the
                        // chooser.
                        if (1 == PreferencesHelper.getInstance().getConfig().getMergeReceiving()) {
                            mergeDuplicateItems(ItemDetailActivity.this, results);
                        }

                        if (1 == results.getData().getDetails().size()) {//单一的产品明细，直接获取明细

                            fetchReceiptDetail(results.getData().getDetails().get(0), isScan, code);

                        } else {//多条明细，弹出列表选择

                            final ItemChooserDialog chooser = new ItemChooserDialog(ItemDetailActivity.this);
                            chooser.setConfirmText(StringUtils.getString(R.string.ok));

                            List<String[]> items = new ArrayList();
                            for (int i = 0; i < results.getData().getDetails().size(); i++) {
                                items.add(new String[]{
                                        String.format("%s\n%s", results.getData().getDetails().get(i).getItemCode(), results.getData().getDetails().get(i).getItemName()),//产品编号和名字
                                        QtyFormatter.INSTANCE.format(results.getData().getDetails().get(i).getOpenQty(), results.getData().getDetails().get(i).getQtyRatio())
                                });
                            }

                            chooser.setItems(items);
                            chooser.setItemListener(new ListItemListener() {
                                @Override
                                public void onItemSelected(int position, String[] item) {
                                    chooser.dismiss();
                                    fetchReceiptDetail(results.getData().getDetails().get(position), false, code);
                                }
                            });
                            chooser.show();
                            if (isScan) {
                                SoundPlayer.INSTANCE.playWarning();
                            }
                        }
                    }
                });
    }

    // 完成合并当前Parent Lpn
    private void locateParentLpn() {
        if (parentLpnInput.isEnabled()) {
            return;
        }

        // 初始化Parent Lpn
        DataStore.getInstance().put(CacheKeys.PARENT_LPN, null);

        String parentLpn = parentLpnInput.getText().toString().trim();
        parentLpnInput.setText("");
        parentLpnInput.setEnabled(true);
        focusInput(parentLpnInput);

        // 上传parentLpn
        if (1 == PreferencesHelper.getInstance().getConfig().getAutoLocate()) {
            HttpClient.getInstance().url("wms/rf/checkIn/locateParentLpn")
                    .param("parentLpn", parentLpn)
                    .tag(getRequestTag())
                    .execute(new ResultCallback<ResultEntity>() {
                        @Override
                        public void onFailure(String error) {
                            showError(error);
                        }

                        @Override
                        public void onSuccess(ResultEntity results, String json) {

                            if (null == results) {
                                showError(json);

                                return;
                            }

                            if (results.isError()) {
                                showError(results.getMsg());
                            } else {
                                showSuccess(R.string.action_success);
                            }
                        }
                    });
        }
    }

    /**
     * Returns the first packing whose code matches the selected item's code. It returns null for a
     * null or empty list, a null item, or no match.
     */
    private PackingEntity findMatchingPacking(final List<PackingEntity> packingEntityList, final LinkageDialog.Item packingItem) {
        if (null == packingEntityList || 0 == packingEntityList.size() || null == packingItem) {
            return null;
        }

        for (PackingEntity packingEntity : packingEntityList) {
            if (StringUtils.isSameCode(packingEntity.getPackingCode(), packingItem.getCode())) {
                return packingEntity;
            }
        }

        return null;
    }
}
