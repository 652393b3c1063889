package unnamed

import android.content.Context
import fenladex.wms.entity.UserEntity
import fenladex.wms.global.WmsApplication

/**
 * Holds the logged-in user; restored from and saved to the `config` prefs (key `user`, as JSON).
 */
class SessionManager private constructor() {

    private val prefs = WmsApplication.instance.getSharedPreferences("config", Context.MODE_PRIVATE)

    /** Setting it marks the session as changed (UpdateFlags) until it is saved. */
    var currentUser: UserEntity? = JsonParser.fromJson(prefs.getString("user", null), UserEntity::class.java)
        set(value) {
            field = value
            UpdateFlags.markPending()
        }

    fun save() {
        prefs.edit().putString("user", currentUser?.let { JsonParser.toJson(it) }).commit()
    }

    companion object {
        val instance by lazy { SessionManager() }
    }
}
