/*
 * Verify-dialog variant of the same pattern: a count layout whose edit field is read lazily as a
 * CountInputView.
 */
package unnamed

import android.content.Context
import fenladex.wms.widget.CountInputView

abstract class CountVerifyDialog : BaseVerifyDialog {
    internal var inputView: CountInputView? = null

    constructor(ctxt: Context, title: String, rightTextRes: Int) : super(ctxt, title, rightTextRes) {

    }

    constructor(ctxt: Context, title: String, left: String) : super(ctxt, title, left) {

    }

    override fun getLayoutId(): Int {
        return fenladex.wms.R.layout.view_custom_count_verify
    }

    public fun getCountInputView(): CountInputView {
        // The field is cached after the first cast; a field of another type throws
        // ClassCastException.
        if (inputView == null) {
            // The edit text of this layout is a CountInputView
            inputView = getEditText() as CountInputView
        }
        return inputView!!
    }

    /**
     * True whenever inputCount is 0, including an entered zero.
     */
    val isInputEmpty: Boolean
        get() = getCountInputView().inputCount == 0
}
