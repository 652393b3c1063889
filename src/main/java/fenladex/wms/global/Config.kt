package fenladex.wms.global

import android.os.Handler
import android.os.Looper
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.SettingsStore

/**
 * The chosen warehouse's configuration, loaded from the server. The chosen warehouse is the one
 * WarehouseSelectedCallback stores in SettingsStore ({"warehouse": code}); it stores it after calling
 * reset and load, so both run on the main thread's next turn.
 */
object Config {

    @JvmField
    val SESSION = Session()

    var warehouse: Map<String, Any?>? = null
        private set

    /** The warehouse code the loaded configuration belongs to. */
    private var loadedCode: String? = null

    private val main = Handler(Looper.getMainLooper())

    /**
     * A configuration loaded for another warehouse than the chosen one is dropped, and the session's
     * reset flag raised so screens drop that warehouse's cached work; the callback gets whether the
     * loaded configuration is the chosen warehouse's.
     */
    fun reset(tag: Any? = null, callback: ((Boolean) -> Unit)? = null) {
        main.post {
            val current = warehouse != null && loadedCode == chosenCode()
            if (warehouse != null && !current) {
                warehouse = null
                SESSION.resetFlag().set(true)
            }
            callback?.invoke(current)
        }
    }

    /** Loads the chosen warehouse's configuration; the callback gets whether it came. */
    fun load(tag: Any?, callback: (Boolean) -> Unit) {
        main.post {
            val code = chosenCode()
            HttpClient.getInstance().url("wms/config/warehouse/getWarehouseByCode").param("warehouseCode", code).tag(tag)
                .execute(object : ResultCallback<Map<String, Any?>>() {
                    override fun onSuccess(result: Map<String, Any?>?, raw: String?) {
                        warehouse = result
                        loadedCode = code
                        callback(result != null)
                    }

                    override fun onFailure(msg: String?) {
                        callback(false)
                    }
                })
        }
    }

    private fun chosenCode(): String? =
        JSONObject(SettingsStore.getInstance().jsonData).optString("warehouse", null)

    /** State of the login session shared by the screens. */
    class Session {
        private val resetFlag = AtomicBoolean(false)

        fun resetFlag() = resetFlag
    }
}
