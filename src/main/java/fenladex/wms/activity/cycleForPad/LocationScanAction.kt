package fenladex.wms.activity.cycleForPad

import android.widget.EditText
import fenladex.wms.R
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The detail page's location scan: the scanned location's row is looked up off the main thread
 * (LocationScrollRunnable), then highlighted and scrolled to.
 */
class LocationScanAction(val activity: CycleForPadActivity) : () -> Unit {
    override fun invoke() {
        val input = activity.findViewById<EditText>(R.id.editText)
        val code = input.text.toString().trim()
        input.setText("")
        if (code.isNotEmpty()) {
            Schedulers.computation().scheduleDirect(LocationScrollRunnable(this, code))
        }
    }
}
