/*
 * When the popup window closes, resets the given image view to the more_fold drawable.
 */
package fenladex.wms.activity.checkingNormal

import android.widget.ImageView
import android.widget.PopupWindow
import fenladex.wms.R

/**
 * 查看序列号弹窗消失监听
 */
class SerialDialogDismissListener(val view: ImageView) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        view.setImageResource(R.drawable.more_fold)
    }
}
