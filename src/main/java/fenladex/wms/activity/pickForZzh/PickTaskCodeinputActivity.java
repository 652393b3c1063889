/*
 * Entry screen for a pick task, where the operator scans or types a task code or a cart code,
 * depending on the preference's task init method. initData clears PickCache and reads the pick
 * preference, and every later handler depends on it. When the preference enables open tasks, the
 * server's open-task list is shown, and tapping an item queries that task. queryTask sends the
 * code under a request lock and caches a non-empty result. It then either validates the bound
 * transfer containers or raises START_PICK through onEvent, which opens the piece-picking or
 * task-property screen.
 */
package fenladex.wms.activity.pickForZzh;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseAdapter;
import fenladex.wms.entity.TaskDetailEntity;
import fenladex.wms.entity.pick.PickBindTransContEntity;
import fenladex.wms.entity.pick.PickTaskDetailEntity;
import fenladex.wms.entity.pick.PickprefEntity;
import fenladex.wms.entity.pick.TaskCodeEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;
import fenladex.wms.widget.RecyclerViewDivider;
import fenladex.wms.widget.holder.Holder;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.OnItemClickListener;
import unnamed.ParamsBuilder;
import unnamed.ResultCallback;
import unnamed.StringUtils;

/**
 *@description: 输入任务编码
 */

public class PickTaskCodeinputActivity extends BaseActivity implements OnItemClickListener, View.OnKeyListener {

    /**
     * Created lazily by showTaskCodeList on the first non-empty list. It stays null until then,
     * which is why the clearing paths check it for null.
     */
    private BaseAdapter<Holder, TaskCodeEntity> taskAdapter = null;
    private PickprefEntity pref = null;
    /**
     * Bound in initView. It is disabled while a typed or scanned code is being queried and
     * re-enabled and emptied in both query callbacks.
     */
    private EditText codeInput = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pick_task_input;
    }

    @Override
    public void focusInput() {
        focusInput(codeInput);
    }

    @Override
    public void initData() {
        //清空缓存
        PickCache.instance.clear();
        // Every later handler reads pref, so this screen relies on the lookup returning a
        // PickprefEntity.
        pref = (PickprefEntity) DataStore.getInstance().get(CacheKeys.PICK_PREF);
        // With CART_CODE initialisation the prompt text is switched to ask for a cart code.
        if (StringUtils.isEqual(pref.getTaskInitMethod(), "CART_CODE")) {
            viewHelper.setText(R.id.notice, R.string.cartCode);
        }
        viewHelper.toolbar().setTitle(pref.getName());
        // A finished task posts PICK_TASK_FINISHED, which onEvent handles by reloading the
        // open-task list so it stays current.
        if (1 == pref.getShowOpenTask()) {
            registerEvent(EventCodes.PICK_TASK_FINISHED);
            loadOpenTaskList();
        }
        // These are the same three conditions that send a successful query through
        // validateBindTransCont, so START_PICK is registered only in that mode.
        if (1 == pref.getBindTransCont() && StringUtils.isEqual("DISTRIBUTE", pref.getPickMethod()) && StringUtils.isEqual(pref.getTaskInitMethod(), "TASK_CODE")) {
            registerEvent(EventCodes.START_PICK);
        }
    }

    @Override
    public void initView(View root) {
        viewHelper.toolbar().setLeftClickListener(this).setRightClickListener(this);
        (codeInput = viewHelper.findView(R.id.code)).setOnKeyListener(this);
        viewHelper.setClickListener(this, R.id.confirmToNext);
    }

    @Override
    public void onItemClick(int position) {
        // The range check ignores positions outside the current list. The tapped position is
        // stored under OPEN_TASK_POSITION before the query, which passes false so no error sound
        // plays.
        if (position >= 0 && position < taskAdapter.getItemCount()) {
            DataStore.getInstance().putInt(CacheKeys.OPEN_TASK_POSITION, position);
            queryTask(((TaskCodeEntity) taskAdapter.getData().get(position)).getTaskCode(), false);
        }
    }

    @Override
    public void onEvent(int eventId) {
        // The reload happens only while the preference still shows open tasks.
        if (EventCodes.PICK_TASK_FINISHED == eventId && 1 == pref.getShowOpenTask()) {
            loadOpenTaskList();
        } else if (EventCodes.START_PICK == eventId) {
            // A pickByPiece value of 1 opens piece picking, and any other value opens the
            // task-property screen.
            if (1 == pref.getPickByPiece())
                openActivity(PickByPeaceActivity.class);//按件拣货
            else
                openActivity(PickTaskPropertyActivity.class);//跳转到任务属性
        }
    }

    public void loadOpenTaskList() {
        final ProgressDialog loading = showProgressDialog();
        // Sends taskType and prefId. A null result clears any list already shown, and an empty
        // list is cleared in showTaskCodeList.
        HttpClient.getInstance().url("wms/rf/pick/findOpenTaskList").param("taskType", pref.getTaskType()).param("prefId", pref.getId()).execute(new ResultCallback<List<TaskCodeEntity>>() {

            @Override
            public void onFailure(final String message) {
                loading.dismiss();
                PickTaskCodeinputActivity.this.showToast(message);
            }

            @Override
            public void onSuccess(final List<TaskCodeEntity> result, final String rawContent) {
                loading.dismiss();
                if (result == null) {
                    if (taskAdapter != null) taskAdapter.clear();
                } else showTaskCodeList(result);
            }

        });
    }

    @Override
    public void onClick(final View v) {
        // confirmToNext submits the typed code as a manual entry, so no error sound plays on
        // failure.
        switch (v.getId()) {
            case R.id.confirmToNext:
                submitCodeInput(false);
                break;
            case R.id.toolbar_left:
                super.goBack();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
        }
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        // The Enter key, typically sent by a scanner, submits with fromScannerOrNot true so that
        // failures play the error sound. Returning true consumes the key.
        if (isEnterKey(keyCode, event)) {
            submitCodeInput(true);
            return true;
        }
        return false;
    }

    /**
     * @description: 提交任务代码
     * @param: [fromScannerOrNot]
     * @return: void
     */
    private void submitCodeInput(final boolean fromScannerOrNot) {
        final String taskCode = codeInput.getText().toString().trim();
        // An empty code is an error for CART_CODE. For TASK_CODE it is an error unless the
        // directed method is "SYSTEM": in that case queryTask(null, false) asks the server for a
        // task without a taskCode parameter. Any other init method also shows the empty-task-code
        // toast.
        if (TextUtils.isEmpty(taskCode)) {
            if (StringUtils.isEqual(pref.getTaskInitMethod(), "CART_CODE")) {
                if (fromScannerOrNot) SoundPlayer.instance.playError();
                showToast(R.string.null_pick_cart_code);
            } else if (StringUtils.isEqual(pref.getTaskInitMethod(), "TASK_CODE")) {
                if (StringUtils.isEqual("SYSTEM", pref.getTaskDirectedMethod())) {
                    queryTask(null, false);
                    return;
                }
                if (fromScannerOrNot) SoundPlayer.instance.playError();
                showToast(R.string.null_pick_task_code);
            } else {
                if (fromScannerOrNot) SoundPlayer.instance.playError();
                showToast(R.string.null_pick_task_code);
            }
            // After an empty-input error, focus goes back to the input so the next scan lands
            // there.
            viewHelper.findView(R.id.code).requestFocus();
            return;
        } else {
            //edittext设置为不可操作状态
            codeInput.setEnabled(false);
            // The input was disabled just before this call so it cannot be edited while the query
            // runs.
            queryTask(taskCode, fromScannerOrNot);
        }
    }

    /**
     * @description: 查询任务
     * @param: [taskCode, fromScannerOrNot]
     * @return: void
     */
    private void queryTask(final String taskCode, final boolean fromScannerOrNot) {
        // The lock allows only one task query at a time. A second submit is rejected with a retry
        // toast, and both callbacks release the lock.
        if (requestLock().get()) {
            if (fromScannerOrNot) SoundPlayer.instance.playError();
            showToast(R.string.try_again_later);
            return;
        } else requestLock().set(true);
        // CART_CODE initialisation uses the cart-code endpoint, and every other method uses the
        // task-code endpoint. The request is tagged with this screen's request tag.
        HttpClient.getInstance().url(StringUtils.isEqual(pref.getTaskInitMethod(), "CART_CODE") ? "wms/rf/pick/getTaskByCartCode" : "wms/rf/pick/getTaskByTaskCode").tag(getRequestTag()).params(new ParamsBuilder() {
            @Override
            public void fill(final Map<String, Object> params) {
                // For TASK_CODE the taskCode parameter is added only when it is non-empty, so the
                // SYSTEM case sends only prefId. CART_CODE always sends cartCode, and other
                // methods send only prefId.
                if (StringUtils.isEqual(pref.getTaskInitMethod(), "TASK_CODE")) {//根据任务初始化方式添加参数
                    if (!TextUtils.isEmpty(taskCode)) params.put("taskCode", taskCode);
                } else if (StringUtils.isEqual(pref.getTaskInitMethod(), "CART_CODE")) {
                    params.put("cartCode", taskCode);
                }
                params.put("prefId", pref.getId());
            }
        }).execute(new ResultCallback<PickTaskDetailEntity>() {

            @Override
            public void onFailure(final String message) {
                // Failure resets the input and releases the lock before reporting, so the operator
                // can scan again at once.
                if (fromScannerOrNot) SoundPlayer.instance.playError();
                codeInput.setEnabled(true);
                codeInput.setText("");//清空任务代码
                requestLock().set(false);
                PickTaskCodeinputActivity.this.showToast(message);
            }

            @Override
            public void onSuccess(final PickTaskDetailEntity result, final String rawContent) {
                codeInput.setEnabled(true);
                codeInput.setText("");
                requestLock().set(false);
                // There are three rejection cases: a null result shows the raw response, an error
                // flag shows the server message, and missing or empty details show the no-task
                // toast.
                if (result == null) {//没有返回任务信息
                    if (fromScannerOrNot) SoundPlayer.instance.playError();
                    PickTaskCodeinputActivity.this.showToast(rawContent);
                } else if (result.isError()) {
                    if (fromScannerOrNot) SoundPlayer.instance.playError();
                    PickTaskCodeinputActivity.this.showToast(result.getMsg());
                } else {
                    if (result.getData() == null || result.getData().getDetails() == null|| result.getData().getDetails().size() == 0) {
                        if (fromScannerOrNot) SoundPlayer.instance.playError();
                        PickTaskCodeinputActivity.this.showToast(R.string.nullTask);//没有任务
                    } else {
                        // The whole result is stored, the detail index is reset to 0 and the first
                        // detail's taskId is cached in PickCache for the later screens.
                        DataStore.getInstance().put(CacheKeys.PICK_TASK_DETAIL, result);//存入任务信息
                        DataStore.getInstance().putInt(CacheKeys.DETAIL_INDEX, 0);
                        PickCache.instance.setTaskId(((TaskDetailEntity.Detail) result.getData().getDetails().get(0)).getTaskId());//缓存任务ID
                        // In distribute mode with container binding and task-code initialisation,
                        // the first task's containers are validated first. Otherwise START_PICK is
                        // handled directly without going through the event bus.
                        if ((1 == pref.getBindTransCont()) && StringUtils.isEqual("DISTRIBUTE", pref.getPickMethod()) && StringUtils.isEqual(pref.getTaskInitMethod(), "TASK_CODE")) {
                            validateBindTransCont(((TaskDetailEntity.Detail) result.getData().getDetails().get(0)).getTaskId(),
                                    pref.getId(), fromScannerOrNot);//验证输入的周转箱信息是否正确
                        } else PickTaskCodeinputActivity.this.onEvent(EventCodes.START_PICK);//否则继续事件
                    }
                }
            }

        });
    }

    /**
     * @description: 显示任务列表
     * @param: [taskCodes]
     * @return: void
     */
    private void showTaskCodeList(final List<TaskCodeEntity> taskCodes) {
        // A null or empty list clears an existing adapter and creates nothing.
        if (taskCodes == null || taskCodes.size() == 0) {
            if (taskAdapter != null) taskAdapter.clear();
        } else {
            // The adapter, divider and layout manager are set up only once. Later calls just
            // replace the data, so dividers do not pile up on each reload.
            if (taskAdapter == null) {
                (taskAdapter = new BaseAdapter<Holder, TaskCodeEntity>(this) {
                    @Override
                    public int getItemLayoutId() {
                        return R.layout.view_list_item;
                    }

                    @Override
                    public Holder createHolder(final View convertView) {
                        return new Holder(convertView);
                    }

                    @Override
                    public void onBind(Holder holder, TaskCodeEntity item) {
                        holder.setText(item.getTaskCode());
                    }
                }).setOnItemClickListener(this);
                RecyclerView recyclerView = viewHelper.getRecyclerView();
                recyclerView.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(taskAdapter);
            }
            taskAdapter.setData(taskCodes);
        }
    }

    /**
     * @description: 验证周转箱绑定信息
     * @param: [taskId, prefId, playSound]
     * @return: void
     */
    private void validateBindTransCont(final int taskId, final int prefId, final boolean playSound) {
        // playSound carries fromScannerOrNot, so only scanned codes play the error sound here.
        final ProgressDialog loading = showProgressDialog();
        HttpClient.getInstance().url("wms/rf/pick/validateBindTransContWithDistribute").param("taskId", taskId).param("prefId", prefId).execute(new ResultCallback<PickBindTransContEntity>() {
            @Override
            public void onFailure(String messages) {
                loading.dismiss();
                if (playSound) SoundPlayer.instance.playError();
                PickTaskCodeinputActivity.this.showToast(messages);
            }

            @Override
            public void onSuccess(PickBindTransContEntity entity, String rawContent) {
                loading.dismiss();
                if (entity == null) {
                    if (playSound) SoundPlayer.instance.playError();
                    PickTaskCodeinputActivity.this.showToast(rawContent);
                } else if (entity.isError()) {
                    if (playSound) SoundPlayer.instance.playError();
                    PickTaskCodeinputActivity.this.showToast(entity.getMsg());
                } else if (entity.getData() == null || entity.getData().size() == 0) {
                    PickTaskCodeinputActivity.this.onEvent(EventCodes.START_PICK);
                } else {
                    DataStore.getInstance().put(CacheKeys.BIND_TRANS_CONT_LIST, entity.getData());
                    PickTaskCodeinputActivity.this.openActivity(PickBindTransContActivity.class);
                }
            }

        });
    }

}
