/*
 * Lets an operator pick one work-order task line from a different stock location than planned. The
 * full task list and the chosen line are read from DataStore when the screen opens, and the
 * remaining quantity is prefilled. A scanned location goes through checkLocation, then through an
 * LPN prompt when both the location and the item track LPN, then through checkOverridePickLoc,
 * which returns one or more inventory rows. One row is selected automatically, and several are
 * offered in a list dialog. submitQty posts batchOverridePick, splices the returned details into
 * the cached list in place of the line, broadcasts PICK_OVERRIDE and closes the screen.
 */
package fenladex.wms.activity.workOrder;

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

import unnamed.ClickListener;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EntityHandler;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.HttpClient;
import unnamed.RowConverter;
import unnamed.Navigator;
import unnamed.OnItemClickListener;
import unnamed.OnItemLongClickListener;
import unnamed.OptionPicker;
import unnamed.QtyFormatter;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.UnitFormatter;

/**
 * 工单分拣界面
 */
public class WorkOrderPickOverrideActivity extends BaseBindingActivity<ActivityPickOverrideBinding> implements View.OnKeyListener {

    /**
     * Inventory row the pick will take stock from. It is set only when checkOverridePickLoc
     * returns a single row or the operator confirms one in the list dialog, and every failed or
     * multi-row lookup sets it back to null, which blocks submitQty.
     */
    private LocationDetailEntity.LocationDetail selectedLocation = null;/*已选中库位*/
    /**
     * Cached task list shared with the calling screen. On a successful submit it is edited in
     * place, so the caller sees the change after the PICK_OVERRIDE event.
     */
    private ReplishTaskDetailEntity taskDetail = null; //具体任务列表
    /**
     * Line being overridden. After submit it is found in taskDetail by reference (==), not by
     * equals, so it must be the same object that is stored in the cached list.
     */
    private ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail taskItem = null;  //选中的任务对象
    /**
     * Result of checkLocation. Its code is compared with the location text box to notice when the
     * operator has typed a different location since the lookup.
     */
    private LocationInfoEntity.LocationInfo locationInfo = null;

    /**
     * Input box inside the LPN dialog. It is assigned by initLpnDialog together with lpnDialog, so
     * both are null until the first LPN prompt.
     */
    private EditText lpnEditText;
    private AlertDialog lpnDialog;

    /**
     * Moves the cursor to quantity only once both lookups (checkLocation and checkOverridePickLoc)
     * have succeeded; otherwise it goes to the location code field.
     */
    @Override
    public void focusInput() {
        if (selectedLocation != null && locationInfo != null) {
            focusInput(binding.qty);
        } else {
            focusInput(binding.locationCode);
        }
    }

    /**
     * Leaves the screen at once with a data error when the cached line or task list is missing or
     * empty, so later code can dereference taskItem and taskDetail without checks.
     */
    @Override
    public void initView(View contentView) {
        binding.toolbar.setTitle(R.string.pick_override).setLeftClickListener(this).setRightClickListener(this);
        taskDetail = (ReplishTaskDetailEntity) DataStore.getInstance().get(CacheKeys.PICK_TASK_DETAIL);
        taskItem = (ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail) DataStore.getInstance().get(CacheKeys.OVERRIDE_TASK);
        if (taskItem == null || taskDetail == null || taskDetail.getData() == null || taskDetail.getData().getDetails() == null || taskDetail.getData().getDetails().size() == 0) {
            showError(R.string.data_error);
            finish();
            return;
        }

        binding.itemCode.setText(taskItem.getItemCode());
        binding.itemName.setText(taskItem.getItemName());
        // Shows the line's full from-quantity in its units, while the qty box below holds only
        // what is still left to pick.
        binding.sysQty.setText(UnitFormatter.instance.formatUnitsScaled(taskItem.getFromQty(), taskItem.getUnitList(), taskItem.getQtyRatio()));//添加单位显示
        binding.locationCode.setOnKeyListener(this);
        binding.qty.setOnKeyListener(this);
        binding.qty.setQtyRatio(taskItem.getQtyRatio());

        // Prefills the quantity as fromQty minus the count cached under INPUT_COUNT. For example,
        // fromQty 10 and INPUT_COUNT 3 give 7, formatted with the line's qtyRatio.
        binding.qty.setText(QtyFormatter.INSTANCE.format((taskItem.getFromQty() - DataStore.getInstance().getInt(CacheKeys.INPUT_COUNT)), taskItem.getQtyRatio()));
        binding.confirmToNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The confirm button passes scanned=false, so submitting by tap plays no sounds, unlike
        // pressing Enter on the scanner.
        switch (v.getId()) {
            case R.id.toolbar_left:
                goBack();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
            case R.id.confirmToNext:
                submitQty(false);
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Consumes every Enter press on the two fields that use this listener, so the key does not
        // also move focus. Other keys fall through to the default handling.
        if (isEnterKey(keyCode, event)) {
            switch (v.getId()) {
                case R.id.qty:
                    submitQty(true);//扫描提交
                    break;
                case R.id.locationCode:
                    scanLocationCode(true);
                    break;
            }
            return true;
        }
        return false;
    }

    //过库
    private void scanLocationCode(final boolean scanned) {
        // The box is cleared right away and written back only when checkLocation succeeds. After a
        // failed lookup the box is empty, ready for the next scan.
        String locationCode = binding.locationCode.getText().toString().trim();
        binding.locationCode.setText("");
        if (TextUtils.isEmpty(locationCode)) {
            if (scanned) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.location_code_cant_be_null);
            return;
        }
        // requestLock is shared by all requests on this screen. On success this lock is not
        // released here but passed on to checkOverridePickLocation, which releases it. It
        // therefore stays held while the LPN dialog is open.
        if (requestLock().get()) {
            if (scanned) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.try_again_later);
            return;
        }
        requestLock().set(true);

        // First step of the location flow: it checks that the code exists and reads whether it
        // tracks LPN. The matching inventory rows come later from checkOverridePickLoc.
        HttpClient.getInstance().url("wms/rf/count/checkLocation")
                .param("locationCode", locationCode)
                .tag(getRequestTag())
                .execute(new ResultCallback<LocationInfoEntity>() {
                             @Override
                             public void onFailure(String msg) {
                                 if (scanned) {
                                     SoundPlayer.INSTANCE.playError();
                                 }
                                 requestLock().set(false);
                                 showError(msg);
                             }

                             @Override
                             public void onSuccess(LocationInfoEntity entity, String msg) {
                                 if (entity == null) {//服务器或网络异常
                                     if (scanned) {
                                         SoundPlayer.INSTANCE.playError();
                                     }
                                     requestLock().set(false);
                                     showError(msg);
                                     return;
                                 }
                                 if (entity.isError()) {//服务器返回错误信息
                                     if (scanned) {
                                         SoundPlayer.INSTANCE.playError();
                                     }
                                     requestLock().set(false);
                                     showError(entity.getMsg());
                                     return;
                                 }
                                 if (entity.getData() == null) {//数据异常
                                     if (scanned) {
                                         SoundPlayer.INSTANCE.playError();
                                     }
                                     requestLock().set(false);
                                     showError(R.string.data_error);
                                     return;
                                 }
                                 // Stored before the LPN branch, so checkOverridePickLocation can
                                 // compare locationInfo's code with the scanned code.
                                 locationInfo = entity.getData();
                                 // The LPN prompt appears only when both flags equal exactly 1. In
                                 // every other case the LPN is sent as null.
                                 if (1 == locationInfo.getTrackLPN() && 1 == taskItem.getItemTrackLPN()) {//库位存储商品需要追踪LPN,并且商品需要追踪LPN
                                     binding.locationCode.setText(locationCode);
                                     if (lpnDialog == null) {
                                         initLpnDialog();
                                     }
                                     lpnDialog.show();
                                     // The text is cleared and the key listener is installed again
                                     // on every prompt, so each listener captures the current
                                     // locationCode rather than the one from an earlier scan.
                                     lpnEditText.setText("");
                                     lpnEditText.setOnKeyListener(new View.OnKeyListener() {
                                         @Override
                                         public boolean onKey(View v, int keyCode, KeyEvent event) {
                                             if (isEnterKey(keyCode, event)) {
                                                 // Closes the prompt before the request. An empty LPN
                                                 // still goes ahead and is sent as null by
                                                 // checkOverridePickLocation. The call always passes
                                                 // scanned=true, so sounds play regardless of how the
                                                 // location was entered.
                                                 lpnDialog.dismiss();
                                                 String lpn = lpnEditText.getText().toString().trim();
                                                 checkOverridePickLocation(locationCode, lpn, true);
                                                 return true;
                                             }
                                             return false;
                                         }
                                     });
                                     if (scanned) {
                                         // A warning tone rather than success, to tell the
                                         // operator that a second scan (the LPN) is expected.
                                         SoundPlayer.INSTANCE.playWarning();
                                     }
                                 } else {
                                     binding.locationCode.setText(locationCode);
                                     checkOverridePickLocation(locationCode, null, scanned);
                                 }

                             }
                         }
                );
    }

    //输入数量，提交
    private void submitQty(final boolean scanned) {
        // If the location is typed but not yet resolved, the lookup runs instead of the submit.
        // When it finds one row and the qty box is filled, checkOverridePickLocation calls
        // submitQty again.
        if (selectedLocation == null || locationInfo == null) {//未查询库位
            if (!TextUtils.isEmpty(binding.locationCode.getText().toString().trim())) {
                scanLocationCode(scanned);
            } else {
                if (scanned) {
                    SoundPlayer.INSTANCE.playError();
                }
                showError(R.string.please_select_location);
                return;
            }
            return;
        }
        String currentLocation = binding.locationCode.getText().toString().trim();
        // If the operator edited the location after a successful lookup, the new code is looked up
        // again. The stale selectedLocation is not used.
        if (!StringUtils.isEqual(currentLocation, locationInfo.getCode())) {//当前库位与已查询库位不符
            scanLocationCode(scanned);
            return;
        }
        if (binding.qty.isInputEmpty()) {
            if (scanned) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.qty_cant_be_null);
            return;
        }
        int inputCount = binding.qty.getInputCount();//录入的数量
        // The quantity must be from 1 up to the line's fromQty. With fromQty 5, an input of 0 or 6
        // is rejected and 5 is accepted.
        if (inputCount > taskItem.getFromQty() || inputCount <= 0) {
            if (scanned) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.input_type_error);
            focusInput(binding.qty);
            return;
        }
        // The quantity must also not exceed the stock on the chosen inventory row. With fromQty 5
        // and a row holding 3, an input of 4 passes the check above but fails here.
        if (inputCount > selectedLocation.getQty()) {
            if (scanned) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.insufficient_number_of_libraries);
            focusInput(binding.qty);
            return;
        }
        if (requestLock().get()) {
            if (scanned) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.try_again_later);
            return;
        }
        requestLock().set(true);
        // Both inputs are cleared before the request is sent, so after an error the operator
        // starts again with a new location scan.
        binding.locationCode.setText("");
        binding.qty.setText("");
        final ProgressDialog progress = showProgressDialog();
        HttpClient.getInstance()
                .url("wms/rf/workOrder/batchOverridePick")
                .param("taskDetailIds", taskItem.getTaskDetailIds())
                .param("invId", selectedLocation.getId())
                .param("qty", inputCount)
                .execute(new ResultCallback<ReplishBaseEntity>() {
                             @Override
                             public void onSuccess(ReplishBaseEntity entity, String msg) {
                                 requestLock().set(false);
                                 progress.dismiss();
                                 if (entity == null) {//服务器或网络异常
                                     if (scanned) {
                                         SoundPlayer.INSTANCE.playError();
                                     }
                                     showError(msg);
                                     return;
                                 }
                                 if (entity.isError()) {//服务器返回错误信息
                                     if (scanned) {
                                         SoundPlayer.INSTANCE.playError();
                                     }
                                     showError(entity.getMsg());
                                 } else {//提交成功,更新缓存数据
                                     if (scanned) {
                                         SoundPlayer.INSTANCE.playSuccess();
                                     }
                                     showSuccess(R.string.action_success);
                                     // Looks for the overridden line by reference. When it is
                                     // found, the line is removed and the details returned by the
                                     // server are inserted at the same index, so list order is
                                     // kept. For example, a line at index 2 replaced by three
                                     // returned details puts them at indexes 2 to 4.
                                     int detailCount = taskDetail.getData().getDetails().size();
                                     for (int i = 0; i < detailCount; i++) {
                                         ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail replishDetail = taskDetail.getData().getDetails().get(i);
                                         if (replishDetail == taskItem) {
                                             taskDetail.getData().getDetails().remove(i);
                                             if (entity.getData().size() != 0 && entity.getData().get(0) != null) {
                                                 taskDetail.getData().getDetails().addAll(i, entity.getData().get(0));
                                             }
                                             // The edited list goes to EntityHandler, the event is
                                             // posted and the screen closes only inside the match.
                                             // If the line is not in the list, the screen stays
                                             // open after the success message.
                                             EntityHandler.INSTANCE.handle(taskDetail);
                                             EventDispatcher.post(EventCodes.PICK_OVERRIDE);
                                             finish();
                                             return;
                                         }
                                     }
                                 }
                             }

                             @Override
                             public void onFailure(String msg) {
                                 if (scanned) {
                                     SoundPlayer.INSTANCE.playError();
                                 }
                                 requestLock().set(false);
                                 progress.dismiss();
                                 showError(msg);
                             }

                             @Override
                             public void onParsed(ReplishBaseEntity cache) {
                                 // Gives the parsed response to EntityHandler in the same way the
                                 // edited task list is handled after a successful submit.
                                 EntityHandler.INSTANCE.handle(cache);
                             }
                         }
                );
    }


    //查询库位
    private void checkOverridePickLocation(final String locationCode, String lpn, final boolean scanned) {
        // Second step of the location flow: it asks which inventory rows at this location can
        // serve this task line, filtered by LPN when one is given.
        final ProgressDialog progress = showProgressDialog();
        HttpClient.getInstance()
                .url("wms/rf/workOrder/checkOverridePickLoc")
                .param("locationCode", locationCode)
                .param("taskDetailId", taskItem.getId())
                .param("lpn", TextUtils.isEmpty(lpn) ? null : lpn)
                .execute(new ResultCallback<LocationDetailEntity>() {
                             @Override
                             public void onSuccess(LocationDetailEntity entity, String msg) {
                                 // The lock is released before any branch below, so the nested
                                 // submitQty or scanLocationCode call is not turned away by it.
                                 requestLock().set(false);
                                 progress.dismiss();
                                 if (entity == null) {//服务器或网络异常
                                     if (scanned) {
                                         SoundPlayer.INSTANCE.playError();
                                     }
                                     showError(msg);
                                     selectedLocation = null;
                                     return;
                                 }
                                 if (entity.isError()) {//服务器返回错误信息
                                     if (scanned) {
                                         SoundPlayer.INSTANCE.playError();
                                     }
                                     showError(entity.getMsg());
                                     selectedLocation = null;
                                     return;
                                 }
                                 if (entity.getData() == null || entity.getData().size() == 0) {//数据异常
                                     if (scanned) {
                                         SoundPlayer.INSTANCE.playError();
                                     }
                                     showError(R.string.data_error);
                                     selectedLocation = null;
                                     return;
                                 }
                                 // Exactly one row is selected without asking. If the qty box
                                 // already holds a value, the submit continues in one step, so a
                                 // single scan of the location finishes the pick.
                                 if (1 == entity.getData().size()) {
                                     binding.locationCode.setText(locationCode);//库位条码，qty获焦
                                     selectedLocation = entity.getData().get(0);

                                     // Checks that this location is still the one checkLocation
                                     // resolved. If not, checkLocation runs again on the code just
                                     // written back into the box.
                                     if (StringUtils.isEqual(locationInfo.getCode(), locationCode)) {
                                         if (!TextUtils.isEmpty(binding.qty.getText().toString().trim())) {
                                             submitQty(scanned);
                                         } else {
                                             if (scanned) {
                                                 SoundPlayer.INSTANCE.playSuccess();
                                             }
                                             focusInput(binding.qty);
                                         }
                                     } else {
                                         scanLocationCode(scanned);
                                     }

                                 } else { //数量大于1,弹窗列表
                                     if (scanned) {
                                         SoundPlayer.INSTANCE.playSuccess();
                                     }
                                     binding.locationCode.setText(locationCode);
                                     selectedLocation = null;
                                     showLocationList(entity.getData());
                                 }
                             }

                             @Override
                             public void onFailure(String msg) {
                                 if (scanned) {
                                     SoundPlayer.INSTANCE.playError();
                                 }
                                 requestLock().set(false);
                                 progress.dismiss();
                                 showError(msg);
                                 selectedLocation = null;
                             }
                         }
                );
    }


    //库存显示列表：已选中和未选中状态
    private void showLocationList(final List<LocationDetailEntity.LocationDetail> list) {
        // The dialog ignores outside taps and the back key, so it can close only through its
        // cancel or OK button.
        final fenladex.wms.widget.AlertDialog dialog = new fenladex.wms.widget.AlertDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The first converted row is shown as a header, so data row n on screen matches list
        // element n-1. The fourth column of each row is used as the selection marker: "1" means
        // highlighted and "" means not.
        final List<List<String>> itemTrackData = RowConverter.INSTANCE.toRows(list, 4, "");
        dialog.show();
        // This local binding is the dialog's own and hides the activity field of the same name,
        // which is why the activity's qty box is reached through
        // WorkOrderPickOverrideActivity.this.binding.
        final ViewListDialogBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.view_list_dialog, null, false);
        dialog.setContentView(binding.getRoot());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));
        binding.setPresenter(new ClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cancle:
                        dialog.dismiss();
                        selectedLocation = null;
                        break;
                    case R.id.ok:
                        // OK does nothing until a row has been tapped. After a row is chosen, a
                        // quantity already in the box is submitted at once, using scanned=false.
                        if (selectedLocation == null) {
                            showError(R.string.please_select_a_item);
                        } else {
                            dialog.dismiss();
                            focusInput(WorkOrderPickOverrideActivity.this.binding.qty);
                            if (!TextUtils.isEmpty(WorkOrderPickOverrideActivity.this.binding.qty.getText().toString().trim())) {
                                submitQty(false);
                            }
                        }
                        break;
                }
            }
        });
        final BaseBindingAdapter<List<String>, ViewDisplay3Binding> adapter = new BaseBindingAdapter<List<String>, ViewDisplay3Binding>(this) {
            @Override
            public void bindItem(List<String> data, ViewDisplay3Binding binder, int pos) {
                binder.left.setText(data.get(0));
                binder.center.setText(data.get(1));
                // The third column is hidden when it is empty, so a row can show two or three
                // values.
                if (TextUtils.isEmpty(data.get(2))) {
                    binder.right.setVisibility(View.GONE);
                } else {
                    binder.right.setVisibility(View.VISIBLE);
                    binder.right.setText(data.get(2));
                }
                // The background follows the marker column: the highlight colour when it is
                // non-empty, transparent when it is empty.
                if (TextUtils.isEmpty(data.get(3))) {
                    binder.rootView.setBackgroundColor(0x00000000);
                } else {
                    binder.rootView.setBackgroundColor(getResources().getColor(R.color.next_press));
                }
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.view_display3;
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap on the header row is ignored. A tap on any other row picks its inventory
                // record and moves the highlight so that only one row is marked.
                if (position == 0) {//标题
                    return;
                }
                selectedLocation = list.get(position - 1);
                for (List<String> data : itemTrackData) {
                    data.set(3, "");
                }
                itemTrackData.get(position).set(3, "1");
                adapter.setData(itemTrackData);
            }
        });
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                if (position == 0) {//标题
                    return;
                }
                // A long press opens a popup with this row's attributes. Empty attributes are left
                // out, and the available quantity is always listed last.
                LocationDetailEntity.LocationDetail detail = list.get(position - 1);
                OptionPicker picker = new OptionPicker(WorkOrderPickOverrideActivity.this, binding.topView);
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

                // Clears every marker and then marks the long-pressed row, so the highlight moves
                // to it just as it does on a tap.
                for (List<String> information : itemTrackData) {
                    information.set(3, "");
                }
                itemTrackData.get(position).set(3, "1");
                adapter.setData(itemTrackData);
                picker.setItems(data);
                picker.show();
            }
        });
        binding.recyclerView.setAdapter(adapter);
        // Clears all markers before the first display, so the list opens with no row highlighted.
        for (List<String> information : itemTrackData) {
            information.set(3, "");
        }
        adapter.setData(itemTrackData);
    }

    /**
     * Built only once and reused for later prompts. Because it cannot be cancelled, pressing Enter
     * in its box is the only way to close it.
     */
    private void initLpnDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.view_edit_lpn, null);
        lpnEditText = (CustomEditText) view.findViewById(R.id.editText);
        builder.setView(view);
        lpnDialog = builder.create();
        lpnDialog.setCancelable(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pick_override;
    }
}
