/*
 * Shows what a looked-up LPN holds and puts all of its containers away to one location that the
 * operator enters. initData reads the lookup result that QPAByLpnActivity stored in DataStore
 * under LPN_RESULT. It joins the container ids into containerIds, builds the recommended-location
 * list when the server sent one, and lists the items merged by item, company and warehouse.
 * initRecommendedLocations relies on initView having already set recyclerView. Pressing Enter or
 * the confirm button calls submitLocation, which posts containerIds with the location code and
 * closes the screen on success; the request lock keeps out a second submit while one is pending.
 */
package fenladex.wms.activity.quickPutaway;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseAdapter;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.quickPutaway.QuickPutAwayLpnResultEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;
import fenladex.wms.widget.RecyclerViewDivider;
import fenladex.wms.widget.holder.InBoundCodeHolder;
import fenladex.wms.widget.holder.StockItemDetailHolder;

import unnamed.Navigator;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.HttpClient;
import unnamed.ResultCallback;
import unnamed.OnItemClickListener;

public class ByLpnInputActivity extends BaseActivity {
    /**
     * 服务器返回的Lpn查询结果
     */
    private QuickPutAwayLpnResultEntity lpnResult = null;
    //推荐库位列表
    private RecyclerView recyclerView = null;
    //库位
    private EditText locationInput = null;
    //推荐库位的Adapter
    private BaseAdapter<StockItemDetailHolder, String[]> recommendAdapter = null;

    /**
     * 以逗号分隔的容器ID
     */
    private String containerIds = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_putaway_with_lpn;
    }

    @Override
    public void focusInput() {
        focusInput(locationInput);
    }

    @Override
    public void initData() {
        // The cached result is the one QPAByLpnActivity put under LPN_RESULT; a missing level or
        // an empty container list ends the screen at once, so the code below can read container 0
        // without further checks.
        lpnResult = (QuickPutAwayLpnResultEntity) DataStore.getInstance().get(CacheKeys.LPN_RESULT);
        if (lpnResult == null || lpnResult.getData() == null || lpnResult.getData().getContainer() == null || lpnResult
                .getData().getContainer().size() == 0) {
            showToast(R.string.data_error);
            finish();
            return;
        }

        // Builds the comma-joined id list sent as containerId on submit: the first id goes in
        // before the loop so each later id is prefixed by a comma, e.g. ids 11, 12, 13 give
        // "11,12,13"; the guard above makes sure index 0 exists.
        StringBuffer buffer = new StringBuffer();
        buffer.append(lpnResult.getData().getContainer().get(0).getId());
        for (int i = 1; i < lpnResult.getData().getContainer().size(); i++) {
            buffer.append(",");
            buffer.append(lpnResult.getData().getContainer().get(i).getId());
        }
        containerIds = buffer.toString();

        // The recommendation table is built only when the server sent at least one row; otherwise
        // recyclerView is left without an adapter.
        if (lpnResult.getData().getRecommendedLoc() != null && lpnResult.getData().getRecommendedLoc().size() != 0) {
            initRecommendedLocations();
        }

        //这里显示物料信息
        Map<String, QuickPutAwayLpnResultEntity.Data.ContainerItem> itemMap = new HashMap<>();
        for (QuickPutAwayLpnResultEntity.Data.ContainerItem item : lpnResult.getData().getContainer()) {
            // Rows sharing item code, company and warehouse collapse into one: the first item seen
            // for a key is kept and later matches add their quantity to it, so A×3 and A×5 in the
            // same company and warehouse show as one A×8; the kept object is the one inside
            // lpnResult, so its quantity changes in place.
            String uk = String.format("%s-%s-%s", item.getItemCode(), item.getCompanyCode(), item.getWarehouseCode());
            QuickPutAwayLpnResultEntity.Data.ContainerItem bean = itemMap.get(uk);
            if (bean == null) {
                itemMap.put(uk, item);
            } else {
                bean.setQuantity(bean.getQuantity() + item.getQuantity());
            }
        }

        RecyclerView itemListView = (RecyclerView) viewHelper.findView(R.id.itemList);
        BaseAdapter adapter = new BaseAdapter<InBoundCodeHolder, QuickPutAwayLpnResultEntity.Data.ContainerItem>(ByLpnInputActivity.this) {

            @Override
            public int getItemLayoutId() {
                return R.layout.new_checkin_list_item;
            }

            @Override
            public InBoundCodeHolder createHolder(View itemView) {
                AutoUtils.autoSize(itemView);
                return new InBoundCodeHolder(itemView);
            }

            @Override
            public void onBind(final InBoundCodeHolder holder, final QuickPutAwayLpnResultEntity.Data.ContainerItem dateBean) {
                //显示物料号
                if (TextUtils.isEmpty(dateBean.getAttribute1())) {
                    holder.setItemName(String.format("%s\n%s",
                            dateBean.getItemCode(),
                            dateBean.getItemName()));
                } else {
                    holder.setItemName(String.format("%s\n%s\n%s",
                            dateBean.getItemCode(),
                            dateBean.getItemName(),
                            dateBean.getAttribute1()));
                }

                holder.setQuantityText(dateBean.getQuantity(),dateBean.getQtyRatio(), dateBean.getUnitDesc());
                holder.refresh();
            }
        };
        itemListView.setLayoutManager(new LinearLayoutManager(this));
        itemListView.setAdapter(adapter);
        itemListView.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));

        // Rows are added in HashMap iteration order, which need not match the order of the
        // server's containers.
        for (Map.Entry<String, QuickPutAwayLpnResultEntity.Data.ContainerItem> entry : itemMap.entrySet()) {
            adapter.add(entry.getValue());
        }

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The clicked position and the whole merged list are handed over through
                // DataStore, so the next screen sees the summed quantities rather than the raw
                // container rows.
                DataStore.getInstance().putInt(CacheKeys.LPN_ITEM_INDEX, position);
                DataStore.getInstance().put(CacheKeys.LPN_ITEMS, adapter.getData());
                openActivity(ByLpnInputActivity.this, QuickPutawayItemInfoActivity.class);
            }
        });
    }

    @Override
    public void initView(View contentView) {
        // Both toolbar buttons route to onClick: the left one goes back and the right one jumps to
        // MainActivity.
        viewHelper.toolbar().setTitle(R.string.quick_putaway).setLeftClickListener(this).setRightClickListener(this);
        // This list shows the recommended locations; it only gets its adapter later, in
        // initRecommendedLocations.
        recyclerView = viewHelper.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        viewHelper.setClickListener(this, R.id.confirmToNext);
        locationInput = viewHelper.findEditText(R.id.value);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handling Enter at dispatch level means a scanner's Enter submits from anywhere on the
        // screen, not only when the location field has focus, and the event is consumed so it goes
        // no further; scans pass playSound true, while the button passes false.
        if (isEnterKey(event.getKeyCode(), event)) {
            submitLocation(true);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmToNext:
                submitLocation(false);
                break;
            case R.id.toolbar_left:
                goBack();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * These static helpers take the activity explicitly and are what the request callbacks in
     * submitLocation call; updateBusy and updateBusyOnFail both just set the request lock to flag
     * and return it.
     */
    public static void openActivity(ByLpnInputActivity that, Class target) {
        that.openActivity(target);
    }

    public static EditText getLocationInput(ByLpnInputActivity that) {
        return that.locationInput;
    }

    public static boolean updateBusy(ByLpnInputActivity that, boolean flag) {
        that.requestLock().set(flag);
        return flag;
    }

    public static boolean updateBusyOnFail(ByLpnInputActivity that, boolean flag) {
        that.requestLock().set(flag);
        return flag;
    }

    /**
     * 快速上架操作，用于将LPN内的所有物料上架到一个储位
     *
     * @param playSound 是否需要播放提示音
     */
    private void submitLocation(final boolean playSound) {
        String locationCode = locationInput.getText().toString().trim();

        if (TextUtils.isEmpty(locationCode)) {
            if (playSound) SoundPlayer.instance.playError();
            showToast(R.string.location_code_cant_be_null);
            locationInput.requestFocus();
            return;
        }

        // The request lock blocks a second submit while one is in flight; it is set just below and
        // cleared in both callbacks, which also re-enable and clear the input and close the
        // dialog.
        if (requestLock().get()) {
            if (playSound) SoundPlayer.instance.playError();
            showToast(R.string.try_again_later);
            return;
        }
        requestLock().set(true);
        locationInput.setEnabled(false);
        final ProgressDialog dialog = showProgressDialog();

        // Every container of the LPN is sent to the one location in a single request.
        HttpClient.post().url("wms/rf/putaway/quickPutaway")
                .param("containerId", containerIds)
                .param("locationCode", locationCode)
                .execute(new ResultCallback<ResultEntity>() {
                    @Override
                    public void onSuccess(ResultEntity result, String errorMsg) {
                        dialog.dismiss();
                        getLocationInput(ByLpnInputActivity.this).setEnabled(true);
                        getLocationInput(ByLpnInputActivity.this).setText("");
                        // The lock is released before the result is checked, so every outcome,
                        // including a null or error result, lets the operator retry.
                        updateBusy(ByLpnInputActivity.this, false);

                        // A null result carries its reason in errorMsg, while an error result
                        // carries it in getMsg().
                        if (result == null) {
                            if (playSound)
                                SoundPlayer.instance.playError();
                            ByLpnInputActivity.this.showError(errorMsg);
                            return;
                        }

                        if (result.isError()) {
                            if (playSound)
                                SoundPlayer.instance.playError();
                            ByLpnInputActivity.this.showError(result.getMsg());
                            return;
                        }

                        if (playSound)
                            SoundPlayer.instance.playSuccess();
                        showSuccess(R.string.action_success);
                        // Success closes this screen; the location field was already cleared
                        // above.
                        finish();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        if (playSound)
                            SoundPlayer.instance.playError();
                        dialog.dismiss();
                        getLocationInput(ByLpnInputActivity.this).setEnabled(true);
                        getLocationInput(ByLpnInputActivity.this).setText("");
                        updateBusyOnFail(ByLpnInputActivity.this, false);
                        ByLpnInputActivity.this.showError(errorMsg);
                    }
                });

    }

    /**
     * 初始化推荐储位Tab
     */
    private void initRecommendedLocations() {
        // Each row is a String array whose first two cells are shown, and a null cell shows as
        // empty text.
        recommendAdapter = new BaseAdapter<StockItemDetailHolder, String[]>(ByLpnInputActivity.this) {

                @Override
                public int getItemLayoutId() {
                    return R.layout.view_recommloc;
                }

                @Override
                public StockItemDetailHolder createHolder(View itemView) {
                    return new StockItemDetailHolder(itemView);
                }

                @Override
                public void onBind(StockItemDetailHolder holder, String[] dateBean) {
                    holder.setFirstText(dateBean[0] == null ? "" : dateBean[0]);
                    holder.setSecondText(dateBean[1] == null ? "" : dateBean[1]);
                }

            };

        List<String[]> list = new ArrayList<>();

        // 第一行为表头（取第一条推荐记录的键），其余为各条记录的值
        Map<String, String> map = lpnResult.getData().getRecommendedLoc().get(0);
        // Arrays get at least two cells because onBind always reads indexes 0 and 1; a map with
        // one entry such as {loc=A01} gives the header [loc, null], whose null cell shows as
        // empty, and cells past the second are kept but never shown.
        String[] header = new String[map.size()>=2?map.size():2];
        int column = 0;
        for (Map.Entry<String, String> item : map.entrySet()) {
            header[column++] = item.getKey();
        }
        list.add(header);

        // Each row's values are placed in that map's own iteration order, so the columns line up
        // with the header only when every row map iterates its keys in the same order as the first
        // one.
        for (Map<String, String> row : lpnResult.getData().getRecommendedLoc()) {
            String[] values = new String[row.size()>=2?row.size():2];
            int index = 0;
            for (Map.Entry<String, String> entry : row.entrySet()) {
                values[index++] = entry.getValue();
            }
            list.add(values);
        }
        // The header array is the list's first element, so it becomes the first row on screen.
        recommendAdapter.setData(list);
        recyclerView.setAdapter(recommendAdapter);
    }
}
