/*
 * Moves part of one cached stock row's quantity to a different owner company. On start it takes
 * the selected row from the shared cache, copies it into an editable item, and sends independent
 * requests for the location's LPN flag, the transfer reasons, the owner company list and the
 * item's attribute template. The template decides which batch, lot, date, attribute and LPN inputs
 * are built, and each input's validation writes its value into the copy. confirmTransfer runs
 * every validation, checks quantity and company, then posts one shared parameter map. On success
 * it adjusts the cached rows in place, posts a stock-changed event and closes the screen.
 */
package fenladex.wms.activity.stock;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.base.BaseBindingActivity;
import fenladex.wms.databinding.ActivityStockTransferOwnerBinding;
import fenladex.wms.entity.AddStockItemDetailEntity;
import fenladex.wms.entity.LocationInfoEntity;
import fenladex.wms.entity.QueryCommonEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.stock.AdjustInfoEntity;
import fenladex.wms.entity.stock.StockQueryDetailEntity;
import fenladex.wms.entity.stock.TransferOwnerEntity;
import fenladex.wms.utils.SoundPlayer;

import unnamed.OptionPicker;
import unnamed.ItemChooserDialog;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.ResultCallback;
import unnamed.InputItem;
import unnamed.StringUtils;
import unnamed.OnItemClickListener;
import unnamed.CommonQueryRequest;
import unnamed.HttpClient;
import unnamed.ListItemListener;
import unnamed.JsonParser;
import unnamed.EventDispatcher;
import unnamed.EventCodes;

/**
 * Also serves as the key listener for the quantity field, so Enter there submits with sounds.
 * Clicks from the confirm button and the two picker fields arrive through onClick.
 */
public class StockTransferOwnerActivity extends BaseBindingActivity<ActivityStockTransferOwnerBinding> implements View.OnKeyListener {
    /**
     * Editable copy of the selected row. Validation of each attribute input writes into it, and
     * its values fill the transfer request. After a successful transfer it becomes the new row for
     * the target company.
     */
    private StockQueryDetailEntity.StockDetail editItem = null;
    /**
     * The row object held inside the cached query list itself, so lowering its quantity on success
     * changes the cached list directly. The form never edits it.
     */
    private StockQueryDetailEntity.StockDetail targetItem = null;

    /**
     * Stored from the extra-info response; the reason picker reads the reasons from the response
     * it was built from.
     */
    private AdjustInfoEntity extraInfo = null;
    /**
     * Both pickers stay null until their request succeeds, so clicking the reason or company field
     * before then does nothing.
     */
    private OptionPicker reasonPicker = null;
    private OptionPicker companyPicker = null;
    /**
     * Request parameters kept across submits: refType is set once at start, remark when a reason
     * is picked, and the rest on each confirm. Keys are only overwritten in this class, never
     * removed.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Backs the company picker; picker positions index this list because the picker labels are
     * built from it in the same order.
     */
    private List<QueryCommonEntity> companyList = null;

    /**
     * Template for the current company and item. It is null while loading, after a failure, after
     * an empty answer, or while a choice among several templates is pending, and confirmTransfer
     * refuses to submit while it is null.
     */
    private AddStockItemDetailEntity.ItemDetail attributeTemplate;
    // 为 false 时日期输入框之间不联动计算
    private boolean autoCalcEnabled = false;
    /**
     * Inputs currently on screen in display order; null until the first rebuild, which
     * confirmTransfer reports as a data error.
     */
    private List<InputItem> inputFields = null;
    /**
     * Edit texts of the manufacture and expiration inputs, used to link the two dates; both are
     * reset to null at the start of each rebuild.
     */
    private EditText mfgDateInput = null;
    private EditText expiryDateInput = null;
    /**
     * Set from the location check. The LPN input is built only when this flag and the template's
     * LPN flag are both on.
     */
    private boolean lpnTracked = false;

    @Override
    public void focusInput() {
        focusInput(binding.qty);
    }

    /**
     * Turns an eight-character yyyyMMdd entry into the yyyy-MM-dd form stored on the item and sent
     * to the server, or shows a format error and returns null. Non-lenient parsing rejects
     * impossible values such as month 13 or day 32 instead of rolling them over, and a
     * seven-character entry fails the length check before any parsing.
     */
    public String convertDateFormat(final String date) {
        if (date.length() != 8) {
            showError(R.string.date_format_error);
            return null;
        }

        SimpleDateFormat typedFormat = new SimpleDateFormat("yyyyMMdd");
        typedFormat.setLenient(false);
        SimpleDateFormat sentFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            final Date parsed = typedFormat.parse(date);
            return sentFormat.format(parsed);
        } catch (Exception e) {
            showError(R.string.date_format_error);
            return null;
        }
    }


    /**
     * 初始化
     */
    @Override
    public void initView(View contentView) {
        initToolbar(binding.toolbar, R.string.transferOwner);

        binding.confirmToNext.setOnClickListener(this);

        // The row to transfer is looked up in the cached query result at the cached position.
        StockQueryDetailEntity info = DataStore.getInstance().get(CacheKeys.STOCK_QUERY_DETAIL);
        int position = DataStore.getInstance().getInt(CacheKeys.STOCK_DETAIL_INDEX);
        targetItem = info.getData().get(position);
        // Work on a copy so that form edits leave the cached row untouched until the server
        // confirms the transfer.
        editItem = copyStockItem(targetItem);

        binding.itemCode.setText(editItem.getItemCode());
        binding.itemName.setText(editItem.getItemName());
        // The company field starts at the current owner; submitting without changing it finishes
        // without any request.
        binding.adjustCompanyCode.setText(editItem.getCompanyCode());


        binding.adjustCompanyCode.setOnClickListener(this);
        binding.adjustReason.setOnClickListener(this);
        // Enter in the quantity field submits through onKey at the end of the class.
        binding.qty.setOnKeyListener(this);
        // These requests finish in any order. The template result rebuilds the inputs using
        // whatever lpnTracked holds at that moment, so the LPN input appears only if the location
        // answer arrived first.
        checkLocation();
        loadExtraInfo();
        loadCompanyList();


        // Fixed reference type sent with every transfer from this screen.
        params.put("refType", "OWNER_TRANSFER");


        // First template load uses the item's current owner; picking another company reloads it
        // for that company.
        loadAttributeTemplate(editItem.getCompanyCode());
    }

    /**
     * 复制库存对象
     */
    private StockQueryDetailEntity.StockDetail copyStockItem(final StockQueryDetailEntity.StockDetail dataBean) {
        // A null source yields null.
        if (dataBean == null) {
            return null;
        }

        // Field-by-field copy. The id and the on-hand quantity are not carried over, so the copy
        // only receives them after a successful transfer.
        final StockQueryDetailEntity.StockDetail bean = new StockQueryDetailEntity.StockDetail();
        bean.setWarehouseCode(dataBean.getWarehouseCode());
        bean.setLocationCode(dataBean.getLocationCode());
        bean.setItemCode(dataBean.getItemCode());
        bean.setCompanyCode(dataBean.getCompanyCode());
        bean.setItemName(dataBean.getItemName());
        bean.setInTransitQty(dataBean.getInTransitQty());
        bean.setAllocatedQty(dataBean.getAllocatedQty());
        bean.setLockedQty(dataBean.getLockedQty());
        bean.setInventorySts(dataBean.getInventorySts());
        bean.setManufactureDate(dataBean.getManufactureDate());
        bean.setBatch(dataBean.getBatch());
        bean.setLot(dataBean.getLot());

        bean.setLpn(dataBean.getLpn());

        bean.setAgingDate(dataBean.getAgingDate());
        bean.setExpirationDate(dataBean.getExpirationDate());
        bean.setDaysToExpire(dataBean.getDaysToExpire());

        bean.setAttribute1(dataBean.getAttribute1());
        bean.setAttribute2(dataBean.getAttribute2());
        bean.setAttribute3(dataBean.getAttribute3());
        bean.setAttribute4(dataBean.getAttribute4());
        bean.setAttribute5(dataBean.getAttribute5());
        bean.setAttribute6(dataBean.getAttribute6());
        bean.setAttribute7(dataBean.getAttribute7());
        bean.setAttribute8(dataBean.getAttribute8());

        bean.setQtyRatio(dataBean.getQtyRatio());

        return bean;
    }

    /**
     * 确认转移货主
     */
    private void confirmTransfer(final boolean playSound) {
        // Checks run in a fixed order and the first failure stops the submit. playSound is true
        // for Enter-key submits and false for the button, so only Enter submits play the error or
        // success sounds.
        if (attributeTemplate == null) {
            if (playSound) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.attr_templete_error);
            return;
        }


        // Null only when no rebuild has run yet.
        if (inputFields == null) {
            if (playSound) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.data_error);
            return;
        }


        // Validation also copies each entered value into editItem, so this loop must finish before
        // the parameters are read below. The first invalid input is selected for re-entry.
        for (final InputItem input : inputFields) {
            if (!input.validate()) {
                if (playSound) {
                    SoundPlayer.INSTANCE.playError();
                }
                input.selectInput();
                return;
            }
        }

        if (binding.qty.isInputEmpty()) {
            if (playSound) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.qty_cant_be_null);
            return;
        }

        // The quantity is read and the field cleared before the zero and stock checks, so a
        // rejected quantity has to be typed again.
        final int qty = binding.qty.getInputCount();
        binding.qty.setText("");
        if (qty == 0) {
            if (playSound) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.count_cant_be_zero);
            return;
        }

        // Only unallocated stock can move: with 10 on hand and 3 allocated at most 7 may be
        // transferred, and entering 8 is rejected.
        if (qty > (targetItem.getOnHandQty() - targetItem.getAllocatedQty())) {
            if (playSound) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.nums_out_of_onhand);
            return;
        }
        // qty enters the shared map before the company checks, so an aborted submit leaves it
        // there until the next confirm overwrites it.
        params.put("qty", qty);

        final String companyCode = binding.adjustCompanyCode.getText().toString().trim();
        // An empty company opens the picker when the list has loaded instead of failing; it shows
        // an error only when the picker does not exist yet.
        if (TextUtils.isEmpty(companyCode)) {
            if (companyPicker != null) {
                companyPicker.show();
            } else {
                if (playSound) {
                    SoundPlayer.INSTANCE.playError();
                }
                showError(R.string.company_cant_be_null);
            }
            return;
        }

        // Same owner as the source row means there is nothing to move, so the screen reports
        // success and closes without calling the server.
        if (StringUtils.isEqual(targetItem.getCompanyCode(), companyCode)) {
            if (playSound) {
                SoundPlayer.INSTANCE.playSuccess();
            }
            showToast(R.string.action_success);
            finish();
            return;
        }


        // requestLock is an in-flight flag. It is set here and cleared in both callbacks, so a
        // second confirm while the post is pending is refused with a retry-later message.
        if (requestLock().get()) {
            if (playSound) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.try_again_later);
            return;
        }
        requestLock().set(true);



        // These values come from editItem, which the validation loop has just filled; attributes
        // not enabled by the template keep the values copied from the source row.
        params.put("manufactureDate", editItem.getManufactureDate());
        params.put("expirationDate", editItem.getExpirationDate());
        params.put("agingDate", editItem.getAgingDate());
        params.put("newCompanyCode", companyCode);


        params.put("batch", editItem.getBatch());
        params.put("lot", editItem.getLot());


        params.put("attribute1", editItem.getAttribute1());
        params.put("attribute2", editItem.getAttribute2());
        params.put("attribute3", editItem.getAttribute3());
        params.put("attribute4", editItem.getAttribute4());
        params.put("attribute5", editItem.getAttribute5());
        params.put("attribute6", editItem.getAttribute6());
        params.put("attribute7", editItem.getAttribute7());
        params.put("attribute8", editItem.getAttribute8());

        // The id comes from the cached source row because the copy does not hold one.
        params.put("id", targetItem.getId());
        params.put("quantityUm", "EA");



        params.put("lpn", editItem.getLpn());


        HttpClient.post().url("wms/rf/invQuery/transferOwner")
                .tag(getRequestTag())
                .params(params)
                .execute(new ResultCallback<TransferOwnerEntity>() {
                    @Override
                    public void onFailure(String error) {
                        // Failure releases the lock after reporting, so the user can retry with
                        // the attribute inputs still filled.
                        if (playSound) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        StockTransferOwnerActivity.this.showError(error);
                        requestLock().set(false);
                    }

                    @Override
                    public void onSuccess(TransferOwnerEntity info, String origin) {
                        // The lock is released first so every response branch frees it, including
                        // the error branches.
                        requestLock().set(false);
                        if (info == null) {
                            if (playSound) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(origin);
                        } else if (info.isError()) {
                            if (playSound) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(info.getMsg());
                        } else {
                            if (playSound) {
                                SoundPlayer.INSTANCE.playSuccess();
                            }
                            showToast(R.string.action_success);
                            // The source row lives in the cached list, so this updates that list
                            // directly; 10 on hand minus a transfer of 4 leaves 6.
                            targetItem.setOnHandQty(targetItem.getOnHandQty() - qty);

                            // editItem becomes the new row: the moved quantity as its on-hand,
                            // zero allocated, locked and in-transit stock, the id returned by the
                            // server and the new company.
                            editItem.setOnHandQty(qty);
                            editItem.setLockedQty(0);
                            editItem.setAllocatedQty(0);
                            editItem.setInTransitQty(0);
                            editItem.setId(info.getData());
                            editItem.setCompanyCode(companyCode);
                            try {
                                final StockQueryDetailEntity cacheData = DataStore.getInstance().get(CacheKeys.STOCK_QUERY_DETAIL);
                                // Cached rows keyed by integer id, used to merge into an existing
                                // row when the server answers with an id already cached.
                                final SparseArray<StockQueryDetailEntity.StockDetail> cacheArray = DataStore.getInstance().get(CacheKeys.STOCK_DETAIL_MAP);

                                if (cacheArray != null) {
                                    try {
                                        // If the returned id belongs to a cached row, the quantity
                                        // is added to it, so an existing 5 plus a transfer of 4
                                        // gives 9. Otherwise the new row is inserted at the source
                                        // row's cached position, just before the source row, and
                                        // registered in the map.
                                        final StockQueryDetailEntity.StockDetail existItem = cacheArray.get(Integer.parseInt(info.getData()));
                                        if (existItem != null) {
                                            existItem.setOnHandQty(existItem.getOnHandQty() + qty);
                                        } else {
                                            final int position = DataStore.getInstance().getInt(CacheKeys.STOCK_DETAIL_INDEX);
                                            cacheData.getData().add(position, editItem);
                                            cacheArray.put(Integer.parseInt(info.getData()), editItem);
                                        }
                                    } catch (Exception ignored) {
                                        // Reached when parsing the id or updating the cache
                                        // throws: the new row is appended to the end of the list
                                        // and the map insert is tried again, skipped silently if
                                        // it fails a second time.
                                        cacheData.getData().add(editItem);
                                        try {
                                            cacheArray.put(Integer.parseInt(info.getData()), editItem);
                                        } catch (Exception ignored2) {
                                        }
                                    }
                                }

                                // A source row drained to zero is removed from both the list and
                                // the map.
                                if (targetItem.getOnHandQty() == 0) {
                                    cacheData.getData().remove(targetItem);
                                    cacheArray.remove(Integer.parseInt(targetItem.getId()));
                                }
                            } catch (Exception ignored) {

                            }
                            // Exceptions in the cache update are swallowed, so a successful
                            // response always posts the change event and closes the screen.
                            EventDispatcher.post(EventCodes.STOCK_CHANGED);
                            StockTransferOwnerActivity.this.finish();
                        }
                    }
                });
    }

    /**
     * 加载转移原因
     */
    private void loadExtraInfo() {
        // Fetches extra info and builds the reason picker only when owner transfer reasons are
        // present. Errors are only shown, and choosing a reason is not needed to submit.
        HttpClient.get().url("wms/rf/invQuery/extraInfo")
                .tag(getRequestTag())
                .execute(new ResultCallback<AdjustInfoEntity>() {
                    @Override
                    public void onFailure(String error) {
                        StockTransferOwnerActivity.this.showError(error);
                    }

                    @Override
                    public void onSuccess(final AdjustInfoEntity info, String origin) {
                        if (info == null) {
                            StockTransferOwnerActivity.this.showError(origin);
                        } else if (info.isError()) {
                            StockTransferOwnerActivity.this.showError(info.getMsg());
                        } else {
                            extraInfo = info;

                            if (extraInfo.getData() == null) {
                                return;
                            }

                            if (extraInfo.getData().getOwner_transfer_reason() != null) {
                                reasonPicker = new OptionPicker(StockTransferOwnerActivity.this, binding.adjustReason);
                                reasonPicker.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        reasonPicker.dismiss();
                                        // The description is shown but its identifier is sent as
                                        // the remark parameter; position indexes the same list the
                                        // picker labels were built from.
                                        binding.adjustReason.setText(info.getData().getOwner_transfer_reason().get(position).getDescription());
                                        params.put("remark", info.getData().getOwner_transfer_reason().get(position).getIdentifier());
                                    }
                                });
                                // Labels are added in list order so picker positions match the
                                // reasons list.
                                List<String> diffReasonList = new ArrayList<>();
                                for (final AdjustInfoEntity.AdjustReasons.AdjustReason reason : info.getData().getOwner_transfer_reason()) {
                                    diffReasonList.add(reason.getDescription());
                                }
                                reasonPicker.setItems(diffReasonList);
                            }
                        }
                    }
                });
    }

    /**
     * 加载属性模板
     */
    private void loadAttributeTemplate(final String companyCode) {
        // Requests attribute templates for the given company and this item. The outcome decides
        // the template and whether the inputs are rebuilt, and each success path first clears the
        // old template so one from the previous company cannot stay in use.
        HttpClient.post()
                .url("wms/rf/count/getAttributeTemplate")
                .tag(getRequestTag())
                .param("companyCode", companyCode)
                .param("itemCode", editItem.getItemCode())
                .execute(new ResultCallback<AddStockItemDetailEntity>() {
                    @Override
                    public void onFailure(String error) {

                        // Failure clears the template and rebuilds, which empties the input
                        // container.
                        attributeTemplate = null;
                        showError(error);
                        rebuildInputFields();
                    }

                    @Override
                    public void onSuccess(final AddStockItemDetailEntity response, String origin) {
                        attributeTemplate = null;
                        if (response == null) {
                            showError(origin);
                            rebuildInputFields();
                        } else if (response.isError()) {
                            showError(response.getMsg());
                            rebuildInputFields();
                        } else if (response.getData() == null || response.getData().size() == 0) {
                            showError(R.string.data_error);
                        } else if (1 == response.getData().size()) {
                            attributeTemplate = response.getData().get(0);
                            binding.qty.setQtyRatio(attributeTemplate.getQtyRatio());
                            rebuildInputFields();
                        } else {
                            // Several templates: the user picks one from a dialog listing item
                            // code and name. Until a choice is made the template stays null and
                            // the old inputs remain.
                            final ItemChooserDialog dialog = new ItemChooserDialog(StockTransferOwnerActivity.this);
                            final List<String[]> dataList = new ArrayList<>();
                            for (final AddStockItemDetailEntity.ItemDetail templateEntity : response.getData()) {
                                dataList.add(new String[]{String.format("%s\n%s", templateEntity.getItemCode(), templateEntity.getItemName()), null});
                            }
                            dialog.setItemListener(new ListItemListener() {
                                @Override
                                public void onItemSelected(int position, String[] data) {
                                    dialog.dismiss();
                                    // Position maps back into the response list the dialog rows
                                    // were built from.
                                    attributeTemplate = response.getData().get(position);
                                    binding.qty.setQtyRatio(attributeTemplate.getQtyRatio());
                                    rebuildInputFields();
                                }
                            });
                            dialog.setItems(dataList);
                            dialog.show();
                        }
                    }
                });
    }

    /**
     * 加载货主列表
     */
    private void loadCompanyList() {
        // Fetches the owner companies and builds a picker of their ids. Picking one replaces the
        // company text and reloads the attribute template for it, which rebuilds the inputs.
        new CommonQueryRequest()
                .tag(getRequestTag())
                .execute(new ResultCallback<List<QueryCommonEntity>>() {
                    @Override
                    public void onFailure(String error) {
                        StockTransferOwnerActivity.this.showError(error);
                    }

                    @Override
                    public void onSuccess(List<QueryCommonEntity> dataBeans, String origin) {
                        companyList = dataBeans;

                        // Only a null result enters this branch. It is replaced by an empty list
                        // so the loop below still runs, and the error text is the message from the
                        // raw body when that parses as a result entity, otherwise the raw body
                        // itself.
                        if ((companyList == null || companyList.size() == 0)
                                && companyList == null) {
                            companyList = new ArrayList<>();
                            final ResultEntity resultEntity = JsonParser.fromJson(origin, ResultEntity.class);
                            if (resultEntity != null) {
                                showError(resultEntity.getMsg());
                            } else {
                                showError(origin);
                            }
                        }

                        final List<String> dataList = new ArrayList<>();
                        for (final QueryCommonEntity bean : companyList) {
                            dataList.add(bean.getId());
                        }
                        // A new picker replaces any earlier one each time this response arrives.
                        companyPicker = new OptionPicker(StockTransferOwnerActivity.this, binding.adjustCompanyCode);
                        companyPicker.setItems(dataList);
                        companyPicker.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                companyPicker.dismiss();
                                binding.adjustCompanyCode.setText(companyList.get(position).getId());
                                // A new owner can need different attributes, so its template is
                                // fetched and the inputs are rebuilt for it.
                                loadAttributeTemplate(companyList.get(position).getId());
                            }
                        });
                    }
                });
    }

    /**
     * 检查库位信息
     */
    private void checkLocation() {
        // Asks whether the row's location tracks LPNs. Only a trackLPN value of 1 turns the flag
        // on; every error path leaves it unchanged.
        HttpClient.post()
                .url("wms/rf/count/checkLocation")
                .param("locationCode", editItem.getLocationCode())
                .tag(getRequestTag())
                .execute(new ResultCallback<LocationInfoEntity>() {
                    @Override
                    public void onFailure(String error) {
                        showError(error);
                    }

                    @Override
                    public void onSuccess(final LocationInfoEntity info, String origin) {
                        if (info == null) {
                            showError(origin);
                        } else if (info.isError()) {
                            showError(info.getMsg());
                        } else if (info.getData() == null) {
                            showError(R.string.data_error);
                        } else {
                            lpnTracked = 1 == info.getData().getTrackLPN();
                        }
                    }
                });
    }

    /**
     * 根据属性模板生成属性输入框
     */
    private void rebuildInputFields() {
        // Rebuilds all attribute inputs from the current template in a fixed order: batch, lot,
        // manufacture, expiration and aging dates, attributes 1 to 8, then LPN. Everything from
        // the previous build is dropped first, so a null template leaves an empty container and an
        // empty list.
        if (inputFields == null) {
            inputFields = new ArrayList<>();
        } else {
            inputFields.clear();
        }

        mfgDateInput = null;
        expiryDateInput = null;

        binding.container.removeAllViews();
        if (attributeTemplate == null) {
            return;
        }







        if (1 == attributeTemplate.getBatchActive()) {
            // Each input's validate both checks and stores: empty text and a pattern mismatch are
            // rejected with an error, and only a passing value is written into editItem. The input
            // is prefilled from the copied source row.
            final InputItem input = new InputItem(StockTransferOwnerActivity.this, R.string.batch) {
                @Override
                public boolean validate() {
                    final String content = getText();
                    if (TextUtils.isEmpty(content)) {
                        StockTransferOwnerActivity.this.showError(R.string.batch_can_not_be_null);
                        selectInput();
                        return false;
                    }

                    if (!TextUtils.isEmpty(attributeTemplate.getBatchPattern())) {
                        if (!StringUtils.matches(content, attributeTemplate.getBatchPattern())) {
                            StockTransferOwnerActivity.this.showError(R.string.input_type_error);
                            selectInput();
                            return false;
                        }
                    }

                    editItem.setBatch(content);

                    return true;
                }
            };

            if (!TextUtils.isEmpty(editItem.getBatch())) {
                input.getEditText().setText(editItem.getBatch());
            }

            binding.container.addView(input.getView());
            inputFields.add(input);
        }

        // Lot follows the same check-then-store rule as batch, with its own pattern from the
        // template.
        if (1 == attributeTemplate.getLotActive()) {
            final InputItem input = new InputItem(StockTransferOwnerActivity.this, R.string.lot) {
                @Override
                public boolean validate() {
                    final String content = getText();
                    if (TextUtils.isEmpty(content)) {
                        StockTransferOwnerActivity.this.showError(R.string.lot_can_not_be_null);
                        selectInput();
                        return false;
                    }

                    if (!TextUtils.isEmpty(attributeTemplate.getLotPattern())) {
                        if (!StringUtils.matches(content, attributeTemplate.getLotPattern())) {
                            StockTransferOwnerActivity.this.showError(R.string.input_type_error);
                            selectInput();
                            return false;
                        }
                    }

                    editItem.setLot(content);

                    return true;
                }
            };

            if (!TextUtils.isEmpty(editItem.getLot())) {
                input.getEditText().setText(editItem.getLot());
            }

            binding.container.addView(input.getView());
            inputFields.add(input);
        }

        // Date inputs display eight digits without dashes. validate runs the optional pattern
        // check, then converts back to the dashed form with convertDateFormat and stores that.
        if (1 == attributeTemplate.getManufactureDateActive()) {
            final InputItem input = new InputItem(StockTransferOwnerActivity.this, R.string.manufacturedate) {
                @Override
                public boolean validate() {
                    final String content = getText();
                    if (TextUtils.isEmpty(content)) {
                        StockTransferOwnerActivity.this.showError(R.string.can_not_be_null);
                        selectInput();
                        return false;
                    }

                    if (!TextUtils.isEmpty(attributeTemplate.getManufactureDatePattern())) {
                        if (!StringUtils.matches(content, attributeTemplate.getManufactureDatePattern())) {
                            StockTransferOwnerActivity.this.showError(R.string.input_type_error);
                            selectInput();
                            return false;
                        }
                    }

                    final String finalDate = convertDateFormat(content);
                    if (finalDate == null) {
                        selectInput();
                        return false;
                    }

                    editItem.setManufactureDate(finalDate);

                    return true;
                }
            };

            // The stored dashed value is shown with dashes removed, so a yyyy-MM-dd value displays
            // as yyyyMMdd.
            if (!TextUtils.isEmpty(editItem.getManufactureDate())) {
                autoCalcEnabled = false;
                input.getEditText().setText(editItem.getManufactureDate().replaceAll("-", ""));
                autoCalcEnabled = true;
            }

            binding.container.addView(input.getView());
            inputFields.add(input);
            // Kept for the linked date calculation set up at the end of the rebuild.
            mfgDateInput = input.getEditText();
        }

        if (1 == attributeTemplate.getExpirationDateActive()) {
            final InputItem input = new InputItem(StockTransferOwnerActivity.this, R.string.expirationdate) {
                @Override
                public boolean validate() {
                    final String content = getText();
                    if (TextUtils.isEmpty(content)) {
                        StockTransferOwnerActivity.this.showError(R.string.can_not_be_null);
                        selectInput();
                        return false;
                    }

                    if (!TextUtils.isEmpty(attributeTemplate.getExpirationDatePattern())) {
                        if (!StringUtils.matches(content, attributeTemplate.getExpirationDatePattern())) {
                            StockTransferOwnerActivity.this.showError(R.string.input_error);
                            selectInput();
                            return false;
                        }
                    }

                    final String finalDate = convertDateFormat(content);
                    if (finalDate == null) {
                        selectInput();
                        return false;
                    }

                    editItem.setExpirationDate(finalDate);

                    return true;
                }
            };

            if (!TextUtils.isEmpty(editItem.getExpirationDate())) {
                autoCalcEnabled = false;
                input.getEditText().setText(editItem.getExpirationDate().replaceAll("-", ""));
                autoCalcEnabled = true;
            }

            binding.container.addView(input.getView());
            inputFields.add(input);
            expiryDateInput = input.getEditText();
        }

        // Aging date follows the same rules but takes no part in the linked date calculation.
        if (1 == attributeTemplate.getAgingDateActive()) {
            final InputItem input = new InputItem(StockTransferOwnerActivity.this, R.string.agingdate) {
                @Override
                public boolean validate() {
                    final String content = getText();
                    if (TextUtils.isEmpty(content)) {
                        StockTransferOwnerActivity.this.showError(R.string.can_not_be_null);
                        selectInput();
                        return false;
                    }

                    if (!TextUtils.isEmpty(attributeTemplate.getAgingDatePattern())) {
                        if (!StringUtils.matches(content, attributeTemplate.getAgingDatePattern())) {
                            StockTransferOwnerActivity.this.showError(R.string.input_error);
                            selectInput();
                            return false;
                        }
                    }

                    final String finalDate = convertDateFormat(content);
                    if (finalDate == null) {
                        selectInput();
                        return false;
                    }

                    editItem.setAgingDate(finalDate);

                    return true;
                }
            };

            if (!TextUtils.isEmpty(editItem.getAgingDate())) {
                input.getEditText().setText(editItem.getAgingDate().replaceAll("-", ""));
            }

            binding.container.addView(input.getView());
            inputFields.add(input);
        }

        // Attributes 1 to 8 use the template's attribute names as labels and its optional
        // patterns; each writes to the matching attribute on editItem.
        if (1 == attributeTemplate.getActive1()) {
            final InputItem input = new InputItem(StockTransferOwnerActivity.this, attributeTemplate.getAttributeName1()) {
                @Override
                public boolean validate() {
                    final String content = getText();
                    if (TextUtils.isEmpty(content)) {
                        StockTransferOwnerActivity.this.showError(R.string.can_not_be_null);
                        selectInput();
                        return false;
                    }

                    if (!TextUtils.isEmpty(attributeTemplate.getPattern1())) {
                        if (!StringUtils.matches(content, attributeTemplate.getPattern1())) {
                            StockTransferOwnerActivity.this.showError(R.string.input_error);
                            selectInput();
                            return false;
                        }
                    }

                    editItem.setAttribute1(content);

                    return true;
                }
            };

            if (!TextUtils.isEmpty(editItem.getAttribute1())) {
                input.getEditText().setText(editItem.getAttribute1());
            }

            binding.container.addView(input.getView());
            inputFields.add(input);
        }

        if (1 == attributeTemplate.getActive2()) {
            final InputItem input = new InputItem(StockTransferOwnerActivity.this, attributeTemplate.getAttributeName2()) {
                @Override
                public boolean validate() {
                    final String content = getText();
                    if (TextUtils.isEmpty(content)) {
                        StockTransferOwnerActivity.this.showError(R.string.can_not_be_null);
                        selectInput();
                        return false;
                    }

                    if (!TextUtils.isEmpty(attributeTemplate.getPattern2())) {
                        if (!StringUtils.matches(content, attributeTemplate.getPattern2())) {
                            StockTransferOwnerActivity.this.showError(R.string.input_error);
                            selectInput();
                            return false;
                        }
                    }

                    editItem.setAttribute2(content);

                    return true;
                }
            };

            if (!TextUtils.isEmpty(editItem.getAttribute2())) {
                input.getEditText().setText(editItem.getAttribute2());
            }

            binding.container.addView(input.getView());
            inputFields.add(input);
        }

        if (1 == attributeTemplate.getActive3()) {
            final InputItem input = new InputItem(StockTransferOwnerActivity.this, attributeTemplate.getAttributeName3()) {
                @Override
                public boolean validate() {
                    final String content = getText();
                    if (TextUtils.isEmpty(content)) {
                        StockTransferOwnerActivity.this.showError(R.string.can_not_be_null);
                        selectInput();
                        return false;
                    }

                    if (!TextUtils.isEmpty(attributeTemplate.getPattern3())) {
                        if (!StringUtils.matches(content, attributeTemplate.getPattern3())) {
                            StockTransferOwnerActivity.this.showError(R.string.input_error);
                            selectInput();
                            return false;
                        }
                    }

                    editItem.setAttribute3(content);

                    return true;
                }
            };

            if (!TextUtils.isEmpty(editItem.getAttribute3())) {
                input.getEditText().setText(editItem.getAttribute3());
            }

            binding.container.addView(input.getView());
            inputFields.add(input);
        }

        if (1 == attributeTemplate.getActive4()) {
            final InputItem input = new InputItem(StockTransferOwnerActivity.this, attributeTemplate.getAttributeName4()) {
                @Override
                public boolean validate() {
                    final String content = getText();
                    if (TextUtils.isEmpty(content)) {
                        StockTransferOwnerActivity.this.showError(R.string.can_not_be_null);
                        selectInput();
                        return false;
                    }

                    if (!TextUtils.isEmpty(attributeTemplate.getPattern4())) {
                        if (!StringUtils.matches(content, attributeTemplate.getPattern4())) {
                            StockTransferOwnerActivity.this.showError(R.string.input_error);
                            selectInput();
                            return false;
                        }
                    }

                    editItem.setAttribute4(content);

                    return true;
                }
            };

            if (!TextUtils.isEmpty(editItem.getAttribute4())) {
                input.getEditText().setText(editItem.getAttribute4());
            }

            binding.container.addView(input.getView());
            inputFields.add(input);
        }

        if (1 == attributeTemplate.getActive5()) {
            final InputItem input = new InputItem(StockTransferOwnerActivity.this, attributeTemplate.getAttributeName5()) {
                @Override
                public boolean validate() {
                    final String content = getText();
                    if (TextUtils.isEmpty(content)) {
                        StockTransferOwnerActivity.this.showError(R.string.can_not_be_null);
                        selectInput();
                        return false;
                    }

                    if (!TextUtils.isEmpty(attributeTemplate.getPattern5())) {
                        if (!StringUtils.matches(content, attributeTemplate.getPattern5())) {
                            StockTransferOwnerActivity.this.showError(R.string.input_error);
                            selectInput();
                            return false;
                        }
                    }

                    editItem.setAttribute5(content);

                    return true;
                }
            };

            if (!TextUtils.isEmpty(editItem.getAttribute5())) {
                input.getEditText().setText(editItem.getAttribute5());
            }

            binding.container.addView(input.getView());
            inputFields.add(input);
        }

        if (1 == attributeTemplate.getActive6()) {
            final InputItem input = new InputItem(StockTransferOwnerActivity.this, attributeTemplate.getAttributeName6()) {
                @Override
                public boolean validate() {
                    final String content = getText();
                    if (TextUtils.isEmpty(content)) {
                        StockTransferOwnerActivity.this.showError(R.string.can_not_be_null);
                        selectInput();
                        return false;
                    }

                    if (!TextUtils.isEmpty(attributeTemplate.getPattern6())) {
                        if (!StringUtils.matches(content, attributeTemplate.getPattern6())) {
                            StockTransferOwnerActivity.this.showError(R.string.input_error);
                            selectInput();
                            return false;
                        }
                    }

                    editItem.setAttribute6(content);

                    return true;
                }
            };

            if (!TextUtils.isEmpty(editItem.getAttribute6())) {
                input.getEditText().setText(editItem.getAttribute6());
            }

            binding.container.addView(input.getView());
            inputFields.add(input);
        }

        if (1 == attributeTemplate.getActive7()) {
            final InputItem input = new InputItem(StockTransferOwnerActivity.this, attributeTemplate.getAttributeName7()) {
                @Override
                public boolean validate() {
                    final String content = getText();
                    if (TextUtils.isEmpty(content)) {
                        StockTransferOwnerActivity.this.showError(R.string.can_not_be_null);
                        selectInput();
                        return false;
                    }

                    if (!TextUtils.isEmpty(attributeTemplate.getPattern7())) {
                        if (!StringUtils.matches(content, attributeTemplate.getPattern7())) {
                            StockTransferOwnerActivity.this.showError(R.string.input_error);
                            selectInput();
                            return false;
                        }
                    }

                    editItem.setAttribute7(content);

                    return true;
                }
            };

            if (!TextUtils.isEmpty(editItem.getAttribute7())) {
                input.getEditText().setText(editItem.getAttribute7());
            }

            binding.container.addView(input.getView());
            inputFields.add(input);
        }

        if (1 == attributeTemplate.getActive8()) {
            final InputItem input = new InputItem(StockTransferOwnerActivity.this, attributeTemplate.getAttributeName8()) {
                @Override
                public boolean validate() {
                    final String content = getText();
                    if (TextUtils.isEmpty(content)) {
                        StockTransferOwnerActivity.this.showError(R.string.can_not_be_null);
                        selectInput();
                        return false;
                    }

                    if (!TextUtils.isEmpty(attributeTemplate.getPattern8())) {
                        if (!StringUtils.matches(content, attributeTemplate.getPattern8())) {
                            StockTransferOwnerActivity.this.showError(R.string.input_error);
                            selectInput();
                            return false;
                        }
                    }

                    editItem.setAttribute8(content);

                    return true;
                }
            };

            if (!TextUtils.isEmpty(editItem.getAttribute8())) {
                input.getEditText().setText(editItem.getAttribute8());
            }

            binding.container.addView(input.getView());
            inputFields.add(input);
        }

        // The LPN input needs both the template flag and the location flag. It has no pattern
        // check and writes the LPN into editItem.
        if (1 == attributeTemplate.getTrackLPN()) {
            if (lpnTracked) {
                final InputItem input = new InputItem(StockTransferOwnerActivity.this, R.string.lpn_container) {
                    @Override
                    public boolean validate() {
                        final String content = getText();
                        if (TextUtils.isEmpty(content)) {
                            StockTransferOwnerActivity.this.showError(R.string.lpn_container_cant_be_null);
                            selectInput();
                            return false;
                        }

                        editItem.setLpn(content);

                        return true;
                    }
                };

                binding.container.addView(input.getView());

                if (!TextUtils.isEmpty(editItem.getLpn())) {
                    input.getEditText().setText(editItem.getLpn());
                }

                inputFields.add(input);
            }
        }

        // No inputs means nothing to navigate or link.
        if (inputFields.size() == 0) {
            return;
        }

        // Enter on each input except the last validates it and moves on; Enter on the last submits
        // with sounds.
        bindEnterNavigation(inputFields);

        inputFields.get(inputFields.size() - 1).getEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (isEnterKey(keyCode, event)) {
                    confirmTransfer(true);
                    return true;
                }
                return false;
            }
        });

        // 生产日期与失效日期按保质期天数互相推算
        if (mfgDateInput != null && expiryDateInput != null) {
            // Enabled after the prefills above, and the watchers are attached only now, so those
            // prefills do not trigger a recalculation.
            autoCalcEnabled = true;
            mfgDateInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    final String data = s.toString().trim();

                    // Recalculates only once eight characters are present, so partial typing
                    // leaves the other date alone.
                    if (8 == data.length()) {
                        if (autoCalcEnabled) {
                            // This formatter and Calendar are lenient, unlike convertDateFormat,
                            // so an overflowing day carries into the next month: with 30 days to
                            // expire, day 10 becomes day 40 and is normalised into the following
                            // month.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                            try {
                                Date date = sdf.parse(data);
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(date);
                                cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + attributeTemplate.getDaysToExpire());
                                String target = sdf.format(cal.getTime());
                                // The flag is dropped around the programmatic set so the
                                // expiration watcher does not compute the manufacture date back
                                // and loop.
                                autoCalcEnabled = false;
                                expiryDateInput.setText(target);
                                autoCalcEnabled = true;
                            } catch (Exception e) {
                                // An unparsable entry clears the other date; the empty text is
                                // shorter than eight characters, so the other watcher ignores it.
                                expiryDateInput.setText("");
                            }
                        }
                    }
                }
            });

            expiryDateInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    final String data = s.toString().trim();


                    // Same eight-character gate as the manufacture watcher.
                    if (8 == data.length()) {
                        if (autoCalcEnabled) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                            try {
                                Date date = sdf.parse(data);
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(date);
                                // Reverse direction: the manufacture date is the expiration date
                                // minus the days to expire, with underflow carried into the
                                // previous month by the lenient Calendar.
                                cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - attributeTemplate.getDaysToExpire());
                                String target = sdf.format(cal.getTime());
                                // Suppresses the manufacture watcher during this set for the same
                                // reason as above.
                                autoCalcEnabled = false;
                                mfgDateInput.setText(target);
                                autoCalcEnabled = true;
                            } catch (Exception e) {
                                mfgDateInput.setText("");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Links Enter on each input except the last to validate it and focus the next one, playing the
     * success sound on every pass. A failed validation keeps the current input selected; the last
     * input is left for the caller to handle.
     */
    private void bindEnterNavigation(final List<InputItem> input) {
        if (input == null || input.size() == 0) {
            return;
        }

        for (int i = 0; i < input.size() - 1; ++i) {
            final int index = i;
            input.get(i).getEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (isEnterKey(keyCode, event)) {
                        if (input.get(index).validate()) {
                            SoundPlayer.INSTANCE.playSuccess();
                            focusInput(input.get(index + 1).getEditText());
                        } else {
                            input.get(index).selectInput();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 获取布局Id
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_stock_transfer_owner;
    }


    @Override
    public void onClick(View v) {
        // Pickers open only after their lists have loaded. The confirm button submits without
        // sounds, unlike Enter.
        switch (v.getId()) {
            case R.id.adjust_companyCode:
                if (companyPicker != null) {
                    companyPicker.show();
                }
                break;

            case R.id.adjust_reason:
                if (reasonPicker != null) {
                    reasonPicker.show();
                }
                break;

            case R.id.confirmToNext:
                confirmTransfer(false);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter on the quantity field submits with sounds; other keys pass through.
        if (isEnterKey(keyCode, event)) {
            confirmTransfer(true);
            return true;
        }

        return false;
    }
}
