/*
 * Takes an item scan for the cart cached by the cart-code screen and fetches the matching put-away
 * task. initData reads the preference and the cart code from DataStore. Each submitted code is
 * rewritten by the cached QR analyze rules, then sent with the cart code. On success the response,
 * with the rule map attached, is cached and the task-detail screen opens. A CHECK_CART_TASK event
 * asks the server whether the cart still has work and closes this screen when it does not.
 */
package fenladex.wms.activity.putaway;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.entity.BooleanResultEntity;
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.putaway.PutAwayPrefEntity;
import fenladex.wms.entity.putaway.PutAwayTaskDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;

import unnamed.CacheKeys;
import unnamed.EntityHandler;
import unnamed.DataStore;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.EventCodes;

/**
 * 托盘上架扫描商品
 * <br>
 */
public class PutAwayGoodActivity extends BaseActivity implements View.OnKeyListener {

    private EditText inputView = null;
    private PutAwayPrefEntity prefEntity = null;
    /**
     * Read once in initData and sent unchanged with every request from this screen, even if the
     * key was absent.
     */
    private String cartCode = null;
    /**
     * Null until the first call to applyQrcodeRules that finds a non-empty map. After that the
     * flattened list is reused for the life of the activity, so a map stored later is not seen.
     */
    private List<QrcodeAnalyzeRulesEntity> qrcodeRules = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_putaway_good;
    }

    @Override
    public void focusInput() {
        this.focusInput(inputView);
    }

    @Override
    public void initData() {
        List<PutAwayPrefEntity> entities = DataStore.getInstance().get(CacheKeys.PREF_LIST);
        int index = DataStore.getInstance().getInt(CacheKeys.PREF_POSITION);
        prefEntity = entities.get(index);
        cartCode = DataStore.getInstance().get(CacheKeys.PUT_AWAY_CART_CODE);

        // onEvent answers this event by re-checking the cart with the server.
        registerEvent(EventCodes.CHECK_CART_TASK);
    }

    @Override
    public void initView(View parent) {
        viewHelper.toolbar().setTitle(R.string.product).setLeftClickListener(this).setRightClickListener(this);
        viewHelper.setClickListener(this, R.id.confirmToNext);
        inputView = viewHelper.findEditText(R.id.value);
        inputView.setOnKeyListener(this);

        viewHelper.setText(R.id.key, R.string.goods);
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
                this.submitItemCode(false);
                break;

            default:
                break;
        }
    }

    @Override
    public void onEvent(int eventCode) {
        if (EventCodes.CHECK_CART_TASK == eventCode) {
            checkTaskByCartCode();
        }
    }

    private void submitItemCode(final boolean scanded) {
        // The trimmed text must be non-empty; otherwise the error is shown and focus returns to
        // the input.
        String itemCode = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(itemCode)) {
            if (scanded) {
                SoundPlayer.instance.playError();
            }
            this.showError(R.string.itemCode_cant_be_null);
            this.focusInput(inputView);
            return;
        }

        // The lock check comes after validation. Unlike the cart-code screen, a busy lock leaves
        // the typed code in place and the input enabled.
        if (requestLock().get()) {
            if (scanded) {
                SoundPlayer.instance.playError();
            }
            this.showError(R.string.try_again_later);
            return;
        }

        requestLock().set(true);

        // Disabled only once the lock is taken; both callbacks clear and re-enable it.
        inputView.setEnabled(false);

        final ProgressDialog dialog = showProgressDialog();
        HttpClient client = HttpClient.getInstance();
        // The server receives the rule-processed code rather than the raw scan, together with the
        // cached cart code.
        client.url("wms/rf/putaway/getTaskByCartCode").param("cartCode", cartCode).param("itemCode", this.applyQrcodeRules(itemCode))
                .param("prefId", prefEntity.getId())
                .execute(new ResultCallback<PutAwayTaskDetailEntity>() {

                    @Override
                    public void onFailure(String msg) {
                        if (scanded) {
                            SoundPlayer.instance.playError();
                        }
                        dialog.dismiss();

                        requestLock().set(false);

                        inputView.setText("");
                        inputView.setEnabled(true);
                        PutAwayGoodActivity.this.showError(msg);
                    }

                    @Override
                    public void onSuccess(PutAwayTaskDetailEntity entity, String resultText) {
                        dialog.dismiss();

                        // Releases the lock before the result is examined, so a rejected scan can
                        // be retried at once.
                        requestLock().set(false);

                        inputView.setText("");
                        inputView.setEnabled(true);
                        if (entity == null) {
                            if (scanded) {
                                SoundPlayer.instance.playError();
                            }
                            PutAwayGoodActivity.this.showError(resultText);
                        } else if (entity.isError()) {
                            if (scanded) {
                                SoundPlayer.instance.playError();
                            }
                            PutAwayGoodActivity.this.showError(entity.getMsg());
                        } else if (entity.getData() == null || entity.getData().getDetails() == null
                                || entity.getData().getDetails().size() == 0) {
                            if (scanded) {
                                SoundPlayer.instance.playError();
                            }
                            PutAwayGoodActivity.this.showError(R.string.data_error);
                        } else {
                            if (scanded) {
                                SoundPlayer.instance.playSuccess();
                            }
                            // Attaches the cached rule map to the response so the cached task
                            // detail carries it onward. The cast is unchecked.
                            entity.getData().setQrcodeAnalyzeRuleMap((Map<Integer, List<QrcodeAnalyzeRulesEntity>>) DataStore
                                    .getInstance().get(CacheKeys.QRCODE_ANALYZE_RULE_MAP));

                            DataStore.getInstance().put(CacheKeys.PUT_AWAY_TASK_DETAIL, entity);
                            DataStore.getInstance().putInt(CacheKeys.PUT_AWAY_DETAIL_INDEX, 0);
                            DataStore.getInstance().putInt(CacheKeys.PUT_AWAY_ITEM_INDEX, 0);

                            PutAwayGoodActivity.this.openActivity(PutAwayTaskDetailActivity.class);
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
        if (isEnterKey(keyCode, event)) {
            this.submitItemCode(true);
            return true;
        }
        return false;
    }

    /**
     * 检查托上架的商品
     */
    private void checkTaskByCartCode() {
        // Uses no request lock and does not touch the input. Only a valid response whose data flag
        // is false closes the screen; true leaves it open, and failures just show a message.
        final ProgressDialog dialog = showProgressDialog();

        HttpClient client = HttpClient.getInstance();
        client.url("wms/rf/putaway/checkTaskByCartCode").param("cartCode", cartCode).param("prefId", prefEntity.getId())
                .execute(new ResultCallback<BooleanResultEntity>() {

                    @Override
                    public void onFailure(String msg) {
                        dialog.dismiss();
                        PutAwayGoodActivity.this.showError(msg);

                    }

                    @Override
                    public void onSuccess(BooleanResultEntity entity, String resultText) {
                        dialog.dismiss();

                        if (entity == null) {
                            PutAwayGoodActivity.this.showError(resultText);
                        } else if (entity.isError()) {
                            PutAwayGoodActivity.this.showError(entity.getMsg());
                        } else if (!entity.isData()) {
                            PutAwayGoodActivity.this.finish();
                        }
                    }
                });
    }

    /**
     * On first use, flattens every non-empty rule list in the cached map into one list in the
     * map's iteration order. For example, {1:[a,b], 2:[], 3:[c]} becomes [a,b,c]. A missing or
     * empty map returns the code unchanged and leaves qrcodeRules null, so the next call checks
     * again.
     */
    private String applyQrcodeRules(String qrcode) {
        if (qrcodeRules == null) {
            Map<Integer, List<QrcodeAnalyzeRulesEntity>> map = DataStore.getInstance().get(CacheKeys.QRCODE_ANALYZE_RULE_MAP);
            if (map == null || map.size() == 0) {
                return qrcode;
            }
            List<QrcodeAnalyzeRulesEntity> temp = new ArrayList<QrcodeAnalyzeRulesEntity>();
            for (Map.Entry<Integer, List<QrcodeAnalyzeRulesEntity>> entry : map.entrySet()) {
                if (entry.getValue() == null || entry.getValue().size() == 0) {
                    continue;
                }
                temp.addAll(entry.getValue());
            }
            qrcodeRules = temp;
        }

        // The code and the flattened rule list are handed to StringUtils.analyzeCode, whose result
        // is sent as itemCode.
        return StringUtils.analyzeCode(qrcode, qrcodeRules);
    }
}
