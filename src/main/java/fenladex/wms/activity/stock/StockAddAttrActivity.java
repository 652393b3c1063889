/*
 * Builds and submits the form that adds stock of one item to a location, using the item detail and
 * stock list cached in DataStore by earlier screens. initView adds rows to one container: fixed
 * info rows, a quantity row with a unit picker, and optional rows whose presence depends on the
 * item's active flags. Each row's validate() writes its value into the shared params map, so
 * validation also assembles the request. Enter moves through the rows in list order, and Enter on
 * the last row or the confirm button calls submit(), which also requires an inventory status from
 * the asynchronously loaded picker. A successful post inserts the returned row into the cached
 * stock list, posts a reload event and closes the screen.
 */
package fenladex.wms.activity.stock;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.base.BaseBindingActivity;
import fenladex.wms.databinding.ActivityAddstockAttrBinding;
import fenladex.wms.entity.AddStockItemDetailEntity;
import fenladex.wms.entity.LocationInfoEntity;
import fenladex.wms.entity.QueryCommonEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.stock.AdjustInfoEntity;
import fenladex.wms.entity.stock.StockAddResultEntity;
import fenladex.wms.entity.stock.StockQueryDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.CountInputView;
import fenladex.wms.widget.ProgressDialog;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.HttpClient;
import unnamed.InfoRow;
import unnamed.JsonParser;
import unnamed.OnItemClickListener;
import unnamed.OptionPicker;
import unnamed.PackingEntity;
import unnamed.ParamsBuilder;
import unnamed.CountInputItem;
import unnamed.QueryCommonRequest;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.InputItem;

public class StockAddAttrActivity extends BaseBindingActivity<ActivityAddstockAttrBinding> {
    /**
     * Rows in the order they were added; this order drives Enter navigation, focusInput() and the
     * validation order in submit(). The quantity row is always first, so the list is never empty
     * once initView has built it.
     */
    private List<InputItem> inputItems = null;
    /**
     * Item being added, read from the cache in initView; every row's visibility, prefill and
     * pattern comes from it.
     */
    private AddStockItemDetailEntity.ItemDetail itemDetail;
    /**
     * Base units per selected packing unit, multiplied into the entered count; -1 means no unit
     * chosen, and the quantity row rejects that.
     */
    private int selectedUnitQty;
    /**
     * Index into queryCommonList of the chosen inventory status; -1 makes submit() refuse and
     * reopen the picker.
     */
    private int selectedIndex;
    /**
     * Inventory status picker; stays null when the status list fails to load or is empty, in which
     * case submit() can only show the toast.
     */
    private OptionPicker picker;
    private List<QueryCommonEntity> queryCommonList;
    /**
     * Request body built up over time by validators, picker listeners and the ParamsBuilder in
     * submit(). It is never cleared, so a key written once (for example remark) stays in the map
     * for later submits.
     */
    private Map<String, String> params = null;
    /**
     * Guards the two date watchers: a watcher writes to the other field only while this is true,
     * and clears it around its own setText so the other watcher skips the change.
     */
    private boolean autoExpiryEnabled = false;
    /**
     * Both date fields are kept only when their rows exist; the date watchers are installed only
     * when both are non-null.
     */
    private EditText manufactureDateEdit = null;
    private EditText expirationDateEdit = null;

    /**
     * -1 marks "nothing chosen yet" for both the unit and the inventory status.
     */
    public StockAddAttrActivity() {
        selectedUnitQty = -1;
        selectedIndex = -1;
        inputItems = null;
    }

    /**
     * Makes Enter on each row except the last validate that row and, if it passes, play the
     * success sound and focus the next row; on failure the row's input is selected again. The last
     * row is skipped because it has no next row and receives the submit listener in initView. With
     * three rows, count is 2, so rows 0 and 1 get listeners. A null or empty list installs
     * nothing, and a single-row list also installs nothing.
     */
    private void setupKeyListeners(final List<InputItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        final int count = items.size() - 1;
        for (int i = 0; i < count; i++) {
            final int idx = i;
            items.get(i).getEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (isEnterKey(keyCode, event)) {
                        // validate() also stores the row's value in params, so moving on by Enter
                        // already fills the request.
                        if (items.get(idx).validate()) {
                            SoundPlayer.INSTANCE.playSuccess();
                            focusInput(items.get(idx + 1).getEditText());
                        } else {
                            items.get(idx).selectInput();
                        }
                        // Consuming Enter here stops the key from also reaching the EditText
                        // itself.
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_addstock_attr;
    }

    @Override
    public void initView(View contentView) {
        initToolbar(binding.toolbar, R.string.addStock);
        // The previous screen caches the item under ADD_STOCK_ITEM; without it there is nothing to
        // build, so the screen closes before any row is created.
        itemDetail = (AddStockItemDetailEntity.ItemDetail) DataStore.getInstance().get(CacheKeys.ADD_STOCK_ITEM);
        if (itemDetail == null) {
            showToast(R.string.data_error);
            this.finish();
            return;
        }
        // The confirm button routes to onClick, which submits without sounds.
        binding.confirmToNext.setOnClickListener(this);
        // The location is read only for the LPN decision further down.
        LocationInfoEntity.LocationInfo location = DataStore
                .getInstance().get(CacheKeys.LOCATION_INFO);
        // Clearing first means the container holds only the rows built by this call.
        binding.container.removeAllViews();
        params = new HashMap<>();
        // Constant that marks every request from this screen.
        params.put("refType", "ADD_INVENTORY");
        InfoRow itemCodeRow = new InfoRow(this, R.string.itemCode,
                itemDetail.getItemCode());
        binding.container.addView(itemCodeRow.getView());
        InfoRow itemNameRow = new InfoRow(this, R.string.itemName,
                itemDetail.getItemName());
        binding.container.addView(itemNameRow.getView());
        // Quantity row: its validate() requires a count and a chosen unit, then sends the count
        // converted to base units. For example, 3 entered with a unit of quantity 12 sends qty
        // "36"; this is why quantityUm is always "EA" in submit().
        final CountInputItem qtyInput = new CountInputItem(this, R.string.quantity) {
            @Override
            public boolean validate() {
                if (getCountInput().isInputEmpty()) {
                    showToast(R.string.qty_cant_be_null);
                    return false;
                }
                if (-1 == selectedUnitQty) {
                    showToast(R.string.please_select_unit);
                    return false;
                }
                int qty = getCountInput().getInputCount() * selectedUnitQty;
                params.put("qty", String.valueOf(qty));
                return true;
            }
        };
        ((CountInputView) qtyInput.getCountInput()).setQtyRatio(itemDetail.getQtyRatio());
        binding.container.addView(qtyInput.getView());
        inputItems = new ArrayList<>();
        inputItems.add(qtyInput);
        // Label shown in the unit row at start; stays null when no unit with code "EA" exists.
        String currentUm = null;
        final List<String> units = new ArrayList();
        final List<Integer> unitQties = new ArrayList();
        List<PackingEntity> packingList = itemDetail.getPackingList();
        // Only the first packing's units are offered. units and unitQties are filled in step, so a
        // picker index maps straight to its quantity.
        if (null != packingList && 0 != packingList.size()) {
            for (int i = 0; i < packingList.get(0).getUnitList().size(); i++) {
                PackingEntity.PackingUnit it = (PackingEntity.PackingUnit) packingList.get(0).getUnitList().get(i);
                units.add(it.getUnitName() + " ( " + it.getUnitQty() + " ) ");
                unitQties.add(it.getUnitQty());
                // The "EA" unit is preselected; if several units carry that code, the last one
                // wins. Without an EA unit, selectedUnitQty stays -1 until the user picks one.
                if (StringUtils.isEqual("EA", it.getUnitCode())) {
                    currentUm = it.getUnitName() + " ( " + it.getUnitQty() + " ) ";
                    selectedUnitQty = it.getUnitQty();
                }
            }
        }
        // When no packing units exist, a single EA unit with quantity 1 is offered and counted as
        // already selected. The unit row is still created with currentUm, which is null on this
        // path.
        if (units.size() == 0) {
            units.add(StringUtils.getString(R.string.ea) + " ( 1 ) ");
            unitQties.add(new Integer(1));
            selectedUnitQty = 1;
        }
        InfoRow unitRow = new InfoRow(this, R.string.units, currentUm);
        binding.container.addView(unitRow.getView());
        final TextView unitText = unitRow.getValueView();
        // Tapping the unit value opens the picker; choosing an entry updates the shown label and
        // the multiplier used by the quantity row.
        final OptionPicker unitPicker = new OptionPicker(this, unitText);
        unitPicker.setItems(units);
        unitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unitPicker.show();
            }
        });
        unitPicker.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                unitPicker.dismiss();
                unitText.setText(units.get(index));
                selectedUnitQty = unitQties.get(index);
            }
        });
        // Batch row only for items with batchActive == 1. It rejects empty input and, when the
        // item has a pattern, input that does not match it; otherwise it stores "batch". A batch
        // cached on the item is prefilled.
        if (1 == itemDetail.getBatchActive()) {
            final InputItem batchInput = new InputItem(this, R.string.batch) {
                @Override
                public boolean validate() {
                    String val = getText();
                    if (TextUtils.isEmpty(val)) {
                        showToast(R.string.batch_can_not_be_null);
                        focusInput();
                        return false;
                    } else {
                        if (!TextUtils.isEmpty(itemDetail.getBatchPattern())) {
                            if (!StringUtils.matches(val, itemDetail.getBatchPattern())) {
                                showToast(R.string.input_type_error);
                                focusInput();
                                return false;
                            }
                        }
                    }
                    params.put("batch", val);
                    return true;
                }
            };
            if (!TextUtils.isEmpty(itemDetail.getBatch())) {
                batchInput.getEditText().setText(itemDetail.getBatch());
            }
            binding.container.addView(batchInput.getView());
            inputItems.add(batchInput);
        }
        // Lot row, built only when lotActive == 1, with the same empty and pattern checks as the
        // batch row; it stores "lot" and is prefilled from the item's lot.
        if (1 == itemDetail.getLotActive()) {
            final InputItem lotInput = new InputItem(this, R.string.lot) {
                @Override
                public boolean validate() {
                    String val = getText();
                    if (TextUtils.isEmpty(val)) {
                        showToast(R.string.lot_can_not_be_null);
                        focusInput();
                        return false;
                    } else {
                        if (!TextUtils.isEmpty(itemDetail.getLotPattern())) {
                            if (!StringUtils.matches(val, itemDetail.getLotPattern())) {
                                showToast(R.string.input_type_error);
                                focusInput();
                                return false;
                            }
                        }
                    }
                    params.put("lot", val);
                    return true;
                }
            };
            if (!TextUtils.isEmpty(itemDetail.getLot())) {
                lotInput.getEditText().setText(itemDetail.getLot());
            }
            binding.container.addView(lotInput.getView());
            inputItems.add(lotInput);
        }
        // The manufacture date is typed as eight digits (yyyyMMdd), checked against the optional
        // pattern, and then strictly parsed by convertDate. That call toasts on failure, so this
        // branch only refocuses. The dashed yyyy-MM-dd result is what gets sent.
        if (1 == itemDetail.getManufactureDateActive()) {
            final InputItem manufacturedateInput = new InputItem(this,
                    R.string.manufacturedate) {
                @Override
                public boolean validate() {
                    String val = getText();
                    if (TextUtils.isEmpty(val)) {
                        showToast(R.string.can_not_be_null);
                        focusInput();
                        return false;
                    } else {
                        if (!TextUtils.isEmpty(itemDetail.getManufactureDatePattern
                                ())) {
                            if (!StringUtils.matches(val, itemDetail
                                    .getManufactureDatePattern())) {
                                showToast(R.string.input_type_error);
                                focusInput();
                                return false;
                            }
                        }
                    }
                    String date = convertDate(val);
                    if (null == date) {
                        focusInput();
                        return false;
                    }
                    params.put("manufactureDate", date);
                    return true;
                }
            };
            // Cached dates are dashed; removing the dashes makes them fit the eight-digit entry
            // format. This prefill runs before the watchers exist, so it does not trigger date
            // syncing.
            if (!TextUtils.isEmpty(itemDetail.getManufactureDate())) {
                manufacturedateInput.getEditText().setText(itemDetail.getManufactureDate().replaceAll("-", ""));
            }
            binding.container.addView(manufacturedateInput.getView());
            inputItems.add(manufacturedateInput);
            // Kept so the watchers below can read and write this field.
            manufactureDateEdit = manufacturedateInput.getEditText();
        }
        // Expiration date row, built only when expirationDateActive == 1. It uses the same entry
        // and conversion rules as the manufacture date, but shows input_error on a pattern
        // mismatch.
        if (1 == itemDetail.getExpirationDateActive()) {
            final InputItem expirationdateInput = new InputItem(this,
                    R.string.expirationdate) {
                @Override
                public boolean validate() {
                    String val = getText();
                    if (TextUtils.isEmpty(val)) {
                        showToast(R.string.can_not_be_null);
                        focusInput();
                        return false;
                    } else {
                        if (!TextUtils.isEmpty(itemDetail.getExpirationDatePattern
                                ())) {
                            if (!StringUtils.matches(val, itemDetail
                                    .getExpirationDatePattern())) {
                                showToast(R.string.input_error);
                                focusInput();
                                return false;
                            }
                        }
                    }
                    String date = convertDate(val);
                    if (null == date) {
                        focusInput();
                        return false;
                    }
                    params.put("expirationDate", date);
                    return true;
                }
            };
            if (!TextUtils.isEmpty(itemDetail.getExpirationDate())) {
                expirationdateInput.getEditText().setText(itemDetail.getExpirationDate().replaceAll("-", ""));
            }
            binding.container.addView(expirationdateInput.getView());
            inputItems.add(expirationdateInput);
            expirationDateEdit = expirationdateInput.getEditText();
        }
        // Aging date row, built only when agingDateActive == 1, with the same conversion rules and
        // stored as "agingDate". It is not part of the manufacture/expiration syncing.
        if (1 == itemDetail.getAgingDateActive()) {
            final InputItem agingdateInput = new InputItem(this,
                    R.string.agingdate) {
                @Override
                public boolean validate() {
                    String val = getText();
                    if (TextUtils.isEmpty(val)) {
                        showToast(R.string.can_not_be_null);
                        focusInput();
                        return false;
                    } else {
                        if (!TextUtils.isEmpty(itemDetail.getAgingDatePattern())) {
                            if (!StringUtils.matches(val, itemDetail
                                    .getAgingDatePattern())) {
                                showToast(R.string.input_error);
                                focusInput();
                                return false;
                            }
                        }
                    }
                    String date = convertDate(val);
                    if (null == date) {
                        focusInput();
                        return false;
                    }
                    params.put("agingDate", date);
                    return true;
                }
            };
            if (!TextUtils.isEmpty(itemDetail.getAgingDate())) {
                agingdateInput.getEditText().setText(itemDetail.getAgingDate().replaceAll("-", ""));
            }
            binding.container.addView(agingdateInput.getView());
            inputItems.add(agingdateInput);
        }
        // Custom attributes 1 to 8 follow one shape: the row label is the item's attribute name,
        // and the row rejects empty input or a mismatch with that attribute's optional pattern.
        // Otherwise it stores the value under attributeN and is prefilled from the item's cached
        // value.
        if (1 == itemDetail.getActive1()) {
            final InputItem activeInput = new InputItem(this,
                    itemDetail.getAttributeName1()) {
                @Override
                public boolean validate() {
                    String val = getText();
                    if (TextUtils.isEmpty(val)) {
                        showToast(R.string.can_not_be_null);
                        focusInput();
                        return false;
                    } else {
                        if (!TextUtils.isEmpty(itemDetail.getPattern1())) {
                            if (!StringUtils.matches(val, itemDetail.getPattern1())) {
                                showToast(R.string.input_error);
                                focusInput();
                                return false;
                            }
                        }
                    }
                    params.put("attribute1", val);
                    return true;
                }
            };
            if (!TextUtils.isEmpty(itemDetail.getAttribute1())) {
                activeInput.getEditText().setText(itemDetail.getAttribute1());
            }
            binding.container.addView(activeInput.getView());
            inputItems.add(activeInput);
        }
        // Attribute 2, same rules as attribute 1, stored as "attribute2".
        if (1 == itemDetail.getActive2()) {
            final InputItem activeInput = new InputItem(this,
                    itemDetail.getAttributeName2()) {
                @Override
                public boolean validate() {
                    String val = getText();
                    if (TextUtils.isEmpty(val)) {
                        showToast(R.string.can_not_be_null);
                        focusInput();
                        return false;
                    } else {
                        if (!TextUtils.isEmpty(itemDetail.getPattern2())) {
                            if (!StringUtils.matches(val, itemDetail.getPattern2())) {
                                showToast(R.string.input_error);
                                focusInput();
                                return false;
                            }
                        }
                    }
                    params.put("attribute2", val);
                    return true;
                }
            };
            if (!TextUtils.isEmpty(itemDetail.getAttribute2())) {
                activeInput.getEditText().setText(itemDetail.getAttribute2());
            }
            binding.container.addView(activeInput.getView());
            inputItems.add(activeInput);
        }
        // Attribute 3, same rules, stored as "attribute3".
        if (1 == itemDetail.getActive3()) {
            final InputItem activeInput = new InputItem(this,
                    itemDetail.getAttributeName3()) {
                @Override
                public boolean validate() {
                    String val = getText();
                    if (TextUtils.isEmpty(val)) {
                        showToast(R.string.can_not_be_null);
                        focusInput();
                        return false;
                    } else {
                        if (!TextUtils.isEmpty(itemDetail.getPattern3())) {
                            if (!StringUtils.matches(val, itemDetail.getPattern3())) {
                                showToast(R.string.input_error);
                                focusInput();
                                return false;
                            }
                        }
                    }
                    params.put("attribute3", val);
                    return true;
                }
            };
            if (!TextUtils.isEmpty(itemDetail.getAttribute3())) {
                activeInput.getEditText().setText(itemDetail.getAttribute3());
            }
            binding.container.addView(activeInput.getView());
            inputItems.add(activeInput);
        }
        // Attribute 4, same rules, stored as "attribute4".
        if (1 == itemDetail.getActive4()) {
            final InputItem activeInput = new InputItem(this,
                    itemDetail.getAttributeName4()) {
                @Override
                public boolean validate() {
                    String val = getText();
                    if (TextUtils.isEmpty(val)) {
                        showToast(R.string.can_not_be_null);
                        focusInput();
                        return false;
                    } else {
                        if (!TextUtils.isEmpty(itemDetail.getPattern4())) {
                            if (!StringUtils.matches(val, itemDetail.getPattern4())) {
                                showToast(R.string.input_error);
                                focusInput();
                                return false;
                            }
                        }
                    }
                    params.put("attribute4", val);
                    return true;
                }
            };
            if (!TextUtils.isEmpty(itemDetail.getAttribute4())) {
                activeInput.getEditText().setText(itemDetail.getAttribute4());
            }
            binding.container.addView(activeInput.getView());
            inputItems.add(activeInput);
        }
        // Attribute 5, same rules, stored as "attribute5".
        if (1 == itemDetail.getActive5()) {
            final InputItem activeInput = new InputItem(this,
                    itemDetail.getAttributeName5()) {
                @Override
                public boolean validate() {
                    String val = getText();
                    if (TextUtils.isEmpty(val)) {
                        showToast(R.string.can_not_be_null);
                        focusInput();
                        return false;
                    } else {
                        if (!TextUtils.isEmpty(itemDetail.getPattern5())) {
                            if (!StringUtils.matches(val, itemDetail.getPattern5())) {
                                showToast(R.string.input_error);
                                focusInput();
                                return false;
                            }
                        }
                    }
                    params.put("attribute5", val);
                    return true;
                }
            };
            if (!TextUtils.isEmpty(itemDetail.getAttribute5())) {
                activeInput.getEditText().setText(itemDetail.getAttribute5());
            }
            binding.container.addView(activeInput.getView());
            inputItems.add(activeInput);
        }
        // Attribute 6, same rules, stored as "attribute6".
        if (1 == itemDetail.getActive6()) {
            final InputItem activeInput = new InputItem(this,
                    itemDetail.getAttributeName6()) {
                @Override
                public boolean validate() {
                    String val = getText();
                    if (TextUtils.isEmpty(val)) {
                        showToast(R.string.can_not_be_null);
                        focusInput();
                        return false;
                    } else {
                        if (!TextUtils.isEmpty(itemDetail.getPattern6())) {
                            if (!StringUtils.matches(val, itemDetail.getPattern6())) {
                                showToast(R.string.input_error);
                                focusInput();
                                return false;
                            }
                        }
                    }
                    params.put("attribute6", val);
                    return true;
                }
            };
            if (!TextUtils.isEmpty(itemDetail.getAttribute6())) {
                activeInput.getEditText().setText(itemDetail.getAttribute6());
            }
            binding.container.addView(activeInput.getView());
            inputItems.add(activeInput);
        }
        // Attribute 7, same rules, stored as "attribute7".
        if (1 == itemDetail.getActive7()) {
            final InputItem activeInput = new InputItem(this,
                    itemDetail.getAttributeName7()) {
                @Override
                public boolean validate() {
                    String val = getText();
                    if (TextUtils.isEmpty(val)) {
                        showToast(R.string.can_not_be_null);
                        focusInput();
                        return false;
                    } else {
                        if (!TextUtils.isEmpty(itemDetail.getPattern7())) {
                            if (!StringUtils.matches(val, itemDetail.getPattern7())) {
                                showToast(R.string.input_error);
                                focusInput();
                                return false;
                            }
                        }
                    }
                    params.put("attribute7", val);
                    return true;
                }
            };
            if (!TextUtils.isEmpty(itemDetail.getAttribute7())) {
                activeInput.getEditText().setText(itemDetail.getAttribute7());
            }
            binding.container.addView(activeInput.getView());
            inputItems.add(activeInput);
        }
        // Attribute 8, same rules, stored as "attribute8".
        if (1 == itemDetail.getActive8()) {
            final InputItem activeInput = new InputItem(this,
                    itemDetail.getAttributeName8()) {
                @Override
                public boolean validate() {
                    String val = getText();
                    if (TextUtils.isEmpty(val)) {
                        showToast(R.string.can_not_be_null);
                        focusInput();
                        return false;
                    } else {
                        if (!TextUtils.isEmpty(itemDetail.getPattern8())) {
                            if (!StringUtils.matches(val, itemDetail.getPattern8())) {
                                showToast(R.string.input_error);
                                focusInput();
                                return false;
                            }
                        }
                    }
                    params.put("attribute8", val);
                    return true;
                }
            };
            if (!TextUtils.isEmpty(itemDetail.getAttribute8())) {
                activeInput.getEditText().setText(itemDetail.getAttribute8());
            }
            binding.container.addView(activeInput.getView());
            inputItems.add(activeInput);
        }
        // The LPN row appears only when both the location and the item track LPNs. Its only check
        // is non-empty, and it is never prefilled.
        if (1 == location.getTrackLPN() && 1 == itemDetail.getTrackLPN()) {
            final InputItem activeInput = new InputItem(this,
                    R.string.lpn_container) {
                @Override
                public boolean validate() {
                    String val = getText();
                    if (TextUtils.isEmpty(val)) {
                        showToast(R.string.lpn_container_cant_be_null);
                        focusInput();
                        return false;
                    }
                    params.put("lpn", val);
                    return true;
                }
            };
            binding.container.addView(activeInput.getView());
            inputItems.add(activeInput);
        }
        // Installed after all rows exist, so the "next row" for each Enter is final. When only the
        // quantity row exists, nothing is installed here, and Enter on quantity submits directly
        // through the listener below.
        setupKeyListeners(inputItems);
        // Enter on the last input submits the form
        inputItems.get(inputItems.size() - 1).getEditText().setOnKeyListener(new View
                .OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (isEnterKey(keyCode, event)) {
                    // Submitting from the keyboard passes true so each outcome is also signalled
                    // by sound.
                    submit(true);
                    return true;
                }
                return false;
            }
        });
        // Keep manufacture and expiration dates daysToExpire apart; the flag stops the two watchers from looping
        if (null != manufactureDateEdit && null != expirationDateEdit) {
            // Syncing starts enabled; each watcher turns it off only for the duration of its own
            // write.
            autoExpiryEnabled = true;
            manufactureDateEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int
                        count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int
                        before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A daysToExpire of 0 turns syncing off entirely, so the two dates are then
                    // independent.
                    if (0 == itemDetail.getDaysToExpire()) {
                        return;
                    }
                    String val = s.toString().trim();
                    // Reacts only once a full eight-character value is present, so partial typing
                    // never overwrites the other field.
                    if (8 == val.length()) {
                        if (autoExpiryEnabled) {
                            // This parser stays lenient, unlike convertDate, so an out-of-range
                            // month or day rolls over instead of failing here; convertDate still
                            // rejects the value at validation.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                            try {
                                Date date = sdf.parse(val);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                // Adding to DATE through Calendar carries into month and year, so
                                // a shelf life of 30 days from late in a month lands in the next
                                // month.
                                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) +
                                        itemDetail.getDaysToExpire());
                                String outputDate = sdf.format(calendar.getTime());
                                // With the flag off, the expiration watcher fired by this setText
                                // skips its work, so it does not write a manufacture date back and
                                // restart the cycle.
                                autoExpiryEnabled = false;
                                expirationDateEdit.setText(outputDate);
                                autoExpiryEnabled = true;
                            } catch (Exception e) {
                                // An unparseable manufacture date clears the expiration field, so
                                // no stale derived value remains.
                                expirationDateEdit.setText("");
                            }
                        }
                    }
                }
            });
            expirationDateEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int
                        count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int
                        before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (0 == itemDetail.getDaysToExpire()) {
                        return;
                    }
                    String val = s.toString().trim();
                    if (8 == val.length()) {
                        if (autoExpiryEnabled) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                            try {
                                Date date = sdf.parse(val);

                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                // Mirror of the manufacture watcher: a full expiration date sets
                                // the manufacture date daysToExpire days earlier, under the same
                                // flag guard.
                                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)
                                        - itemDetail.getDaysToExpire());
                                String output = sdf.format(calendar.getTime());
                                autoExpiryEnabled = false;
                                manufactureDateEdit.setText(output);
                                autoExpiryEnabled = true;
                            } catch (Exception e) {
                                // An unparseable expiration date clears the manufacture field.
                                manufactureDateEdit.setText("");
                            }
                        }
                    }
                }
            });
            // This runs again after the watchers are attached so that one cached date derives the
            // other. The expiration date takes precedence: when it exists, it recomputes the
            // manufacture date and replaces the value prefilled earlier. The manufacture date
            // drives the pair only when no expiration date is cached.
            if (!TextUtils.isEmpty(itemDetail.getExpirationDate())) {
                expirationDateEdit.setText(itemDetail.getExpirationDate().replaceAll("-", ""));
            } else if (!TextUtils.isEmpty(itemDetail.getManufactureDate())) {
                manufactureDateEdit.setText(itemDetail.getManufactureDate().replaceAll("-", ""));
            }
        }
        // Each loader adds its own row to the end of the container from its callback, after every
        // input row built above.
        loadInventoryStatus();
        loadExtraInfo();
    }

    /**
     * Focuses the first row whose text is empty; when every row is filled, focus stays where it
     * is.
     */
    @Override
    public void focusInput() {
        if (null == inputItems || 0 == inputItems.size()) {
            return;
        }
        for (InputItem it : inputItems) {
            if (!TextUtils.isEmpty(it.getText())) {
                continue;
            }
            focusInput(it.getEditText());
            break;
        }
    }

    /**
     * Only the confirm button is registered with this listener, so the click path submits
     * silently.
     */
    @Override
    public void onClick(View v) {
        submit(false);
    }

    /**
     * Validates the rows in list order and stops at the first failure, re-selecting that input.
     * Because validators write to params, only a full pass leaves a complete request. soundOnOff
     * is true only when submitting from the keyboard.
     */
    private void submit(final boolean soundOnOff) {
        for (InputItem item : inputItems) {
            if (!item.validate()) {
                if (soundOnOff) {
                    SoundPlayer.INSTANCE.playError();
                }
                item.selectInput();
                return;
            }
        }
        // The inventory status is checked after the rows, and the picker is reopened so the user
        // can choose one straight away.
        if (-1 == selectedIndex) {
            showToast(R.string.inventorySts_can_not_be_null);
            if (soundOnOff) {
                SoundPlayer.INSTANCE.playError();
            }
            if (null != picker) {
                picker.show();
            }
            return;
        }
        // The base class's request lock blocks a second post while one is in flight. It is set
        // here and released in both onSuccess and onFailure.
        if (requestLock().get()) {
            if (soundOnOff) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.try_again_later);
            return;
        }
        requestLock().set(true);
        final ProgressDialog dialog = showProgressDialog();
        HttpClient.post().url("wms/rf/invQuery/addInv").params(new ParamsBuilder() {
            @Override
            public void fill(Map<String, Object> params) {
                StockAddAttrActivity.this.params.put("warehouseCode", itemDetail.getWarehouseCode());
                // The target location is the entry at STOCK_DETAIL_INDEX of the cached stock query
                // result chosen on the earlier screen.
                StockQueryDetailEntity stockDetailList = DataStore.getInstance().get(CacheKeys.STOCK_QUERY_DETAIL);
                int locationIndex = DataStore.getInstance().getInt(CacheKeys.STOCK_DETAIL_INDEX);
                StockQueryDetailEntity.StockDetail stockDetail = stockDetailList.getData().get(locationIndex);
                StockAddAttrActivity.this.params.put("locationCode", stockDetail.getLocationCode());
                StockAddAttrActivity.this.params.put("companyCode", (String) DataStore.getInstance().get(CacheKeys.COMPANY_CODE));
                StockAddAttrActivity.this.params.put("itemCode", itemDetail.getItemCode());
                StockAddAttrActivity.this.params.put("itemName", itemDetail.getItemName());
                // The quantity was already converted to base units in the quantity row, so the
                // unit sent is always EA.
                StockAddAttrActivity.this.params.put("quantityUm", "EA");
                StockAddAttrActivity.this.params.put("packingCode", itemDetail.getPackingCode());
                params.putAll(StockAddAttrActivity.this.params);
            }
        }).execute(new ResultCallback<StockAddResultEntity>() {
            @Override
            public void onSuccess(StockAddResultEntity entity, String message) {
                dialog.dismiss();
                requestLock().set(false);
                if (null == entity) {
                    if (soundOnOff) {
                        SoundPlayer.INSTANCE.playError();
                    }
                    showToast(message);
                    return;
                }
                if (entity.isError()) {
                    if (soundOnOff) {
                        SoundPlayer.INSTANCE.playError();
                    }
                    showToast(entity.getMsg());
                } else {
                    if (soundOnOff) {
                        SoundPlayer.INSTANCE.playSuccess();
                    }
                    showToast(R.string.action_success);
                    if (null != entity.getData()) {
                        try {
                            StockQueryDetailEntity stockDetailList = DataStore.getInstance().get(CacheKeys.STOCK_QUERY_DETAIL);
                            int locationIndex = DataStore.getInstance().getInt(CacheKeys.STOCK_DETAIL_INDEX);
                            // Any failure while updating the cache is swallowed, so the screen
                            // still closes after a successful add.
                            stockDetailList.getData().add(locationIndex, entity.getData());
                            EventDispatcher.post(EventCodes.STOCK_RELOAD);
                        } catch (Exception e) {
                        }
                    }
                    finish();
                }
            }

            @Override
            public void onFailure(String error) {
                if (soundOnOff) {
                    SoundPlayer.INSTANCE.playError();
                }
                dialog.dismiss();
                requestLock().set(false);
                showToast(error);
            }

            @Override
            public void onParsed(StockAddResultEntity entity) {
                if (null == entity || null == entity.getData()) {
                    return;
                }
                entity.getData().setPackingCode(itemDetail.getPackingCode());
                List<PackingEntity> packingList = itemDetail.getPackingList();
                if (null == packingList) {
                    return;
                }
                for (PackingEntity it : packingList) {
                    if (!StringUtils.isEqual(it.getPackingCode(), itemDetail.getPackingCode())) {
                        continue;
                    }
                    entity.getData().setUnitList(it.getUnitList());
                    break;
                }
            }
        });
    }

    /**
     * Loads the add-inventory reasons into an optional "adjust reason" row. The row is added
     * whenever the response is not an error, but it only gets a picker when a reason list is
     * present. A choice stores the reason's identifier as "remark", which submit() never requires.
     */
    private void loadExtraInfo() {
        final ProgressDialog dialog = showProgressDialog();
        HttpClient.get().url("wms/rf/invQuery/extraInfo").execute(new ResultCallback<AdjustInfoEntity>() {
            @Override
            public void onFailure(String message) {
                dialog.dismiss();
                showToast(message);
            }

            @Override
            public void onSuccess(final AdjustInfoEntity entity, String message) {
                dialog.dismiss();
                if (null == entity) {
                    showToast(message);
                    return;
                }
                if (entity.isError()) {
                    showToast(entity.getMsg());
                } else {
                    // Inflated without a parent and then added to the container explicitly.
                    View find = getLayoutInflater().inflate(R.layout.view_select_display_item, null);
                    TextView left = find.findViewById(R.id.left);
                    left.setText(R.string.adjust_reason);
                    final TextView right = find.findViewById(R.id.right);
                    binding.container.addView(find);
                    // The row text and the stored remark both come from the same index, so the
                    // description shown and the identifier sent always match.
                    if (null != entity.getData().getAdd_inventory_reason()) {
                        final OptionPicker picker = new OptionPicker(StockAddAttrActivity.this, right);
                        picker.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int index) {
                                picker.dismiss();
                                right.setText(entity.getData().getAdd_inventory_reason().get(index).getDescription());
                                params.put("remark", entity.getData().getAdd_inventory_reason().get(index).getIdentifier());
                            }
                        });
                        List<String> descriptions = new ArrayList<>();
                        for (AdjustInfoEntity.AdjustReasons.AdjustReason it : entity.getData().getAdd_inventory_reason()) {
                            descriptions.add(it.getDescription());
                        }
                        picker.setItems(descriptions);
                        right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                picker.show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Loads the inventory status options. A null result becomes an empty list, and the error text
     * is shown, taken from the message parsed as a ResultEntity when that works. An empty list
     * returns silently. In both cases no row or picker is created, so submit() can never pass its
     * status check.
     */
    private void loadInventoryStatus() {
        new QueryCommonRequest().execute(new ResultCallback<List<QueryCommonEntity>>() {
            @Override
            public void onFailure(String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(List<QueryCommonEntity> entity, String message) {
                queryCommonList = entity;
                if (queryCommonList == null || queryCommonList.size() == 0) {
                    if (queryCommonList == null) {
                        queryCommonList = new ArrayList<>();
                        ResultEntity resultEntity = JsonParser.fromJson(message, ResultEntity.class);
                        if (null != resultEntity) {
                            showToast(resultEntity.getMsg());
                        } else {
                            showToast(message);
                        }
                    }
                    return;
                }
                View find = getLayoutInflater().inflate(R.layout.view_select_display_item, null);
                TextView left = find.findViewById(R.id.left);
                left.setText(R.string.inventorySts);
                final TextView right = find.findViewById(R.id.right);
                right.setText(R.string.please_select);
                binding.container.addView(find);
                picker = new OptionPicker(StockAddAttrActivity.this, right);
                // Labels are copied in list order, so a picker index is also an index into
                // queryCommonList.
                String[] options = new String[queryCommonList.size()];
                for (int i = 0; i < queryCommonList.size(); i++) {
                    options[i] = queryCommonList.get(i).getLabel();
                }
                picker.setItems(java.util.Arrays.asList(options));
                picker.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        picker.dismiss();
                        // The index is stored as well, because submit() checks selectedIndex, not
                        // params, to decide whether a status was chosen.
                        selectedIndex = index;
                        right.setText(queryCommonList.get(selectedIndex).getLabel());
                        params.put("inventorySts", queryCommonList.get(selectedIndex).getId());
                    }
                });
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        picker.show();
                    }
                });
            }
        });
    }

    /**
     * Converts an eight-character yyyyMMdd entry to yyyy-MM-dd. Any other length is rejected
     * before parsing.
     */
    public String convertDate(final String date) {
        if (date.length() != 8) {
            showToast(R.string.date_format_error);
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects values such as month 13 or day 32 that a lenient parser would
        // roll into a later date.
        sdf.setLenient(false);
        SimpleDateFormat dashedFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return dashedFormat.format(sdf.parse(date));
        } catch (Exception e) {
            // Every rejection both toasts and returns null; the date validators only refocus on
            // null, so they rely on this toast for the message.
            showToast(R.string.date_format_error);
            return null;
        }
    }
}
