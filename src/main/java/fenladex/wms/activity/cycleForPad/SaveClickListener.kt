/*
 * Saves the drawn signature by writing the drawing board to a file and uploading that file. The
 * returned sign goes into the companion's warehouse or customer slot. Then the board is cleared,
 * the activity closes and saved and refresh events are posted. A write failure only shows its
 * error message.
 */
package fenladex.wms.activity.cycleForPad

import android.view.View
import fenladex.wms.widget.DrawingBoard
import java.io.File
import unnamed.EventCodes
import unnamed.EventDispatcher
import unnamed.FileUtils
import fenladex.wms.R

class SaveClickListener(val activity: CycleForPadActivity):View.OnClickListener{
    override fun onClick(v: View?) {
        // The warehouse side has already signed: nothing to save
        if (activity.isWarehouseSign) {
            // The save is skipped only when a non-empty warehouse sign is already stored, so a
            // customer signature is always saved again.
            if (CycleForPadActivity.Companion.warehouseSign().takeIf { !it.isNullOrEmpty() } != null) {
                activity.finish()
                return
            }
        }

        val signFile: File = FileUtils.getFile(activity.signFileName)
        activity.findViewById<DrawingBoard>(R.id.drawingBoard).save(signFile, activity.requestTag) { e: Exception? ->
            if (e == null) {
                activity.uploadSign(signFile) { sign: String ->
                    if (activity.isWarehouseSign) {
                        CycleForPadActivity.Companion.setWarehouseSign(sign)
                    } else {
                        CycleForPadActivity.Companion.setCustomerSign(sign)
                    }

                    activity.findViewById<DrawingBoard>(R.id.drawingBoard).clear()
                    activity.finish()
                    EventDispatcher.post(EventCodes.SIGN_SAVED)
                    EventDispatcher.post(EventCodes.SIGN_REFRESH)
                }
            } else {
                activity.showToast(e.message)
            }
        }
    }
}
