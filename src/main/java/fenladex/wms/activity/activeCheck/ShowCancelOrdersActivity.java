/*
 * Shows the cancelled or intercepted records cached under CANCEL_ORDERS, and the operator confirms
 * them by scanning their waybill codes. Records are grouped by waybill code in waybillGroups, and
 * each accepted scan takes one record off its group and off the visible list. Once the list is
 * empty, or when confirm is pressed, CLOSE_ACTIVE_CHECK is posted and the screen finishes. If the
 * cache is missing or empty, the screen closes the same way at once.
 */
package fenladex.wms.activity.activeCheck;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseBindingActivity;
import fenladex.wms.base.BaseBindingAdapter;
import fenladex.wms.databinding.ActivityShowCancelOrdersBinding;
import fenladex.wms.databinding.ViewActivecheckDisplayitem1Binding;
import fenladex.wms.entity.activeCheck.ResultFullEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.RecyclerViewDivider;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.Navigator;
import unnamed.StringUtils;

/**
 * 展示取消/拦截的运单列表，逐条扫描运单号确认
 */
public class ShowCancelOrdersActivity extends BaseBindingActivity<ActivityShowCancelOrdersBinding> implements View.OnKeyListener {
    private BaseBindingAdapter<ResultFullEntity.ResultFullRecord, ViewActivecheckDisplayitem1Binding> itemAdapter = null;
    /**
     * Keys are trimmed, upper-case waybill codes; each list shrinks as scans arrive, and an empty
     * list means that waybill is fully scanned.
     */
    private Map<String, List<ResultFullEntity.ResultFullRecord>> waybillGroups = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_cancel_orders;
    }

    @Override
    public void initData() {
        binding.toolbar.setTitle(R.string.cancelOrder).setLeftClickListener(this).setRightClickListener(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));

        //load data
        ResultFullEntity dataSource = DataStore.getInstance().get(CacheKeys.CANCEL_ORDERS);
        if (dataSource != null && dataSource.getData() != null && dataSource.getData().size() != 0) {
            waybillGroups = new HashMap<>();
            for (ResultFullEntity.ResultFullRecord ele : dataSource.getData()) {
                // The scanned input is normalised the same way, so " ab12 " in the data and a
                // scanned "AB12" land in the same group.
                String key = ele.getWaybillCode().trim().toUpperCase();
                List<ResultFullEntity.ResultFullRecord> sublist = waybillGroups.get(key);
                if (sublist == null) {
                    sublist = new ArrayList<>();
                    waybillGroups.put(key, sublist);
                }
                sublist.add(ele);
            }

            //adapter
            itemAdapter = new BaseBindingAdapter<ResultFullEntity.ResultFullRecord, ViewActivecheckDisplayitem1Binding>(this) {
                @Override
                public int getItemLayoutId() {
                    return R.layout.view_activecheck_displayitem1;
                }

                @Override
                public void bindItem(ResultFullEntity.ResultFullRecord dataBean,
                                                  ViewActivecheckDisplayitem1Binding binding1, int position) {
                    binding1.filed1.setText(dataBean.getWaybillCode());
                    binding1.filed2.setText(dataBean.getGroupIndex());
                    binding1.filed3.setText(dataBean.getCode());

                    // Known process types map to localised labels; any other value is shown as it
                    // is.
                    if (StringUtils.isEqual("INTERCEPT", dataBean.getProcessType())) {
                        binding1.filed4.setText(StringUtils.getString(R.string.intercept));
                    } else if (StringUtils.isEqual("CANCEL", dataBean.getProcessType())) {
                        binding1.filed4.setText(StringUtils.getString(R.string.cancle));
                    } else {
                        binding1.filed4.setText(dataBean.getProcessType());
                    }
                }
            };
            binding.recyclerView.setAdapter(itemAdapter);
            // The adapter and the groups share the same record objects, which lets scanWaybill
            // remove a record from both by reference.
            itemAdapter.setData(dataSource.getData());
            // The key listener is attached only when data loaded, so scanWaybill never runs with
            // waybillGroups still null.
            binding.editText.setOnKeyListener(this);
        } else {
            showError(R.string.data_error);
            // Posting the event also closes CheckingTrackingActivity, which registered for it.
            EventDispatcher.post(EventCodes.CLOSE_ACTIVE_CHECK);
            finish();
        }
    }

    @Override
    public void focusInput() {
        focusInput(binding.editText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
            case R.id.toolbar_left:
                super.goBack();
                break;
            case R.id.confirmToNext:
                // Confirm ends the whole flow even if unscanned records remain.
                EventDispatcher.post(EventCodes.CLOSE_ACTIVE_CHECK);
                finish();
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (isEnterKey(keyCode, event)) {
            scanWaybill();
            return true;
        }
        return false;
    }

    //扫描运单号
    private void scanWaybill() {
        String waybillCode = binding.editText.getText().toString().trim().toUpperCase();
        if (TextUtils.isEmpty(waybillCode)) {
            SoundPlayer.instance.playError();
            showError(R.string.waybillcode_cant_be_null);
            return;
        }

        // The input is cleared only after the empty check, so unknown and repeat scans also clear
        // it.
        binding.editText.setText("");
        if (!waybillGroups.containsKey(waybillCode)) {
            SoundPlayer.instance.playError();
            showError(R.string.cant_find_the_waybillcode);
            return;
        }

        List<ResultFullEntity.ResultFullRecord> subList = waybillGroups.get(waybillCode);
        // A waybill with two records accepts two scans; a third scan finds an empty group and
        // reports repeatScan.
        if (subList.size() == 0) {
            SoundPlayer.instance.playError();
            showError(R.string.repeatScan);
            return;
        }

        SoundPlayer.instance.playSuccess();
        // The first remaining record of the group is removed, so a group is consumed in the order
        // of the cached data.
        itemAdapter.removeItem(subList.remove(0));
        // The adapter count, not the groups, decides completion: the flow closes when the last
        // visible row is gone.
        if (itemAdapter.getItemCount() == 0) {
            showToast(R.string.action_success);
            EventDispatcher.post(EventCodes.CLOSE_ACTIVE_CHECK);
            finish();
        }
    }


}
