/*
 * Looks up a put-away task by its code under the preference chosen on the previous screen. The
 * code can be scanned or typed and confirmed with Enter or the confirm button, or it can be taken
 * from a tapped entry in the open-task list. The preference is read from DataStore through
 * PREF_LIST and PREF_POSITION, so both must already be stored. The open-task list loads only when
 * the preference's showOpenTask flag is 1, both at start and on every REFRESH event. A successful
 * lookup caches the task detail with index 0 and state 1 and opens PutAwayTaskDetailActivity. A
 * request lock prevents lookups from overlapping.
 */
package fenladex.wms.activity.putaway;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseAdapter;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.TaskEntity;
import fenladex.wms.entity.putaway.PutAwayPrefEntity;
import fenladex.wms.entity.putaway.PutAwayTaskDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;
import fenladex.wms.widget.RecyclerViewDivider;
import fenladex.wms.widget.holder.Holder;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EntityHandler;
import unnamed.EventCodes;
import unnamed.HttpClient;
import unnamed.JsonParser;
import unnamed.Navigator;
import unnamed.OnItemClickListener;
import unnamed.ResultCallback;

public class PutAwayTaskcodeActivity extends BaseActivity implements OnItemClickListener, View.OnKeyListener {
    private RecyclerView recyclerView = null;
    private BaseAdapter<Holder, TaskEntity> adapter = null;
    private EditText codeInput = null;
    /**
     * Set only by loadOpenTasks; onItemClick indexes into it, so it must match what the adapter
     * shows.
     */
    private List<TaskEntity> tasks = null;
    private PutAwayPrefEntity prefEntity = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_putaway_input;
    }

    @Override
    public void focusInput() {
        focusInput(codeInput);
    }

    @Override
    public void initData() {
        // Reads back the list and position cached by the preference screen. The cast is unchecked
        // and relies on PREF_LIST holding a List of PutAwayPrefEntity.
        prefEntity = ((List<PutAwayPrefEntity>) DataStore.getInstance().get(CacheKeys.PREF_LIST))
                .get(DataStore.getInstance().getInt(CacheKeys.PREF_POSITION));
        adapter = new BaseAdapter<Holder, TaskEntity>(this) {
            @Override
            public int getItemLayoutId() {
                return R.layout.view_list_item;
            }

            @Override
            public Holder createHolder(View containView) {
                return new Holder(containView);
            }

            @Override
            public void onBind(Holder holder, TaskEntity entity) {
                holder.setText(entity.getTaskCode());
            }
        };
        adapter.setOnItemClickListener(this);
        // recyclerView is assigned in initView, so initView must already have run when this line
        // executes.
        recyclerView.setAdapter(adapter);

        // Registering REFRESH lets onEvent reload the open-task list when another screen posts
        // that event.
        registerEvent(EventCodes.REFRESH);

        // With any flag value other than 1, the list stays empty and the task code must be entered
        // by hand.
        if (1 == prefEntity.getShowOpenTask()) {
            loadOpenTasks();
        }
    }

    @Override
    public void initView(View contentView) {
        recyclerView = viewHelper.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));
        viewHelper.toolbar().setTitle(R.string.task_code).setLeftClickListener(this).setRightClickListener(this);
        viewHelper.setText(R.id.key, R.string.task_code);
        viewHelper.setClickListener(this, R.id.confirmToNext);
        codeInput = viewHelper.findView(R.id.value);
        codeInput.setOnKeyListener(this);
    }

    /**
     * Fetches the open tasks for the current preference's id and replaces the adapter's data; a
     * null list is reported the same way the preference screen reports one.
     */
    private void loadOpenTasks() {
        final ProgressDialog dialog = showProgressDialog();
        HttpClient.post()
                .url("wms/rf/putaway/findOpenTaskList")
                .param("prefId", prefEntity.getId())
                .execute(new ResultCallback<List<TaskEntity>>() {
                    @Override
                    public void onSuccess(List<TaskEntity> list, String result) {
                        dialog.dismiss();
                        if (list == null) {
                            try {
                                ResultEntity entity = JsonParser.fromJson(result, ResultEntity.class);
                                showError(entity.getMsg());
                            } catch (Exception e) {
                                showError(result);
                            }
                        } else {
                            tasks = list;
                            adapter.setData(tasks);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        dialog.dismiss();
                        showError(msg);
                    }
                });
    }

    @Override
    public void onEvent(int eventType) {
        // The flag is checked again so that a REFRESH does not load a list this preference never
        // shows.
        if (eventType == EventCodes.REFRESH && 1 == prefEntity.getShowOpenTask()) {
            loadOpenTasks();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                super.goBack();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
            case R.id.confirmToNext:
                submitCode(false);
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (isEnterKey(keyCode, event)) {
            // Enter counts as a scan, so the lookup plays sounds; the confirm button passes false
            // and stays silent.
            submitCode(true);
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(int position) {
        // Records which list entry was chosen; submitCode stores -1 here instead to mark a code
        // that came from the input field.
        DataStore.getInstance().putInt(CacheKeys.TASK_POSITION, position);
        TaskEntity entity = tasks.get(position);
        // A list pick is never treated as a scan, so it plays no sound on success or error.
        queryTaskByCode(entity.getTaskCode(), false);
    }

    private void submitCode(final boolean scanded) {
        if (codeInput == null) {
            if (scanded) SoundPlayer.instance.playError();
            showError(R.string.unknow_error);
            return;
        }
        // The position is reset before validation, so even an empty entry clears any earlier list
        // selection.
        DataStore.getInstance().putInt(CacheKeys.TASK_POSITION, -1);
        String code = codeInput.getText().toString().trim();
        // An empty code leaves the input enabled and focused, so the operator can scan again
        // straight away.
        if (TextUtils.isEmpty(code)) {
            showError(R.string.task_code_cant_be_empty);
            codeInput.setText("");
            focusInput(codeInput);
            return;
        }
        // The input is disabled during the lookup; every outcome in queryTaskByCode enables it
        // again, including a rejected call when the lock is held.
        codeInput.setEnabled(false);
        queryTaskByCode(code, scanded);
    }

    public void queryTaskByCode(final String taskCode, final boolean fromScan) {
        // A request is already running
        if (requestLock().get()) {
            if (fromScan) SoundPlayer.instance.playError();
            showError(R.string.try_again_later);

            codeInput.setText("");
            codeInput.setEnabled(true);
            return;
        }
        // The lock is set before the request starts and released in both onSuccess and onFailure,
        // so one lookup at a time reaches the server.
        requestLock().set(true);

        final ProgressDialog dialog = showProgressDialog();
        HttpClient.post().url("wms/rf/putaway/getTaskByTaskCode")
                .param("taskCode", taskCode)
                .param("prefId", prefEntity.getId())
                .execute(new ResultCallback<PutAwayTaskDetailEntity>() {
                    @Override
                    public void onSuccess(PutAwayTaskDetailEntity entity, String result) {
                        dialog.dismiss();
                        requestLock().set(false);
                        codeInput.setText("");
                        codeInput.setEnabled(true);
                        // The checks run in order: no entity shows the raw body; an error flag
                        // shows its message; missing or empty details show a data error. Only a
                        // task with at least one detail moves on.
                        if (entity == null) {
                            if (fromScan) SoundPlayer.instance.playError();
                            showError(result);
                        } else if (entity.isError()) {
                            if (fromScan) SoundPlayer.instance.playError();
                            showError(entity.getMsg());
                        } else if (entity.getData() == null ||
                                entity.getData().getDetails() == null || entity.getData().getDetails().size() == 0) {
                            if (fromScan) SoundPlayer.instance.playError();
                            showError(R.string.data_error);
                        } else {
                            if (fromScan) SoundPlayer.instance.playSuccess();

                            // The detail screen starts at detail index 0 with state 1, and reads
                            // the task from PUT_AWAY_TASK_DETAIL.
                            DataStore.getInstance().put(CacheKeys.PUT_AWAY_TASK_DETAIL, entity);
                            DataStore.getInstance().putInt(CacheKeys.PUT_AWAY_DETAIL_INDEX, 0);
                            DataStore.getInstance().putInt(CacheKeys.DETAIL_STATE, 1);
                            openActivity(PutAwayTaskDetailActivity.class);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (fromScan) SoundPlayer.instance.playError();
                        dialog.dismiss();
                        requestLock().set(false);
                        codeInput.setEnabled(true);
                        codeInput.setText("");
                        showError(msg);
                    }

                    @Override
                    public void onParsed(PutAwayTaskDetailEntity entity) {
                        EntityHandler.INSTANCE.handle(entity);
                    }
                });
    }
}
