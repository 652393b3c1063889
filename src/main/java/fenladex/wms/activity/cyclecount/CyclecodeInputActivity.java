/*
 * Takes a numeric cycle-count code, has the server validate it, and on success stores the response
 * and the code in DataStore before opening CyclecountLocationInputActivity. submitCode is entered
 * from the confirm button or the Enter key. A shared request lock and a disabled input stop a
 * second submission while a request is in flight. Both callbacks release the lock, re-enable and
 * clear the input, and report problems through showError, playing sounds only for scanned input.
 */
package fenladex.wms.activity.cyclecount;

import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.entity.cyclecount.CycleinputResultEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.ResultCallback;
import unnamed.HttpClient;
import unnamed.Navigator;

public class CyclecodeInputActivity extends BaseActivity implements View.OnKeyListener
{
    /**
     * Assigned in initView and read by every submit.
     */
    private EditText codeInput = null;

    /**
     * scanded is true only for the Enter key, and it alone decides whether sounds play.
     */
    private void submitCode(final boolean scanded)
    {
        final String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code))
        {
            if (scanded) SoundPlayer.INSTANCE.playError();
            // Focus is returned so that the next scan lands in the field.
            codeInput.requestFocus();
            showToast(R.string.cycleCode_cant_be_null);
            return;
        }

        // A held lock means a validation request is still pending, so this attempt is rejected
        // rather than queued.
        if (requestLock().get()) {
            if (scanded) SoundPlayer.INSTANCE.playError();
            showToast(R.string.try_again_later);
            return;
        }
        // The lock is set before the request starts, and both callbacks must clear it, or every
        // later submit is refused.
        requestLock().set(true);
        codeInput.setEnabled(false);

        final ProgressDialog progress = showProgressDialog();
        // The trimmed code is sent as the "id" parameter.
        HttpClient.getInstance().url("wms/rf/count/vilidateCycleCount")
                .param("id", code)
                .execute(new ResultCallback<CycleinputResultEntity>()
                {
                    @Override
                    public void onSuccess(CycleinputResultEntity result, String s)
                    {
                        progress.dismiss();
                        requestLock().set(false);
                        codeInput.setEnabled(true);
                        codeInput.setText("");

                        // With no parsed result, the raw response text s is shown as the error.
                        if (result == null)
                        {
                            if (scanded) SoundPlayer.INSTANCE.playError();
                            showError(s);
                        }
                        else if (result.isError())
                        {
                            if (scanded) SoundPlayer.INSTANCE.playError();
                            showError(result.getMsg());
                        }
                        else
                        {
                            if (scanded) SoundPlayer.INSTANCE.playSuccess();
                            // Stored for the next screens to read from DataStore.
                            DataStore.getInstance().put(CacheKeys.CYCLE_INPUT_RESULT, result);
                            DataStore.getInstance().put(CacheKeys.COUNT_ID, code);    // 保存盘点单号
                            openActivity(CyclecountLocationInputActivity.class);
                        }
                    }

                    @Override
                    public void onFailure(String msg)
                    {
                        // The failure path repeats the success path's cleanup so the screen is
                        // usable again.
                        if (scanded) SoundPlayer.INSTANCE.playError();
                        progress.dismiss();
                        requestLock().set(false);
                        codeInput.setEnabled(true);
                        codeInput.setText("");
                        showError(msg);
                    }
                });
    }

    @Override
    public void focusInput()
    {
        focusInput(codeInput);
    }

    @Override
    public void initView(View rootView)
    {
        viewHelper.toolbar().setTitle(R.string.cycleCode).setLeftClickListener(this).setRightClickListener(this);
        viewHelper.hide(R.id.progressView);
        viewHelper.setText(R.id.notice, R.string.cycleCode);
        codeInput = viewHelper.findEditText(R.id.receipt_code);
        // The number input type restricts typed input to digits.
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setOnKeyListener(this);
        viewHelper.setClickListener(this, R.id.confirmToNext);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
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

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        if (isEnterKey(keyCode, event))
        {
            submitCode(true);
            return true;
        }
        return false;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_input_receipt_code;
    }
}
