/*
 * Runs the screen that moves part or all of one cached stock row to another location. initData
 * takes the row from the cache and sets the movable quantity to on hand minus allocated. It then
 * starts three requests that do not wait on each other: status options, recommended locations and
 * transfer reasons. Pressing Enter moves the operator from quantity to location, which the server
 * checks. checkLocation either reveals the LPN field or calls submitTransfer, and submitTransfer
 * sends back to checkLocation when the checked location is missing or differs from the typed one.
 * After a successful transfer, the cached quantities are adjusted, STOCK_CHANGED is posted and the
 * screen closes.
 */
package fenladex.wms.activity.stock;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseAdapter;
import fenladex.wms.entity.IntResultEntity;
import fenladex.wms.entity.LocationInfoEntity;
import fenladex.wms.entity.QueryCommonEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.stock.AdjustInfoEntity;
import fenladex.wms.entity.stock.StockQueryDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.CountInputView;
import fenladex.wms.widget.ProgressDialog;
import fenladex.wms.widget.RecyclerViewDivider;
import fenladex.wms.widget.holder.StockItemDetailHolder;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.HttpClient;
import unnamed.JsonParser;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.Navigator;
import unnamed.OnItemClickListener;
import unnamed.OptionPicker;
import unnamed.QtyFormatter;
import unnamed.QueryCommonRequest;
import unnamed.ResultCallback;
import unnamed.StringUtils;

/**
 * Screen for moving stock from one cached stock row to another location. The row is the one at
 * STOCK_DETAIL_INDEX in the cached STOCK_QUERY_DETAIL list, and the same index is used again
 * after a successful transfer.
 */
public class DoTransferActivity extends BaseActivity implements View.OnKeyListener {

    /**
     * Cached row being moved, set once in initData; submitTransfer, checkLocation and clearInputs
     * all read it.
     */
    private StockQueryDetailEntity.StockDetail stockItem = null;
    private EditText locationInput = null;
    private CountInputView qtyInput = null;
    private EditText lpnInput = null;
    /**
     * Upper bound for the entered count, on hand minus allocated; for example on hand 10 and
     * allocated 3 give 7.
     */
    private int maxQty = 0;
    /**
     * Replaced by the status response; getStatusId maps a shown label back to its id through this
     * list.
     */
    private List<QueryCommonEntity> statusList = new ArrayList<>();
    private TextView newStatusView = null;
    private OptionPicker newStatusPopup = null;
    /**
     * Last location the server accepted; submitTransfer compares its code with the typed text, so
     * editing the field forces a new check.
     */
    private LocationInfoEntity.LocationInfo location = null;
    /**
     * Field that the no-argument focusInput focuses; it starts at quantity and later moves to
     * location or LPN.
     */
    private EditText currentInput = null;
    /**
     * Each bound row holds two strings, and the first row added is the header built from map keys.
     */
    private BaseAdapter<StockItemDetailHolder, List<String>> recommendAdapter = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dotransfer;
    }

    @Override
    public void focusInput() {
        // Delegates to the base focus helper with whichever field is current.
        focusInput(currentInput);
    }

    @Override
    public void initData() {
        // Precondition: STOCK_QUERY_DETAIL and STOCK_DETAIL_INDEX must already be cached, with the
        // index inside the list.
        StockQueryDetailEntity entity = DataStore.getInstance().get(CacheKeys.STOCK_QUERY_DETAIL);
        int position = DataStore.getInstance().getInt(CacheKeys.STOCK_DETAIL_INDEX);
        stockItem = entity.getData().get(position);
        qtyInput.setQtyRatio(stockItem.getQtyRatio());
        maxQty = stockItem.getOnHandQty() - stockItem.getAllocatedQty();
        // With nothing movable, the screen closes at once, and the return keeps the requests below
        // from starting.
        if (maxQty <= 0) {
            showToast(R.string.no_move_stock);
            finish();
            return;
        }
        // Transfer-all mode fills the full movable quantity and locks the field; setInputsEnabled
        // and clearInputs keep it that way.
        if (DataStore.getInstance().getInt(CacheKeys.TRANSFER_ALL) == 1) {
            qtyInput.setText(QtyFormatter.INSTANCE.format(maxQty, stockItem.getQtyRatio()));
            qtyInput.setEnabled(false);
        }
        QueryCommonRequest request = new QueryCommonRequest();
        request.tag(getRequestTag()).execute(new ResultCallback<List<QueryCommonEntity>>() {

            @Override
            public void onFailure(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(List<QueryCommonEntity> data, String json) {
                statusList = data;
                // A null response becomes an empty list, and the message comes from the raw JSON
                // when it parses, else the raw JSON itself; an empty non-null list shows no
                // message.
                if (statusList == null || statusList.size() == 0) {
                    if (statusList == null) {
                        statusList = new ArrayList<>();
                        ResultEntity resultEntity = JsonParser.fromJson(json, ResultEntity.class);
                        if (resultEntity != null) {
                            showToast(resultEntity.getMsg());
                        } else {
                            showToast(json);
                        }
                    }
                }
                // The labels array is final so the click listener can turn a picked position back
                // into its label.
                final String[] newStatusOptions = new String[statusList.size()];
                for (int i = 0; i < statusList.size(); i++) {
                    newStatusOptions[i] = statusList.get(i).getLabel();
                }
                newStatusPopup.setItems(java.util.Arrays.asList(newStatusOptions));
                newStatusPopup.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Only the label is shown; getStatusId converts it to an id at submit
                        // time.
                        newStatusView.setText(newStatusOptions[position]);
                        newStatusPopup.dismiss();
                    }
                });
            }
        });
        viewHelper.setText(R.id.location, stockItem.getLocationCode());
        viewHelper.setText(R.id.goods, stockItem.getItemCode());
        viewHelper.setText(R.id.name, stockItem.getItemName());
        viewHelper.setText(R.id.goods, stockItem.getItemCode());
        // The hint shows the movable maximum in the same format used for transfer-all prefill.
        qtyInput.setHint(QtyFormatter.INSTANCE.format(maxQty, stockItem.getQtyRatio()));
        // Both loads fire now without waiting for the status request or each other.
        loadRecommendLocations();
        loadExtraInfo();
    }

    @Override
    public void initView(View contentView) {
        // Left and right toolbar clicks both go to onClick below.
        viewHelper.toolbar().setTitle(R.string.stock_transfer).setLeftClickListener(this).setRightClickListener(this);
        viewHelper.setClickListener(this, R.id.confirmToNext, R.id.adjust_reason);
        qtyInput = (CountInputView) viewHelper.findView(R.id.num);
        // Quantity is the first field focused.
        currentInput = qtyInput;
        locationInput = viewHelper.findEditText(R.id.toloc);
        lpnInput = viewHelper.findEditText(R.id.lpn);
        newStatusView = viewHelper.findTextView(R.id.newStatus);
        // The picker exists before initData's status callback fills its items, so a tap before
        // then shows it with no items set.
        newStatusPopup = new OptionPicker(this, newStatusView);
        qtyInput.setOnKeyListener(this);
        locationInput.setOnKeyListener(this);
        lpnInput.setOnKeyListener(this);
        newStatusView.setOnClickListener(this);
        RecyclerView rv = viewHelper.getRecyclerView();
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));
        // The adapter is kept in a field so loadRecommendLocations can set or clear its rows.
        rv.setAdapter(recommendAdapter = new BaseAdapter<StockItemDetailHolder, List<String>>(this) {

            @Override
            public void onBind(StockItemDetailHolder holder, List<String> data) {
                // Reads indexes 0 and 1, which holds because loadRecommendLocations pads every row
                // to at least two entries.
                holder.setFirstText(data.get(0));
                holder.setSecondText(data.get(1));
            }

            @Override
            public StockItemDetailHolder createHolder(View containView) {
                return new StockItemDetailHolder(containView);
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.view_recommloc1;
            }
        });
    }

    /**
     * 附加信息及调整原因选择框
     */
    private AdjustInfoEntity adjustInfo;
    /**
     * Stays null until extra info loads with a reason list, so the reason button does nothing
     * before then.
     */
    private OptionPicker reasonPopup;


    @Override
    public void onClick(View oper) {
        switch (oper.getId()) {
            case R.id.confirmToNext: {
                // The button submits without sounds, unlike Enter on the LPN field.
                submitTransfer(false);
            }
            break;
            case R.id.toolbar_left: {
                super.goBack();
            }
            break;
            case R.id.adjust_reason: {
                if (reasonPopup != null) {
                    reasonPopup.show();
                }
            }
            break;
            case R.id.toolbar_right: {
                // Right toolbar action jumps straight to the main screen.
                Navigator.navigateTo(DoTransferActivity.this, MainActivity.class);
            }
            break;
            case R.id.newStatus: {
                if (newStatusPopup != null) {
                    newStatusPopup.show();
                }
            }
            break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter is consumed for all three fields; other keys return false and pass through.
        if (isEnterKey(keyCode, event)) {
            switch (v.getId()) {
                case R.id.num:
                    // Only emptiness is checked here; the range and format checks happen in
                    // submitTransfer.
                    String qty = qtyInput.getText().toString().trim();
                    if (TextUtils.isEmpty(qty)) {
                        SoundPlayer.INSTANCE.playError();
                        showToast(R.string.qty_cant_be_null);
                    } else {
                        SoundPlayer.INSTANCE.playSuccess();
                        currentInput = locationInput;
                        focusInput(currentInput);
                    }
                    break;
                case R.id.toloc:
                    // Enter on location asks the server first; if no LPN is needed, the check goes
                    // on to submit.
                    checkLocation(true);
                    break;
                case R.id.lpn:
                    submitTransfer(true);
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * 查询推荐货位
     */
    private void loadRecommendLocations() {
        // The whole stock row is posted as the JSON body.
        HttpClient.postJson().url("wms/rf/invQuery/getRecommendedLocData").body(stockItem).tag(getRequestTag()).execute(new ResultCallback<List<Map<String, String>>>() {
            @Override
            public void onFailure(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(List<Map<String, String>> data, String json) {
                List<List<String>> recommData = new ArrayList<>();
                if (data == null || data.size() == 0) {
                    recommendAdapter.clear();
                } else {
                    // Column titles are the first map's keys, at most two, in the order its entry
                    // set yields them; for keys a, b, c the titles are a and b.
                    int number = 2;
                    List<String> titles = new ArrayList<>();
                    Map<String, String> title = data.get(0);
                    for (Map.Entry<String, String> entry : title.entrySet()) {
                        titles.add(entry.getKey());
                        if (titles.size() == number) {
                            break;
                        }
                    }
                    // The header row goes first, then one row per map with its values under those
                    // titles, and a missing key becomes an empty string.
                    recommData.add(titles);
                    for (Map<String, String> item : data) {
                        List<String> temp = new ArrayList<>();
                        for (String key : titles) {
                            String value = item.get(key);
                            if (value == null) {
                                temp.add("");
                            } else {
                                temp.add(value);
                            }
                        }
                        recommData.add(temp);
                    }
                    // Pads short rows so onBind's get(1) works; for example, a single title x
                    // makes each row ["value", ""].
                    for (List<String> value : recommData) {
                        if (value.size() < 2) {
                            while (value.size() < 2) {
                                value.add("");
                            }
                        }
                    }
                    recommendAdapter.setData(recommData);
                }
            }
        });
    }

    /**
     * 提交移库
     */
    private void submitTransfer(final boolean playSound) {
        // Checks run in order: quantity, location text, checked location, matching code, maximum,
        // numeric id, then LPN when required.
        String newLocCode = locationInput.getText().toString().trim();
        if (qtyInput.isInputEmpty()) {
            if (playSound) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.qty_cant_be_null);
            focusInput(qtyInput);
            return;
        }
        if (TextUtils.isEmpty(newLocCode)) {
            if (playSound) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.location_code_cant_be_null);
            focusInput(locationInput);
            return;
        }
        // No checked location yet: checkLocation runs, and on success without LPN it calls this
        // method again.
        if (location == null) {
            checkLocation(playSound);
            return;
        }
        // Typed code differs from the checked one, so the new text is checked before submitting.
        if (!StringUtils.isSameCode(newLocCode, location.getCode())) {
            checkLocation(playSound);
            return;
        }
        // For example, with maxQty 7, an entry of 8 is rejected here and 7 is allowed.
        final int qty = qtyInput.getInputCount();
        if (qty > maxQty) {
            if (playSound) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.input_type_error);
            return;
        }
        Map<String, Object> body = new HashMap<>();
        try {
            // The row id is sent as an integer, and a non-numeric id stops the submit with
            // task_id_error.
            Integer id = Integer.valueOf(stockItem.getId());
            body.put("id", id);
        } catch (Exception e) {
            if (playSound) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.task_id_error);
            return;
        }
        body.put("quantityUm", "EA");
        body.put("toLocCode", newLocCode);
        // Remark carries the selected reason identifier, which can be null when no reason is
        // chosen.
        body.put("remark", getReasonIdentifier());
        body.put("refType", "INVENTORY_TRANSFER");
        // An LPN is required only when both the target location and the stock row track LPN.
        if (1 == location.getTrackLPN() && 1 == stockItem.getTrackLPN()) {
            String lpn = lpnInput.getText().toString().trim();
            if (TextUtils.isEmpty(lpn)) {
                if (playSound) {
                    SoundPlayer.INSTANCE.playError();
                }
                showToast(R.string.lpn_container_cant_be_null);
                return;
            }
            body.put("toLPN", lpn);
        }
        body.put("qty", qty);
        // Status is sent only when the shown label matches an option.
        String newStatus = getStatusId(newStatusView.getText().toString().trim());
        if (!TextUtils.isEmpty(newStatus)) {
            body.put("newStatus", newStatus);
        }
        // Shared request lock from the base class; while a request holds it, further submits are
        // refused.
        if (requestLock().get()) {
            if (playSound) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.try_again_later);
            return;
        }
        // Lock and disabled inputs are set before the request, and each callback below resets
        // both.
        requestLock().set(true);
        setInputsEnabled(false);
        final ProgressDialog dialog = showProgressDialog();
        HttpClient.post().url("wms/rf/invQuery/transfer").body(body).execute(new ResultCallback<IntResultEntity>() {

            @Override
            public void onFailure(String errorMsg) {
                if (playSound) {
                    SoundPlayer.INSTANCE.playError();
                }
                requestLock().set(false);
                dialog.dismiss();
                setInputsEnabled(true);
                // A failed transfer also clears the fields, so location must be entered again,
                // and quantity too unless transfer-all mode refills it.
                clearInputs();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(IntResultEntity data, String json) {
                dialog.dismiss();
                setInputsEnabled(true);
                clearInputs();
                requestLock().set(false);
                // A null result shows the raw response text.
                if (data == null) {
                    if (playSound) {
                        SoundPlayer.INSTANCE.playError();
                    }
                    showToast(json);
                } else if (data.isError()) {
                    if (playSound) {
                        SoundPlayer.INSTANCE.playError();
                    }
                    showToast(data.getMsg());
                } else {
                    showToast(R.string.action_success);
                    if (playSound) {
                        SoundPlayer.INSTANCE.playSuccess();
                    }

                    // update stock entity
                    StockQueryDetailEntity entity = DataStore.getInstance().get(CacheKeys.STOCK_QUERY_DETAIL);
                    // The same cached row loses the moved quantity and is removed at zero; for
                    // example on hand 10 minus 10 removes it, and allocated is left unchanged.
                    int idx = DataStore.getInstance().getInt(CacheKeys.STOCK_DETAIL_INDEX);
                    StockQueryDetailEntity.StockDetail item = entity.getData().get(idx);
                    item.setOnHandQty(item.getOnHandQty() - qty);
                    if (item.getOnHandQty() == 0) {
                        entity.getData().remove(idx);
                    }

                    // update target stock entity
                    @SuppressWarnings("unchecked")
                    SparseArray<StockQueryDetailEntity.StockDetail> array = DataStore.getInstance().get(CacheKeys.STOCK_DETAIL_MAP);
                    // The target row is looked up by the integer in the response, and its on hand
                    // grows only if that row is cached.
                    if (array != null) {
                        StockQueryDetailEntity.StockDetail locationItem = array.get(data.getData());
                        if (locationItem != null) {
                            locationItem.setOnHandQty(locationItem.getOnHandQty() + qty);
                        }
                    }

                    // Listeners are notified before the screen closes so they can refresh from the
                    // updated cache.
                    EventDispatcher.post(EventCodes.STOCK_CHANGED);
                    finish();
                }
            }
        });
    }

    /**
     * 获取状态选项id
     */
    private String getStatusId(String name) {
        // Linear search over labels returns the first matching id, or null when nothing is
        // selected or matched.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (statusList == null || statusList.size() == 0) {
            return null;
        }
        for (QueryCommonEntity item : statusList) {
            if (StringUtils.isEqual(name, item.getLabel())) {
                return item.getId();
            }
        }
        return null;
    }

    /**
     * 加载附加信息：调整原因
     */
    private void loadExtraInfo() {
        HttpClient.get().url("wms/rf/invQuery/extraInfo").tag(getRequestTag()).execute(new ResultCallback<AdjustInfoEntity>() {
            @Override
            public void onFailure(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(final AdjustInfoEntity data, String json) {
                // Null or error responses only show a message, and reasonPopup stays null.
                if (data == null) {
                    showToast(json);
                } else if (data.isError()) {
                    showToast(data.getMsg());
                } else {
                    adjustInfo = data;
                    if (adjustInfo.getData() == null) {
                        return;
                    }
                    if (adjustInfo.getData().getInventory_transfer_reason() == null) {
                        return;
                    }
                    // The picker is anchored to the reason view, which onClick uses to open it.
                    reasonPopup = new OptionPicker(DoTransferActivity.this, viewHelper.findView(R.id.adjust_reason));
                    reasonPopup.setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(int position) {
                            reasonPopup.dismiss();
                            // Only the description is displayed; getReasonIdentifier later finds
                            // the identifier by matching this text.
                            viewHelper.setText(R.id.adjust_reason,
                                    data.getData().getInventory_transfer_reason().get(position)
                                            .getDescription());
                        }
                    });
                    List<String> adjustReasonTypeDescriptionList = new ArrayList<>();
                    for (AdjustInfoEntity.AdjustReasons.AdjustReason reason : data
                            .getData().getInventory_transfer_reason()) {
                        adjustReasonTypeDescriptionList
                                .add(reason.getDescription());
                    }
                    reasonPopup.setItems(adjustReasonTypeDescriptionList);
                }
            }
        });
    }

    /**
     * 获取选中的调整原因关键字
     */
    private String getReasonIdentifier() {
        // Each missing layer returns null, so the remark is sent as null.
        if (adjustInfo == null) {
            return null;
        }
        if (adjustInfo.getData() == null) {
            return null;
        }
        if (adjustInfo.getData().getInventory_transfer_reason() == null) {
            return null;
        }
        String selectedAdjustReasonDescription = viewHelper.findTextView(R.id.adjust_reason).getText().toString().trim();
        if (TextUtils.isEmpty(selectedAdjustReasonDescription)) {
            return null;
        }
        for (AdjustInfoEntity.AdjustReasons.AdjustReason reason : adjustInfo
                .getData().getInventory_transfer_reason()) {
            // The first reason whose description equals the shown text wins, so duplicate
            // descriptions resolve to the earliest one.
            if (TextUtils.equals(reason.getDescription(),
                    selectedAdjustReasonDescription)) {
                return reason.getIdentifier();
            }
        }
        return null;
    }

    /**
     * 校验货位信息
     */
    private void checkLocation(final boolean playSound) {
        // Empty text stops here without a server call.
        String locationCode = locationInput.getText().toString().trim();
        if (TextUtils.isEmpty(locationCode)) {
            if (playSound) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.location_code_cant_be_null);
            return;
        }
        // Unlike submitTransfer, this request does not take the request lock.
        final ProgressDialog dialog = showProgressDialog();
        HttpClient.post().url("wms/rf/count/checkLocation").param("locationCode", locationCode).execute(new ResultCallback<LocationInfoEntity>() {
            @Override
            public void onSuccess(LocationInfoEntity data, String json) {
                dialog.dismiss();
                if (data == null) {
                    if (playSound) {
                        SoundPlayer.INSTANCE.playError();
                    }
                    showToast(json);
                } else if (data.isError()) {
                    if (playSound) {
                        SoundPlayer.INSTANCE.playError();
                    }
                    showToast(data.getMsg());
                } else {
                    // A success response with no location body counts as a data error.
                    if (data.getData() == null) {
                        if (playSound) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        showToast(R.string.data_error);
                        return;
                    }
                    // Stored before branching so the re-entered submitTransfer passes its location
                    // and code checks.
                    location = data.getData();
                    // When LPN is needed, the LPN field is shown and made current, and submitting
                    // waits for Enter there or the button.
                    if (1 == location.getTrackLPN() && 1 == stockItem.getTrackLPN()) {
                        if (playSound) {
                            SoundPlayer.INSTANCE.playSuccess();
                        }
                        viewHelper.show(R.id.lpnContainer);
                        currentInput = lpnInput;
                    } else {
                        viewHelper.hide(R.id.lpnContainer);
                        currentInput = locationInput;
                        // Resubmits with the same sound flag; the location check now passes and
                        // validation goes on from the maximum check.
                        submitTransfer(playSound);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (playSound) {
                    SoundPlayer.INSTANCE.playError();
                }
                dialog.dismiss();
                showToast(errorMsg);
            }
        });
    }

    /**
     * 设置输入控件可编辑状态
     */
    private void setInputsEnabled(boolean isEnable) {
        locationInput.setEnabled(isEnable);
        // Quantity stays disabled in transfer-all mode even when the other inputs are enabled
        // again.
        qtyInput.setEnabled(isEnable && DataStore.getInstance().getInt(CacheKeys.TRANSFER_ALL) != 1);
        lpnInput.setEnabled(isEnable);
    }

    /**
     * 清空输入
     */
    private void clearInputs() {
        // Only the location text is cleared and the field keeps its value; the empty text still
        // blocks the next submit until a location is entered again.
        locationInput.setText("");
        if (DataStore.getInstance().getInt(CacheKeys.TRANSFER_ALL) == 1) {
            // Transfer-all mode refills the full movable quantity rather than leaving quantity
            // blank.
            qtyInput.setText(QtyFormatter.INSTANCE.format(maxQty, stockItem.getQtyRatio()));
        } else {
            qtyInput.setText("");
        }
        lpnInput.setText("");
    }
}
