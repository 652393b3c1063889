package fenladex.wms.activity.receipt

import android.widget.Button
import fenladex.wms.R
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.checkin.CheckInPrefEntity
import fenladex.wms.widget.CustomEditText
import unnamed.onEnter

class ReceiptCodeActivity : ReceiptBaseActivity() {
    lateinit var reset: Button
    lateinit var editText: CustomEditText

    override fun getLayoutId(): Int {
        return R.layout.activity_receipt_code
    }

    override fun initViews() {
        val editText = findViewById<CustomEditText>(R.id.editText)
        // The field must be set here because the reset listener, doConfirm and focusInput all read
        // the field rather than this local.
        this.editText = editText
        val toolbar = findViewById<BaseToolBar>(R.id.toolbar)
        val reset = findViewById<Button>(R.id.reset)
        this.reset = reset
        val confirm = findViewById<Button>(R.id.confirm)
        initToolbar(toolbar, R.string.receipt_code)
        reset.setOnClickListener { this.editText.setText("") }
        confirm.setOnClickListener { doConfirm() }
        // Pressing enter in the field runs the same confirmation path as the confirm button.
        editText.onEnter { doConfirm() }
    }

    private fun doConfirm() {
        var code = editText.text.toString().trim()
        // The field is cleared before the length check, so it empties whether or not the lookup
        // goes ahead.
        editText.setText("")
        if (code.length != 0) {
            checkInCode(code) { data ->
                ReceiptListActivity.instockList = data
                openActivity(ReceiptListActivity::class.java)
            }

        } else {
             showToast(R.string.can_not_be_null)
        }
    }

    override fun focusInput() {
         setInputView(editText)
    }

    override fun onSubmit() {
        doConfirm()
    }

    override fun onResetAction() {
         // Reuses the reset button's click listener, which clears the input.
         reset.callOnClick()
    }
    companion object{
        var currentPref: CheckInPrefEntity? = null
    }
}
