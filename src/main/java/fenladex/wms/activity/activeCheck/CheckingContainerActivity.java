/*
 * Final step of the quick-checking flow: it collects a container type and a total weight and sends
 * them, with the task id and a count index, to the server. initData reads the task id from
 * DataStore and the field switches and containerCount from the "checkingTask" menu params, hides
 * disabled fields, and submits at once when both fields are disabled. submitContainer finishes
 * without a request while CONTAINER_INDEX is below containerCount. An empty server list posts
 * CHECK_FINISHED, which closes this and any other registered screens. A non-empty list is cached
 * and ShowCancelOrdersActivity is opened.
 */
package fenladex.wms.activity.activeCheck;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.entity.MenusItem;
import fenladex.wms.entity.activeCheck.CheckingItemEntity;
import fenladex.wms.entity.activeCheck.ResultFullEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.ParamsBuilder;
import unnamed.ResultCallback;

public class CheckingContainerActivity extends BaseActivity implements View.OnKeyListener {

    private EditText containerTypeEdit = null, totalWeightEdit = null;

    /**
     * Loaded in initData from TASK_ID, which CheckingTaskActivity stores from the task lookup
     * response. A Long must be stored there, or the cast and unboxing throw.
     */
    private long taskId = 0;

    /**
     * Both start false and only turn true when the menu params hold a Boolean true, so a missing
     * or non-Boolean value hides that field.
     */
    private boolean containerTypeEnabled = false, scaleEnabled = false;

    /**
     * Number of containers in the task, compared with CONTAINER_INDEX before anything is
     * submitted.
     */
    private int containerCount = 1;


    @Override
    public int getLayoutId() {
        return R.layout.activity_checking_container;
    }

    @Override
    public void initView(View view) {
        viewHelper.toolbar()
                .setTitle(R.string.checking_container)
                .setLeftClickListener(this)
                .setRightClickListener(this);
        viewHelper.setClickListener(this, R.id.confirmToNext); // confirm

        containerTypeEdit = viewHelper.findEditText(R.id.containerType);
        totalWeightEdit = viewHelper.findEditText(R.id.totalWeight);

        totalWeightEdit.setOnKeyListener(this);
        containerTypeEdit.setOnKeyListener(this);
    }

    /**
     * When both fields are enabled the container type gets focus first. When neither is, nothing
     * is focused.
     */
    @Override
    public void focusInput() {
        if (containerTypeEnabled) {
            focusInput(containerTypeEdit);
        } else if (scaleEnabled) {
            focusInput(totalWeightEdit);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmToNext:
                submitContainer(false); // submit data
                break;
            case R.id.toolbar_left:
                super.goBack(); // back to previous activity
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
        }
    }

    @Override
    public void initData() {
        // Registered before the possible early submit below, so a CHECK_FINISHED posted by that
        // submit still reaches this screen.
        registerEvent(EventCodes.CHECK_FINISHED);

        this.taskId = (Long) DataStore.getInstance().get(CacheKeys.TASK_ID);

        MenusItem item = DataStore.getInstance().getMenu("checkingTask");
        if (item != null) {
            Map<String, Object> itemParams = item.params;

            if (itemParams != null && itemParams.size() != 0) {
                Object object = item.params.get("enableContainerType");
                if (object != null && object instanceof Boolean) {
                    containerTypeEnabled = (boolean)object;
                }

                object = item.params.get("enableScale");
                if (object != null && object instanceof Boolean) {
                    scaleEnabled = (boolean)object;
                }

                object = item.params.get("containerCount");
                // Only a Double is accepted, so an Integer value leaves the default of 1. intValue
                // truncates, e.g. 2.9 becomes 2, and 0 or a negative count is raised to 1.
                if (object != null && object instanceof Double) {
                    containerCount = ((Double)object).intValue();

                    if (containerCount < 1) { // for exceptional case
                        containerCount = 1;
                    }
                }
            }
        }

        if (!containerTypeEnabled) {
            viewHelper.hide(R.id.containerTypeContainer);
        }
        if (!scaleEnabled) {
            viewHelper.hide(R.id.scallTypeContainer);
        }

        // With both fields hidden the user has nothing to enter, so the request goes out right
        // away. decodeSuccess is false, so no sound plays.
        if (!scaleEnabled && !containerTypeEnabled) {
            submitContainer(false); // if both containerType and scale hide, then submit
        }
    }

    @Override
    public void onEvent(int eventType) {
        if (EventCodes.CHECK_FINISHED == eventType) { // checking flow is done, finish current.
            finish();
        }
    }

    private void submitContainer(final boolean decodeSuccess) {
        // Guard on the container index, e.g. containerCount 3 with CONTAINER_INDEX 1 shows success
        // and closes this screen without sending anything.
        if (DataStore.getInstance().getInt(CacheKeys.CONTAINER_INDEX) < containerCount) {
            showToast(R.string.action_success);
            finish();
            return;
        }

        // Read into finals before the fields are cleared below, because the anonymous
        // ParamsBuilder fills the request from these captured values later.
        final String containerType = containerTypeEdit.getText().toString().trim();
        final String totalWeight = totalWeightEdit.getText().toString().trim();

        // Only enabled fields are required, and the container type is checked before the weight.
        // Focus goes to the first missing one.
        if (containerTypeEnabled && TextUtils.isEmpty(containerType)) {
            if (decodeSuccess) { // this variable(decodeSuccess) to identify scanner or clicked the button to submit data
                SoundPlayer.instance.playError();
            }
            focusInput(containerTypeEdit);
            showToast(R.string.containerType_cant_not_null);
        } else if (scaleEnabled && TextUtils.isEmpty(totalWeight)) {
            if (decodeSuccess) { // this variable(decodeSuccess) to identify scanner or clicked the button to submit data
                SoundPlayer.instance.playError();
            }
            focusInput(totalWeightEdit);
            showToast(R.string.totalWeight_cant_not_null);
        } else if (requestLock().get()) { // wait utill server response, didn't click continuely
            if (decodeSuccess) { // this variable(decodeSuccess) to identify scanner or clicked the button to submit data
                SoundPlayer.instance.playError();
            }
            showToast(R.string.try_again_later);
        } else {
            // Set only after validation passes, so a rejected input never leaves the lock held.
            requestLock().set(true); // set flag(requesting) true after checking data validity from above codes.

            containerTypeEdit.setText("");
            totalWeightEdit.setText("");
            final ProgressDialog dialog = showProgressDialog(); // Progress bars are typically used to indicate that an operation is in progress;

            HttpClient.getInstance()
                    .url("wms/rf/quickChecking/changeContainerTypeAndWeight")
                    .params(new ParamsBuilder() { // here define the request params in anonymous class.
                        @Override
                        public void fill(Map<String, Object> map) {
                            // Empty values are left out of the request rather than sent as empty
                            // strings.
                            map.put("taskId", taskId);
                            if (!TextUtils.isEmpty(containerType)) {
                                map.put("containerType", containerType);
                            }
                            if (!TextUtils.isEmpty(totalWeight)) {
                                map.put("totalWeight", totalWeight);
                            }
                            // Takes the count index from the first detail of the cached
                            // CHECKING_ITEMS entity, so that cache must hold at least one detail
                            // or this throws while the request is built.
                            map.put("countIndex", ((CheckingItemEntity)DataStore.getInstance().get(CacheKeys.CHECKING_ITEMS)).getData().getDetails().get(0).getCountIndex());
                        }
                    })
                    .execute(new ResultCallback<ResultFullEntity>() {
                        @Override
                        public void onSuccess(ResultFullEntity entity, String responseText) {
                            // Dismissing and unlocking come before any branch, so each outcome,
                            // even an error, lets the user submit again.
                            dialog.dismiss(); // stop progress bar
                            requestLock().set(false);

                            if (entity == null) {
                                if (decodeSuccess) { // this variable(decodeSuccess) to identify scanner or clicked the button to submit data
                                    SoundPlayer.instance.playError();
                                }
                                showError(responseText);
                            } else if (entity.isError()) {
                                if (decodeSuccess) { // this variable(decodeSuccess) to identify scanner or clicked the button to submit data
                                    SoundPlayer.instance.playError();
                                }
                                showError(entity.getMsg());
                            } else {
                                if (decodeSuccess) { // this variable(decodeSuccess) to identify scanner or clicked the button to submit data
                                    SoundPlayer.instance.playSuccess();
                                }
                                // A null or empty list ends the whole checking flow: every screen
                                // registered for CHECK_FINISHED, CheckingItemActivity included,
                                // finishes.
                                if (entity.getData() == null || entity.getData().size() == 0) {
                                    showToast(R.string.action_success);
                                    EventDispatcher.post(EventCodes.CHECK_FINISHED); // notify listening activities
                                    finish();
                                } else {
                                    // A non-empty list is cached under CANCEL_ORDERS for the next
                                    // screen, and this screen stays open under it.
                                    DataStore.getInstance().put(CacheKeys.CANCEL_ORDERS, entity);
                                    openActivity(ShowCancelOrdersActivity.class);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String responseText) {
                            if (decodeSuccess) { // this variable(decodeSuccess) to identify scanner or clicked the button to submit data
                                SoundPlayer.instance.playError();
                            }
                            dialog.dismiss();
                            requestLock().set(false);
                            showError(responseText);
                        }
                    });
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (isEnterKey(keyCode, event)) { // 是否是扫描枪扫描数据
            switch (v.getId()) {
                case R.id.containerType:
                    // A scanner confirm on the container type field moves focus to the weight
                    // field, or submits when the scale is disabled.
                    if (TextUtils.isEmpty(containerTypeEdit.getText().toString().trim())) { // empty input, keep focus here
                        SoundPlayer.instance.playError();
                        focusInput(containerTypeEdit);
                    } else if (scaleEnabled) {
                        SoundPlayer.instance.playSuccess();
                        focusInput(totalWeightEdit);
                    } else {
                        submitContainer(true); // submit data
                    }
                    break;
                // Reached only when the scale is enabled, because the weight field is hidden
                // otherwise. A non-empty value submits, and submitContainer then checks the
                // container type again.
                case R.id.totalWeight:
                    if (TextUtils.isEmpty(totalWeightEdit.getText().toString().trim())) { // empty input, keep focus here
                        SoundPlayer.instance.playError();
                        focusInput(totalWeightEdit);
                    } else {
                        submitContainer(true); // submit data
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

}
