/*
 * Accepts a code typed or scanned into editText and, once it is non-empty, stores it in DataStore
 * under REBIN_BENCH and opens SSCodeInputActivity; no server call is made here.
 */
package fenladex.wms.activity.secondarySort

import kotlinx.android.synthetic.main.activity_secondary_sort_suspend.*

import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.utils.SoundPlayer

import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.inputText as getTextString
import unnamed.isEmptyText as isEmptyString
import unnamed.onEnter as setOnScanListener

class SSSuspendActivity : BaseKtActivity() {

    override fun focusInput() {
        focusInput(editText)
    }

    override fun getLayoutId() = R.layout.activity_secondary_sort_suspend

    override fun initViews() {
        initToolbar(toolbar, R.string.secondarySort)

        confirmToNext.setOnClickListener {
            submitSuspendCode()
        }

        // Scans pass true, so only they get error or success sounds.
        editText.setOnScanListener {
            submitSuspendCode(true)
        }
    }

    /**
     * 校验挂起码
     */
    private fun submitSuspendCode(scanded: Boolean = false) {
        val suspendCode = editText.getTextString()

        // The field is cleared before the check, so both an empty and an accepted code leave it
        // blank for the next scan.
        editText.setText("")

        if (suspendCode.isEmptyString()) {
            if (scanded) {
                SoundPlayer.playError()
            }
            showToast(R.string.review_desk_cant_be_null)
            return
        }

        if (scanded) {
            SoundPlayer.playSuccess()
        }

        // The code is only checked for being non-empty. It reaches the next screens through
        // DataStore under REBIN_BENCH, so it is stored before opening.
        DataStore.getInstance().put(CacheKeys.REBIN_BENCH, suspendCode)
        openActivity(SSCodeInputActivity::class.java)
    }
}
