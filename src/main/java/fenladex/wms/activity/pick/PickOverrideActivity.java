/*
 * Lets the user redirect a pick task detail to another stock location and quantity, then replaces
 * that detail in the cached pick task list with the details the server returns. The detail is read
 * from DataStore. Recommended locations are loaded into a table, and a scanned location code goes
 * through checkLocation and LocationCheckCallback. That path passes through an optional LPN dialog
 * to checkOverrideLocation, which either selects the single inventory row or opens a picker
 * through showLocationList. confirmOverride checks the quantity against the detail and the chosen
 * row, posts the override, posts PICK_TASK_UPDATED and finishes. The shared requestLock flag
 * refuses a new request while one it guards is pending.
 */
package fenladex.wms.activity.pick;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseAdapter;
import fenladex.wms.base.BaseBindingActivity;
import fenladex.wms.base.BaseBindingAdapter;
import fenladex.wms.databinding.ActivityPickOverrideBinding;
import fenladex.wms.databinding.ViewDisplay3Binding;
import fenladex.wms.databinding.ViewListDialogBinding;
import fenladex.wms.entity.LocationDetailEntity;
import fenladex.wms.entity.LocationInfoEntity;
import fenladex.wms.entity.TaskDetailEntity;
import fenladex.wms.entity.pick.PickTaskDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.CustomEditText;
import fenladex.wms.widget.ProgressDialog;
import fenladex.wms.widget.RecyclerViewDivider;
import fenladex.wms.widget.holder.StockItemDetailHolder;

import unnamed.CacheKeys;
import unnamed.ClickListener;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.JsonParser;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.OnItemClickListener;
import unnamed.OnItemDetailClickListener;
import unnamed.OptionPicker;
import unnamed.ParamsBuilder;
import unnamed.QtyFormatter;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.RowConverter;
import unnamed.UnitFormatter;

/**
 * Enter handling for the location and quantity fields comes through onKey, and button clicks come
 * through onClick; both feed the same location-check and confirm chain.
 */
public class PickOverrideActivity extends BaseBindingActivity<ActivityPickOverrideBinding> implements View.OnKeyListener {
    /**
     * The detail being overridden. Its id, fromQty and qtyRatio drive validation and the requests,
     * and the object itself is removed from the cached pick list with List.remove, so it must
     * equal the cached element.
     */
    private TaskDetailEntity.Detail taskDetail;
    /**
     * The inventory row to take stock from, set from a single-row checkOverrideLocation result or
     * a picker click; null means no row is chosen yet. Its id is sent as invId and its qty caps
     * the input.
     */
    private LocationDetailEntity.LocationDetail selectedLocation = null;
    /**
     * The location returned by the last successful checkLocation. confirmOverride compares its
     * code with the field text to detect a location edited after validation.
     */
    private LocationInfoEntity.LocationInfo currentLocation = null;

    /**
     * Created on first need by initLpnDialog and reused afterwards; the dialog and its edit text
     * are only touched on the LPN-tracked path.
     */
    private AlertDialog lpnDialog;
    private CustomEditText lpnEditText;

    /**
     * Focus goes to quantity only once both the location and an inventory row are known; otherwise
     * the location field gets it.
     */
    @Override
    public void focusInput() {
        if (null != selectedLocation && null != currentLocation) {
            focusInput(binding.qty);
        } else {
            focusInput(binding.locationCode);
        }
    }

    @Override
    public void initView(View contentView) {
        // Left and right toolbar clicks both arrive in onClick, which tells them apart by view id.
        binding.toolbar.setTitle(R.string.override).setLeftClickListener(this).setRightClickListener(this);

        // The task detail comes from DataStore under OVERRIDE_DETAIL and is cast without a null check,
        // so it must be stored before this screen opens.
        taskDetail = (TaskDetailEntity.Detail) DataStore.getInstance().get(CacheKeys.OVERRIDE_DETAIL);

        binding.itemCode.setText(taskDetail.getItemCode());
        binding.itemName.setText(taskDetail.getItemName());
        // Shows fromQty converted into the detail's units, using its unit list and qtyRatio.
        binding.sysQty.setText(UnitFormatter.instance.formatUnitsScaled(taskDetail.getFromQty(), taskDetail.getUnitList(), taskDetail.getQtyRatio()));

        // Enter on either field is handled by onKey below; other keys pass through.
        binding.locationCode.setOnKeyListener(this);
        binding.qty.setOnKeyListener(this);

        binding.qty.setQtyRatio(taskDetail.getQtyRatio());
        // Prefills the quantity still to pick. For example, fromQty 10 with OVERRIDE_QTY 3 prefills
        // 7, formatted with the task's qtyRatio.
        binding.qty.setText(QtyFormatter.INSTANCE.format(taskDetail.getFromQty() - DataStore.getInstance().getInt(CacheKeys.OVERRIDE_QTY), taskDetail.getQtyRatio()));

        // The confirm button and Enter in the quantity field both lead to confirmOverride with
        // scanded false.
        binding.confirmToNext.setOnClickListener(this);

        // Runs once per screen, after taskDetail is read, because the request body is that detail.
        loadRecommendedLocations();
    }

    @Override
    public void onClick(View v) {
        // The confirm button passes scanded false, so every sound guarded by that flag stays
        // silent for a click.
        switch (v.getId()) {
            case R.id.toolbar_left:
                goBack();
                break;
            case R.id.confirmToNext:
                confirmOverride(false);
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter in the location field counts as a scan (scanded true); Enter in the quantity field
        // does not. Returning true consumes Enter for both fields.
        if (isEnterKey(keyCode, event)) {
            switch (v.getId()) {
                case R.id.locationCode:
                    checkLocation(true);
                    break;
                case R.id.qty:
                    confirmOverride(false);
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Validates the typed location with the server. An empty code fails at once with no request;
     * otherwise the lock is taken here and released by LocationCheckCallback's error branches or
     * later by checkOverrideLocation's callbacks.
     */
    private void checkLocation(final boolean scanded) {
        String locationCode = binding.locationCode.getText().toString().trim();
        if (TextUtils.isEmpty(locationCode)) {
            if (scanded)
                SoundPlayer.INSTANCE.playError();
            showError(R.string.location_code_cant_be_null);
            return;
        }

        // A request already in flight blocks this one rather than queueing it.
        if (requestLock().get()) {
            if (scanded)
                SoundPlayer.INSTANCE.playError();
            showError(R.string.try_again_later);
            return;
        }

        requestLock().set(true);

        // The callback keeps the code that was sent and the scan flag, so the later override check
        // uses this code even if the field changes meanwhile.
        HttpClient.post()
                .url("wms/rf/count/checkLocation")
                .param("locationCode", locationCode)
                .tag(getRequestTag())
                .execute(new LocationCheckCallback(this, scanded, locationCode));
    }

    /**
     * 确认Override，在数量字段回车或点击确认时调用
     */
    private void confirmOverride(final boolean scanded) {
        if (null == selectedLocation || null == currentLocation) { // 没选择库位时也需要调用输入框的判断踢操作
            // With nothing selected, non-empty location text restarts the location check; empty
            // text is reported as an error.
            if (!TextUtils.isEmpty(binding.locationCode.getText().toString().trim())) {
                checkLocation(scanded);
            } else {
                if (scanded) {
                    SoundPlayer.INSTANCE.playError();
                }
                showError(R.string.please_select_location);
            }
            return;
        }
        // The field no longer matches the validated location (it was edited), so it is checked
        // again instead of submitting with a stale row.
        if (!StringUtils.isEqual(binding.locationCode.getText().toString().trim(), currentLocation.getCode())) {
            checkLocation(scanded);
            return;
        }

        if (binding.qty.isInputEmpty()) {
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.qty_cant_be_null);
            return;
        }
        // The count is read before the field is cleared, so any rejected value below has to be
        // retyped.
        int inputCount = binding.qty.getInputCount();
        binding.qty.setText("");
        // Valid range is 1..fromQty. With fromQty 10, inputs 0 and 12 both fail here, and 10
        // passes.
        if (inputCount > taskDetail.getFromQty() || inputCount <= 0) {
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.input_type_error);
            focusInput(binding.qty);
            return;
        }

        // The row's stock is a second cap. With fromQty 10 and row qty 6, input 8 passes the range
        // check but fails here.
        if (inputCount > selectedLocation.getQty()) {
            if (scanded)
                SoundPlayer.INSTANCE.playError();
            showError(R.string.insufficient_number_of_libraries);
            focusInput(binding.qty);
            return;
        }

        // Same lock as checkLocation; it is released in both callbacks below.
        if (requestLock().get()) {
            if (scanded)
                SoundPlayer.INSTANCE.playError();
            showError(R.string.try_again_later);
            return;
        }
        requestLock().set(true);

        // Both fields are cleared before the request while selectedLocation and currentLocation
        // are kept. After a failure, the next confirm sees empty location text that differs from
        // currentLocation and goes to checkLocation, which reports the empty code.
        binding.qty.setText("");
        binding.locationCode.setText("");
        // Sends the detail id, the chosen inventory row id and the count.
        HttpClient.post()
                .url("wms/rf/pick/override")
                .param("taskDetailId", taskDetail.getId())
                .param("invId", selectedLocation.getId())
                .param("qty", inputCount)
                .tag(getRequestTag())
                .execute(new ResultCallback<TaskDetailEntity>() {
                    @Override
                    public void onFailure(String msg) {
                        if (scanded)
                            SoundPlayer.INSTANCE.playError();
                        requestLock().set(false);
                        showError(msg);
                    }

                    @Override
                    public void onSuccess(TaskDetailEntity entity, String message) {
                        // The lock is released on every success response before its content is
                        // checked.
                        requestLock().set(false);
                        if (null == entity) {
                            if (scanded)
                                SoundPlayer.INSTANCE.playError();
                            showError(message);
                        } else {
                            if (entity.isError()) {
                                if (scanded)
                                    SoundPlayer.INSTANCE.playError();
                                showError(entity.getMsg());
                            } else {
                                if (scanded) SoundPlayer.INSTANCE.playSuccess();
                                showSuccess(R.string.action_success);
                                // Reads the cached pick task and edits its detail list in place;
                                // nothing here checks it for null.
                                PickTaskDetailEntity pickTaskDetailEntity = DataStore.getInstance().get(CacheKeys.PICK_TASK_DETAIL);

                                pickTaskDetailEntity.getData().getDetails().remove(taskDetail);
                                // entity.getData()可能包含多条，要用addAll
                                // 新生成的任务，加到选择的detail的所在位置
                                int index = DataStore.getInstance().getInt(CacheKeys.DETAIL_INDEX);
                                // Example: cached details [a, b, T, c] with DETAIL_INDEX 2 and two
                                // new details. Removing T gives [a, b, c], and addAll at 2 gives
                                // [a, b, n1, n2, c]. An index past the list size throws.
                                pickTaskDetailEntity.getData().getDetails().addAll(index, entity.getData());

                                // Listeners of this event see the edited list; the screen then
                                // closes.
                                EventDispatcher.post(EventCodes.PICK_TASK_UPDATED);
                                finish();
                            }
                        }
                    }
                });
    }

    /**
     * 加载系统推荐库位
     */
    private void loadRecommendedLocations() {
        // The progress dialog is dismissed in both callbacks. This request does not use
        // requestLock.
        ProgressDialog dialog = showProgressDialog();
        // Sends the whole task detail as the JSON body.
        HttpClient.postJson()
                .url("wms/rf/pick/getRecommendedLocData")
                .body(taskDetail)
                .execute(new ResultCallback<List<Map<String, String>>>() {
                    @Override
                    public List<Map<String, String>> parse(String result) {
                        // Overrides parsing because the element type is generic; the TypeToken
                        // keeps the map type that erasure would lose.
                        TypeToken<ArrayList<Map<String, String>>> typeToken = new TypeToken<ArrayList<Map<String, String>>>() {
                        };
                        return JsonParser.getGson().fromJson(result, typeToken.getType());
                    }

                    @Override
                    public void onFailure(String message) {
                        dialog.dismiss();
                        showError(message);
                    }

                    @Override
                    public void onSuccess(List<Map<String, String>> entity, String message) {
                        dialog.dismiss();
                        // A null or empty result leaves the recycler without an adapter, so
                        // nothing is shown.
                        if (null != entity && entity.size() != 0) {
                            // The layout manager and divider are attached only here, and only
                            // once, since this method runs only from initView.
                            binding.recyclerView.setLayoutManager(new LinearLayoutManager(PickOverrideActivity.this));
                            binding.recyclerView.addItemDecoration(new RecyclerViewDivider(PickOverrideActivity.this, "#e1e1e1"));

                            BaseAdapter<StockItemDetailHolder, String[]> adapter
                                    = new BaseAdapter<StockItemDetailHolder, String[]>(PickOverrideActivity.this) {
                                @Override
                                public void onBind(StockItemDetailHolder h, String[] data) {
                                    // Only the first two columns of each row are shown; a null
                                    // cell is shown as empty text.
                                    h.setFirstText(data[0] == null ? "" : data[0]);
                                    h.setSecondText(data[1] == null ? "" : data[1]);
                                }

                                @Override
                                public StockItemDetailHolder createHolder(View containView) {
                                    return new StockItemDetailHolder(containView);
                                }

                                @Override
                                public int getItemLayoutId() {
                                    return R.layout.view_recommloc;
                                }
                            };
                            binding.recyclerView.setAdapter(adapter);
                            ArrayList<String[]> data = new ArrayList<>();
                            // 第一行为表头，取第一条数据的key
                            Map<String, String> headerRow = entity.get(0);
                            // The array is at least two long so data[1] exists. A map with one key
                            // gives [key, null], shown as key and an empty second cell.
                            String[] keys = new String[headerRow.size() >= 2 ? headerRow.size() : 2];
                            int i = 0;
                            // Columns follow map iteration order, so headers and values line up
                            // only when every row iterates its keys in the same order.
                            for (Map.Entry<String, String> entry : headerRow.entrySet()) {
                                keys[i] = entry.getKey();
                                i++;
                            }
                            // The header goes first, so the table has one more row than the
                            // response.
                            data.add(keys);
                            for (Map<String, String> objectMap : entity) {
                                // Each value row is padded to two cells like the header.
                                String[] values = new String[objectMap.size() >= 2 ? objectMap.size() : 2];
                                int index = 0;
                                for (Map.Entry<String, String> entry : objectMap.entrySet()) {
                                    values[index] = entry.getValue();
                                    index++;
                                }
                                data.add(values);
                            }
                            adapter.setData(data);
                        }
                    }
                });
    }

    /**
     * Holds the activity, the scan flag and the code that was checked. Every error branch clears
     * the location field and releases the lock. Success stores currentLocation and moves on to the
     * LPN dialog or checkOverrideLocation, keeping the lock held.
     */
    private class LocationCheckCallback extends ResultCallback<LocationInfoEntity> {
        final PickOverrideActivity activity;
        final boolean scanded;
        final String locationCode;

        public LocationCheckCallback(final PickOverrideActivity activity, final boolean scanded, final String locationCode) {
            this.activity = activity;
            this.scanded = scanded;
            this.locationCode = locationCode;
        }

        @Override
        public void onFailure(String msg) {
            // Transport failure plays no sound, whatever scanded is.
            activity.binding.locationCode.setText("");
            activity.requestLock().set(false);
            activity.showError(msg);
        }

        @Override
        public void onSuccess(LocationInfoEntity entity, String message) {
            if (null == entity) {
                if (scanded) SoundPlayer.INSTANCE.playError();
                activity.binding.locationCode.setText("");
                activity.requestLock().set(false);
                activity.showError(message);
            } else {
                if (entity.isError()) {
                    if (scanded) SoundPlayer.INSTANCE.playError();
                    activity.binding.locationCode.setText("");
                    activity.requestLock().set(false);
                    activity.showError(entity.getMsg());
                } else {
                    if (null == entity.getData()) {
                        if (scanded) SoundPlayer.INSTANCE.playError();
                        activity.binding.locationCode.setText("");
                        activity.requestLock().set(false);
                        activity.showError(R.string.data_error);
                    } else {
                        // Stored before the LPN step so checkOverrideLocation can compare it with
                        // the checked code.
                        activity.currentLocation = entity.getData();

                        // The LPN is asked only when both the location and the item report LPN
                        // tracking as 1.
                        if (1 == entity.getData().getTrackLPN() && 1 == activity.taskDetail.getItemTrackLPN()) { // 启用了lpn时才判断lpn
                            if (null == activity.lpnDialog)
                                activity.initLpnDialog();
                            // The dialog is non-cancelable and the lock stays held while it is
                            // open; only Enter in its field continues the chain. The success sound
                            // plays even for a typed code.
                            activity.lpnDialog.show();
                            activity.lpnEditText.setText("");
                            // A new listener is bound each time, carrying this callback's code and
                            // scan flag.
                            activity.lpnEditText.setOnKeyListener(new LpnKeyListener(this));
                            SoundPlayer.INSTANCE.playSuccess();
                        } else {
                            // No LPN is needed, so the code goes straight to the override check.
                            activity.checkOverrideLocation(locationCode, null, scanded);
                        }
                    }
                }
            }
        }
    }

    /**
     * Enter closes the LPN dialog and forwards the trimmed text; an empty LPN is then left out of
     * the request.
     */
    private class LpnKeyListener implements View.OnKeyListener {
        final LocationCheckCallback callback;

        public LpnKeyListener(final LocationCheckCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (callback.activity.isEnterKey(keyCode, event)) {
                callback.activity.lpnDialog.dismiss();
                String lpn = callback.activity.lpnEditText.getText().toString().trim();
                callback.activity.checkOverrideLocation(callback.locationCode, lpn, callback.scanded);
                return true;
            }
            return false;
        }
    }

    /**
     * Asks which inventory rows at this location can serve the detail. It takes no lock itself but
     * releases the lock on every outcome, including the one left held by LocationCheckCallback.
     */
    private void checkOverrideLocation(final String locationCode, String lpn, final boolean scanded) {
        HttpClient.post()
                .url("wms/rf/pick/checkOverrideLoc")
                .tag(getRequestTag())
                .params(new ParamsBuilder() {
                    @Override
                    public void fill(Map<String, Object> params) {
                        params.put("locationCode", locationCode);
                        params.put("taskDetailId", taskDetail.getId());
                        // The lpn parameter is omitted when it is null or empty.
                        if (!TextUtils.isEmpty(lpn))
                            params.put("lpn", lpn);
                    }
                })
                .execute(new ResultCallback<LocationDetailEntity>() {
                    @Override
                    public void onFailure(String msg) {
                        if (scanded)
                            SoundPlayer.INSTANCE.playError();
                        requestLock().set(false);
                        showError(msg);
                        // Failures clear the row selection but keep currentLocation.
                        selectedLocation = null;
                    }

                    @Override
                    public void onSuccess(LocationDetailEntity locationDetailEntity, String message) {
                        requestLock().set(false);
                        if (null == locationDetailEntity) {
                            if (scanded)
                                SoundPlayer.INSTANCE.playError();
                            showError(message);
                            selectedLocation = null;
                        } else {
                            if (locationDetailEntity.isError()) {
                                if (scanded)
                                    SoundPlayer.INSTANCE.playError();
                                showError(locationDetailEntity.getMsg());
                                selectedLocation = null;
                            } else {
                                if (null == locationDetailEntity.getData() || locationDetailEntity.getData().size() == 0) {
                                    if (scanded)
                                        SoundPlayer.INSTANCE.playError();
                                    showError(R.string.data_error);
                                    selectedLocation = null;
                                } else {
                                    // One row: it is selected and the code is written back to the
                                    // field, which confirmOverride later compares with
                                    // currentLocation.
                                    if (1 == locationDetailEntity.getData().size()) {
                                        binding.locationCode.setText(locationCode);
                                        selectedLocation = locationDetailEntity.getData().get(0);
                                        // currentLocation still matches, so either wait for a
                                        // quantity or submit now; otherwise the location is
                                        // checked again.
                                        if (StringUtils.isEqual(currentLocation.getCode(), locationCode)) {
                                            if (TextUtils.isEmpty(binding.qty.getText().toString().trim())) {
                                                SoundPlayer.INSTANCE.playSuccess();
                                                focusInput(binding.qty);
                                            } else {
                                                // Quantity text is present, for example the
                                                // remaining quantity prefilled by initView. With
                                                // fromQty 10 and OVERRIDE_QTY 3, scanning a
                                                // single-row location submits 7 at once if the row
                                                // holds at least 7.
                                                confirmOverride(scanded);
                                            }
                                        } else {
                                            checkLocation(scanded);
                                        }
                                    } else {
                                        // Several rows: nothing is selected until the user picks
                                        // one in the dialog; a warning sound plays for scans and
                                        // typed codes alike.
                                        binding.locationCode.setText(locationCode);
                                        selectedLocation = null;
                                        SoundPlayer.INSTANCE.playWarning();
                                        showLocationList(locationDetailEntity.getData());
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Inflates the LPN layout, keeps its edit text for reading and clearing, and makes the dialog
     * non-cancelable.
     */
    private void initLpnDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.view_edit_lpn, null);
        lpnEditText = view.findViewById(R.id.editText);
        builder.setView(view);
        lpnDialog = builder.create();
        lpnDialog.setCancelable(false);
    }

    /**
     * Shows the candidate rows in a modal list. The click handlers treat position 0 as a header
     * and map position p to list element p - 1. Column 3 of each row marks the highlighted row:
     * empty means plain, non-empty means highlighted.
     */
    private void showLocationList(final List<LocationDetailEntity.LocationDetail> list) {
        fenladex.wms.widget.AlertDialog dialog = new fenladex.wms.widget.AlertDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // Converts the rows into string lists with four columns; the fourth is the marker used
        // below.
        List rows = RowConverter.INSTANCE.toRows(list, 4, "");

        dialog.show();

        // This local binding shadows the activity's field, so the screen's own views are reached
        // through PickOverrideActivity.this.binding.
        ViewListDialogBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.view_list_dialog, null, false);
        dialog.setContentView(binding.getRoot());

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));
        binding.setPresenter(new ClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Cancel drops any selection, so confirmOverride will ask for a location
                    // again.
                    case R.id.cancle:
                        dialog.dismiss();
                        selectedLocation = null;
                        break;
                    case R.id.ok:
                        // OK needs a clicked row. It then focuses quantity and submits with
                        // scanded false if a quantity is already typed.
                        if (null == selectedLocation) {
                            showError(R.string.please_select_a_item);
                        } else {
                            dialog.dismiss();
                            focusInput(PickOverrideActivity.this.binding.qty); // focus到数量字段
                            if (!TextUtils.isEmpty(PickOverrideActivity.this.binding.qty.getText().toString().trim())) {
                                confirmOverride(false);
                            }
                        }
                        break;
                }
            }
        });
        BaseBindingAdapter<List<String>, ViewDisplay3Binding> adapter
                = new BaseBindingAdapter<List<String>, ViewDisplay3Binding>(this) {
            @Override
            public int getItemLayoutId() {
                return R.layout.view_display3;
            }

            @Override
            public void bindItem(List<String> row, ViewDisplay3Binding binding, int position) {
                binding.left.setText(row.get(0));
                binding.center.setText(row.get(1));
                if (TextUtils.isEmpty(row.get(2))) {
                    binding.right.setVisibility(View.GONE);
                } else {
                    binding.right.setVisibility(View.VISIBLE);
                    binding.right.setText(row.get(2));
                }
                // 第4列不为空表示选中行
                if (TextUtils.isEmpty(row.get(3))) {
                    binding.rootView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    binding.rootView.setBackgroundColor(getResources().getColor(R.color.next_press));
                }
            }
        };


        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The header row cannot be selected.
                if (position == 0) {
                    return;
                }
                // Selects the clicked row, clears every marker, marks this row and resets the data
                // so the highlight redraws.
                selectedLocation = list.get(position - 1);
                for (Object object : rows) {
                    ((List) object).set(3, "");
                }
                ((List) rows.get(position)).set(3, "1");
                adapter.setData(rows);
            }
        });
        adapter.setOnItemDetailClickListener(new OnItemDetailClickListener() {
            @Override
            public void onDetailClick(int position) {
                if (position == 0) {
                    return;
                }
                LocationDetailEntity.LocationDetail data = list.get(position - 1);
                // Lists each non-empty attribute of the row in a picker anchored to the dialog's
                // top view.
                OptionPicker optionPicker = new OptionPicker(PickOverrideActivity.this, binding.topView);
                ArrayList<String> items = new ArrayList<>();
                if (!TextUtils.isEmpty(data.getItemCode()))
                    items.add(String.format("%s  :  %s", StringUtils.getString(R.string.itemCode), data.getItemCode()));
                if (!TextUtils.isEmpty(data.getItemName()))
                    items.add(String.format("%s  :  %s", StringUtils.getString(R.string.itemName), data.getItemName()));
                if (!TextUtils.isEmpty(data.getBatch()))
                    items.add(String.format("%s  :  %s", StringUtils.getString(R.string.batch), data.getBatch()));
                if (!TextUtils.isEmpty(data.getLot()))
                    items.add(String.format("%s  :  %s", StringUtils.getString(R.string.lot), data.getLot()));
                if (!TextUtils.isEmpty(data.getManufactureDate()))
                    items.add(String.format("%s  :  %s", StringUtils.getString(R.string.manufacturedate), data.getManufactureDate()));
                if (!TextUtils.isEmpty(data.getExpirationDate()))
                    items.add(String.format("%s  :  %s", StringUtils.getString(R.string.expirationdate), data.getExpirationDate()));
                if (!TextUtils.isEmpty(data.getAgingDate()))
                    items.add(String.format("%s  :  %s", StringUtils.getString(R.string.agingdate), data.getAgingDate()));
                if (!TextUtils.isEmpty(data.getAttribute1()))
                    items.add(String.format("%s  :  %s", "attribute1", data.getAttribute1()));
                if (!TextUtils.isEmpty(data.getAttribute2()))
                    items.add(String.format("%s  :  %s", "attribute2", data.getAttribute2()));
                if (!TextUtils.isEmpty(data.getAttribute3()))
                    items.add(String.format("%s  :  %s", "attribute3", data.getAttribute3()));
                if (!TextUtils.isEmpty(data.getAttribute4()))
                    items.add(String.format("%s  :  %s", "attribute4", data.getAttribute4()));
                if (!TextUtils.isEmpty(data.getAttribute5()))
                    items.add(String.format("%s  :  %s", "attribute5", data.getAttribute5()));
                if (!TextUtils.isEmpty(data.getAttribute6()))
                    items.add(String.format("%s  :  %s", "attribute6", data.getAttribute6()));
                if (!TextUtils.isEmpty(data.getAttribute7()))
                    items.add(String.format("%s  :  %s", "attribute7", data.getAttribute7()));
                if (!TextUtils.isEmpty(data.getAttribute8()))
                    items.add(String.format("%s  :  %s", "attribute8", data.getAttribute8()));
                // Available quantity is always listed, formatted with the row's own ratio.
                items.add(String.format("%s  :  %s", StringUtils.getString(R.string.available_quantity), QtyFormatter.INSTANCE.format(data.getQty(), data.getQtyRatio())));
                // The row is highlighted, but selectedLocation is left unchanged, so OK still uses
                // the last row chosen by a plain click.
                for (Object object : rows) {
                    ((List) object).set(3, "");
                }
                ((List) rows.get(position)).set(3, "1");
                adapter.setData(rows);
                optionPicker.setItems(items);
                optionPicker.show();
            }
        });
        binding.recyclerView.setAdapter(adapter);
        // Clears every marker before first display, so no row is highlighted while
        // selectedLocation is null.
        for (Object object : rows) {
            ((List) object).set(3, "");
        }
        adapter.setData(rows);

    }

    /**
     * Layout inflated by the base class for this screen's binding.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_pick_override;
    }
}
