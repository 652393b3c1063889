/*
 * Returns the shipping load detail cached under SHIPPING_LOAD_ITEM; a null value casts to null,
 * and any other stored type throws.
 */
package fenladex.wms.activity.shippingLoad

import fenladex.wms.entity.load.ShippingLoadEntity
import unnamed.CacheKeys
import unnamed.DataStore

object LoadEntityProvider : () -> ShippingLoadEntity.Detail? {
    override fun invoke(): ShippingLoadEntity.Detail? {
        return DataStore.getInstance().get<Any>(CacheKeys.SHIPPING_LOAD_ITEM) as ShippingLoadEntity.Detail?
    }
}
