/*
 * Runs the handheld screen that overrides the pick location of one replenishment task line. The
 * operator scans a location, may scan an LPN, chooses a stock row and enters a quantity, which is
 * then posted to the server. initData reads the task and its current line from DataStore and
 * prefills the quantity still to pick. Entering a location runs checkLocation and then
 * checkPickLocation, which either sets location directly or opens a choice list. confirmPick
 * validates everything and calls the batch override endpoint. One shared lock from requestLock()
 * stops these requests from overlapping, and on success the edited line is swapped inside the
 * task's details list before the screen closes.
 */
package fenladex.wms.activity.replish;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseBindingActivity;
import fenladex.wms.base.BaseBindingAdapter;
import fenladex.wms.databinding.ActivityPickOverrideBinding;
import fenladex.wms.databinding.ViewDisplay3Binding;
import fenladex.wms.databinding.ViewListDialogBinding;
import fenladex.wms.entity.LocationDetailEntity;
import fenladex.wms.entity.LocationInfoEntity;
import fenladex.wms.entity.replish.ReplishBaseEntity;
import fenladex.wms.entity.replish.ReplishTaskDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.CustomEditText;
import fenladex.wms.widget.ProgressDialog;
import fenladex.wms.widget.RecyclerViewDivider;

import unnamed.CacheKeys;
import unnamed.ClickListener;
import unnamed.DataStore;
import unnamed.RowConverter;
import unnamed.EntityHandler;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.OnItemClickListener;
import unnamed.OnItemLongClickListener;
import unnamed.OptionPicker;
import unnamed.ResultCallback;
import unnamed.QtyFormatter;
import unnamed.StringUtils;
import unnamed.UnitFormatter;

/**
 * Enter presses from the location and quantity fields arrive through onKey. Toolbar and
 * confirm-button clicks arrive through onClick, because the activity itself is registered as the
 * listener.
 */
public class ReplishPickOverrideActivity extends BaseBindingActivity<ActivityPickOverrideBinding> implements View.OnKeyListener {

    /**
     * Stock row chosen for the pick, set by checkPickLocation or by the choice list. It stays null
     * until the location is fully resolved, and confirmPick never posts while it is null.
     */
    private LocationDetailEntity.LocationDetail location = null;
    /**
     * Whole task taken from DataStore. Its details list is edited in place after a successful
     * pick, so the screen that posted the refresh event sees the new lines.
     */
    private ReplishTaskDetailEntity taskDetail = null;
    /**
     * Line being overridden. It is matched by reference inside taskDetail's details list, so it
     * must be the very instance stored in that list.
     */
    private ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail taskDetailItem = null;
    /**
     * Result of the plain location check. Its code must equal the text in the location field
     * before confirmPick will post.
     */
    private LocationInfoEntity.LocationInfo locationInfo = null;
    /**
     * LPN prompt, built once on first need and reused for later scans.
     */
    private AlertDialog alertDialog;
    /**
     * Input field of the LPN prompt. It is assigned only in buildLpnDialog, so it is usable only
     * after alertDialog exists.
     */
    private EditText lpnEditText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pick_override;
    }

    @Override
    public void initData() {
        // Both toolbar buttons report to onClick, which tells them apart by view id.
        binding.toolbar.setTitle(R.string.pick_override).setLeftClickListener(this).setRightClickListener(this);
        taskDetail = (ReplishTaskDetailEntity) DataStore.getInstance().get(CacheKeys.REPLISH_PICK_TASK);
        taskDetailItem = (ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail) DataStore.getInstance().get(CacheKeys.REPLISH_TASK_DETAIL);
        // Any missing piece of cached data closes the screen at once with a data error toast: a
        // null line, a null task, or a null or empty details list. Later steps dereference all of
        // these.
        if (taskDetailItem == null || taskDetail == null || taskDetail.getData() == null || taskDetail.getData().getDetails() == null || taskDetail.getData().getDetails().size() == 0) {
            showToast(R.string.data_error);
            finish();
        } else {
            binding.itemCode.setText(taskDetailItem.getItemCode());
            binding.itemName.setText(taskDetailItem.getItemName());
            // System quantity shows fromQty in the item's units, scaled by its quantity ratio.
            binding.sysQty.setText(UnitFormatter.instance.formatUnitsScaled(taskDetailItem.getFromQty(), taskDetailItem.getUnitList(), taskDetailItem.getQtyRatio()));
            binding.locationCode.setOnKeyListener(this);
            binding.qty.setOnKeyListener(this);
            binding.qty.setQtyRatio(taskDetailItem.getQtyRatio());
            // Prefills the amount still to pick: fromQty minus the count cached under PICKED_QTY,
            // formatted with the same ratio. For example, fromQty 10 with 3 already picked
            // prefills 7.
            binding.qty.setText(QtyFormatter.INSTANCE.format(taskDetailItem.getFromQty()
                            - DataStore.getInstance().getInt(CacheKeys.PICKED_QTY),
                    taskDetailItem.getQtyRatio()));
            binding.confirmToNext.setOnClickListener(this);
        }
    }

    @Override
    public void focusInput() {
        // Focus moves to quantity only once both the location check and the stock row are
        // resolved. Otherwise the operator is sent back to the location field.
        if (location != null && locationInfo != null) {
            focusInput(binding.qty);
        } else {
            focusInput(binding.locationCode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                goBack();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(ReplishPickOverrideActivity.this, MainActivity.class);
                break;
            case R.id.confirmToNext:
                // The button passes byScan false, so no sounds play on a button press.
                confirmPick(false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Every Enter press is consumed, even from a view not handled below, so the system does
        // not also act on it. Other keys return false and fall through.
        if (isEnterKey(keyCode, event)) {
            switch (v.getId()) {
                case R.id.locationCode:
                    // Enter on the location field counts as a scan, so the check runs with sounds
                    // on.
                    checkLocation(true);
                    break;
                case R.id.qty:
                    // Enter in the quantity field confirms without sounds.
                    confirmPick(false);
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * 检测储位
     *
     * @param byScan 是否扫码
     */
    private void checkLocation(boolean byScan) {
        String locationCode = binding.locationCode.getText().toString().trim();
        // A blank code is rejected before the lock is touched, so an empty scan never blocks later
        // requests.
        if (TextUtils.isEmpty(locationCode)) {
            if (byScan) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.location_code_cant_be_null);
            return;
        }
        // Only one request may run at a time. A scan made while the lock is held is rejected
        // rather than queued.
        if (requestLock().get()) {
            if (byScan) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.try_again_later);
            return;
        }
        // The lock is released in every error branch below. On success it stays held and passes to
        // checkPickLocation, whose callbacks release it.
        requestLock().set(true);
        ProgressDialog dialog = showProgressDialog();
        HttpClient.getInstance().url("wms/rf/count/checkLocation").param("locationCode", locationCode).execute(new ResultCallback<LocationInfoEntity>() {
            @Override
            public void onSuccess(LocationInfoEntity entity, String result) {
                dialog.dismiss();
                // A null entity means the response was not parsed into LocationInfoEntity, so the
                // raw result text is shown instead.
                if (entity == null) {
                    if (byScan) {
                        SoundPlayer.INSTANCE.playError();
                    }
                    requestLock().set(false);
                    showToast(result);
                } else if (entity.isError()) {
                    if (byScan) {
                        SoundPlayer.INSTANCE.playError();
                    }
                    requestLock().set(false);
                    showToast(entity.getMsg());
                } else if (entity.getData() == null) {
                    if (byScan) {
                        SoundPlayer.INSTANCE.playError();
                    }
                    requestLock().set(false);
                    showToast(R.string.data_error);
                } else {
                    // Stored before the LPN decision so that checkPickLocation and confirmPick can
                    // compare its code with the scanned text.
                    locationInfo = entity.getData();
                    // An LPN is requested only when both the location and the item have LPN
                    // tracking set to 1. Otherwise the pick location is checked at once with no
                    // LPN.
                    if (1 == locationInfo.getTrackLPN() && 1 == taskDetailItem.getItemTrackLPN()) {
                        //启用了LPN追踪且物品也实行了LPN追踪,需要检测LPN

                        if (alertDialog == null) {
                            buildLpnDialog();
                        }
                        alertDialog.show();
                        // The field is cleared and the listener replaced on each show. This keeps
                        // an old LPN from being resent and makes the closure use this scan's
                        // location code rather than an earlier one.
                        lpnEditText.setText("");
                        lpnEditText.setOnKeyListener(new View.OnKeyListener() {
                            @Override
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                if (isEnterKey(keyCode, event)) {
                                    // The dialog cannot be cancelled, so Enter is the only way
                                    // out. The request lock is still held here, and
                                    // checkPickLocation releases it.
                                    alertDialog.dismiss();
                                    String lpnCode = lpnEditText.getText().toString().trim();
                                    checkPickLocation(locationCode, lpnCode, true);
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
                        // The success sound marks the location as accepted while the LPN is still
                        // pending.
                        if (byScan) {
                            SoundPlayer.INSTANCE.playSuccess();
                        }
                    } else {
                        checkPickLocation(locationCode, null, byScan);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A transport failure releases the lock and shows the message, leaving
                // locationInfo unchanged.
                dialog.dismiss();
                requestLock().set(false);
                showToast(msg);
            }
        });
    }

    /**
     * Builds the LPN prompt from view_edit_lpn and keeps its input field in lpnEditText. With
     * cancelable off, the back key cannot dismiss it, so the operator must press Enter, which
     * hands control to checkPickLocation.
     */
    private void buildLpnDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.view_edit_lpn, null);
        lpnEditText = (CustomEditText) view.findViewById(R.id.editText);
        builder.setView(view);
        alertDialog = builder.create();

        alertDialog.setCancelable(false);
    }

    /**
     * 检测拣货储位
     *
     * @param locationCode 储位代码
     * @param byScan       是否扫码
     */
    private void checkPickLocation(final String locationCode, String lpn, final boolean byScan) {
        ProgressDialog dialog = showProgressDialog();
        // Sends the location code, the line id and the LPN, with an empty LPN sent as null. This
        // method never takes the lock, but both callbacks release it, since checkLocation took it.
        HttpClient.getInstance().url("wms/rf/replenishment/checkOverridePickLoc").param("locationCode", locationCode)
                .param("taskDetailId", taskDetailItem.getId())
                .param("lpn", TextUtils.isEmpty(lpn) ? null : lpn)
                .execute(new ResultCallback<LocationDetailEntity>() {
                    @Override
                    public void onSuccess(LocationDetailEntity entity, String result) {
                        // The lock is freed before branching so that confirmPick or checkLocation,
                        // which both test the lock, can run from inside this callback.
                        requestLock().set(false);
                        dialog.dismiss();
                        // Every error branch clears location, so the next confirm restarts from
                        // checkLocation instead of posting against a stale row.
                        if (entity == null) {
                            if (byScan) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showToast(result);
                            location = null;
                        } else if (entity.isError()) {
                            if (byScan) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showToast(entity.getMsg());
                            location = null;
                        } else if (entity.getData() == null || entity.getData().size() == 0) {
                            if (byScan) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showToast(R.string.data_error);
                            location = null;
                        } else if (1 == entity.getData().size()) {
                            binding.locationCode.setText(locationCode);
                            location = entity.getData().get(0);
                            // Continues only while the checked location still carries this code;
                            // otherwise the whole check runs again. If a quantity is already
                            // entered, the pick is confirmed at once with byScan passed on.
                            // Otherwise focus moves to quantity.
                            if (StringUtils.isEqual(locationInfo.getCode(), locationCode)) {

                                //判断是否录入实际拣货数
                                if (!TextUtils.isEmpty(binding.qty.getText().toString().trim())) {
                                    confirmPick(byScan);
                                } else {
                                    if (byScan) {
                                        SoundPlayer.INSTANCE.playSuccess();
                                    }
                                    focusInput(binding.qty);
                                }
                            } else {
                                checkLocation(byScan);
                            }
                        } else {
                            // Several stock rows: a warning sound plays, location stays null, and
                            // the operator must choose one from the list.
                            if (byScan) {
                                SoundPlayer.INSTANCE.playWarning();
                            }
                            binding.locationCode.setText(locationCode);
                            location = null;
                            showLocationChoices(entity.getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Failure leaves location null, so the next confirm reruns the full check.
                        if (byScan) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        requestLock().set(false);
                        dialog.dismiss();
                        showToast(msg);
                        location = null;
                    }
                });
    }

    /**
     * Validates location, quantity and lock, then posts the override. An unresolved location is
     * sent back through checkLocation rather than rejected outright, so confirming after typing a
     * location runs the whole check chain.
     */
    private void confirmPick(final boolean byScan) {
        if (location == null || locationInfo == null) {
            String locationCode = binding.locationCode.getText().toString().trim();
            if (!TextUtils.isEmpty(locationCode)) {
                checkLocation(byScan);
            } else {
                if (byScan) {
                    SoundPlayer.INSTANCE.playError();
                }
                showToast(R.string.please_select_location);
            }
            return;
        }
        //校验拣货储位是否正确
        String pickLocationCode = binding.locationCode.getText().toString().trim();
        // The field may have been edited after the check. A mismatch with locationInfo's code
        // reruns the check instead of posting to another location.
        if (!StringUtils.isEqual(pickLocationCode, locationInfo.getCode())) {
            checkLocation(byScan);
            return;
        }

        // An empty quantity is rejected before it is parsed into a count.
        if (binding.qty.isInputEmpty()) {
            if (byScan) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.qty_cant_be_null);
            return;
        }
        final int qty = binding.qty.getInputCount();

        // The quantity must lie in 1..fromQty. With fromQty 10, an input of 0 or 11 fails here and
        // focus returns to quantity.
        if (qty > taskDetailItem.getFromQty() || qty <= 0) {
            if (byScan) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.input_type_error);
            focusInput(binding.qty);
            return;
        }
        // The quantity must also not exceed the chosen row's stock. With fromQty 10 and a row
        // quantity of 6, an input of 8 passes the check above but fails here.
        if (qty > location.getQty()) {
            if (byScan) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.insufficient_number_of_libraries);
            focusInput(binding.qty);
            return;
        }
        // The lock is tested after validation, so input errors are reported even while another
        // request is running.
        if (requestLock().get()) {
            if (byScan) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.try_again_later);
            return;
        }

        requestLock().set(true);
        // Both fields are cleared before the request, so after a failure the operator re-enters
        // them. The empty location field then no longer equals locationInfo's code, which routes
        // the next confirm through checkLocation.
        binding.locationCode.setText("");
        binding.qty.setText("");
        final ProgressDialog dialog = showProgressDialog();
        // Posts every id from getTaskDetailIds for this line, with the chosen stock row's id as
        // invId.
        HttpClient.getInstance().url("wms/rf/replenishment/batchOverridePick").param("taskDetailIds", taskDetailItem.getTaskDetailIds())
                .param("invId", location.getId())
                .param("qty", qty).execute(new ResultCallback<ReplishBaseEntity>() {
            @Override
            public void onSuccess(ReplishBaseEntity entity, String result) {
                requestLock().set(false);
                dialog.dismiss();
                if (entity == null) {
                    if (byScan) {
                        SoundPlayer.INSTANCE.playError();
                    }
                    showToast(result);
                } else if (entity.isError()) {
                    if (byScan) {
                        SoundPlayer.INSTANCE.playError();
                    }
                    showToast(entity.getMsg());
                } else {
                    if (byScan) {
                        SoundPlayer.INSTANCE.playSuccess();
                    }
                    showSuccess(R.string.action_success);

                    // Finds the line by reference and replaces it at the same index with the first
                    // list in the response data, when that list exists. The task then goes to
                    // EntityHandler, a refresh event is posted and the screen closes. Returning
                    // straight after the removal keeps the loop from running over the changed
                    // list.
                    for (int i = 0; i < taskDetail.getData().getDetails().size(); i++) {
                        if (taskDetail.getData().getDetails().get(i) == taskDetailItem) {
                            taskDetail.getData().getDetails().remove(i);
                            if (entity.getData().size() != 0 && entity.getData().get(0) != null) {
                                taskDetail.getData().getDetails().addAll(i, entity.getData().get(0));
                            }
                            EntityHandler.INSTANCE.handle(taskDetail);
                            EventDispatcher.post(EventCodes.REPLISH_REFRESH);
                            finish();
                            return;
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (byScan) {
                    SoundPlayer.INSTANCE.playError();
                }
                requestLock().set(false);
                dialog.dismiss();
                showToast(msg);
            }

            @Override
            public void onParsed(ReplishBaseEntity entity) {
                // The parsed response is also handed to EntityHandler as soon as it is parsed.
                EntityHandler.INSTANCE.handle(entity);
            }
        });
    }

    /**
     * 选择储位
     *
     * @param locationList 储位列表
     */
    private void showLocationChoices(final List<LocationDetailEntity.LocationDetail> locationList) {
        // This local dialog is the app's own widget and shadows the LPN dialog field. The local
        // binding below likewise shadows the activity's binding, which is why activity views are
        // reached through ReplishPickOverrideActivity.this.binding.
        final fenladex.wms.widget.AlertDialog alertDialog = new fenladex.wms.widget.AlertDialog(this);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        // Each row has four columns, and column 3 is the selection flag: "1" highlights the row,
        // "" leaves it transparent. Adapter position p maps to locationList entry p - 1, and
        // position 0 maps to no entry. For example, clicking position 2 selects
        // locationList.get(1).
        final List<List<String>> rows = RowConverter.INSTANCE.toRows(
                locationList, 4, "");
        alertDialog.show();
        final ViewListDialogBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.view_list_dialog, null, false);
        alertDialog.setContentView(binding.getRoot());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));
        binding.setPresenter(new ClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Cancel clears location, so the next confirm goes back through checkLocation.
                    case R.id.cancle:
                        alertDialog.dismiss();
                        location = null;
                        break;
                    case R.id.ok:
                        // OK needs a row chosen by a short click. Focus then moves to quantity,
                        // and the pick is confirmed at once if a quantity is already entered.
                        if (location == null) {
                            showToast(R.string.please_select_a_item);
                        } else {
                            alertDialog.dismiss();
                            focusInput(ReplishPickOverrideActivity.this.binding.qty);
                            //判断是否录入实际拣货数
                            if (!TextUtils.isEmpty(ReplishPickOverrideActivity.this.binding.qty.getText().toString().trim())) {
                                confirmPick(false);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        final BaseBindingAdapter<List<String>, ViewDisplay3Binding> adapter =
                new BaseBindingAdapter<List<String>, ViewDisplay3Binding>(this) {
                    @Override
                    public int getItemLayoutId() {
                        return R.layout.view_display3;
                    }

                    @Override
                    public void bindItem(List<String> data, ViewDisplay3Binding obj, int position) {
                        obj.left.setText(data.get(0));
                        obj.center.setText(data.get(1));
                        // The third text view is hidden when its column is empty.
                        if (TextUtils.isEmpty(data.get(2))) {
                            obj.right.setVisibility(View.GONE);
                        } else {
                            obj.right.setVisibility(View.VISIBLE);
                            obj.right.setText(data.get(2));
                        }
                        // The flag column decides the highlight colour.
                        if (TextUtils.isEmpty(data.get(3))) {
                            obj.rootView.setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            obj.rootView.setBackgroundColor(getResources().getColor(R.color.next_press));
                        }
                    }
                };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 has no list entry and is ignored.
                if (position == 0) {
                    return;
                }
                location = locationList.get(position - 1);
                // All flags are cleared before the clicked row is marked, so at most one row is
                // highlighted.
                for (List<String> row : rows) {
                    row.set(3, "");
                }
                rows.get(position).set(3, "1");
                adapter.setData(rows);
            }
        });
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                // Position 0 has no list entry, so a long press there does nothing.
                if (position == 0) {
                    return;
                }
                // Shows the row's details in an OptionPicker anchored on topView. Only non-empty
                // fields are listed, plus the available quantity. The highlight moves as with a
                // click, but location is assigned only by a short click.
                LocationDetailEntity.LocationDetail detail = locationList.get(position - 1);
                OptionPicker popup = new OptionPicker(ReplishPickOverrideActivity.this, binding.topView);
                ArrayList<String> data = new ArrayList<>();
                if (!TextUtils.isEmpty(detail.getItemCode())) {
                    data.add(String.format("%s  :  %s", StringUtils.getString(R.string.itemCode), detail.getItemCode()));
                }
                if (!TextUtils.isEmpty(detail.getItemName())) {
                    data.add(String.format("%s  :  %s", StringUtils.getString(R.string.itemName), detail.getItemName()));
                }
                if (!TextUtils.isEmpty(detail.getBatch())) {
                    data.add(String.format("%s  :  %s", StringUtils.getString(R.string.batch), detail.getBatch()));
                }
                if (!TextUtils.isEmpty(detail.getLot())) {
                    data.add(String.format("%s  :  %s", StringUtils.getString(R.string.lot), detail.getLot()));
                }
                if (!TextUtils.isEmpty(detail.getManufactureDate())) {
                    data.add(String.format("%s  :  %s", StringUtils.getString(R.string.manufacturedate), detail.getManufactureDate()));
                }
                if (!TextUtils.isEmpty(detail.getExpirationDate())) {
                    data.add(String.format("%s  :  %s", StringUtils.getString(R.string.expirationdate), detail.getExpirationDate()));
                }
                if (!TextUtils.isEmpty(detail.getAgingDate())) {
                    data.add(String.format("%s  :  %s", StringUtils.getString(R.string.agingdate), detail.getAgingDate()));
                }
                if (!TextUtils.isEmpty(detail.getAttribute1())) {
                    data.add(String.format("%s  :  %s", "attribute1", detail.getAttribute1()));
                }
                if (!TextUtils.isEmpty(detail.getAttribute2())) {
                    data.add(String.format("%s  :  %s", "attribute2", detail.getAttribute2()));
                }
                if (!TextUtils.isEmpty(detail.getAttribute3())) {
                    data.add(String.format("%s  :  %s", "attribute3", detail.getAttribute3()));
                }
                if (!TextUtils.isEmpty(detail.getAttribute4())) {
                    data.add(String.format("%s  :  %s", "attribute4", detail.getAttribute4()));
                }
                data.add(String.format("%s  :  %s", StringUtils.getString(R.string.available_quantity), String.valueOf(detail.getQty())));
                for (List<String> row : rows) {
                    row.set(3, "");
                }
                rows.get(position).set(3, "1");
                adapter.setData(rows);
                popup.setItems(data);
                popup.show();
            }
        });
        binding.recyclerView.setAdapter(adapter);
        // All flags are cleared before the first display, so no row starts highlighted.
        for (List<String> row : rows) {
            row.set(3, "");
        }
        adapter.setData(rows);
    }

}
