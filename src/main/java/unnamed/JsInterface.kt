package unnamed

import android.content.Context
import android.webkit.JavascriptInterface
import fenladex.wms.activity.SerialNumberProvider
import fenladex.wms.entity.UserEntity
import fenladex.wms.global.WmsApplication

/**
 * The login page's bridge (window.js2JavaInterface): the page asks it for the device serial and
 * hands it the login result; the login screen then opens the main screen on EventCodes.LOGIN.
 */
class JsInterface {

    /** The device serial, sent by the page with the login. */
    @JavascriptInterface
    fun getSerialNumber(): String = SerialNumberProvider()

    /**
     * The user entity as JSON (with session.user) and the two token values of the login answer,
     * kept in the `config` prefs as k&s2 and k&s3 until logout clears them.
     */
    @JavascriptInterface
    fun loginSuccess(user: String, key: String, secret: String) {
        SessionManager.instance.currentUser = JsonParser.fromJson(user, UserEntity::class.java)
        SessionManager.instance.save()
        WmsApplication.instance.getSharedPreferences("config", Context.MODE_PRIVATE)
            .edit().putString("k&s2", key).putString("k&s3", secret).commit()
        EventDispatcher.post(EventCodes.LOGIN)
    }
}
