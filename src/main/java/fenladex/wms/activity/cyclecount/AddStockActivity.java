/*
 * Walks the operator through a fixed order: location first, then owner, then item, with each
 * step's outcome kept in a field that the next step checks. checkLocation sets location only when
 * the server accepts the code, the owner picker sets companyIndex, and findItem refuses to look
 * anything up until both are set. openAttributes builds the piece and hands it to the attribute
 * screen through DataStore. The confirmation comes back as an event, and submit then reads the
 * same piece field it stored under CYCLE_PIECE.
 */
package fenladex.wms.activity.cyclecount;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.entity.AddStockItemDetailEntity;
import fenladex.wms.entity.LocationInfoEntity;
import fenladex.wms.entity.QueryCommonEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.cyclecount.CyclePieceEntity;
import fenladex.wms.utils.SoundPlayer;
import unnamed.CacheKeys;
import unnamed.CommonQueryRequest;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.HttpClient;
import unnamed.ItemChooserDialog;
import unnamed.ListItemListener;
import unnamed.OnItemClickListener;
import unnamed.OptionPicker;
import unnamed.ResultCallback;

/**
 * Adds stock found at the counted location that the count does not list. The location comes from
 * LOCATION_CODE (or is scanned here) and is checked; an owner is chosen and the item looked up
 * (wms/rf/count/getAttributeTemplate, a chooser when several match). The item (ADD_STOCK_ITEM)
 * and a new piece (CYCLE_PIECE) go to CyclePieceAddstockAttrInputActivity; when it confirms
 * (ADD_STOCK_CONFIRMED) the piece is sent to wms/rf/count/addStock and the screen closes.
 */
public class AddStockActivity extends BaseActivity implements View.OnKeyListener {
    private EditText locationInput;
    private EditText itemInput;
    private TextView companyView;
    private OptionPicker companyPicker;
    private List<QueryCommonEntity> companies;
    /**
     * Holds the position of the chosen owner in companies, and stays -1 until the picker is used.
     * While it is negative, findItem refuses with please_select_company, and openAttributes reads
     * the owner's id through this index.
     */
    private int companyIndex = -1;
    /** The location once the server has checked it. */
    private String location;
    /**
     * Set only by openAttributes. submit reads it without a null check, so the ADD_STOCK_CONFIRMED
     * event is expected only after an item has been opened.
     */
    private CyclePieceEntity piece;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cycle_add_stock;
    }

    @Override
    protected void initView(View parent) {
        initToolbar(viewHelper.toolbar(), R.string.addStock);
        locationInput = viewHelper.findEditText(R.id.locationCode);
        itemInput = viewHelper.findEditText(R.id.item);
        companyView = viewHelper.findTextView(R.id.company);
        locationInput.setOnKeyListener(this);
        itemInput.setOnKeyListener(this);
        viewHelper.setClickListener(this, R.id.company, R.id.confirmToNext);
        viewHelper.setText(R.id.itemName, getIntent().getStringExtra("itemName"));
        // onEvent does not look at the code it receives, so this registration is what ties every
        // event to submit.
        registerEvent(EventCodes.ADD_STOCK_CONFIRMED);
    }

    @Override
    protected void initData() {
        loadCompanies();
        String code = DataStore.getInstance().get(CacheKeys.LOCATION_CODE);
        // A location carried in from the count screen is locked before it is checked, so it cannot
        // be edited. The check re-enables the input if the server rejects the code or the request
        // fails.
        if (!TextUtils.isEmpty(code)) {
            locationInput.setText(code);
            locationInput.setEnabled(false);
            checkLocation(code);
        }
    }

    @Override
    protected void focusInput() {
        // Focus stays on the location input until a location is accepted, then moves to the item
        // input.
        focusInput(location == null ? locationInput : itemInput);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.company) {
            if (companyPicker != null) {
                companyPicker.show();
            }
        } else {
            // The only other clicked view is confirmToNext. It passes scanned false, so a tapped
            // button shows the error without the error sound.
            findItem(false);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Keys other than Enter return false, so the EditText handles them as usual. Enter is
        // consumed by returning true.
        if (!isEnterKey(keyCode, event)) {
            return false;
        }
        if (v == locationInput) {
            checkLocation(locationInput.getText().toString().trim());
        } else {
            findItem(true);
        }
        return true;
    }

    @Override
    protected void onEvent(int code) {
        // ADD_STOCK_CONFIRMED is the only registered event, so any event sends the piece.
        submit();
    }

    private void loadCompanies() {
        new CommonQueryRequest().tag(getRequestTag()).execute(new ResultCallback<List<QueryCommonEntity>>() {
            @Override
            public void onSuccess(List<QueryCommonEntity> result, String raw) {
                // With an empty or missing list, companyPicker stays null. Tapping the owner field
                // then does nothing, and findItem keeps refusing.
                if (result == null || result.isEmpty()) {
                    showError(R.string.companyList_error);
                    return;
                }
                companies = result;
                List<String> labels = new ArrayList<>();
                for (QueryCommonEntity company : result) {
                    labels.add(company.getLabel());
                }
                // The picker is anchored to companyView. Picking a row closes it, records the
                // index and shows that owner's label.
                companyPicker = new OptionPicker(AddStockActivity.this, companyView);
                companyPicker.setItems(labels);
                companyPicker.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        companyPicker.dismiss();
                        companyIndex = position;
                        companyView.setText(companies.get(position).getLabel());
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                showError(msg);
            }
        });
    }

    private void checkLocation(final String code) {
        if (TextUtils.isEmpty(code)) {
            showError(R.string.null_pos_code);
            return;
        }
        HttpClient.getInstance().url("wms/rf/count/checkLocation").param("locationCode", code).tag(getRequestTag())
                .execute(new ResultCallback<LocationInfoEntity>() {
                    @Override
                    public void onSuccess(LocationInfoEntity result, String raw) {
                        // The location field is left unchanged here, so a rejected code never
                        // counts as accepted.
                        if (result == null || result.isError() || result.getData() == null) {
                            locationInput.setEnabled(true);
                            // A missing answer shows the raw response, a refusal shows its msg,
                            // and an accepted answer without data shows data_error.
                            showError(result == null ? raw : result.isError() ? result.getMsg() : getString(R.string.data_error));
                            return;
                        }
                        // Location info is stored for the screens that follow. focusInput then
                        // moves to the item input, because location is now set.
                        location = code;
                        locationInput.setEnabled(false);
                        DataStore.getInstance().put(CacheKeys.LOCATION_INFO, result.getData());
                        focusInput();
                    }

                    @Override
                    public void onFailure(String msg) {
                        locationInput.setEnabled(true);
                        showError(msg);
                    }
                });
    }

    private void findItem(final boolean scanned) {
        final String itemCode = itemInput.getText().toString().trim();
        // The checks run in order and the first failure wins. For example, with no location and no
        // owner, the message is please_select_location. A lock still held means a lookup is
        // already running, and 0 means every check passed.
        int error = location == null ? R.string.please_select_location : companyIndex < 0 ? R.string.please_select_company
                : itemCode.isEmpty() ? R.string.itemCode_cant_be_null : requestLock().get() ? R.string.try_again_later : 0;
        if (error != 0) {
            if (scanned) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(error);
            return;
        }
        // The input is cleared before the request so the next scan starts empty. The code itself
        // is kept in itemCode.
        itemInput.setText("");
        HttpClient.getInstance().url("wms/rf/count/getAttributeTemplate")
                .param("companyCode", companies.get(companyIndex).getId()).param("itemCode", itemCode)
                .tag(getRequestTag()).loading(requestLock())
                .execute(new ResultCallback<AddStockItemDetailEntity>() {
                    @Override
                    public void onSuccess(final AddStockItemDetailEntity result, String raw) {
                        if (result == null || result.isError() || result.getData() == null || result.getData().isEmpty()) {
                            showError(result == null ? raw : result.isError() ? result.getMsg() : getString(R.string.data_error));
                            return;
                        }
                        // A single match skips the chooser and opens the attribute screen
                        // directly.
                        if (result.getData().size() == 1) {
                            openAttributes(result.getData().get(0));
                            return;
                        }
                        final ItemChooserDialog chooser = new ItemChooserDialog(AddStockActivity.this);
                        List<String[]> rows = new ArrayList<>();
                        for (AddStockItemDetailEntity.ItemDetail item : result.getData()) {
                            // Each row shows the code and name on two lines. Rows are added in the
                            // same order as result.getData(), so the selected position indexes
                            // straight back into it.
                            rows.add(new String[]{item.getItemCode() + "\n" + item.getItemName(), null});
                        }
                        chooser.setItems(rows);
                        chooser.setItemListener(new ListItemListener() {
                            @Override
                            public void onItemSelected(int position, String[] row) {
                                chooser.dismiss();
                                openAttributes(result.getData().get(position));
                            }
                        });
                        chooser.show();
                    }

                    @Override
                    public void onFailure(String msg) {
                        showError(msg);
                    }
                });
    }

    /**
     * A new piece of the item at the location, with the item's first packing, for the attribute
     * screen to fill.
     */
    private void openAttributes(AddStockItemDetailEntity.ItemDetail item) {
        piece = new CyclePieceEntity();
        // The count id comes from COUNT_ID, and the owner's id from QueryCommonEntity serves as
        // the company code.
        piece.setCountId(DataStore.getInstance().<String>get(CacheKeys.COUNT_ID));
        piece.setLocationCode(location);
        piece.setItemCode(item.getItemCode());
        piece.setItemName(item.getItemName());
        piece.setCompanyCode(companies.get(companyIndex).getId());
        piece.setPackingList(item.getPackingList());
        // Without any packing, the packing code is left unset. Otherwise the first packing is the
        // default.
        if (item.getPackingList() != null && !item.getPackingList().isEmpty()) {
            piece.setPackingCode(item.getPackingList().get(0).getPackingCode());
        }
        // Both values are stored before the screen opens, so the attribute screen can read them as
        // soon as it starts.
        DataStore.getInstance().put(CacheKeys.ADD_STOCK_ITEM, item);
        DataStore.getInstance().put(CacheKeys.CYCLE_PIECE, piece);
        openActivity(CyclePieceAddstockAttrInputActivity.class);
    }

    /**
     * Sends the confirmed piece: what it is, where, its attributes and the quantity counted.
     */
    private void submit() {
        Map<String, Object> params = new HashMap<>();
        params.put("countId", piece.getCountId());
        params.put("locationCode", piece.getLocationCode());
        params.put("companyCode", piece.getCompanyCode());
        params.put("itemCode", piece.getItemCode());
        params.put("packingCode", piece.getPackingCode());
        params.put("inventorySts", piece.getInventorySts());
        params.put("lpn", piece.getLpn());
        params.put("batch", piece.getBatch());
        params.put("lot", piece.getLot());
        params.put("manufactureDate", piece.getManufactureDate());
        params.put("expirationDate", piece.getExpirationDate());
        params.put("agingDate", piece.getAgingDate());
        // The eight attributes are flattened into keys attribute1 to attribute8, so index i=0
        // becomes "attribute1".
        String[] attributes = {piece.getAttribute1(), piece.getAttribute2(), piece.getAttribute3(), piece.getAttribute4(),
                piece.getAttribute5(), piece.getAttribute6(), piece.getAttribute7(), piece.getAttribute8()};
        for (int i = 0; i < attributes.length; i++) {
            params.put("attribute" + (i + 1), attributes[i]);
        }
        params.put("countedQty", piece.getCountedQty());
        // The tablet count sends "PAD" in this field. This screen marks its entries "RF".
        params.put("executionType", "RF");
        HttpClient.postJson().url("wms/rf/count/addStock").params(params).tag(getRequestTag())
                .execute(new ResultCallback<ResultEntity>() {
                    @Override
                    public void onSuccess(ResultEntity result, String raw) {
                        // A failed add shows the message and keeps the screen open, with the piece
                        // still in the field.
                        if (result == null || result.isError()) {
                            showError(result == null ? raw : result.getMsg());
                            return;
                        }
                        showSuccess(R.string.action_success);
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        showError(msg);
                    }
                });
    }
}
