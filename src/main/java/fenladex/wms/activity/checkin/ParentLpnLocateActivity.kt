/*
 * Uses the receipt-code input layout to send a parent LPN to the server for locating. Pressing
 * Enter in the field and tapping the confirm button both call locateFromNext. It checks the code
 * is non-empty, clears the field, posts the code and reports the reply as a toast or an error.
 * Only the Enter path plays success or error sounds.
 */
package fenladex.wms.activity.checkin

import kotlinx.android.synthetic.main.activity_input_receipt_code1.*
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.entity.ResultEntity
import fenladex.wms.utils.SoundPlayer
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.gone
import unnamed.inputText
import unnamed.ViewUtils
import unnamed.onEnter
import unnamed.visible

class ParentLpnLocateActivity : BaseKtActivity() {

    override fun focusInput() {
        focusInput(receipt_code)
    }

    override fun initViews() {
        // This screen hides the layout's progress view and shows its locateParentLpn section.
        progressView.gone()
        locateParentLpn.visible()
        initToolbar(toolbar, R.string.locate_parent_lpn)

        notice.setText(R.string.lpn)

        // Enter in the field is treated as a scan and gets sounds. The button press does not.
        receipt_code.onEnter { locateFromNext(true) }
        confirmToNext.setOnClickListener { locateFromNext(false) }
    }

    // Sounds are only played when the code came from a scan
    private fun locateFromNext(scanded: Boolean = false) {
        val parent_lpn = receipt_code.inputText()
        if (ViewUtils.isEmpty(parent_lpn)) {
            showError(R.string.parent_lpn_cannot_be_null)
            if (scanded) SoundPlayer.playError()
            return
        }
        // The field is cleared only after the empty check and before the request, so a failed
        // locate needs the code entered again.
        receipt_code.setText("")
        HttpClient.post().url("wms/rf/checkIn/locateParentLpn")
            .param("parentLpn", parent_lpn)
            .tag(getRequestTag())
            .execute(object : ResultCallback<ResultEntity?>() {
                override fun onFailure(msg: String?) {
                    if (scanded) SoundPlayer.playError()
                    showError(msg)
                }

                // A null bean shows the raw response and an error flag shows its message. Only a
                // non-null bean without an error counts as success.
                override fun onSuccess(bean: ResultEntity?, result: String?) {
                    if (bean == null) {
                        if (scanded) SoundPlayer.playError()
                        showError(result)
                        return
                    }
                    if (bean.isError) {
                        if (scanded) SoundPlayer.playError()
                        showError(bean.msg)
                        return
                    }
                    showToast(R.string.action_success)
                    if (scanded) SoundPlayer.playSuccess()
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_input_receipt_code1
    }
}
