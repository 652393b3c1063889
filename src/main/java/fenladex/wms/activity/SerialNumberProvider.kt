/*
 * Supplies a device identifier string, choosing its source by Android API level, and callers
 * invoke the object directly as a function.
 */
package fenladex.wms.activity

import android.os.Build
import android.provider.Settings

import fenladex.wms.global.WmsApplication


internal object SerialNumberProvider : () -> String {
    override fun invoke(): String {
        // Checks run newest-first, so API 29 and above never reach the serial branches.
        return if (Build.VERSION.SDK_INT >= 29) {
            //android 10.0及以上改用ANDROID_ID
            Settings.System.getString(WmsApplication.instance.contentResolver, Settings.Secure.ANDROID_ID)
        } else if (Build.VERSION.SDK_INT >= 28) {
            //android 9.0改用Build.getSerial()
            Build.getSerial()
        } else {
            // Only reached below API 28.
            Build.SERIAL
        }
    }
}
