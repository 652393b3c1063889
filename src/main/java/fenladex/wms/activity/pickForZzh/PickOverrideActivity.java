/*
 * Records a pick for one cached task detail against a storage location that the operator scans or
 * chooses, and shows the server's recommended locations as a table. A typed location goes to
 * wms/rf/count/checkLocation, then through an optional LPN prompt when both the location and the
 * item track LPNs, then to wms/rf/pick/checkOverrideLoc, which returns one inventory record or a
 * list to choose from. Once selectedLocation and locationInfo are both set, the quantity is
 * checked and posted to wms/rf/pick/override. The returned details replace the old one in the
 * cached pick task, and the screen closes. The shared requestLock flag is set before each location
 * or submit request and cleared in its callbacks, so a second request is refused while one is
 * pending.
 */
package fenladex.wms.activity.pickForZzh;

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

import unnamed.RowConverter;
import unnamed.OptionPicker;
import unnamed.QtyFormatter;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.UnitFormatter;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.ParamsBuilder;
import unnamed.OnItemClickListener;
import unnamed.HttpClient;
import unnamed.OnItemDetailClickListener;
import unnamed.JsonParser;
import unnamed.ClickListener;
import unnamed.EventDispatcher;
import unnamed.Navigator;
import unnamed.EventCodes;

/**
 * Handles the toolbar and confirm clicks through onClick. It also listens for the Enter key on the
 * location and quantity fields, so the scanner and the keyboard drive the same flow.
 */
public class PickOverrideActivity
        extends BaseBindingActivity<ActivityPickOverrideBinding>
        implements View.OnKeyListener {

    /**
     * Task line being picked, read from DataStore in initView. Its id, quantity, ratio and LPN
     * flag feed every request and check, and on success it is the object removed from the cached
     * pick task.
     */
    private TaskDetailEntity.Detail taskDetail;
    /**
     * Inventory record chosen for the pick. It is set only by checkOverrideLocation when exactly
     * one record comes back, or by a row click in the choice dialog. Every failed check resets it
     * to null, which sends submitOverride back to location validation.
     */
    private LocationDetailEntity.LocationDetail selectedLocation = null;
    /**
     * Result of the checkLocation request. submitOverride compares its code with the text in the
     * location field to tell whether the operator has since typed a different location.
     */
    private LocationInfoEntity.LocationInfo locationInfo = null;
    /**
     * LPN prompt, built lazily by createLpnDialog the first time it is needed and then reused for
     * later scans.
     */
    private AlertDialog lpnDialog;
    /**
     * Text field inside the LPN dialog. LpnKeyListener reads the LPN from it when Enter is
     * pressed.
     */
    private CustomEditText lpnEditText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pick_override;
    }

    @Override
    public void initView(View contentView) {
        binding.toolbar.setTitle(R.string.override)
                .setLeftClickListener(this)
                .setRightClickListener(this);

        // The cast assumes an earlier screen stored a TaskDetailEntity.Detail under
        // OVERRIDE_DETAIL. Every later step dereferences taskDetail without a null check.
        taskDetail = (TaskDetailEntity.Detail) DataStore.getInstance()
                .get(CacheKeys.OVERRIDE_DETAIL);

        binding.itemCode.setText(taskDetail.getItemCode());
        binding.itemName.setText(taskDetail.getItemName());
        // The system quantity is formatted against the item's unit list and ratio, so one raw
        // count can show as mixed units.
        binding.sysQty.setText(UnitFormatter.instance.formatUnitsScaled(
                taskDetail.getFromQty(),
                taskDetail.getUnitList(),
                taskDetail.getQtyRatio()));

        binding.locationCode.setOnKeyListener(this);
        binding.qty.setOnKeyListener(this);

        // The ratio is set before the text so that the field scales the prefilled quantity and
        // later input with the same factor.
        binding.qty.setQtyRatio(taskDetail.getQtyRatio());
        // Prefills the quantity still to pick: the task quantity minus the count cached under
        // OVERRIDE_QTY. For example, fromQty 10 and a cached 3 prefill 7.
        binding.qty.setText(QtyFormatter.INSTANCE.format(
                taskDetail.getFromQty()
                        - DataStore.getInstance()
                        .getInt(CacheKeys.OVERRIDE_QTY),
                taskDetail.getQtyRatio()));

        binding.confirmToNext.setOnClickListener(this);

        // The recommended-location table loads once, when the screen opens. It does not depend on
        // any scan.
        loadRecommendedLocations();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                goBack();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
            // Button presses pass false, so no scan sounds play for this path.
            case R.id.confirmToNext:// 下一步
                submitOverride(false);
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Enter is consumed (true) on both fields so that the key does not also move focus or
        // insert text. Every other key is returned unhandled.
        if (isEnterKey(keyCode, event)) {
            switch (v.getId()) {
                case R.id.locationCode:
                    // Enter in the location field always validates the typed code again, even if a
                    // location was already selected.
                    checkLocationCode(true);
                    break;
                case R.id.qty:
                    // Enter in the quantity field takes the same path as the confirm button. If no
                    // location is selected yet, that path validates the location first.
                    submitOverride(false);
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * 默认获取焦点
     */
    @Override
    public void focusInput() {

        // Focus goes to quantity only after both the location lookup and the inventory record
        // choice have succeeded. Otherwise the operator still needs to scan a location.
        if (selectedLocation != null &&
                locationInfo != null) {
            focusInput(binding.qty);
        } else {
            focusInput(binding.locationCode);
        }
    }

    /**
     * 验证库位号
     */
    private void checkLocationCode(final boolean scanded) {
        String locationCode = binding.locationCode.getText()
                .toString()
                .trim();

        // An empty or whitespace-only code is rejected before any request is sent, and the lock is
        // left untouched.
        if (TextUtils.isEmpty(locationCode)) {
            if (scanded) SoundPlayer.INSTANCE.playError();
            showToast(R.string.location_code_cant_be_null);
            return;
        }

        // A set lock means a location or submit request is still in flight, so this request is
        // refused rather than queued.
        if (requestLock().get()) {
            if (scanded) SoundPlayer.INSTANCE.playError();
            showToast(R.string.try_again_later);
            return;
        }

        // The lock is taken here and stays held until LocationInfoCallback fails, or until
        // checkOverrideLocation's callbacks release it, including across the LPN prompt.
        requestLock().set(true);

        HttpClient.post()
                .url("wms/rf/count/checkLocation")
                .param("locationCode", locationCode)
                .tag(getRequestTag())
                .execute(new LocationInfoCallback(this, scanded, locationCode));
    }

    /**
     * 提交库位和数量
     */
    private void submitOverride(final boolean scanded) {

        // Both values must be present to submit. selectedLocation is the inventory record and
        // locationInfo is the checked location it belongs to.
        if (selectedLocation != null &&
                locationInfo != null) {
            // 已选择库位
            // 如果扫码/输入库位号和选择的不同，重新验证库位
            String locationCode = binding.locationCode.getText()
                    .toString()
                    .trim();

            // If the field no longer matches the checked location code, the previous selection is
            // stale, so the new code goes through the whole validation chain instead of being
            // submitted.
            if (!StringUtils.isEqual(locationCode, locationInfo.getCode())) {
                checkLocationCode(scanded);
                return;
            }

            // The quantity check runs before the field is cleared, so an empty field keeps focus
            // and the existing text state.
            if (binding.qty.isInputEmpty()) {
                if (scanded) SoundPlayer.INSTANCE.playError();
                showToast(R.string.qty_cant_be_null);
                return;
            }

            // The value is read first, and then the field is cleared at once. Any failure below
            // therefore leaves the quantity field empty for fresh input.
            int qty = binding.qty.getInputCount();
            binding.qty.setText("");

            // Accepted range is 1 to the task's fromQty. For example, with fromQty 10, inputs of 0
            // or 11 are rejected and 10 passes.
            if (qty > taskDetail.getFromQty() ||
                    qty <= 0) {
                if (scanded) SoundPlayer.INSTANCE.playError();
                showToast(R.string.input_type_error);
                focusInput(binding.qty);
                return;
            }

            // 验证库位库存
            if (qty > selectedLocation.getQty()) {
                if (scanded) SoundPlayer.INSTANCE.playError();
                showToast(R.string.insufficient_number_of_libraries);
                focusInput(binding.qty);
                return;
            }

            // Checked only after all local validation, so input errors never depend on whether a
            // request is pending.
            if (requestLock().get()) {
                if (scanded) SoundPlayer.INSTANCE.playError();
                showToast(R.string.try_again_later);
                return;
            }

            requestLock().set(true);

            binding.qty.setText("");

            // 清空库位输入，须在获取值后
            binding.locationCode.setText("");

            // Sends the task line id, the chosen inventory record id and the validated quantity.
            // The lock is released in both callbacks before any other handling.
            HttpClient.post()
                    .url("wms/rf/pick/override")
                    .param("taskDetailId", taskDetail.getId())
                    .param("invId", selectedLocation.getId())
                    .param("qty", qty)
                    .tag(getRequestTag())
                    .execute(new ResultCallback<TaskDetailEntity>() {

                        @Override
                        public void onFailure(String msg) {
                            if (scanded) SoundPlayer.INSTANCE.playError();
                            requestLock().set(false);
                            showError(msg);
                        }

                        @Override
                        public void onSuccess(TaskDetailEntity entity, String message) {
                            requestLock().set(false);
                            // A null entity means the response carried no parsable body. The
                            // transport message is shown instead.
                            if (entity == null) {
                                if (scanded) SoundPlayer.INSTANCE.playError();
                                showError(message);
                            } else if (entity.isError()) {
                                if (scanded) SoundPlayer.INSTANCE.playError();
                                showError(entity.getMsg());
                            } else {
                                if (scanded) SoundPlayer.INSTANCE.playSuccess();
                                showSuccess(R.string.action_success);
                                // Updates the shared pick task in place so that the list screen
                                // sees the change without reloading. The cached entity must exist
                                // under PICK_TASK_DETAIL.
                                PickTaskDetailEntity pickTaskDetailEntity =
                                        DataStore.getInstance()
                                                .get(CacheKeys.PICK_TASK_DETAIL);

                                // The old line is removed by list equality before insertion, so
                                // the position read from DETAIL_INDEX refers to the list without
                                // it.
                                pickTaskDetailEntity.getData()
                                        .getDetails()
                                        .remove(taskDetail);

                                int pos = DataStore.getInstance()
                                        .getInt(CacheKeys.DETAIL_INDEX);

                                // The returned lines are inserted where the old one was. For
                                // example, DETAIL_INDEX 2 and two returned lines put them at
                                // indexes 2 and 3, and later lines shift by two.
                                pickTaskDetailEntity.getData()
                                        .getDetails()
                                        .addAll(pos, entity.getData());

                                // The event is posted before finish, so listeners refresh from the
                                // updated cache as this screen closes.
                                EventDispatcher.post(EventCodes.PICK_TASK_UPDATED);
                                finish();
                            }
                        }
                    });
        } else {
            // 未选择库位
            // 验证用户输入的库位
            if (!TextUtils.isEmpty(binding.locationCode.getText().toString().trim())) {
                checkLocationCode(scanded);
            } else {
                if (scanded) SoundPlayer.INSTANCE.playError();
                showToast(R.string.please_select_location);
            }
        }
    }

    /**
     * 拉取推荐库位
     */
    private void loadRecommendedLocations() {

        final ProgressDialog progressDialog = showProgressDialog();

        // The whole task detail is sent as a JSON body. This request is not tagged and does not
        // use the request lock, so it can run alongside scans.
        HttpClient.postJson()
                .url("wms/rf/pick/getRecommendedLocData")
                .body(taskDetail)
                .execute(new ResultCallback<List<Map<String, String>>>() {
                    // Parsing is overridden because the element type is generic. The TypeToken
                    // keeps Map<String, String> at runtime, so Gson builds string maps instead of
                    // untyped objects.
                    @Override
                    public List<Map<String, String>> parse(String responseStr) {
                        TypeToken<ArrayList<Map<String, String>>> typeToken =
                                new TypeToken<ArrayList<Map<String, String>>>() {
                                };

                        return JsonParser
                                .getGson()
                                .fromJson(responseStr, typeToken.getType());
                    }

                    @Override
                    public void onFailure(String msg) {
                        progressDialog.dismiss();
                        showError(msg);
                    }

                    @Override
                    public void onSuccess(List<Map<String, String>> data, String message) {
                        progressDialog.dismiss();

                        // With no data, the list stays without a layout manager or adapter, and
                        // nothing more is shown.
                        if (data == null ||
                                data.size() == 0)
                            return;

                        binding.recyclerView.setLayoutManager(new LinearLayoutManager(PickOverrideActivity.this));
                        binding.recyclerView.addItemDecoration(new RecyclerViewDivider(PickOverrideActivity.this, "#e1e1e1"));

                        // Each row is a string array, and only its first two entries are
                        // displayed. Null entries display as empty text.
                        BaseAdapter<StockItemDetailHolder, String[]> adapter =
                                new BaseAdapter<StockItemDetailHolder, String[]>(PickOverrideActivity.this) {
                                    @Override
                                    public void onBind(StockItemDetailHolder holder, String[] texts) {
                                        holder.setFirstText(texts[0] == null ? "" : texts[0]);
                                        holder.setSecondText(texts[1] == null ? "" : texts[1]);
                                    }

                                    @Override
                                    public StockItemDetailHolder createHolder(View view) {
                                        return new StockItemDetailHolder(view);
                                    }

                                    @Override
                                    public int getItemLayoutId() {
                                        return R.layout.view_recommloc;
                                    }
                                };

                        binding.recyclerView.setAdapter(adapter);

                        List<String[]> remoms = new ArrayList<>();

                        // 首行为表头，取第一条数据的键
                        Map<String, String> heads = data.get(0);
                        // Every row has at least two slots so that onBind can always read indexes
                        // 0 and 1. A record with one key gives its header ["key", null], which
                        // displays as "key" and an empty cell.
                        String[] titles = new String[heads.size() >= 2 ? heads.size() : 2];

                        int tpos = 0;
                        // Header cells follow the iteration order of the first map's entries.
                        // Value rows rely on each map iterating in the same key order.
                        for (Map.Entry<String, String> entry : heads.entrySet()) {
                            titles[tpos++] = entry.getKey();
                        }

                        remoms.add(titles);

                        // Every record, including the first, becomes a value row. Three records
                        // therefore give four table rows with the header.
                        for (Map<String, String> map : data) {
                            // A record with more than two entries gets a longer array, but the
                            // holder only shows the first two values.
                            String[] texts = new String[map.size() >= 2 ? map.size() : 2];
                            int pos = 0;
                            for (Map.Entry<String, String> entry : map.entrySet()) {
                                texts[pos++] = entry.getValue();
                            }
                            remoms.add(texts);
                        }

                        adapter.setData(remoms);
                    }
                });
    }

    /**
     * Builds the LPN prompt once. It is not cancelable, so it leaves only through Enter in its
     * field, which LpnKeyListener handles by dismissing it and continuing.
     */
    private void createLpnDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.view_edit_lpn, null);
        lpnEditText = view.findViewById(R.id.editText);
        builder.setView(view);
        lpnDialog = builder.create();
        lpnDialog.setCancelable(false);
    }

    /**
     * Asks which inventory records at the location can fill the task line, optionally narrowed by
     * an LPN. This is the last step of the chain that checkLocationCode started, and it releases
     * the lock on every outcome.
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

                        // An empty or null LPN is left out of the request entirely rather than
                        // sent blank.
                        if (!TextUtils.isEmpty(lpn)) {
                            params.put("lpn", lpn);
                        }
                    }
                })
                .execute(new ResultCallback<LocationDetailEntity>() {
                    @Override
                    public void onFailure(String msg) {
                        if (scanded) SoundPlayer.INSTANCE.playError();
                        requestLock().set(false);
                        showError(msg);
                        // Any failure clears the selection, so a later submit goes back to
                        // location validation.
                        selectedLocation = null;
                    }

                    @Override
                    public void onSuccess(LocationDetailEntity entity, String message) {
                        requestLock().set(false);
                        if (entity == null) {
                            if (scanded) SoundPlayer.INSTANCE.playError();
                            showError(message);
                            selectedLocation = null;
                        } else if (entity.isError()) {
                            if (scanded) SoundPlayer.INSTANCE.playError();
                            showError(entity.getMsg());
                            selectedLocation = null;
                        } else if (entity.getData() == null ||
                                entity.getData()
                                        .size() == 0) {
                            if (scanded) SoundPlayer.INSTANCE.playError();
                            showToast(R.string.data_error);
                            selectedLocation = null;
                        } else {
                            // A single record is selected directly without showing a dialog.
                            if (1 == entity.getData()
                                    .size()) {
                                // 只有一笔库位记录
                                binding.locationCode.setText(locationCode);
                                selectedLocation = entity.getData()
                                        .get(0);

                                // locationInfo comes from the checkLocation reply that started
                                // this request. If the code differs, the location is checked again
                                // instead of pairing the record with a different location.
                                if (StringUtils.isEqual(
                                        locationInfo.getCode(),
                                        locationCode)) {
                                    // With a quantity already typed, the pick submits at once.
                                    // Otherwise the operator gets a success sound and focus moves
                                    // to quantity.
                                    if (!TextUtils.isEmpty(binding.qty.getText().toString().trim())) {
                                        // 自动提交
                                        submitOverride(scanded);
                                    } else {
                                        SoundPlayer.INSTANCE.playSuccess();
                                        focusInput(binding.qty);
                                    }
                                } else {
                                    checkLocationCode(scanded);
                                }
                            } else {
                                // 多笔数据
                                binding.locationCode.setText(locationCode);
                                // Several records need an explicit choice, so the selection stays
                                // null until a row is clicked in the dialog.
                                selectedLocation = null;
                                SoundPlayer.INSTANCE.playWarning();
                                showLocationChoices(entity.getData());
                            }
                        }
                    }
                });
    }

    /**
     * Shows the candidate records in a modal list. Clicking a row selects it. The detail action
     * opens a picker with that record's attributes and only highlights the row. OK requires a
     * selection made by a row click.
     */
    private void showLocationChoices(final List<LocationDetailEntity.LocationDetail> locations) {

        // Can only be closed by its cancel or OK buttons. The cancel button also clears the
        // selection.
        final fenladex.wms.widget.AlertDialog dialog = new fenladex.wms.widget.AlertDialog(PickOverrideActivity.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // 每行 4 列，第 3 列为选中标记（空为未选中，"1" 为选中）
        final List<List<String>> values = RowConverter.INSTANCE.toRows(locations, 4, "");

        // The dialog is shown before its content view is set.
        dialog.show();

        // This local binding shadows the activity's binding. That is why the quantity field is
        // reached through PickOverrideActivity.this.binding.
        final ViewListDialogBinding binding = DataBindingUtil.inflate(
                getLayoutInflater(),
                R.layout.view_list_dialog,
                null,
                false);

        dialog.setContentView(binding.getRoot());

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(PickOverrideActivity.this));
        binding.recyclerView.addItemDecoration(new RecyclerViewDivider(PickOverrideActivity.this, "#e1e1e1"));

        binding.setPresenter(new ClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.cancle:
                        dialog.dismiss();
                        selectedLocation = null;
                        break;
                    case R.id.ok:
                        // A row must have been clicked first. A detail click alone does not set
                        // selectedLocation.
                        if (selectedLocation == null) {
                            showToast(R.string.please_select_a_item);
                        } else {
                            dialog.dismiss();
                            focusInput(PickOverrideActivity.this.binding.qty);

                            // As in checkOverrideLocation, a quantity already typed submits at
                            // once. Passing false means no scan sounds play.
                            if (!TextUtils.isEmpty(PickOverrideActivity.this.binding.qty.getText().toString().trim())) {
                                // 自动提交
                                submitOverride(false);
                            }
                        }
                        break;
                }
            }
        });

        BaseBindingAdapter<List<String>, ViewDisplay3Binding> adapter =
                new BaseBindingAdapter<List<String>, ViewDisplay3Binding>(this) {

                    @Override
                    public void bindItem(List<String> values,
                                         ViewDisplay3Binding binding,
                                         int position) {
                        binding.left.setText(values.get(0));
                        binding.center.setText(values.get(1));
                        if (TextUtils.isEmpty(values.get(2))) {
                            binding.right.setVisibility(View.GONE);
                        } else {
                            binding.right.setVisibility(View.VISIBLE);
                            binding.right.setText(values.get(2));
                        }

                        if (TextUtils.isEmpty(values.get(3))) {
                            binding.rootView.setBackgroundColor(0);
                        } else {
                            binding.rootView.setBackgroundColor(getResources().getColor(R.color.next_press));
                        }
                    }

                    @Override
                    public int getItemLayoutId() {
                        return R.layout.view_display3;
                    }
                };

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // Position 0 does not map to a record. Position i selects locations.get(i - 1), so
                // position 1 is the first record.
                if (i == 0) return;
                selectedLocation = locations.get(i - 1);

                // Every marker is cleared before one is set, so at most one row is highlighted at
                // a time.
                for (List<String> value : values) {
                    value.set(3, "");
                }

                values.get(i)
                        .set(3, "1");

                // The whole list is handed back to the adapter so that the new highlight is
                // redrawn.
                adapter.setData(values);
            }
        });

        adapter.setOnItemDetailClickListener(new OnItemDetailClickListener() {
            @Override
            public void onDetailClick(int position) {
                // Position 0 has no record, so no details open for it. Other positions map to
                // locations.get(position - 1), as with row clicks.
                if (position == 0) return;

                LocationDetailEntity.LocationDetail detail = locations.get(position - 1);

                // The picker is anchored to the dialog's top view. It only lists "label : value"
                // strings for display.
                OptionPicker picker = new OptionPicker(PickOverrideActivity.this, binding.topView);

                List<String> options = new ArrayList<>();
                // Only non-empty attributes are listed, so the number of lines varies by record.
                // The available quantity below is always added.
                if (!TextUtils.isEmpty(detail.getItemCode()))
                    // 物料编码
                    options.add(String.format("%s  :  %s", StringUtils.getString(R.string.itemCode), detail.getItemCode()));

                if (!TextUtils.isEmpty(detail.getItemName()))
                    // 物料名称
                    options.add(String.format("%s  :  %s", StringUtils.getString(R.string.itemName), detail.getItemName()));

                if (!TextUtils.isEmpty(detail.getBatch()))
                    // 批次
                    options.add(String.format("%s  :  %s", StringUtils.getString(R.string.batch), detail.getBatch()));

                if (!TextUtils.isEmpty(detail.getLot()))
                    // lot
                    options.add(String.format("%s  :  %s", StringUtils.getString(R.string.lot), detail.getLot()));

                if (!TextUtils.isEmpty(detail.getManufactureDate()))
                    // 生产日期
                    options.add(String.format("%s  :  %s", StringUtils.getString(R.string.manufacturedate), detail.getManufactureDate()));

                if (!TextUtils.isEmpty(detail.getExpirationDate()))
                    // 有效期
                    options.add(String.format("%s  :  %s", StringUtils.getString(R.string.expirationdate), detail.getExpirationDate()));

                if (!TextUtils.isEmpty(detail.getAgingDate()))
                    // 时效期
                    options.add(String.format("%s  :  %s", StringUtils.getString(R.string.agingdate), detail.getAgingDate()));

                if (!TextUtils.isEmpty(detail.getAttribute1()))
                    options.add(String.format("%s  :  %s", "attribute1", detail.getAttribute1()));

                if (!TextUtils.isEmpty(detail.getAttribute2()))
                    options.add(String.format("%s  :  %s", "attribute2", detail.getAttribute2()));

                if (!TextUtils.isEmpty(detail.getAttribute3()))
                    options.add(String.format("%s  :  %s", "attribute3", detail.getAttribute3()));

                if (!TextUtils.isEmpty(detail.getAttribute4()))
                    options.add(String.format("%s  :  %s", "attribute4", detail.getAttribute4()));

                if (!TextUtils.isEmpty(detail.getAttribute5()))
                    options.add(String.format("%s  :  %s", "attribute5", detail.getAttribute5()));

                if (!TextUtils.isEmpty(detail.getAttribute6()))
                    options.add(String.format("%s  :  %s", "attribute6", detail.getAttribute6()));

                if (!TextUtils.isEmpty(detail.getAttribute7()))
                    options.add(String.format("%s  :  %s", "attribute7", detail.getAttribute7()));

                if (!TextUtils.isEmpty(detail.getAttribute8()))
                    options.add(String.format("%s  :  %s", "attribute8", detail.getAttribute8()));

                // 可用数量
                options.add(
                        String.format("%s  :  %s",
                                StringUtils.getString(R.string.available_quantity),
                                QtyFormatter.INSTANCE.format(
                                        detail.getQty(),
                                        detail.getQtyRatio())));

                // The row is highlighted as in a row click, but selectedLocation is not changed.
                for (List<String> value : values) {
                    value.set(3, "");
                }

                values.get(position)
                        .set(3, "1");

                adapter.setData(values);
                picker.setItems(options);
                picker.show();
            }
        });

        binding.recyclerView.setAdapter(adapter);
        // All markers are cleared before the first display, so no row starts highlighted whatever
        // the converter filled in.
        for (List<String> value : values) {
            value.set(3, "");
        }
        adapter.setData(values);
    }

    /**
     * Handles the checkLocation reply. As a nested class, it can read and write the activity's
     * private fields. Every failure branch clears the location field and releases the lock. The
     * success branch keeps the lock held for the next step.
     */
    private static class LocationInfoCallback extends ResultCallback<LocationInfoEntity> {
        private final PickOverrideActivity activity;
        private final boolean scanded;
        /**
         * The code that was sent, kept so the next request checks the same code even if the field
         * changes in the meantime.
         */
        private final String locationCode;

        LocationInfoCallback(PickOverrideActivity activity,
                             boolean scanded,
                             String locationCode) {
            this.activity = activity;
            this.scanded = scanded;
            this.locationCode = locationCode;
        }

        @Override
        public void onFailure(String msg) {
            activity.binding.locationCode.setText("");
            activity.requestLock().set(false);
            activity.showError(msg);
        }

        @Override
        public void onSuccess(LocationInfoEntity entity, String message) {
            if (entity == null) {
                if (scanded) SoundPlayer.INSTANCE.playError();
                activity.binding.locationCode.setText("");
                activity.requestLock().set(false);
                activity.showError(message);
            } else if (entity.isError()) {
                if (scanded) SoundPlayer.INSTANCE.playError();
                activity.binding.locationCode.setText("");
                activity.requestLock().set(false);
                activity.showError(entity.getMsg());
            } else if (entity.getData() == null) {
                if (scanded) SoundPlayer.INSTANCE.playError();
                activity.binding.locationCode.setText("");
                activity.requestLock().set(false);
                activity.showToast(R.string.data_error);
            } else {
                // Stored before the LPN decision, so checkOverrideLocation can compare the
                // returned code with it.
                activity.locationInfo = entity.getData();

                // An LPN is asked for only when both flags equal 1. Any other combination goes
                // straight to the record lookup with a null LPN.
                if (1 == activity.locationInfo.getTrackLPN() &&
                        1 == activity.taskDetail.getItemTrackLPN()) {
                    // 拣货单明细的物料和库位都启用了lpn

                    if (activity.lpnDialog == null)
                        activity.createLpnDialog();

                    // The field is cleared and a fresh listener is attached on each show, so Enter
                    // uses this scan's code and sound flag rather than a previous one.
                    activity.lpnDialog.show();
                    activity.lpnEditText.setText("");
                    activity.lpnEditText.setOnKeyListener(new LpnKeyListener(this));
                    SoundPlayer
                            .INSTANCE
                            .playSuccess();
                } else {
                    activity.checkOverrideLocation(locationCode, null, scanded);
                }
            }
        }
    }

    /**
     * Finishes the LPN step. On Enter it closes the prompt and continues the lookup with the typed
     * LPN, using the code and scanded flag saved in the callback.
     */
    private static class LpnKeyListener implements View.OnKeyListener {
        private final LocationInfoCallback callback;

        LpnKeyListener(LocationInfoCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (callback.activity.isEnterKey(keyCode, event)) {
                // The dialog is dismissed before the request. An empty LPN still continues and is
                // simply left out of the parameters.
                callback.activity.lpnDialog.dismiss();
                String lpn = callback.activity.lpnEditText.getText()
                        .toString()
                        .trim();
                callback.activity.checkOverrideLocation(callback.locationCode, lpn, callback.scanded);
                return true;
            }
            return false;
        }
    }
}
