/*
 * Lets an operator bind put-away tasks to positions on a group cart, then start put-away for that
 * cart. Scans move focus from cart code to task code to position code. An Enter on the position
 * field posts the three codes as one binding, and the binding button sends the same request
 * without sounds. The start button looks up the cart's task with one of two requests, chosen by
 * the preference loaded in initData, stores the result in DataStore and opens the next screen.
 * initData must run before any request, since every request sends the preference id.
 */
package fenladex.wms.activity.putaway;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.entity.BindedEntity;
import fenladex.wms.entity.putaway.PutAwayPrefEntity;
import fenladex.wms.entity.putaway.PutAwayTaskDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;

import unnamed.CacheKeys;
import unnamed.EntityHandler;
import unnamed.DataStore;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.ParamsBuilder;
import unnamed.HttpClient;
import unnamed.Navigator;

public class PutAwayGroupCartActivity extends BaseActivity implements View.OnKeyListener {

    private EditText cartCodeInput = null;
    private EditText posCodeInput = null;
    private EditText taskCodeInput = null;

    /**
     * Preference chosen earlier. Its item-directed method picks the start-picking path, and its id
     * goes with every request; it is set only in initData.
     */
    private PutAwayPrefEntity prefEntity = null;
    private TextView bindedText = null;
    /**
     * Blocks a second bindCart while one is outstanding. bindCart never consults requestLock(),
     * which only the two task lookups use.
     */
    private boolean bindingInProgress = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_putaway_group;
    }

    @Override
    public void initView(View contentView) {
        viewHelper.toolbar().setTitle(R.string.putawayGroup).setLeftClickListener(this).setRightClickListener(this);
        cartCodeInput = viewHelper.findEditText(R.id.cartCode);
        posCodeInput = viewHelper.findEditText(R.id.posCode);
        taskCodeInput = viewHelper.findEditText(R.id.taskCode);

        viewHelper.setClickListener(this, R.id.binding, R.id.start_pick);
        bindedText = viewHelper.findTextView(R.id.binded);

        // All three inputs share onKey below for Enter handling.
        posCodeInput.setOnKeyListener(this);
        cartCodeInput.setOnKeyListener(this);
        taskCodeInput.setOnKeyListener(this);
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
            case R.id.binding:
                bindCart(false);
                break;
            case R.id.start_pick:
                startPicking();
                break;
        }
    }

    @Override
    public void focusInput() {
        // Focuses the first field still empty, in scan order cart, task, position. For example,
        // with a cart code entered and the task empty, the task field gets focus; with both
        // filled, the position field gets it.
        if (TextUtils.isEmpty(cartCodeInput.getText().toString().trim())) {
            focusInput(cartCodeInput);
        } else if(TextUtils.isEmpty(taskCodeInput.getText().toString().trim())) {
            focusInput(taskCodeInput);
        } else {
            focusInput(posCodeInput);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Any Enter on a registered field is consumed, even when no case matches; other keys pass
        // through unhandled.
        if (isEnterKey(keyCode, event)) {
            switch (v.getId()) {
                case R.id.posCode:
                    // An empty position is ignored on Enter. A filled one starts a scanned
                    // binding, which plays sounds.
                    if(!TextUtils.isEmpty(posCodeInput.getText().toString().trim())) {
                        bindCart(true);
                    }
                    break;
                case R.id.cartCode:
                    // Cart and task scans only check for text and move focus; nothing is sent
                    // until the position is scanned.
                    if(!TextUtils.isEmpty(cartCodeInput.getText().toString().trim())) {
                        SoundPlayer.INSTANCE.playSuccess();
                        focusInput(taskCodeInput);
                    } else {
                        SoundPlayer.INSTANCE.playError();
                        showToast(R.string.cartCode_can_not_be_null);
                        focusInput(cartCodeInput);
                    }
                    break;
                case R.id.taskCode:
                    if(!TextUtils.isEmpty(taskCodeInput.getText().toString().trim())) {
                        SoundPlayer.INSTANCE.playSuccess();
                        focusInput(posCodeInput);
                    } else {
                        SoundPlayer.INSTANCE.playError();
                        showToast(R.string.task_code_cant_be_empty);
                        focusInput(taskCodeInput);
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    public void initData() {
        @SuppressWarnings("unchecked")
        List<PutAwayPrefEntity> prefList = DataStore.getInstance().get(CacheKeys.PREF_LIST);
        int prefIndex = DataStore.getInstance().getInt(CacheKeys.PREF_POSITION);
        // prefIndex must be a valid index into prefList, or List.get throws.
        prefEntity = prefList.get(prefIndex);
    }

    public void startPicking(){
        String cartCode = cartCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(cartCode)) {
            showToast(R.string.cartCode_can_not_be_null);
            focusInput(cartCodeInput);
            return;
        }
        // The cart field stays disabled while a lookup is pending. The unknown-method branch below
        // and every request callback enable it again.
        cartCodeInput.setEnabled(false);
        // USER and SYSTEM select different requests and next screens; any other value aborts with
        // a generic error.
        if (TextUtils.equals("USER", prefEntity.getItemDirectedMethod())) {
            searchTaskByCartUser(cartCode);
        } else if (TextUtils.equals(prefEntity.getItemDirectedMethod(), "SYSTEM")) {
            searchTaskByCartSystem(cartCode);
        } else {
            cartCodeInput.setEnabled(true);
            showToast(R.string.unknow_error);
        }
    }

    private void searchTaskByCartUser(final String cartCode) {
        // If another request holds the lock, this lookup is rejected and the cart field is reset,
        // so the operator must scan again.
        if (requestLock().get()) {
            cartCodeInput.setEnabled(true);
            cartCodeInput.setText("");
            showToast(R.string.try_again_later);
            return;
        }
        requestLock().set(true);

        final ProgressDialog dialog = showProgressDialog();

        HttpClient.getInstance()
                .url("wms/rf/putaway/getTaskByCartCode")
                .params(new ParamsBuilder() {
                    @Override
                    public void fill(Map<String, Object> params) {
                        params.put("cartCode", cartCode);
                        // Unlike the SYSTEM lookup, this asks the server to leave task details
                        // out; the cart code is passed on through DataStore instead.
                        params.put("showTaskDetail", 0);
                        params.put("prefId", prefEntity.getId());
                    }
                })
                .execute(new ResultCallback<PutAwayTaskDetailEntity>() {
                    @Override
                    public void onSuccess(PutAwayTaskDetailEntity ent, String str) {
                        // The lock, dialog and cart field are reset before the response is
                        // checked, so every outcome leaves the screen ready for the next cart
                        // scan.
                        requestLock().set(false);
                        dialog.dismiss();
                        cartCodeInput.setEnabled(true);
                        cartCodeInput.setText("");
                        focusInput(cartCodeInput);
                        if (ent == null) {
                            showError(str);
                            return;
                        }

                        if (ent.isError()) {
                            showError(ent.getMsg());
                            cartCodeInput.setText("");
                        } else {
                            // The QR analysis rule map is cached only when the response carries
                            // one; otherwise the key is not written.
                            if (ent.getData() != null && ent.getData().getQrcodeAnalyzeRuleMap() != null) {
                                DataStore.getInstance().put(CacheKeys.QRCODE_ANALYZE_RULE_MAP, ent.getData().getQrcodeAnalyzeRuleMap());
                            }
                            // The next screen starts at item 0 and reads the cart code from
                            // DataStore, not from this screen.
                            DataStore.getInstance().putInt(CacheKeys.PUT_AWAY_ITEM_INDEX, 0);
                            DataStore.getInstance().put(CacheKeys.PUT_AWAY_CART_CODE, cartCode);
                            openActivity(PutAwayGoodActivity.class);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        requestLock().set(false);
                        dialog.dismiss();
                        cartCodeInput.setEnabled(true);
                        cartCodeInput.setText("");
                        showError(msg);
                        focusInput(cartCodeInput);
                    }

                    @Override
                    public void onParsed(PutAwayTaskDetailEntity ent) {
                        EntityHandler.INSTANCE.handle(ent);
                    }
                });
    }

    private void searchTaskByCartSystem(final String cartStr) {
        if (requestLock().get()) {
            showToast(R.string.try_again_later);
            cartCodeInput.setEnabled(true);
            cartCodeInput.setText("");
            return;
        }
        requestLock().set(true);
        final ProgressDialog dialog = showProgressDialog();
        HttpClient.getInstance()
                .url("wms/rf/putaway/getTaskByCartCode")
                .param("cartCode", cartStr)
                .param("prefId", prefEntity.getId())
                .execute(new ResultCallback<PutAwayTaskDetailEntity>() {
                    @Override
                    public void onSuccess(PutAwayTaskDetailEntity ent, String str) {
                        requestLock().set(false);
                        dialog.dismiss();
                        cartCodeInput.setText("");
                        cartCodeInput.setEnabled(true);
                        focusInput(cartCodeInput);

                        if (ent == null) {
                            showError(str);
                            return;
                        }
                        if (ent.isError()) {
                            showError(ent.getMsg());
                        } else {
                            // Only a response with at least one detail is cached. The whole entity
                            // is stored, and both the detail index and the item index start at 0
                            // for PutAwayTaskDetailActivity.
                            if (ent.getData() != null && ent.getData().getDetails() != null && ent.getData().getDetails().size() != 0) {
                                DataStore.getInstance().put(CacheKeys.PUT_AWAY_TASK_DETAIL, ent);
                                DataStore.getInstance().putInt(CacheKeys.PUT_AWAY_DETAIL_INDEX, 0);
                                DataStore.getInstance().putInt(CacheKeys.PUT_AWAY_ITEM_INDEX, 0);
                                openActivity(PutAwayTaskDetailActivity.class);
                            } else {
                                showToast(R.string.data_error);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        requestLock().set(false);
                        dialog.dismiss();
                        cartCodeInput.setText("");
                        cartCodeInput.setEnabled(true);
                        showError(msg);
                        focusInput(cartCodeInput);
                    }

                    @Override
                    public void onParsed(PutAwayTaskDetailEntity ent) {
                        EntityHandler.INSTANCE.handle(ent);
                    }

                });
    }

    /**
     * Posts one cart, position and task binding. scanded is true only when called from an Enter on
     * the position field, and only then are sounds played. Checks run in this order: cart,
     * position, task, then the in-progress flag.
     */
    private void bindCart(final boolean scanded) {

        String cartCode = this.cartCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(cartCode)) {
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.cartCode_can_not_be_null);
            focusInput(cartCodeInput);
            return;
        }

        final String cartPos = this.posCodeInput.getText().toString().trim();
        // Position and task are cleared as soon as they are read. A later failed check or a busy
        // rejection therefore leaves them empty, while the cart code stays for the next binding.
        this.posCodeInput.setText("");
        if (TextUtils.isEmpty(cartPos)) {
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.null_pos_code);
            focusInput(posCodeInput);
            return;
        }

        final String taskCode = this.taskCodeInput.getText().toString().trim();
        this.taskCodeInput.setText("");
        if (TextUtils.isEmpty(taskCode)) {
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.task_code_cant_be_empty);
            focusInput(taskCodeInput);
            return;
        }

        if (bindingInProgress) {
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.try_again_later);
            return;
        }
        bindingInProgress = true;

        final ProgressDialog dialog = showProgressDialog();

        final String CARTCODE = cartCode;
        HttpClient.getInstance()
                .url("wms/rf/putaway/groupCartPutaway")
                .params(new ParamsBuilder() {
                    @Override
                    public void fill(Map<String, Object> params) {
                        params.put("cartCode", CARTCODE);
                        params.put("cartPos", cartPos);
                        params.put("taskCode", taskCode);
                        params.put("prefId", prefEntity.getId());
                    }
                })
                .execute(new ResultCallback<BindedEntity>() {

                    @Override
                    public void onSuccess(BindedEntity ent, String str) {
                        // The flag and dialog are released before the response is inspected, so no
                        // outcome blocks later bindings.
                        bindingInProgress = false;
                        dialog.dismiss();
                        if (ent == null) {
                            if (scanded) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(str);
                        } else if (ent.isError()) {
                            if (scanded) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(ent.getMsg());
                        } else {
                            if (scanded) {
                                SoundPlayer.INSTANCE.playSuccess();
                            }
                            // The bound count comes from the server response, not a local tally. A
                            // response without data leaves the label unchanged.
                            if (ent.getData() != null) {
                                setBindedCountText(ent.getData().getCount());
                            }
                        }
                        // Focus returns to the task field on every outcome, ready for the next
                        // task and position on the same cart.
                        focusInput(taskCodeInput);
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (scanded) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        bindingInProgress = false;
                        dialog.dismiss();
                        showError(msg);
                        focusInput(taskCodeInput);
                    }
                });

    }

    /**
     * Shows the binding label followed by the count; for example, a count of 3 gives the label
     * text then ": 3".
     */
    private void setBindedCountText(int count) {
        bindedText.setText(String.format("%s: %s", StringUtils.getString(R.string.binding), String.valueOf(count)));
    }

}
