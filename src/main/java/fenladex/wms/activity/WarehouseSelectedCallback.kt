/*
 * Applies a warehouse choice by storing it in MainActivity's shared currentWarehouse and
 * refreshing the tabs. A null choice also turns yewuMode off. A real choice resets Config, reloads
 * it while ignoring the result, and replaces the settings store contents with a JSON object that
 * holds only the warehouse code.
 */
package fenladex.wms.activity

import org.json.JSONObject

import fenladex.wms.entity.WareHouseEntity
import fenladex.wms.global.Config

import unnamed.SettingsStore

class WarehouseSelectedCallback(
    private val activity: MainActivity
) : (WareHouseEntity?) -> Unit {
    override fun invoke(warehouseEntity: WareHouseEntity?) {
        MainActivity.currentWarehouse = warehouseEntity
        // Null means no warehouse is selected, so yewuMode is switched off before the tabs are
        // rebuilt.
        if (warehouseEntity == null) {
            MainActivity.yewuMode = false
            activity.updateTabs()
        } else {
            // Reload the configuration and store the selected warehouse code
            Config.reset()
            Config.load(null, NoOpBooleanCallback)
            SettingsStore.getInstance().clear()
            SettingsStore.getInstance().save(
                JSONObject(
                    mapOf(
                        "warehouse" to warehouseEntity.code
                    )
                ).toString()
            )
            // In both branches updateTabs runs last, after currentWarehouse has been set.
            activity.updateTabs()
        }
    }
}
