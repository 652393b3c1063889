/*
 * Lets the operator scan or type a replenishment task code or, in cart-code mode, an LPN, and
 * opens the matching pick or putaway screen. initData reads the replenishment preference chosen by
 * the cached index and decides the mode. When the preference allows it, initData also loads a list
 * of open tasks the operator can tap. submitCode sends the input to queryTaskByLpn or
 * queryTaskByTaskCode. Both share the base class requestLock so only one request runs at a time,
 * and both disable the input field until the callback. Each successful lookup stores the task, and
 * the QR code analysis rules flattened by collectQrcodeRules, in DataStore for the next screen.
 */
package fenladex.wms.activity.replish;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import unnamed.EntityHandler;
import unnamed.DataStore;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.ParamsBuilder;
import unnamed.OnItemClickListener;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.EventCodes;

public class ReplishCodeInputActivity extends BaseActivity implements OnItemClickListener, View.OnKeyListener {

    private EditText inputEdit = null;
    /**
     * Preference entry set in initData; every request sends its id, and submitCode reads its task
     * init method to choose the lookup, so initData must run before any submit.
     */
    private ReplishPrefEntity.PrefEntry pref = null;
    /**
     * Last open-task response; it stays null until the first load succeeds, and onItemClick maps a
     * tapped position to a task code through it.
     */
    private ReplishOpenTaskEntity openTask = null;
    /**
     * Created only in TASK_CODE mode with showOpenTask equal to 1 and null otherwise, which is why
     * loadOpenTasks is reached only from that branch and from the event registered there.
     */
    private BaseAdapter openTaskAdapter = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_relish_input;
    }

    @Override
    public void initView(View contentView) {
        viewHelper.toolbar().setTitle(R.string.replish).setLeftClickListener(this).setRightClickListener(this);
        viewHelper.setText(R.id.key, R.string.task_code);
        inputEdit = viewHelper.findEditText(R.id.value);
        inputEdit.setOnKeyListener(this);
        viewHelper.setClickListener(this, R.id.confirmToNext);
    }

    @Override
    public void focusInput() {
        focusInput(inputEdit);
    }

    @Override
    public void initData() {
        ReplishPrefEntity prefs = DataStore.getInstance().get(CacheKeys.REPLISH_PREF);
        int prefIndex = DataStore.getInstance().getInt(CacheKeys.REPLISH_PREF_INDEX);
        // The cached index is used without a bounds check, so an index outside the preference list
        // throws here.
        pref = prefs.getData().get(prefIndex);
        // 是否允许生成LPN
        boolean allowBuildLpn = 1 == pref.getAllowBuildLPN();
        // 是否是普通补货
        boolean isNormalMethod = TextUtils.equals(pref.getReplenishmentMethod(), "NORMAL");
        // A preference that allows LPN building while using the NORMAL method is treated as a
        // backend misconfiguration, and the screen closes before any list is set up.
        if(allowBuildLpn && isNormalMethod) {
            showToast(R.string.backend_configuration_error);
            finish();
            return;
        }

        // Any init method other than TASK_CODE or CART_CODE keeps the task-code label and follows
        // the task-code path in submitCode.
        if (TextUtils.equals(pref.getTaskInitMethod(), "TASK_CODE")) {
            if (1 == pref.getShowOpenTask()) {
                (openTaskAdapter = new BaseAdapter<Holder, ReplishOpenTaskEntity.Item>(this) {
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
                RecyclerView view = viewHelper.getRecyclerView();
                view.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));
                view.setLayoutManager(new LinearLayoutManager(this));
                view.setAdapter(openTaskAdapter);
                loadOpenTasks();
                // Registering here means other screens can post this event to make onEvent reload
                // the list; without the open-task list the event is never received.
                registerEvent(EventCodes.REFRESH_REPLISH_OPEN_TASK);
            }
        } else if (TextUtils.equals(pref.getTaskInitMethod(), "CART_CODE")) {
            viewHelper.setText(R.id.key, R.string.lpncode);
        }
    }

    @Override
    public void onEvent(int eventType) {
        if (EventCodes.REFRESH_REPLISH_OPEN_TASK == eventType) {
            loadOpenTasks();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Taps that arrive before a successful load are ignored.
        if(openTask == null) {
            return;
        }
        // Rejects positions past the end of the current response, for example a tap left over from
        // before a reload shortened the list.
        if (position >= openTask.getData().size() || openTask.getData().size() < 0) {
            return;
        }
        DataStore.getInstance().putInt(CacheKeys.REPLISH_OPEN_TASK_POSITION, position);
        // A tap is not a scan, so false keeps this path silent, with no success or error sounds.
        queryTaskByTaskCode(openTask.getData().get(position).getTaskCode(), false);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (isEnterKey(keyCode, event)) {
            submitCode(true);
            // Returning true marks the enter key as handled; all other keys pass through to the
            // field.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmToNext:
                submitCode(false);
                break;
            case R.id.toolbar_left:
                goBack();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
        }
    }

    /**
     * scanded is true when the enter key fired (scanner input) and false for the confirm button;
     * it only decides whether sounds play. The field is cleared before any check, so it is empty
     * whichever branch follows.
     */
    private void submitCode(boolean scanded) {
        String inputCode = inputEdit.getText().toString().trim();
        inputEdit.setText("");

        if (TextUtils.equals(pref.getTaskInitMethod(), "CART_CODE")) {
            if (TextUtils.isEmpty(inputCode)) {
                if(scanded) {
                    SoundPlayer.instance.playError();
                }
                showToast(R.string.lpn_cannot_be_null);
                focusInput(inputEdit);
            } else {
                queryTaskByLpn(inputCode, scanded);
            }
            // Returns so cart-code input never reaches the task-code logic below.
            return;
        }

        if (TextUtils.isEmpty(inputCode)) {
            if(StringUtils.isEqual("SYSTEM", pref.getTaskDirectedMethod())) {
                // With system-directed tasks an empty input is allowed: passing null makes
                // queryTaskByTaskCode leave out initCode, so the server chooses the task.
                queryTaskByTaskCode(null, scanded);
            } else {
                if(scanded) {
                    SoundPlayer.instance.playError();
                }
                showToast(R.string.task_code_cant_be_empty);
                focusInput(inputEdit);
            }
        } else {
            queryTaskByTaskCode(inputCode, scanded);
        }
    }

    private void loadOpenTasks() {
        ProgressDialog progressDialog = showProgressDialog();
        // Clearing first means stale entries disappear even when the request then fails.
        openTaskAdapter.clear();
        HttpClient.getInstance().url("wms/rf/replenishment/findOpenTaskList").param("prefId", pref.getId())
                .execute(new ResultCallback<ReplishOpenTaskEntity>() {
                    @Override
                    public void onFailure(String msg) {
                        progressDialog.dismiss();
                        ReplishCodeInputActivity.this.showToast(msg);
                    }

                    @Override
                    public void onSuccess(ReplishOpenTaskEntity openTaskEntity, String msg) {
                        progressDialog.dismiss();
                        // Assigned before the null check, so a null response also resets openTask
                        // and onItemClick then ignores taps.
                        openTask = openTaskEntity;
                        if(openTask == null) {
                            ReplishCodeInputActivity.this.showToast(msg);
                            return;
                        }
                        if(!openTaskEntity.isError()) {
                            openTaskAdapter.setData(openTask.getData());
                        } else {
                            ReplishCodeInputActivity.this.showToast(openTaskEntity.getMsg());
                        }
                    }
                });
    }

    private void queryTaskByLpn(final String lpnCode, final boolean scanded) {
        // Check-then-set on the lock shared with queryTaskByTaskCode; every callback path releases
        // it together with dismissing the dialog and re-enabling the field, before any early
        // return.
        if (requestLock().get()) {
            if(scanded) {
                SoundPlayer.instance.playError();
            }
            showToast(R.string.try_again_later);
            return;
        }
        requestLock().set(true);

        ProgressDialog progressDialog = showProgressDialog();
        inputEdit.setEnabled(false);
        HttpClient.getInstance().url("wms/rf/replenishment/getPutawayTaskByLpn")
                .param("prefId", pref.getId())
                .param("initCode", lpnCode)
                .execute(new ResultCallback<ReplishTaskDetailEntity>() {
                    @Override
                    public void onParsed(ReplishTaskDetailEntity replishTaskDetailEntity) {
                        EntityHandler.INSTANCE.handle(replishTaskDetailEntity);
                    }

                    @Override
                    public void onSuccess(ReplishTaskDetailEntity taskDetailEntity, String msg) {
                        progressDialog.dismiss();
                        inputEdit.setEnabled(true);
                        requestLock().set(false);
                        if (taskDetailEntity == null) {
                            if(scanded) {
                                SoundPlayer.instance.playError();
                            }
                            ReplishCodeInputActivity.this.showToast(msg);
                            return;
                        } else if (taskDetailEntity.isError()) {
                            if(scanded) {
                                SoundPlayer.instance.playError();
                            }
                            ReplishCodeInputActivity.this.showToast(taskDetailEntity.getMsg());
                            return;
                        } else if (TextUtils.equals(taskDetailEntity.getMsg(), "pick")) {
                            if(scanded) {
                                SoundPlayer.instance.playError();
                            }
                            showToast(R.string.backend_configuration_error);
                            return;
                        }
                        // At least one detail is required; every later screen reads the details
                        // list.
                        if(taskDetailEntity.getData() == null || taskDetailEntity.getData().getDetails() == null || taskDetailEntity.getData().getDetails().size() == 0) {
                            if(scanded) {
                                SoundPlayer.instance.playError();
                            }
                            showToast(R.string.data_error);
                            return;
                        }
                        if(scanded) {
                            SoundPlayer.instance.playSuccess();
                        }
                        collectQrcodeRules(taskDetailEntity);
                        // Clears any origin task left by an earlier flow;
                        // ReplishPutawayGoodsInputActivity stores the full task there again when
                        // it opens.
                        DataStore.getInstance().put(CacheKeys.REPLISH_ORIGIN_TASK, null);
                        DataStore.getInstance().put(CacheKeys.REPLISH_PUT_TASK, taskDetailEntity);

                        // With system-directed items the put screen opens directly; otherwise the
                        // goods input screen lets the operator choose a detail by scanning its
                        // code.
                        if(TextUtils.equals(pref.getItemDirectedMethod(), "SYSTEM")) {
                            openActivity(ReplishPutActivity.class);
                        } else {
                            openActivity(ReplishPutawayGoodsInputActivity.class);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if(scanded) {
                            SoundPlayer.instance.playError();
                        }
                        progressDialog.dismiss();
                        inputEdit.setEnabled(true);
                        requestLock().set(false);
                        showToast(msg);
                    }
                });
    }

    /**
     * Same locking, dialog and field handling as queryTaskByLpn; taskCode may be null for
     * system-directed tasks.
     */
    private void queryTaskByTaskCode(final String taskCode, final boolean scanned) {
        if (requestLock().get()) {
            if(scanned) {
                SoundPlayer.instance.playError();
            }
            showToast(R.string.try_again_later);
            return;
        }
        requestLock().set(true);

        ProgressDialog progressDialog = showProgressDialog();
        inputEdit.setEnabled(false);
        HttpClient.getInstance().url("wms/rf/replenishment/getRmts")
                .params(new ParamsBuilder() {

                    @Override
                    public void fill(Map<String, Object> data) {
                        data.put("prefId", pref.getId());
                        // An empty or null code sends only prefId.
                        if (!TextUtils.isEmpty(taskCode)) {
                            data.put("initCode", taskCode);
                        }
                    }
                })
                .execute(new ResultCallback<ReplishTaskDetailEntity>() {
                    @Override
                    public void onParsed(ReplishTaskDetailEntity replishTaskDetailEntity) {
                        EntityHandler.INSTANCE.handle(replishTaskDetailEntity);
                    }

                    @Override
                    public void onSuccess(ReplishTaskDetailEntity taskDetailEntity, String msg) {
                        progressDialog.dismiss();
                        inputEdit.setEnabled(true);
                        requestLock().set(false);
                        if (taskDetailEntity == null) {
                            if(scanned) {
                                SoundPlayer.instance.playError();
                            }
                            ReplishCodeInputActivity.this.showToast(msg);
                            return;
                        } else if (taskDetailEntity.isError()) {
                            if(scanned) {
                                SoundPlayer.instance.playError();
                            }
                            ReplishCodeInputActivity.this.showToast(taskDetailEntity.getMsg());
                            return;
                        }
                        if(taskDetailEntity.getData() == null || taskDetailEntity.getData().getDetails() == null || taskDetailEntity.getData().getDetails().size() == 0) {
                            if(scanned) {
                                SoundPlayer.instance.playError();
                            }
                            showToast(R.string.data_error);
                            return;
                        }
                        collectQrcodeRules(taskDetailEntity);
                        // Stored even when taskCode is null, that is, when the server chose the
                        // task.
                        DataStore.getInstance().put(CacheKeys.REPLISH_TASK_CODE, taskCode);
                        // The response msg carries the task type: "pick" opens the pick screen,
                        // "putaway" opens the put screen, and anything else is reported as
                        // unsupported. In that last case the rules and task code have already been
                        // cached, but no screen opens.
                        boolean isPick = TextUtils.equals("pick", taskDetailEntity.getMsg());
                        if(isPick) {
                            if(scanned) {
                                SoundPlayer.instance.playSuccess();
                            }
                            DataStore.getInstance().put(CacheKeys.REPLISH_PICK_TASK, taskDetailEntity);
                            openActivity(ReplishPickActivity.class);
                        } else if(TextUtils.equals("putaway", taskDetailEntity.getMsg())) {
                            if(scanned) {
                                SoundPlayer.instance.playSuccess();
                            }
                            // Clears the origin task, as on the LPN path, before storing the
                            // putaway task.
                            DataStore.getInstance().put(CacheKeys.REPLISH_ORIGIN_TASK, null);
                            DataStore.getInstance().put(CacheKeys.REPLISH_PUT_TASK, taskDetailEntity);
                            openActivity(ReplishPutActivity.class);
                        } else {
                            if(scanned) {
                                SoundPlayer.instance.playError();
                            }
                            showToast(R.string.not_support_task);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if(scanned) {
                            SoundPlayer.instance.playError();
                        }
                        progressDialog.dismiss();
                        inputEdit.setEnabled(true);
                        requestLock().set(false);
                        showToast(msg);
                    }
                });
    }

    /**
     * Rules are reset first so an earlier task's rules never carry over. All lists in the map are
     * merged into one list, skipping null or empty ones, and stored only when the result is
     * non-empty, so readers see null rather than an empty list. Example: {A:[r1,r2], B:null,
     * C:[r3]} gives [r1,r2,r3] in the map's iteration order.
     */
    private void collectQrcodeRules(ReplishTaskDetailEntity taskDetailEntity) {
        DataStore.getInstance().put(CacheKeys.QRCODE_ANALYZE_RULES, null);
        Map<String, List<QrcodeAnalyzeRulesEntity>> qrcodeAnalyzeRuleMap = taskDetailEntity.getData().getQrcodeAnalyzeRuleMap();
        if (qrcodeAnalyzeRuleMap == null || qrcodeAnalyzeRuleMap.size() == 0) {
            return;
        }
        List<QrcodeAnalyzeRulesEntity> qrcodeAnalyzeRulesList = new ArrayList<>();
        Set<Map.Entry<String, List<QrcodeAnalyzeRulesEntity>>> entries = qrcodeAnalyzeRuleMap.entrySet();
        for (Map.Entry<String, List<QrcodeAnalyzeRulesEntity>> entry : entries) {
            List<QrcodeAnalyzeRulesEntity> qrcodeAnalyzeRuleList = entry.getValue();
            if (qrcodeAnalyzeRuleList == null || qrcodeAnalyzeRuleList.size() == 0) {
                continue;
            }
            qrcodeAnalyzeRulesList.addAll(qrcodeAnalyzeRuleList);
        }
        if (qrcodeAnalyzeRulesList.size() != 0) {
            DataStore.getInstance().put(CacheKeys.QRCODE_ANALYZE_RULES, qrcodeAnalyzeRulesList);
        }
    }
}
