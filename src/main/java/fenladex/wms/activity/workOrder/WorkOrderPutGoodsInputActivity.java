/*
 * Takes a scanned or typed goods code, matches it against the detail lines of the cached put-away
 * task, and opens the put-away screen for the line that matches. initData must run first: it loads
 * the work-order preference, the task and the barcode rules from DataStore, and it finishes the
 * activity when the task has no detail lines. Pressing Enter in the input calls handleScan(true)
 * and the confirm button calls handleScan(false); the flag only decides whether sounds play. A
 * single match opens put-away at once, and several matches fill the list, where a tap opens the
 * chosen line through the same openPutaway.
 */
package fenladex.wms.activity.workOrder;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseAdapter;
import fenladex.wms.entity.BarcodeEntity;
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.replish.ReplishPrefEntity;
import fenladex.wms.entity.replish.ReplishTaskDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.RecyclerViewDivider;
import fenladex.wms.widget.holder.Holder;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.StringUtils;
import unnamed.OnItemClickListener;
import unnamed.Navigator;

public class WorkOrderPutGoodsInputActivity extends BaseActivity implements OnItemClickListener, View.OnKeyListener {
    private EditText inputEdit = null;
    private ReplishTaskDetailEntity replishTask = null;
    private BaseAdapter<Holder, ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail> taskAdapter = null;
    //条码规则
    private List<QrcodeAnalyzeRulesEntity> barcodeRules = null;
    private ReplishPrefEntity.PrefEntry replishPref = null;

    /**
     * scanded is true from the Enter key and false from the confirm button; error, success and
     * warning sounds play only for scans, while error messages show either way.
     */
    private void handleScan(final boolean scanded) {
        //匹配条码
        String code = StringUtils.analyzeCode(inputEdit.getText().toString().trim(), barcodeRules);
        // The field is cleared right after it is read, so every outcome below leaves it empty for
        // the next scan.
        inputEdit.setText("");
        // An empty analyzed code stops here before any matching is tried; this branch also puts
        // focus back on the input field.
        if (TextUtils.isEmpty(code)) {
            if (scanded) {
                SoundPlayer.instance.playError();
            }
            showError(R.string.itemCode_cant_be_null);
            focusInput(inputEdit);
            return;
        }
        ArrayList<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail> tasks = matchItems(code);
        if (tasks == null || tasks.size() == 0) {
            if (scanded) {
                SoundPlayer.instance.playError();
            }
            showError(R.string.cant_find_the_code);
        } else {
            if (scanded) {
                SoundPlayer.instance.playSuccess();
            }
            // Several lines can share a code, for example two detail lines with the same item
            // code. They are listed by task code for the user to pick, and a scan plays the
            // success sound followed by the warning sound.
            if (tasks.size() > 1) {
                taskAdapter.setData(tasks);
                if (scanded) {
                    SoundPlayer.instance.playWarning();
                }
            } else if (1 == tasks.size()) {
                //匹配到一个
                openPutaway(tasks.get(0));
            }
        }
    }

    /**
     * 打开上架页面
     */
    private void openPutaway(ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail task) {
        // The chosen line is wrapped in a new entity with a one-item detail list and stored under
        // PUTAWAY_TASK. That replaces the cached full task, but the replishTask field still
        // holds the full list, so later scans here still match all lines.
        ReplishTaskDetailEntity entity = new ReplishTaskDetailEntity();
        entity.setData(new ReplishTaskDetailEntity.ReplishTaskDetailData());
        entity.getData().setDetails(new ArrayList<>());
        entity.getData().getDetails().add(task);
        DataStore.getInstance().put(CacheKeys.PUTAWAY_TASK, entity);
        // A putawayByPiece of 1 opens the per-piece screen and any other value opens the normal
        // one. replishPref is read from WORK_ORDER_PREF in initData and must be set by then.
        if (1 == replishPref.getPutawayByPiece()) {
            openActivity(WorkOrderPutPeaceActivity.class);
        } else {
            openActivity(WorkOrderPutAwayActivity.class);
        }
    }

    private ArrayList<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail> findItemsByCode(String code) {
        ArrayList<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail> result = new ArrayList<>();
        for (ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail task : replishTask.getData().getDetails()) {
            if (StringUtils.isEqual(code, task.getItemCode())) {
                //相等
                result.add(task);
            } else {
                //匹配条码
                for (BarcodeEntity entity : task.getBarcodes()) {
                    if (StringUtils.isEqual(code, entity.getBarcode())) {
                        result.add(task);
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 过滤
     */
    private ArrayList<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail> matchItems(final String code) {
        // An empty code returns a fresh empty list without scanning, so this method never returns
        // null.
        if (TextUtils.isEmpty(code)) {
            return new ArrayList<>();
        }
        return findItemsByCode(code);
    }

    @Override
    public void focusInput() {
        focusInput(inputEdit);
    }

    @Override
    public void initData() {
        replishPref = (ReplishPrefEntity.PrefEntry) DataStore.getInstance().get(CacheKeys.WORK_ORDER_PREF);
        replishTask = (ReplishTaskDetailEntity) DataStore.getInstance().get(CacheKeys.PUTAWAY_TASK);
        // A missing level or an empty detail list shows a data error and finishes. The return also
        // skips the adapter and list setup.
        if (replishTask == null
                || replishTask.getData() == null
                || replishTask.getData().getDetails() == null
                || replishTask.getData().getDetails().size() == 0) {
            showError(R.string.data_error);
            finish();
            return;
        }
        // Each scan passes these rules to StringUtils.analyzeCode; the element type of the cached
        // list is not checked by this cast.
        barcodeRules = (List<QrcodeAnalyzeRulesEntity>) DataStore.getInstance().get(CacheKeys.QRCODE_ANALYZE_RULES);
        // Each candidate row shows only its task code, using the view_list_item layout.
        taskAdapter = new BaseAdapter<Holder, ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail>(this) {
            @Override
            public void onBind(Holder holder, ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail dataBean) {
                holder.setText(dataBean.getTaskCode());
            }

            @Override
            public Holder createHolder(View containView) {
                return new Holder(containView);
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.view_list_item;
            }
        };
        // Row taps come back to onItemClick with the row position.
        taskAdapter.setOnItemClickListener(WorkOrderPutGoodsInputActivity.this);
        RecyclerView view = viewHelper.getRecyclerView();
        view.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));
        view.setLayoutManager(new LinearLayoutManager(this));
        view.setAdapter(taskAdapter);
    }

    @Override
    public void initView(View contentView) {
        // Both toolbar buttons report to onClick: the left one goes back and the right one opens
        // MainActivity.
        viewHelper.toolbar().setTitle(R.string.putaway).setLeftClickListener(this).setRightClickListener(this);
        viewHelper.setClickListener(this, R.id.confirmToNext);
        viewHelper.setText(R.id.key, R.string.goods);
        inputEdit = viewHelper.findEditText(R.id.value);
        // Key events on the field go to onKey, where Enter starts a scan.
        inputEdit.setOnKeyListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_relish_input;
    }

    @Override
    public void onItemClick(int position) {
        // position indexes the candidates that handleScan put into the adapter. The list is
        // cleared before opening, so it is empty when the user comes back.
        ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail task = taskAdapter.getData().get(position);
        taskAdapter.clear();
        openPutaway(task);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                goBack();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(WorkOrderPutGoodsInputActivity.this, MainActivity.class);
                break;
            case R.id.confirmToNext:
                // The confirm button runs the same matching with no sounds.
                handleScan(false);
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter is consumed so the field does not also handle it; other keys return false and
        // reach the field as usual.
        if (isEnterKey(keyCode, event)) {
            handleScan(true);
            return true;
        } else {
            return false;
        }
    }
}
