/*
 * Collects a bench code, either from a scan that changes the input field or from a tap on the
 * confirm button. It stores the code in DataStore under OQC_BENCH and then opens CheckingActivity.
 * Both paths run through submitEditText, which uses its flag to play success or error sounds only
 * for the scan path.
 */
package fenladex.wms.activity.checking

import android.widget.ImageView
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.ViewUtils

class CheckingOqcBenchActivity : BaseKtActivity() {
    override fun getLayoutId(): Int = R.layout.activity_checking_oqcbench

    override fun initViews() {
        val toolbar: BaseToolBar = findViewById(R.id.toolbar) as BaseToolBar
        initToolbar(toolbar, R.string.oqcbench)

        val confirmToNext: ImageView = findViewById(R.id.confirmToNext) as ImageView
        confirmToNext.setOnClickListener {
            submitEditText(false)
        }

        val editText: CustomEditText = findViewById(R.id.editText) as CustomEditText
        ViewUtils.addTextChangedListener(editText) {
            submitEditText(true)
        }
    }

    override fun focusInput() {
        setInputView(findViewById(R.id.editText) as CustomEditText)
    }

    private fun submitEditText(scanded: Boolean) {
        // The field is cleared right after it is read, so the next scan starts from an empty
        // input.
        val `val` = ViewUtils.getText(findViewById(R.id.editText) as CustomEditText)
        (findViewById(R.id.editText) as CustomEditText).setText("")
        if (ViewUtils.isEmpty(`val`)) {
            // An empty value always shows an error, but the error sound plays only when the submit
            // came from a scan.
            if (scanded) {
                SoundPlayer.playError()
            }
            showError(R.string.oqcbench_cant_be_null)
            return
        }

        // The code is stored before the next screen opens.
        DataStore.getInstance().put(CacheKeys.OQC_BENCH, `val`)
        if (scanded) {
            SoundPlayer.playSuccess()
        }
        openActivity(CheckingActivity::class.java)
    }
}
