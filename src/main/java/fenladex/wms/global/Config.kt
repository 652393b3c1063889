package fenladex.wms.global

import java.util.concurrent.atomic.AtomicBoolean
import unnamed.HttpClient
import unnamed.ResultCallback

/**
 * The current warehouse's configuration, loaded from the server; reset when the warehouse changes,
 * which also raises the session's reset flag so screens drop their cached work.
 */
object Config {

    @JvmField
    val SESSION = Session()

    var warehouse: Map<String, Any?>? = null
        private set

    /** Drops the loaded configuration; the callback gets true. */
    fun reset(tag: Any? = null, callback: ((Boolean) -> Unit)? = null) {
        warehouse = null
        SESSION.resetFlag().set(true)
        callback?.invoke(true)
    }

    /** Loads the configuration; the callback gets whether it came. */
    fun load(tag: Any?, callback: (Boolean) -> Unit) {
        HttpClient.getInstance().url("wms/config/warehouse/getWarehouseByCode").tag(tag)
            .execute(object : ResultCallback<Map<String, Any?>>() {
                override fun onSuccess(result: Map<String, Any?>?, raw: String?) {
                    warehouse = result
                    callback(result != null)
                }

                override fun onFailure(msg: String?) {
                    callback(false)
                }
            })
    }

    /** State of the login session shared by the screens. */
    class Session {
        private val resetFlag = AtomicBoolean(false)

        fun resetFlag() = resetFlag
    }
}
