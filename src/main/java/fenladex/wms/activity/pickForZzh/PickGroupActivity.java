package fenladex.wms.activity.pickForZzh;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import fenladex.wms.R;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.entity.pick.PickTaskDetailEntity;
import fenladex.wms.entity.pick.PickprefEntity;
import fenladex.wms.utils.SoundPlayer;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.HttpClient;
import unnamed.ResultCallback;

/**
 * Entry of group picking, for the preferences (PICK_PREF) whose pickMethod is GROUP: the goods of
 * several orders are picked at once into the positions of one pick cart. The operator scans the
 * cart; the task grouped on it is loaded (wms/rf/pick/getTaskByCartCode) and picked on the
 * preference's picking screen, piece by piece or line by line, where the divider shows after each
 * confirm how much goes into which cart position. Started from the pick/ preference screen it opens
 * the pick/ picking screens; the pickForZzh preference screen sets {@link #FOR_ZZH}, and the cart is
 * then picked on the pickForZzh screens, its task id given to the local pick log (PickCache).
 */
public class PickGroupActivity extends BaseActivity implements View.OnKeyListener {

    /** Intent extra (boolean): started from the pickForZzh preference screen. */
    public static final String FOR_ZZH = "forZzh";

    private PickprefEntity pickPref;
    private EditText cartInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pick_task_input;
    }

    @Override
    protected void initView(View parent) {
        cartInput = viewHelper.findView(R.id.code);
        cartInput.setOnKeyListener(this);
        viewHelper.setClickListener(this, R.id.confirmToNext);
        viewHelper.setText(R.id.notice, R.string.cartCode);
    }

    @Override
    protected void initData() {
        pickPref = DataStore.getInstance().get(CacheKeys.PICK_PREF);
        initToolbar(viewHelper.toolbar(), pickPref.getName());
    }

    @Override
    protected void focusInput() {
        focusInput(cartInput);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirmToNext) {
            loadCartTask(false);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (isEnterKey(keyCode, event)) {
            loadCartTask(true);
            return true;
        }
        return false;
    }

    private void loadCartTask(final boolean scanned) {
        String cartCode = cartInput.getText().toString().trim();
        cartInput.setText("");
        if (TextUtils.isEmpty(cartCode)) {
            refuse(scanned, getString(R.string.null_pick_cart_code));
            return;
        }
        if (requestLock().get()) {
            refuse(scanned, getString(R.string.try_again_later));
            return;
        }
        HttpClient.getInstance().url("wms/rf/pick/getTaskByCartCode")
                .param("cartCode", cartCode)
                .param("prefId", pickPref.getId())
                .tag(getRequestTag())
                .loading(requestLock())
                .execute(new ResultCallback<PickTaskDetailEntity>() {
                    @Override
                    public void onFailure(String msg) {
                        refuse(scanned, msg);
                    }

                    @Override
                    public void onSuccess(PickTaskDetailEntity task, String raw) {
                        if (task == null || task.isError()) {
                            refuse(scanned, task == null ? raw : task.getMsg());
                        } else if (task.getData() == null || task.getData().getDetails() == null
                                || task.getData().getDetails().isEmpty()) {
                            refuse(scanned, getString(R.string.nullTask));
                        } else {
                            startPicking(task);
                        }
                    }
                });
    }

    private void startPicking(PickTaskDetailEntity task) {
        DataStore.getInstance().put(CacheKeys.PICK_TASK_DETAIL, task);
        DataStore.getInstance().putInt(CacheKeys.DETAIL_INDEX, 0);
        boolean forZzh = getIntent().getBooleanExtra(FOR_ZZH, false);
        if (forZzh) {
            PickCache.instance.setTaskId(task.getData().getDetails().get(0).getTaskId());
        }
        if (1 == pickPref.getPickByPiece()) {
            openActivity(forZzh ? PickByPeaceActivity.class : fenladex.wms.activity.pick.PickByPeaceActivity.class);
        } else {
            openActivity(forZzh ? PickTaskPropertyActivity.class : fenladex.wms.activity.pick.PickTaskPropertyActivity.class);
        }
    }

    private void refuse(boolean scanned, String message) {
        if (scanned) {
            SoundPlayer.INSTANCE.playError();
        }
        showError(message);
    }
}
