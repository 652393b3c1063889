/*
 * Each confirm takes the field's trimmed text, empties the field and, if the text is not empty,
 * posts to the quick shipment confirm endpoint with that text as the last path segment. The
 * confirm button, Enter in the field and onSubmit all run the same doConfirm, while onResetAction
 * clicks the reset button, which only clears the field.
 */
package fenladex.wms.activity.quickShipment

import android.widget.Button
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.ResultEntity
import fenladex.wms.widget.CustomEditText
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.ViewUtils

/**
 * 快速出货: scan an LPN and the server ships it at once; the answer is shown as a message.
 */
class QuickShipmentActivity : BaseKtActivity() {

    lateinit var reset: Button
    lateinit var editText: CustomEditText

    private fun doConfirm() {
        val code = editText.getText().toString().trim()
        editText.setText("")
        // Blank input sends nothing and shows a toast.
        if (code.isNotEmpty()) {
            // 确认出货
            HttpClient.postJson()
                .url("wms/rf/quickShipment/confirm/$code")
                .tag(requestTag)
                .execute(object : ResultCallback<ResultEntity>() {
                    override fun onFailure(message: String?) {
                        showToast(message)
                    }

                    override fun onSuccess(response: ResultEntity?, raw: String?) {
                        if (response == null) {
                            showToast(raw)
                        } else if (response.code != "0") {
                            showToast(response.msg ?: raw)
                        } else {
                            // The success message names the scanned code, because the field has
                            // already been emptied.
                            showToast(getString(R.string.shipment_success, code))
                        }
                    }
                })
        } else {
            showToast(R.string.can_not_be_null)
        }
    }

    override fun focusInput() {
        setInputView(editText)
    }

    override fun initViews() {
        editText = findViewById(R.id.editText)
        reset = findViewById(R.id.reset)

        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.quick_shipment)

        reset.setOnClickListener {
            editText.setText("")
        }

        findViewById<Button>(R.id.confirm).setOnClickListener {
            doConfirm()
        }

        ViewUtils.setOnEnterListener(editText) {
            doConfirm()
        }

        editText.setHint(R.string.lpncode)
    }

    override fun onSubmit() {
        doConfirm()
    }

    override fun onResetAction() {
        reset.callOnClick()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_receipt_code
    }
}
