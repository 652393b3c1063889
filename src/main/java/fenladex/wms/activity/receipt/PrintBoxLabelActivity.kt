/*
 * Looks up the unclosed containers of a scanned receipt code and, when any are returned, opens
 * PrintBoxLabelDetailActivity with them for box label printing. The confirm button, the Enter key
 * and onSubmit all go through doConfirm. The reset button and onResetAction both clear the input.
 */
package fenladex.wms.activity.receipt

import android.widget.Button
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.widget.CustomEditText
import unnamed.FindContainersEntity
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.ViewUtils

class PrintBoxLabelActivity : BaseKtActivity() {

    lateinit var reset: Button
    lateinit var editText: CustomEditText
    lateinit var confirmButton: Button
    lateinit var toolbar: BaseToolBar

    override fun focusInput() {
        setInputView(editText)
    }

    override fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        editText = findViewById(R.id.editText)
        reset = findViewById(R.id.reset)
        confirmButton = findViewById(R.id.confirm)

        initToolbar(toolbar, R.string.print_box_label)

        reset.setOnClickListener {
            editText.setText("")
        }

        confirmButton.setOnClickListener {
            doConfirm()
        }

        ViewUtils.setOnEnterListener(editText) {
            doConfirm()
        }
    }

    /**
     * Clears the field before checking it, so a blank scan leaves it empty and only shows a toast.
     * A non-blank code is sent as the receiptCode parameter.
     */
    private fun doConfirm() {
        val receiptCode = editText.getText().toString().trim()
        editText.setText("")
        if (receiptCode.isNotEmpty()) {
            HttpClient.getInstance()
                .url("wms/tm/receiving/findUnClosedContainers")
                .tag(requestTag)
                .param("receiptCode", receiptCode)
                .execute(object : ResultCallback<FindContainersEntity>() {
                override fun onFailure(message: String?) {
                    showToast(message)
                }

                override fun onSuccess(response: FindContainersEntity?, raw: String?) {
                    if (response == null) {
                        showToast(raw)
                    } else if (response.code != "0") {
                        // Error text here is read from the message field and falls back to the raw
                        // response when that field is null.
                        showToast(response.message ?: raw)
                    } else {
                        // A successful response whose list is null or empty is treated as nothing
                        // to print.
                        if (!response.data.isNullOrEmpty()) {
                            // The containers are passed through the sharedItems field, which is
                            // set before the detail screen is opened.
                            PrintBoxLabelDetailActivity.sharedItems = response.data
                            openActivity(PrintBoxLabelDetailActivity::class.java)
                            // 数据不为空，跳转下一页面，否则错误提示
                        } else {
                            showToast(R.string.no_container_to_print)
                        }
                    }
                }
            })
        } else {
            showToast(R.string.can_not_be_null)
        }
    }

    override fun onSubmit() {
        doConfirm()
    }

    /**
     * Reuses the reset button's listener, so both paths clear the field identically.
     */
    override fun onResetAction() {
        reset.callOnClick()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_print_box_label
    }
}
