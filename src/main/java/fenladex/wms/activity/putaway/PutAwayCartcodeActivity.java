/*
 * Lets the operator pick or type a cart code to start a put-away and routes it to one of two
 * server lookups. A code comes from a tapped list row, the confirm button or the Enter key, and
 * always passes through dispatchCartCode. That method chooses the request by the preference's
 * item-directed method: USER leads to the goods-scan screen and SYSTEM leads straight to the
 * task-detail screen. The preference is read from DataStore in initData and supplies every
 * request's prefId. Both request paths share the base class's requestLock so only one runs at a
 * time, and they pass results on through DataStore keys before opening the next activity.
 */
package fenladex.wms.activity.putaway;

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
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.putaway.CartTaskEntity;
import fenladex.wms.entity.putaway.PutAwayPrefEntity;
import fenladex.wms.entity.putaway.PutAwayTaskDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;
import fenladex.wms.widget.RecyclerViewDivider;
import fenladex.wms.widget.holder.Holder;

import unnamed.CacheKeys;
import unnamed.EntityHandler;
import unnamed.DataStore;
import unnamed.ResultCallback;
import unnamed.ParamsBuilder;
import unnamed.OnItemClickListener;
import unnamed.HttpClient;
import unnamed.JsonParser;
import unnamed.Navigator;
import unnamed.EventCodes;

/**
 * 托盘上架输入托盘号 <br>
 * <br>
 */
public class PutAwayCartcodeActivity extends BaseActivity implements OnItemClickListener, View.OnKeyListener {

    /**
     * Assigned in initView and used by initData, so initData depends on initView having run first.
     */
    private RecyclerView listView = null;

    private BaseAdapter<Holder, CartTaskEntity> adapter = null;
    private EditText inputView = null;
    /**
     * Stays null until loadOpenTasks succeeds; it is the same list given to the adapter, so row
     * positions index straight into it.
     */
    private List<CartTaskEntity> cartTasks = null;
    /**
     * Decides which request path runs, whether open tasks are listed, and the prefId sent with
     * every request.
     */
    private PutAwayPrefEntity prefEntity = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_putaway_input;
    }

    @Override
    public void focusInput() {
        this.focusInput(inputView);
    }

    @Override
    public void initData() {
        List<PutAwayPrefEntity> entities = DataStore.getInstance().get(CacheKeys.PREF_LIST);
        int index = DataStore.getInstance().getInt(CacheKeys.PREF_POSITION);
        // DataStore must already hold PREF_LIST and PREF_POSITION, with the position inside the
        // list; otherwise this line throws.
        prefEntity = entities.get(index);

        // Each row shows only the cart code of its CartTaskEntity.
        adapter = new BaseAdapter<Holder, CartTaskEntity>(this) {

            @Override
            public Holder createHolder(View convertView) {
                return new Holder(convertView);
            }

            @Override
            public void onBind(Holder holder, CartTaskEntity entity) {
                holder.setText(entity.getCartCode());
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.view_list_item;
            }
        };
        adapter.setOnItemClickListener(this);

        listView.setAdapter(adapter);
        // Runs after the adapter is attached, because its success callback hands the loaded list
        // to the adapter.
        loadOpenTasks();

        // The matching onEvent reloads the list whenever REFRESH_OPEN_TASKS fires.
        registerEvent(EventCodes.REFRESH_OPEN_TASKS);
    }

    @Override
    public void initView(View parent) {

        listView = viewHelper.getRecyclerView();
        // 使用线性布局
        listView.setLayoutManager(new LinearLayoutManager(this));
        // 添加自定义分割线
        listView.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));

        viewHelper.setClickListener(this, R.id.confirmToNext);

        viewHelper.toolbar().setTitle(R.string.cartCode).setLeftClickListener(this).setRightClickListener(this);

        inputView = viewHelper.findEditText(R.id.value);
        inputView.setOnKeyListener(this);

        viewHelper.setText(R.id.key, R.string.cartCode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                super.goBack();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
            case R.id.confirmToNext:
                // The button passes false, so this path shows errors but plays no sounds; only the
                // Enter key path plays them.
                this.submitCartCode(false);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        String cartCode = this.cartTasks.get(position).getCartCode();
        // The list path skips the empty check and input disabling in submitCartCode, because the
        // code comes from a loaded task.
        this.dispatchCartCode(cartCode, false);
    }

    @Override
    public void onEvent(int eventCode) {
        if (EventCodes.REFRESH_OPEN_TASKS == eventCode) {
            loadOpenTasks();
        }
    }

    /**
     * Handles USER mode. The scanded flag only decides whether sounds play. On success it caches
     * the cart code and any QR rule map, then opens the goods-scan screen, which reads both back.
     */
    private void requestTaskByUserCart(final String cartCode, final boolean scanded) {
        // While another request holds the lock, the input is cleared and re-enabled because
        // submitCartCode disabled it before dispatch.
        if (requestLock().get()) {
            inputView.setText("");
            inputView.setEnabled(true);
            if (scanded) {
                SoundPlayer.instance.playError();
            }
            this.showError(R.string.try_again_later);
            return;
        }

        // Both onFailure and onSuccess reset this flag. Without that, every later submit would
        // stop at the try-again branch.
        requestLock().set(true);

        final ProgressDialog dialog = showProgressDialog();

        HttpClient client = HttpClient.getInstance();
        client.url("wms/rf/putaway/getTaskByCartCode").params(new ParamsBuilder() {

            @Override
            public void fill(Map<String, Object> params) {
                params.put("cartCode", cartCode);
                params.put("showTaskDetail", 0);
                params.put("prefId", prefEntity.getId());
            }
        }).execute(new ResultCallback<PutAwayTaskDetailEntity>() {

            @Override
            public void onFailure(String msg) {
                if (scanded) {
                    SoundPlayer.instance.playError();
                }
                dialog.dismiss();

                // Releases the lock before the error is shown, so the operator can retry at once.
                requestLock().set(false);

                inputView.setEnabled(true);
                inputView.setText("");

                PutAwayCartcodeActivity.this.showError(msg);
            }

            @Override
            public void onSuccess(PutAwayTaskDetailEntity entity, String resultText) {
                dialog.dismiss();

                requestLock().set(false);

                inputView.setEnabled(true);
                inputView.setText("");

                // With no parsed entity, the raw response text serves as the error message.
                if (entity == null) {
                    if (scanded) {
                        SoundPlayer.instance.playError();
                    }
                    PutAwayCartcodeActivity.this.showError(resultText);
                } else if (entity.isError()) {
                    if (scanded) {
                        SoundPlayer.instance.playError();
                    }
                    PutAwayCartcodeActivity.this.showError(entity.getMsg());
                    inputView.setText("");
                    inputView.requestFocus();
                } else {

                    // Resets the item position so later screens start from the first item.
                    DataStore.getInstance().putInt(CacheKeys.PUT_AWAY_ITEM_INDEX, 0);

                    if (scanded) {
                        SoundPlayer.instance.playSuccess();
                    }

                    // 缓存上次作业的托盘号
                    DataStore.getInstance().put(CacheKeys.PUT_AWAY_CART_CODE, cartCode);
                    // The rule map is written only when the response carries one; otherwise this
                    // key is left unchanged.
                    if (entity.getData() != null && entity.getData().getQrcodeAnalyzeRuleMap() != null) {
                        DataStore.getInstance().put(CacheKeys.QRCODE_ANALYZE_RULE_MAP, entity.getData().getQrcodeAnalyzeRuleMap());
                    }

                    DataStore.getInstance().putInt(CacheKeys.PUT_AWAY_ITEM_INDEX, 0);

                    PutAwayCartcodeActivity.this.openActivity(PutAwayGoodActivity.class);
                }

            }

            @Override
            public void onParsed(PutAwayTaskDetailEntity result) {
                EntityHandler.INSTANCE.handle(result);

            }
        });
    }

    /**
     * Validates and submits the typed code. The scanded flag is true for the Enter key and false
     * for the button. Trimming turns "  C01 " into "C01", and a blank result stops the submit with
     * focus back on the input.
     */
    private void submitCartCode(final boolean scanded) {
        if (inputView == null) {
            if (scanded) {
                SoundPlayer.instance.playError();
            }
            this.showError(R.string.unknow_error);
            return;
        }

        String cartCode = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(cartCode)) {
            if (scanded) {
                SoundPlayer.instance.playError();
            }
            this.showError(R.string.cartCode_can_not_be_null);
            this.focusInput(inputView);
            return;
        }

        // Blocks edits while a request is pending; each branch of dispatchCartCode and both
        // request callbacks enable it again.
        inputView.setEnabled(false);

        this.dispatchCartCode(cartCode, scanded);
    }

    /**
     * Compares exactly with "USER" and "SYSTEM", case-sensitive. TextUtils.equals treats a null
     * method as unequal, so null falls to the error branch.
     */
    private void dispatchCartCode(String cartCode, boolean scanded) {
        if (TextUtils.equals("USER", prefEntity.getItemDirectedMethod())) {
            this.requestTaskByUserCart(cartCode, scanded);
        } else if (TextUtils.equals(prefEntity.getItemDirectedMethod(), "SYSTEM")) {
            this.requestTaskBySystemCart(cartCode, scanded);
        } else {
            // Clears and re-enables the input, since submitCartCode disabled it before this point.
            inputView.setText("");
            inputView.setEnabled(true);
            if (scanded) {
                SoundPlayer.instance.playError();
            }
            this.showError(R.string.unknow_error);
        }
    }

    /**
     * Handles SYSTEM mode. It sends the same endpoint without showTaskDetail, requires a non-empty
     * detail list, and then opens the task-detail screen directly with the whole response cached.
     */
    private void requestTaskBySystemCart(String cartCode, boolean scanded) {
        if (requestLock().get()) {
            inputView.setText("");
            inputView.setEnabled(true);
            if (scanded) {
                SoundPlayer.instance.playError();
            }
            this.showError(R.string.try_again_later);
            return;
        }

        requestLock().set(true);

        final ProgressDialog dialog = showProgressDialog();

        HttpClient client = HttpClient.getInstance();
        client.url("wms/rf/putaway/getTaskByCartCode").param("cartCode", cartCode).param("prefId", prefEntity.getId())
                .execute(new ResultCallback<PutAwayTaskDetailEntity>() {

                    @Override
                    public void onFailure(String msg) {
                        if (scanded) {
                            SoundPlayer.instance.playError();
                        }
                        dialog.dismiss();

                        inputView.setText("");
                        inputView.setEnabled(true);

                        requestLock().set(false);

                        PutAwayCartcodeActivity.this.showError(msg);
                    }

                    @Override
                    public void onSuccess(PutAwayTaskDetailEntity entity, String resultText) {
                        dialog.dismiss();

                        // The input is cleared before the result is checked, so every outcome
                        // leaves an empty, enabled field.
                        inputView.setText("");
                        inputView.setEnabled(true);

                        requestLock().set(false);

                        if (entity == null) {
                            if (scanded) {
                                SoundPlayer.instance.playError();
                            }
                            PutAwayCartcodeActivity.this.showError(resultText);
                        } else if (entity.isError()) {
                            if (scanded) {
                                SoundPlayer.instance.playError();
                            }
                            PutAwayCartcodeActivity.this.showError(entity.getMsg());
                        } else if (entity.getData() == null || entity.getData().getDetails() == null
                                || entity.getData().getDetails().size() == 0) {
                            if (scanded) {
                                SoundPlayer.instance.playError();
                            }
                            PutAwayCartcodeActivity.this.showError(R.string.data_error);
                        } else {
                            if (scanded) {
                                SoundPlayer.instance.playSuccess();
                            }

                            // Stores the whole response and starts both the detail index and the
                            // item index at zero for the detail screen.
                            DataStore.getInstance().put(CacheKeys.PUT_AWAY_TASK_DETAIL, entity);
                            DataStore.getInstance().putInt(CacheKeys.PUT_AWAY_DETAIL_INDEX, 0);
                            DataStore.getInstance().putInt(CacheKeys.PUT_AWAY_ITEM_INDEX, 0);

                            PutAwayCartcodeActivity.this.openActivity(PutAwayTaskDetailActivity.class);
                        }

                    }

                    @Override
                    public void onParsed(PutAwayTaskDetailEntity result) {
                        EntityHandler.INSTANCE.handle(result);
                    }
                });
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Returning true consumes the Enter key; all other keys fall through to normal handling.
        if (isEnterKey(keyCode, event)) {
            this.submitCartCode(true);
            return true;
        }
        return false;
    }

    /**
     * Requests open cart tasks only when the preference's showOpenTask equals 1; any other value
     * leaves the list empty. It does not use requestLock.
     */
    private void loadOpenTasks() {

        if (1 != prefEntity.getShowOpenTask()) {
            return;
        }

        final ProgressDialog dialog = showProgressDialog();
        HttpClient client = HttpClient.getInstance();
        client.url("wms/rf/putaway/findOpenTaskList").param("prefId", prefEntity.getId())
                .execute(new ResultCallback<List<CartTaskEntity>>() {

                    @Override
                    public void onFailure(String msg) {
                        dialog.dismiss();
                        PutAwayCartcodeActivity.this.showError(msg);
                    }

                    @Override
                    public void onSuccess(List<CartTaskEntity> entities, String resultText) {
                        dialog.dismiss();

                        // With no parsed list, the raw text is parsed as a ResultEntity for its
                        // message. If that parse throws, the raw text itself is shown.
                        if (entities == null) {
                            try {
                                ResultEntity resultEntity = JsonParser.fromJson(resultText, ResultEntity.class);
                                PutAwayCartcodeActivity.this.showError(resultEntity.getMsg());
                            } catch (Exception e) {
                                PutAwayCartcodeActivity.this.showError(resultText);
                            }
                            return;
                        }

                        // Each load replaces the whole list, so cartTasks and the adapter rows
                        // stay aligned.
                        cartTasks = entities;
                        adapter.setData(cartTasks);
                    }
                });
    }
}
