/*
 * Routes an attribute-template response: a failure shows the activity's error, and a success hands
 * the possibly null template to the supplied callback.
 */
package fenladex.wms.activity.multipick

import fenladex.wms.entity.AttributeEntity
import unnamed.ResultCallback

class AttributeCallback(private val callback: (AttributeEntity.Template?) -> Unit, private val activity: PickDetailActivity) : ResultCallback<AttributeEntity>() {
    override fun onFailure(msg: String?) {
        activity.showError(msg)
    }

    override fun onSuccess(data: AttributeEntity?, msg: String?) {
        callback.invoke(data?.template)
    }
}
