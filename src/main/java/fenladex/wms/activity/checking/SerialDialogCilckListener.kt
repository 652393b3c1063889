package fenladex.wms.activity.checking

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import fenladex.wms.R
import unnamed.OptionPicker

/**
 * 序列号弹窗单位点击: opens the unit picker under the serial dialog's content, as wide as it, and
 * turns the arrow open; SerialDialogDismissListener turns it back when the picker closes.
 */
class SerialDialogCilckListener(
    private val picker: OptionPicker,
    private val contentView: View,
    private val location: IntArray,
    private val arrow: ImageView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        picker.width = contentView.width
        picker.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, location[1] + contentView.height)
        arrow.setImageResource(R.drawable.more_unfold)
    }
}
