/*
 * Entry screen for transfer tasks, driven by the replenishment preference the previous screen
 * chose (REPLISH_PREF at REPLISH_PREF_INDEX). In TASK_CODE mode, a typed or scanned code, or a tap
 * on an open task, queries wms/rf/transfer/getRmts; the open-task list appears when showOpenTask
 * is 1. In CART_CODE mode an LPN is sent to getPutawayTaskByLpn instead. The response's msg field
 * ("pick" or "putaway") picks the next activity. Before leaving, the task detail and the flattened
 * QR-code rules are stored in DataStore for the following screens. Both lookups share requestLock
 * and disable the input while a request is in flight.
 */
package fenladex.wms.activity.transfer;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseAdapter;
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.replish.ReplishOpenTaskEntity;
import fenladex.wms.entity.replish.ReplishPrefEntity;
import fenladex.wms.entity.replish.ReplishTaskDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;
import fenladex.wms.widget.RecyclerViewDivider;
import fenladex.wms.widget.holder.Holder;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EntityHandler;
import unnamed.EventCodes;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.OnItemClickListener;
import unnamed.ParamsBuilder;
import unnamed.ResultCallback;
import unnamed.StringUtils;

public class TransferCodeInputActivity  extends BaseActivity implements OnItemClickListener, View.OnKeyListener {

    private EditText codeInput = null;
    private BaseAdapter<Holder, ReplishOpenTaskEntity.Item> adapter = null;

    /**
     * Chosen from the cached preference list, it decides the input caption, which endpoint is
     * called, and which activity opens next.
     */
    private ReplishPrefEntity.PrefEntry pref = null;

    /**
     * Holds the latest open-task response. onItemClick indexes into its data, which matches what
     * the adapter was last given.
     */
    private ReplishOpenTaskEntity openTasks = null;


    @Override
    public void focusInput() {
        focusInput(codeInput);
    }

    @Override
    public void initData() {
        // Both cache entries must already be set. A missing preference entity, or an index past
        // the end of its list, makes the get below throw before anything is shown.
        ReplishPrefEntity entity = DataStore.getInstance().get(CacheKeys.REPLISH_PREF);
        int prefIndex = DataStore.getInstance().getInt(CacheKeys.REPLISH_PREF_INDEX);
        pref = entity.getData().get(prefIndex);
        EntityHandler.INSTANCE.handle(pref);
        // This combination counts as a backend misconfiguration. The screen reports it and
        // finishes. The return skips all list setup, so no request is started for a closing
        // screen.
        if ( 1 == pref.getAllowBuildLPN() && TextUtils.equals(pref.getReplenishmentMethod(), "NORMAL")){
            showError(R.string.backend_configuration_error);
            finish();
            return;
        }


        // The adapter is only created in TASK_CODE mode with showOpenTask equal to 1. The refresh
        // event is registered in the same branch, so loadOpenTasks, which calls adapter.clear(),
        // only runs when the adapter exists.
        if (TextUtils.equals(pref.getTaskInitMethod(), "TASK_CODE")) {
            if (1 == pref.getShowOpenTask()) {
                (adapter = new BaseAdapter<Holder, ReplishOpenTaskEntity.Item>(this) {
                    @Override
                    public void onBind(Holder holder, ReplishOpenTaskEntity.Item dataBean) {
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
                }).setOnItemClickListener(this);
                RecyclerView rv = viewHelper.getRecyclerView();
                rv.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));
                rv.setLayoutManager(new LinearLayoutManager(this));
                rv.setAdapter(adapter);
                loadOpenTasks();
                registerEvent(EventCodes.REFRESH_OPEN_TASKS);
            }
        } else if (TextUtils.equals(pref.getTaskInitMethod(), "CART_CODE")) {
            // In cart-code mode the input caption becomes the LPN label instead of the task-code
            // caption.
            viewHelper.setText(R.id.key, R.string.lpncode);
        }
    }

    @Override
    public void initView(View contentView) {
        viewHelper.toolbar()
                .setTitle(R.string.Transfer)
                .setLeftClickListener(this)
                .setRightClickListener(this);
        // This is the default caption; cart-code mode replaces it.
        viewHelper.setText(R.id.key, R.string.task_code);
        codeInput = viewHelper.findEditText(R.id.value);
        codeInput.setOnKeyListener(this);
        viewHelper.setClickListener(this, R.id.confirmToNext);
    }

    @Override
    public void onItemClick(int position) {
        if (this.openTasks == null) {
            return;
        }
        // Positions past the end of the current data are ignored. The tapped position is cached
        // under OPEN_TASK_POSITION before the lookup. The lookup passes scanned=false, so a tap
        // never plays sounds.
        if (position >= this.openTasks.getData().size() || this.openTasks.getData().size() < 0) {
            return;
        }
        DataStore.getInstance().putInt(CacheKeys.OPEN_TASK_POSITION, position);
        ReplishOpenTaskEntity.Item dataBean = this.openTasks.getData().get(position);
        searchTaskByCode(dataBean.getTaskCode(), false);
    }

    @Override
    public void onEvent(int eventType) {
        if (EventCodes.REFRESH_OPEN_TASKS == eventType) {
            loadOpenTasks();
        }
    }

    private void loadOpenTasks() {
        final ProgressDialog dialog = showProgressDialog();
        // The list is emptied before the request. If the request fails, it stays empty until the
        // next refresh event.
        adapter.clear();
        HttpClient.getInstance().url("wms/rf/transfer/findOpenTaskList")
                .param("prefId", pref.getId())
                .execute(new ResultCallback<ReplishOpenTaskEntity>() {
                    @Override
                    public void onFailure(String msg) {
                        dialog.dismiss();
                        showError(msg);
                    }

                    @Override
                    public void onSuccess(ReplishOpenTaskEntity entity, String result) {
                        dialog.dismiss();
                        // The field is assigned before the checks, so onItemClick sees this
                        // response even when it is null or an error.
                        openTasks = entity;
                        if (openTasks == null) {
                            showError(result);
                            return;
                        }
                        // On an error result the list stays empty and the message is shown.
                        if (openTasks.isError()) {
                            showToast(openTasks.getMsg());
                            return;
                        }
                        adapter.setData(openTasks.getData());
                    }
                });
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
            case R.id.confirmToNext:
                confirmInput(false);
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (isEnterKey(keyCode, event)) {
            // Enter marks the input as scanned, which turns on the success and error sounds along
            // the lookup path. The confirm button passes false and stays silent.
            confirmInput(true);
            return true;
        }
        return false;
    }

    private void confirmInput(final boolean scanned) {
        String code = codeInput.getText().toString().trim();
        // The field is cleared before validation, so after any outcome it is empty and ready for
        // the next scan.
        codeInput.setText("");
        // Cart-code mode needs an LPN; an empty one is rejected locally without a request.
        if (TextUtils.equals(pref.getTaskInitMethod(), "CART_CODE")) {
            if (TextUtils.isEmpty(code)) {
                if (scanned) {
                    SoundPlayer.INSTANCE.playError();
                }
                showError(R.string.lpn_cannot_be_null);
                focusInput(codeInput);
                return;
            }
            searchPutawayByLpn(code, scanned);
        } else {
            if (TextUtils.isEmpty(code)) {
                // When the system directs tasks, an empty input asks the server to pick one.
                // searchTaskByCode(null, …) omits initCode. For example, pressing confirm with
                // nothing typed and taskDirectedMethod "SYSTEM" still calls getRmts with only
                // prefId.
                if (StringUtils.isEqual("SYSTEM", pref.getTaskDirectedMethod())) {
                    searchTaskByCode(null, false);
                } else {
                    if (scanned) {
                        SoundPlayer.INSTANCE.playError();
                    }
                    showError(R.string.task_code_cant_be_empty);
                    focusInput(codeInput);
                }
                return;
            }
            searchTaskByCode(code,scanned);
        }
    }

    // 根据taskCode查询任务
    private void searchTaskByCode(final String taskCode, final boolean scanned) {
        // A second lookup while one is in flight is refused with a try-again message rather than
        // queued. The lock is released, and the input re-enabled, in both onSuccess and onFailure.
        if (requestLock().get()) {
            if (scanned) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.try_again_later);
            return;
        }
        requestLock().set(true);

        final ProgressDialog dialog = showProgressDialog();
        // The input is disabled so further scans cannot start overlapping lookups before the
        // response arrives.
        codeInput.setEnabled(false);
        HttpClient.getInstance().url("wms/rf/transfer/getRmts")
                .params(new ParamsBuilder() {
                    @Override
                    public void fill(Map<String, Object> map) {
                        map.put("prefId", pref.getId());
                        // A null or empty code leaves initCode out, so the server receives only
                        // prefId.
                        if (!TextUtils.isEmpty(taskCode)){
                            map.put("initCode", taskCode);
                        }
                    }
                })
                .execute(new ResultCallback<ReplishTaskDetailEntity>() {
                    @Override
                    public void onSuccess(ReplishTaskDetailEntity taskDetailEntity, String result) {
                        dialog.dismiss();
                        codeInput.setEnabled(true);
                        requestLock().set(false);
                        if (taskDetailEntity == null) {
                            if (scanned) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(result);
                        } else if (taskDetailEntity.isError()) {
                            if (scanned) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(taskDetailEntity.getMsg());
                        } else {
                            // A non-error response with no details is reported as a data error.
                            // Nothing is cached and no screen opens.
                            if (taskDetailEntity.getData() == null || taskDetailEntity.getData().getDetails() == null || taskDetailEntity.getData().getDetails().size() == 0) {
                                if (scanned) {
                                    SoundPlayer.INSTANCE.playError();
                                }
                                showError(R.string.data_error);
                                return;
                            }
                            // 存储规则
                            collectQrcodeRules(taskDetailEntity);

                            // The code is cached as entered; on the system-directed path it is
                            // null.
                            DataStore.getInstance().put(CacheKeys.TASK_CODE, taskCode);
                            ReplishTaskDetailEntity entity =  taskDetailEntity;
                            // The msg field carries the task type here, not a message. Pick tasks
                            // go to PICK_TASK_DETAIL, and pickByPiece equal to 1 selects the
                            // piece-picking screen over the normal one.
                            if (TextUtils.equals("pick", entity.getMsg())) {
                                if (scanned) {
                                    SoundPlayer.INSTANCE.playSuccess();
                                }
                                DataStore.getInstance().put(CacheKeys.PICK_TASK_DETAIL, entity);
                                // 下架窗口,需要区分普通下架和拆零下架
                                if (1 == pref.getPickByPiece()) {
                                    openActivity(TransferUnderCarragePeaceActivity.class);
                                } else {
                                    openActivity(TransferUnderCarrageActivity.class);
                                }
                            } else if (TextUtils.equals("putaway", entity.getMsg())) {
                                if (scanned) {
                                    SoundPlayer.INSTANCE.playSuccess();
                                }
                                // 清所有的上架业务
                                DataStore.getInstance().put(CacheKeys.PUTAWAY_PROGRESS, null);
                                DataStore.getInstance().put(CacheKeys.TASK_DETAIL, entity);
                                // 上架窗口,区分普通上架和拆零上架
                                if (1 == pref.getPutawayByPiece()) {
                                    openActivity(TransferPutAwayPeaceActivity.class);
                                } else {
                                    openActivity(TransferPutAwayActivity.class);
                                }
                            } else {
                                if (scanned) {
                                    SoundPlayer.INSTANCE.playError();
                                }
                                // Any msg other than "pick" or "putaway" leaves the user on this
                                // screen with an error.
                                showError(R.string.not_support_task);
                            }
                        }
                    }

                    @Override
                    public void onParsed(ReplishTaskDetailEntity entity) {
                        EntityHandler.INSTANCE.handle(entity);
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (scanned) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        dialog.dismiss();
                        codeInput.setEnabled(true);
                        requestLock().set(false);
                        showError(msg);
                    }
                });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_relish_input;
    }

    /**
     * Mirrors searchTaskByCode's locking and input disabling, but always sends the LPN as initCode
     * and only accepts putaway work.
     */
    private void searchPutawayByLpn(final String lpn,final boolean scanned) {
        if (requestLock().get()) {
            if (scanned) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.try_again_later);
            return;
        }
        requestLock().set(true);

        final ProgressDialog dialog = showProgressDialog();
        codeInput.setEnabled(false);
        HttpClient.getInstance()
                .url("wms/rf/transfer/getPutawayTaskByLpn")
                .param("prefId", pref.getId())
                .param("initCode", lpn)
                .execute(new ResultCallback<ReplishTaskDetailEntity>() {
                    @Override
                    public void onFailure(String msg) {
                        if (scanned) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        dialog.dismiss();
                        codeInput.setEnabled(true);
                        requestLock().set(false);
                        showError(msg);
                    }

                    @Override
                    public void onSuccess(ReplishTaskDetailEntity entity, String result) {
                        dialog.dismiss();
                        codeInput.setEnabled(true);
                        requestLock().set(false);

                        if (entity == null) {
                            if (scanned) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(result);
                        } else if (entity.isError()) {
                            if (scanned) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(entity.getMsg());
                        } else {

                            // As in the task-code path, an empty detail list counts as a data
                            // error and stops before any caching.
                            if (entity.getData() == null || entity.getData().getDetails() == null || entity.getData().getDetails().size() == 0) {
                                if (scanned) {
                                    SoundPlayer.INSTANCE.playError();
                                }
                                showError(R.string.data_error);
                                return;
                            }

                            // 存储规则
                            collectQrcodeRules(entity);
                            // A pick answer to an LPN lookup is reported as a configuration error.
                            // Any other msg, not only "putaway", is handled as putaway.
                            if (TextUtils.equals(entity.getMsg(), "pick")) {
                                if (scanned) {
                                    SoundPlayer.INSTANCE.playError();
                                }
                                showError(R.string.backend_configuration_error);
                            } else {
                                if (scanned) {
                                    SoundPlayer.INSTANCE.playSuccess();
                                }
                                // 清所有的上架业务
                                DataStore.getInstance().put(CacheKeys.TASK_DETAIL, entity);
                                DataStore.getInstance().put(CacheKeys.PUTAWAY_PROGRESS, null);
                                // With system-directed items, the putaway screens open directly,
                                // split by putawayByPiece. Otherwise the goods-input screen opens
                                // so the user can choose the item first.
                                if (TextUtils.equals(pref.getItemDirectedMethod(), "SYSTEM")) {
                                    if (1 == pref.getPutawayByPiece()) {
                                        openActivity(TransferPutAwayPeaceActivity.class);
                                    } else {
                                        openActivity(TransferPutAwayActivity.class);
                                    }
                                } else {
                                    openActivity(TransferPutawayGoodsInputActivity.class);
                                }
                            }
                        }
                    }

                    @Override
                    public void onParsed(ReplishTaskDetailEntity entity) {
                        EntityHandler.INSTANCE.handle(entity);
                    }
                });
    }

    /**
     * Flattens every rule list in the response's map into one list, in the map's iteration order.
     * For example, {A:[r1,r2], B:null, C:[r3]} gives [r1,r2,r3]. The cache entry is cleared first
     * and only written when at least one rule exists, so rules from an earlier task never survive.
     */
    private void collectQrcodeRules(ReplishTaskDetailEntity entity) {
        DataStore.getInstance().put(CacheKeys.QRCODE_RULES, null);
        Map<String, List<QrcodeAnalyzeRulesEntity>> ruleMap = entity.getData().getQrcodeAnalyzeRuleMap();
        if (ruleMap == null || ruleMap.size() == 0) {
            return;
        }
        List<QrcodeAnalyzeRulesEntity> rules = new ArrayList<>();
        for (Map.Entry<String, List<QrcodeAnalyzeRulesEntity>> ruleEntry : ruleMap.entrySet()) {
            List<QrcodeAnalyzeRulesEntity> ruleList = ruleEntry.getValue();
            if (ruleList == null || ruleList.size() == 0) {
                continue;
            }
            rules.addAll(ruleList);
        }
        if (rules.size() != 0) {
            DataStore.getInstance().put(CacheKeys.QRCODE_RULES, rules);
        }
    }
}
