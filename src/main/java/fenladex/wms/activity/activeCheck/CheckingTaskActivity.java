package fenladex.wms.activity.activeCheck;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.entity.activeCheck.CheckingTaskEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.ResultCallback;

/**
 * First step of the checking flow. It looks up a task by its scanned code and opens
 * CheckingTrackingActivity.
 */
public class CheckingTaskActivity extends BaseActivity implements View.OnKeyListener {

    private EditText taskCodeEdit = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_active_check_code;
    }

    @Override
    public void initView(View view) {
        viewHelper.toolbar()
                .setTitle(R.string.checking_task_code)
                .setLeftClickListener(this)
                .setRightClickListener(this);
        viewHelper.setClickListener(this, R.id.confirmToNext); // confirm
        taskCodeEdit = viewHelper.findEditText(R.id.receipt_code);
        taskCodeEdit.setOnKeyListener(this);
        viewHelper.setText(R.id.notice, R.string.task_code);
    }

    @Override
    public void focusInput() {
        focusInput(taskCodeEdit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmToNext:
                submitTaskCode(false); // submit data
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
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning true consumes the confirm key; other keys fall through to the EditText.
        if (isEnterKey(keyCode, event)) { // 是否是扫描枪扫描数据
            switch (v.getId()) {
                case R.id.receipt_code:
                    submitTaskCode(true); // submit data
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // CheckingItemActivity turns any negative index into 0 on its first visit.
        DataStore.getInstance().putInt(CacheKeys.CONTAINER_INDEX, -1); // reset the container index, so the flow starts again.
    }

    private void submitTaskCode(final boolean decodeSuccess) {
        final String taskCode = taskCodeEdit.getText().toString().trim();

        // Checks run in this order: empty code first, then the in-flight flag.
        if (TextUtils.isEmpty(taskCode)) {
            if (decodeSuccess) { // this variable(decodeSuccess) to identify scanner or clicked the button to submit data
                SoundPlayer.instance.playError();
            }
            focusInput(taskCodeEdit);
            showToast(R.string.null_Task_code);
        } else if (requestLock().get()) { // wait utill server response, didn't click continuely
            if (decodeSuccess) { // this variable(decodeSuccess) to identify scanner or clicked the button to submit data
                SoundPlayer.instance.playError();
            }
            showToast(R.string.try_again_later);
        } else {
            requestLock().set(true); // set flag(requesting) true after checking data validity from above codes.

            // The field is cleared before the request, so after a failure the code must be scanned
            // again. The trimmed value is kept in taskCode.
            taskCodeEdit.setText("");
            final ProgressDialog dialog = showProgressDialog(); // Progress bars are typically used to indicate that an operation is in progress;

            HttpClient.getInstance()
                    .url("wms/rf/quickChecking/getTaskByCode")
                    .param("taskCode", taskCode) // single request parameter
                    .execute(new ResultCallback<CheckingTaskEntity>() {
                        @Override
                        public void onSuccess(CheckingTaskEntity entity, String responseText) {
                            // requesting is reset on every outcome so the next scan is accepted.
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
                                // 处理数据
                                DataStore.getInstance().put(CacheKeys.TASK_CODE, taskCode);
                                // entity.getData() is stored as TASK_ID, and
                                // CheckingContainerActivity reads it back with a Long cast.
                                // TASK_CODE keeps the scanned text.
                                DataStore.getInstance().put(CacheKeys.TASK_ID, entity.getData());
                                openActivity(CheckingTrackingActivity.class);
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

}
