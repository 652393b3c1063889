/*
 * Orders pick items by fromQty, largest first, by swapping the arguments passed to compareValues.
 */
package fenladex.wms.activity.multipick

import fenladex.wms.entity.pick.PickTaskDetail

class QtyDescComparator : Comparator<PickTaskDetail.PickTaskItem> {
    override fun compare(p1: PickTaskDetail.PickTaskItem?, p2: PickTaskDetail.PickTaskItem?) = compareValues(p2?.fromQty, p1?.fromQty)
}
