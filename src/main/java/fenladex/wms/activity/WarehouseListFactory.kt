/*
 * Returns a new empty mutable list of warehouses each time it is invoked.
 */
package fenladex.wms.activity

import fenladex.wms.entity.WareHouseEntity

object WarehouseListFactory : () -> MutableList<WareHouseEntity> {
    override fun invoke(): MutableList<WareHouseEntity> = arrayListOf()
}
