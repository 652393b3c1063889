package fenladex.wms.utils

import android.content.Context
import android.os.Vibrator
import fenladex.wms.global.WmsApplication

/**
 * Vibrates the handheld, e.g. together with an error toast.
 */
class VibratorHelper private constructor() {

    @Suppress("DEPRECATION")
    fun vibrate(ms: Long) {
        (WmsApplication.instance.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(ms)
    }

    companion object {
        @JvmField
        val instance = VibratorHelper()
    }
}
