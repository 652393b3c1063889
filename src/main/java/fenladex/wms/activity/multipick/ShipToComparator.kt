/*
 * Orders pick items by shipTo with nulls first; it wraps nothing, so it ends any comparator chain.
 */
package fenladex.wms.activity.multipick

import fenladex.wms.entity.pick.PickTaskDetail

class ShipToComparator : Comparator<PickTaskDetail.PickTaskItem> {
    override fun compare(a1: PickTaskDetail.PickTaskItem?, a2: PickTaskDetail.PickTaskItem?) = compareValues(a1?.shipTo, a2?.shipTo)
}
