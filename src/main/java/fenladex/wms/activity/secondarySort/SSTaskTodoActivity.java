/*
 * Shows the secondary-sort items still short, merged by item code and company, and offers to
 * continue picking, which just closes the screen, or to force completion. Force completion posts
 * the task id, each task item's shortage and the rebin bench to the finish endpoint, then runs
 * every print request the response yields. The print callbacks count successes and failures in
 * shared atomic counters; when their sum reaches the batch size, checkAllDone either posts
 * SECONDARY_SORT_FINISHED and closes, or offers to reprint the failed requests as a new batch.
 * printAll must reset the counters and the failure array before any callback runs, since
 * checkAllDone reads them.
 */
package fenladex.wms.activity.secondarySort;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseAdapter;
import fenladex.wms.entity.PrintEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.secondarySort.SecondarySortTaskEntity;
import fenladex.wms.widget.AlertDialog;
import fenladex.wms.widget.ProgressDialog;
import fenladex.wms.widget.RecyclerViewDivider;
import fenladex.wms.widget.holder.AttrHolder;

import unnamed.BarcodeParser;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.ParamsBuilder;
import unnamed.RequestBuilder;
import unnamed.ResultCallback;
import unnamed.StringUtils;

public class SSTaskTodoActivity extends BaseActivity{

    /**
     * Rows are a header entry at position 0 followed by the merged items.
     */
    private BaseAdapter<AttrHolder,SecondarySortTaskEntity.Data.Item> itemAdapter = null;
    /**
     * Number of print requests in the current batch; completion is reached when successes plus
     * failures equal it.
     */
    private int totalTasks = 0 ;
    private AtomicInteger successCount = null ;
    private AtomicInteger failCount = null ;
    /**
     * Failed print requests of the current batch, packed from slot 0 in the order their failures
     * were counted.
     */
    private AtomicReferenceArray<RequestBuilder> resultArray = null;
    // set while the finish request runs
    private boolean submitting = false;

    /**
     * Synchronized so two print callbacks cannot run this check at the same time.
     */
    private synchronized void checkAllDone() {
        if (successCount.get() + failCount.get() == totalTasks) {
            if (failCount.get() == 0) {
                EventDispatcher.post(EventCodes.SECONDARY_SORT_FINISHED);
                showToast(R.string.action_success);
                finish();
            } else {
                AlertDialog alertDialog = new AlertDialog(SSTaskTodoActivity.this);
                // Declining the reprint still reports the sort as finished and closes the screen.
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringUtils.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EventDispatcher.post(EventCodes.SECONDARY_SORT_FINISHED);
                        finish();
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, StringUtils.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        List<RequestBuilder> rePrints = new ArrayList<>();
                        // Only the filled slots are failures; they become a fresh batch, e.g. 5
                        // prints with 2 failures give a reprint batch of 2.
                        for (int i = 0; i < resultArray.length(); i++) {
                            if (resultArray.get(i) != null) {
                                rePrints.add(resultArray.get(i));
                            }
                        }
                        printAll(rePrints);
                    }
                });
                alertDialog.setMessage(StringUtils.getString(R.string.rePrint));
                alertDialog.show();
            }
        }
    }

    private void submitFinish(){

        // The finish request is built from the task stored under SECONDARY_SORT_TASK, not from the
        // merged list shown on screen.
        final SecondarySortTaskEntity taskEntity = DataStore.getInstance().get(CacheKeys.SECONDARY_SORT_TASK);
        if(taskEntity == null || taskEntity.getData() == null){
            showToast(R.string.data_error);
            return ;
        }

        if(submitting){
            showToast(R.string.try_again_later);
            return ;
        }
        submitting = true ;
        final ProgressDialog progressDialog = showProgressDialog();
        HttpClient.post().url("wms/rf/rebin/finish")
                .params(new ParamsBuilder() {
                    @Override
                    public void fill(Map<String, Object> map) {
                        map.put("taskId",taskEntity.getData().getTaskId());
                        // One entry per task item with its shipment, item code and shortage, so
                        // items are reported per shipment rather than merged.
                        List<Map<String,Object>> abormalShipMaps = new ArrayList<>( );
                        for(SecondarySortTaskEntity.Data.Item item : taskEntity.getData().getItems()){
                            Map<String,Object> abormalMap = new HashMap<>();
                            abormalMap.put("shipmentId",item.getShipmentId());
                            abormalMap.put("itemCode",item.getItemCode());
                            abormalMap.put("lackQty",item.getLackQty());
                            abormalShipMaps.add(abormalMap);
                        }
                        map.put("abnormalShipments",abormalShipMaps);
                        // The bench is sent as whatever object is stored under REBIN_BENCH.
                        map.put("rebinBench",DataStore.getInstance().get(CacheKeys.REBIN_BENCH));
                    }
                })
                .execute(new ResultCallback<PrintEntity>() {
                    @Override
                    public void onFailure(String orignal) {
                        progressDialog.dismiss();
                        submitting = false;
                        showError(orignal);
                    }

                    @Override
                    public void onSuccess(PrintEntity printEntity, String orignal) {
                        progressDialog.dismiss();
                        submitting = false;
                        if (printEntity == null){
                            showError(orignal);
                        } else if(printEntity.isError()){
                            showError(printEntity.getMsg());
                            //打印出错，尝试补打
                            if(printEntity.getData() == null || printEntity.getData().size() == 0){
                                return ;
                            }
                            // BarcodeParser turns the print data into request builders, each
                            // executed by printAll.
                            List<RequestBuilder> rePrints = BarcodeParser.toPrintRequests(printEntity.getData());
                            printAll(rePrints);
                        } else {
                            List<RequestBuilder> rePrints = BarcodeParser.toPrintRequests(printEntity.getData());
                            printAll(rePrints);
                        }
                    }
                });
    }

    private void printAll(List<RequestBuilder> rePrints){
        // An empty batch counts as done: the finished event is posted and the screen closes
        // without printing.
        if (rePrints == null || rePrints.size() == 0){
            EventDispatcher.post(EventCodes.SECONDARY_SORT_FINISHED);
            showToast(R.string.no_data_to_print);
            finish();
        }else {
            // Counters and the array are recreated per batch, so a reprint batch is counted on its
            // own and never mixes with the earlier one.
            resultArray = new AtomicReferenceArray<>(rePrints.size());
            totalTasks = rePrints.size();
            successCount = new AtomicInteger(0);
            failCount = new AtomicInteger(0);
            for(final RequestBuilder request : rePrints){
                request.execute(new ResultCallback<ResultEntity>() {
                    @Override
                    public void onFailure(String orignal) {
                        // failed requests are kept for a reprint
                        int slot = failCount.addAndGet(1) - 1;
                        resultArray.set(slot, request);
                        checkAllDone();
                    }

                    @Override
                    public void onSuccess(ResultEntity result, String orignal) {
                        // A null or error result is treated exactly like a transport failure and
                        // kept for reprinting.
                        if(result == null){
                            int slot = failCount.addAndGet(1) - 1;
                            resultArray.set(slot, request);
                            checkAllDone();
                        } else if(result.isError()){
                            int slot = failCount.addAndGet(1) - 1;
                            resultArray.set(slot, request);
                            checkAllDone();
                        } else {
                            successCount.addAndGet(1);
                            checkAllDone();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void initData() {
        // This list is cleared and refilled in place with the merged rows and the header.
        List<SecondarySortTaskEntity.Data.Item> data = (ArrayList<SecondarySortTaskEntity.Data.Item>) DataStore.getInstance().get(CacheKeys.SECONDARY_SORT_TODO_ITEMS);
        if(data == null || data.size() == 0){
            showToast(R.string.data_error);
            finish();
        } else {
            //遍历将key相同的item数量叠加
            Map<String, SecondarySortTaskEntity.Data.Item> itemMap = new HashMap<>();

            for (SecondarySortTaskEntity.Data.Item item : data) {
                // Items merge by item code and company code joined with a hyphen and upper-cased,
                // e.g. "ab1"/"c1" and "AB1"/"C1" both give "AB1-C1"; a null code formats as
                // "NULL".
                String itemKey = String.format("%s-%s", item.getItemCode(), item.getCompanyCode()).toUpperCase();
                if (!itemMap.containsKey(itemKey)) {
                    // The first item of a key is stored as item.copy(), and later quantities are
                    // added onto that stored object.
                    itemMap.put(itemKey, item.copy());
                } else {
                    SecondarySortTaskEntity.Data.Item alreadyExistItem = itemMap.get(itemKey);
                    // e.g. two rows keyed AB1-C1 with lackQty 2 and 3 become one row with 5.
                    alreadyExistItem.setLackQty(alreadyExistItem.getLackQty() + item.getLackQty());
                }
            }

            data.clear();
            // Rows follow HashMap iteration order, not the order of the input list.
            for (Map.Entry<String, SecondarySortTaskEntity.Data.Item> itemEntry : itemMap.entrySet()) {
                data.add(itemEntry.getValue());
            }

            // The header row is an item without a code; onBind recognises it by the empty code and
            // shows the item and quantity labels.
            SecondarySortTaskEntity.Data.Item headerItem = new SecondarySortTaskEntity.Data.Item();
            data.add(0, headerItem);
            data.get(0).setItemName(StringUtils.getString(R.string.item));
            data.get(0).setItemCode(null);

            itemAdapter.setData(data);
        }
    }

    @Override
    public void initView(View root) {
        viewHelper.toolbar().setTitle(R.string.secondarySort).setRightClickListener(this).setLeftClickListener(this);
        viewHelper.setClickListener(this, R.id.continuePick,R.id.forceComplete);
        RecyclerView allItemsView = viewHelper.getRecyclerView();
        allItemsView.setLayoutManager(new LinearLayoutManager(this));
        allItemsView.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));
        allItemsView.setAdapter(itemAdapter = new BaseAdapter<AttrHolder, SecondarySortTaskEntity.Data.Item>(this) {

            @Override
            public int getItemLayoutId() {
                return R.layout.view_display_item;
            }

            @Override
            public AttrHolder createHolder(View view) {
                return new AttrHolder(view);
            }

            @Override
            public void onBind(AttrHolder attrHolder, SecondarySortTaskEntity.Data.Item rebinItem) {

                // Any row with an empty item code is drawn as a header with the quantity label
                // instead of a number.
                if(TextUtils.isEmpty(rebinItem.getItemCode())){
                    attrHolder.setTitle(rebinItem.getItemName());
                    attrHolder.setValue(StringUtils.getString(R.string.quantity));
                }else {
                    attrHolder.setTitle(String.format("%s\n%s", rebinItem.getItemCode(), rebinItem.getItemName()));
                    attrHolder.setValue(String.valueOf(rebinItem.getLackQty()));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.continuePick:
                // Continuing the pick closes this screen without sending anything.
                finish();
                break;
            case R.id.forceComplete:
                submitFinish();
                break;
            case R.id.toolbar_left:
                super.goBack();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
            default:
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_secondary_sort;
    }
}
