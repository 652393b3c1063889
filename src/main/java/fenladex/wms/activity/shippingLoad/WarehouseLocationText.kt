/*
 * Posts an empty parameter map to the warehouse-by-code endpoint and formats the returned
 * warehouse's city, district and first address line into a label prefixed 仓库：.
 */
package fenladex.wms.activity.shippingLoad

import kotlinx.coroutines.suspendCancellableCoroutine
import fenladex.wms.entity.ResultBaseEntity
import fenladex.wms.entity.WareHouseEntity
import unnamed.HttpClient
import unnamed.ResultCallback
import kotlin.coroutines.resume

suspend fun warehouseLocationText(): String {
    val entity: WareHouseEntity? = try {
        suspendCancellableCoroutine {
            HttpClient.post()
                .url("wms/config/warehouse/getWarehouseByCode")
                .params(hashMapOf<String, Any>())
                .execute(object : ResultCallback<ResultBaseEntity<WareHouseEntity>>() {
                    // A reported failure resumes with null, so it yields the unknown-address label
                    // rather than the network-failure one.
                    override fun onFailure(msg: String?) {
                        it.resume(null)
                    }

                    override fun onSuccess(resp: ResultBaseEntity<WareHouseEntity>?, result: String) {
                        resp ?: return@onSuccess it.resume(null)
                        it.resume(resp.data)
                    }
                })
        }
    } catch (e: Exception) {
        // This also catches cancellation of the suspended call, since CancellationException is an
        // Exception.
        return "仓库：网络请求失败"
    }

    return try {
        if (null != entity) {
            "仓库：" + entity.city + entity.district + entity.address1
        } else {
            "仓库：未知地址"
        }
    } catch (e: Exception) {
        "仓库：网络请求失败"
    }
}
