/*
 * Handles whole-pallet picking by sending a container code to the scanPick endpoint. The code
 * comes from the input field, either on enter, which counts as a scan and plays sounds, or through
 * the confirm button, which plays none. Both paths go through submitContainerCode. A request lock
 * from the base activity blocks a new submission while a request is still pending, and both
 * response callbacks release it.
 */
package fenladex.wms.activity.pickForZzh

import android.widget.ImageView
import android.widget.TextView
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.entity.ResultEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.ViewUtils
import fenladex.wms.R.id as Id

/**
 * 整托拣货操作页面
 */
class ScanPickActivity : BaseKtActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_scan
    }

    override fun focusInput() {
        setInputView(findViewById<CustomEditText>(Id.editText))
    }

    override fun initViews() {
        initToolbar(findViewById(Id.toolbar), R.string.whole_pick_up)
        findViewById<TextView>(Id.notice).setText(R.string.containerCode)
        ViewUtils.setOnEnterListener(findViewById<CustomEditText>(Id.editText)) {
            submitContainerCode(true)
        }
        findViewById<ImageView>(Id.confirmToNext).setOnClickListener { submitContainerCode(false) }
    }

    /**
     * scanded is true only on the enter-key path. It decides whether error and success sounds
     * play, while the messages are shown in every case.
     */
    private fun submitContainerCode(scanded: Boolean) {
        val containerCode = ViewUtils.getText(findViewById<CustomEditText>(Id.editText))
        // The field is cleared before validation, so the next scan starts from an empty field even
        // when this one is rejected.
        findViewById<CustomEditText>(Id.editText).setText("")
        if (ViewUtils.isEmpty(containerCode)) {
            if (scanded) SoundPlayer.playError()
            showError(R.string.containerCode_cant_be_null)
            return
        }
        // The lock is set just before the request and reset in both callbacks; a submission made
        // while it is set only gets the try-again message.
        if (requestLock().get()) {
            if (scanded) SoundPlayer.playError()
            showError(R.string.try_again_later)
            return
        }
        requestLock().set(true)
        val progressDialog = showProgressDialog()
        HttpClient.post()
            .url("wms/rf/pick/scanPick")
            .param("containerCode", containerCode)
            .execute(object : ResultCallback<ResultEntity>() {
                override fun onFailure(message: String?) {
                    requestLock().set(false)
                    progressDialog.dismiss()
                    showError(message)
                    if (scanded) SoundPlayer.playError()
                }

                override fun onSuccess(result: ResultEntity?, message: String?) {
                    progressDialog.dismiss()
                    requestLock().set(false)
                    if (result == null) {
                        showError(message)
                        if (scanded) SoundPlayer.playError()
                        return
                    }
                    // A non-null result can still carry an error flag; success is shown only when
                    // isError is false.
                    if (result.isError) {
                        showError(result.msg)
                        if (scanded) SoundPlayer.playError()
                        return
                    }
                    showSuccess(R.string.action_success)
                    if (scanded) SoundPlayer.playSuccess()
                }
            })
    }
}
