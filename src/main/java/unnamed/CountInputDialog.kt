/*
 * Base count-entry dialog that uses the count layout and reads its edit field as a CountInputView.
 */
package unnamed

import android.content.Context
import fenladex.wms.widget.CountInputView

abstract class CountInputDialog : BaseCountDialog {
    internal var inputView: CountInputView? = null

    constructor(ctxt: Context, titleRes: Int) : super(ctxt, titleRes) {

    }

    constructor(ctxt: Context, title: String) : super(ctxt, title) {

    }

    override fun getLayoutId(): Int {
        return fenladex.wms.R.layout.view_custom_count_input
    }

    public fun getCountInputView(): CountInputView {
        // Casts once and caches the result; a layout whose field is not a CountInputView throws
        // ClassCastException here.
        if (inputView == null) {
            // The edit text of this layout is a CountInputView
            inputView = getEditText() as CountInputView
        }
        return inputView!!
    }

    val isCountValid: Boolean
        get() = getCountInputView().isValidCount()

    /**
     * An entered zero also counts as empty.
     */
    val isInputEmpty: Boolean
        get() = getCountInputView().inputCount == 0
}
