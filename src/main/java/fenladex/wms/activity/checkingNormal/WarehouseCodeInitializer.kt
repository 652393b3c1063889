/*
 * Parses the stored JSON settings string and returns its normalized warehouse field.
 */
package fenladex.wms.activity.checkingNormal

import org.json.JSONObject
import unnamed.SettingsStore
import unnamed.ViewUtils

//从全局数据中读取仓库编码
object WarehouseCodeInitializer : Function0<String> {
    override fun invoke(): String {
        val dataStore = SettingsStore.getInstance()
        val jsonData = dataStore.jsonData
        val jsonObject = JSONObject(jsonData)
        // Throws if warehouse is absent or is not a string.
        return ViewUtils.normalize(jsonObject["warehouse"] as String)
    }
}
