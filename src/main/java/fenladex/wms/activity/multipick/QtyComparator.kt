/*
 * Orders pick items by fromQty, smallest first, with null items or quantities placed first.
 */
package fenladex.wms.activity.multipick

import fenladex.wms.entity.pick.PickTaskDetail

class QtyComparator : Comparator<PickTaskDetail.PickTaskItem> {
    override fun compare(p1: PickTaskDetail.PickTaskItem?, p2: PickTaskDetail.PickTaskItem?) = compareValues(p1?.fromQty, p2?.fromQty)
}
