/*
 * Sends a scanned or typed container code to the whole-pick endpoint as a POST parameter.
 * submitScan reads the field, clears it, and rejects empty input. It uses requestLock() as a
 * guard: it refuses while the lock is set, sets the lock before posting, and resets it in both
 * callbacks. Results are reported through showError or showSuccess, and when the code came from
 * the enter key the matching error or success sound also plays. The screen stays open after
 * success, ready for the next code.
 */
package fenladex.wms.activity.pick

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.ResultEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import unnamed.HttpClient
import unnamed.ResultCallback
import fenladex.wms.R.id as Id
import unnamed.ViewUtils

class ScanPickActivity : BaseKtActivity() {


    /**
     * isScaned is true from the enter key and false from the confirm button; it controls only the
     * sounds, never the messages.
     */
    private fun submitScan(isScaned: Boolean) {
        val s = ViewUtils.getText(findViewById<CustomEditText>(Id.editText))
        findViewById<CustomEditText>(Id.editText).setText("")
        if (ViewUtils.isEmpty(s)) {
            if (isScaned) {
                SoundPlayer.playError()
            }
            showError(R.string.containerCode_cant_be_null)
            return
        }

        // A second submit while a post is still pending is refused with a try-again message rather
        // than being queued, and the code just read is already cleared from the field.
        if (requestLock().get()) {
            if (isScaned) {
                SoundPlayer.playError()
            }
            showError(R.string.try_again_later)
            return
        }

        // The lock is set before the request and reset to false in onFailure and onSuccess alike,
        // so the next code is accepted once a reply arrives.
        requestLock().set(true)
        val progressDialog =showProgressDialog()
        HttpClient.post()
                .url("wms/rf/pick/scanPick")
                .param("containerCode", s)
                .execute(object :ResultCallback<ResultEntity>(){
                    override fun onFailure(errorMsg: String?) {
                        requestLock().set(false)
                        progressDialog.dismiss()
                        showError(errorMsg)
                        if (isScaned) {
                            SoundPlayer.playError()
                        }
                    }

                    override fun onSuccess(t: ResultEntity?, responseString: String?) {
                        progressDialog.dismiss()
                        requestLock().set(false)
                        // A null entity shows the raw response text as the error.
                        if (t == null) {
                            showError(responseString)
                            if (isScaned) {
                                SoundPlayer.playError()
                            }
                        } else {
                            if (t.isError) {
                                showError(t.msg)
                                if (isScaned) {
                                    SoundPlayer.playError()
                                }
                            } else {
                                // Success requires a non-null entity whose isError is false; in
                                // that case the field is already empty, so the next scan can
                                // follow straight away.
                                showSuccess(R.string.action_success)
                                if (isScaned) {
                                    SoundPlayer.playSuccess()
                                }

                            }
                        }
                    }

                })


    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan
    }

    override fun focusInput() {
        focusInput(findViewById<CustomEditText>(Id.editText))
    }

    override fun initViews() {
        val toolbar = findViewById<BaseToolBar>(Id.toolbar)
        initToolbar(toolbar, R.string.whole_pick_up)

        findViewById<TextView>(Id.notice).setText(R.string.containerCode)

        val ediText = findViewById<CustomEditText>(Id.editText)
        ViewUtils.setOnEnterListener(ediText) { submitScan(true) }
        findViewById<ImageView>(Id.confirmToNext).setOnClickListener(View.OnClickListener { submitScan(false) })

    }


}
