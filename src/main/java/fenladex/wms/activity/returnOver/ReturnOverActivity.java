/*
 * Takes an item code from the input field, posts it to the return-over check endpoint, and on a
 * valid answer saves the returned entity in DataStore under RETURN_OVER before opening
 * ReturnOverDetailActivity, which reads it back. An Enter key press counts as a scan and plays
 * success or error sounds; the confirm button submits the same way without sounds. The base
 * activity's request lock is set just before the post and cleared in both callbacks, so only one
 * check runs at a time.
 */
package fenladex.wms.activity.returnOver;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.entity.returnOver.ReturnOverEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.ResultCallback;

public class ReturnOverActivity extends BaseActivity implements View.OnKeyListener{

    private EditText codeInput = null;

    @Override
    public void focusInput() {
        focusInput(codeInput);
    }

    @Override
    public void initView(View root) {
        viewHelper.toolbar().setTitle(R.string.retutn_over).setLeftClickListener(this).setRightClickListener(this);
        viewHelper.setClickListener(this, R.id.confirmToNext);
        viewHelper.setText(R.id.key, R.string.goods);
        codeInput = viewHelper.findEditText(R.id.value);
        codeInput.setOnKeyListener(this);
    }

    /**
     * The scanned flag only decides whether sounds play; toasts, errors and navigation are the
     * same for both paths.
     */
    public void submitItemCode(final boolean scanned) {
        final String itemCode = codeInput.getText().toString().trim();
        // The field is emptied before validation, so the next scan starts from an empty field even
        // when this code is rejected.
        codeInput.setText("");
        if (TextUtils.isEmpty(itemCode)) {
            if(scanned){
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.itemCode_cant_be_null);
            focusInput(codeInput);
        } else if (requestLock().get()) {
            if(scanned){
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.try_again_later);
        } else {
            // The lock must be set before posting and is released in both onSuccess and onFailure;
            // if neither ran, every later submission would be refused.
            requestLock().set(true);
            final ProgressDialog progress = showProgressDialog();
            HttpClient.post()
                    .url("wms/rf/returnOver/checkItemCode")
                    .param("itemCode", itemCode)
                    .execute(new ResultCallback<ReturnOverEntity>() {
                        @Override
                        public void onSuccess(ReturnOverEntity entity, String orignal) {
                            requestLock().set(false);
                            progress.dismiss();
                            // With no parsed entity, the string the callback received is shown as
                            // the error instead.
                            if (entity == null) {
                                if(scanned){
                                    SoundPlayer.INSTANCE.playError();
                                }
                                showError(orignal);
                            } else if (entity.isError()) {
                                if(scanned){
                                    SoundPlayer.INSTANCE.playError();
                                }
                                showError(entity.getMsg());
                            } else {
                                if(scanned){
                                    SoundPlayer.INSTANCE.playSuccess();
                                }
                                // ReturnOverDetailActivity reads this entry in its initData, so it
                                // has to be stored before the screen is opened.
                                DataStore.getInstance().put(CacheKeys.RETURN_OVER, entity);
                                openActivity(ReturnOverDetailActivity.class);
                            }
                        }

                        @Override
                        public void onFailure(String o) {
                            if(scanned){
                                SoundPlayer.INSTANCE.playError();
                            }
                            requestLock().set(false);
                            progress.dismiss();
                            showError(o);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmToNext:
                submitItemCode(false);
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
            case R.id.toolbar_left:
                super.goBack();
                break;
            default:
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter from the field is treated as a scan, and returning true consumes the key.
        if (isEnterKey(keyCode, event)) {
            submitItemCode(true);
            return true;
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_return_over;
    }
}
