/*
 * Breaks ties left by the wrapped comparator by ordering on lot, null values first; the wrapped
 * comparator always decides first.
 */
package fenladex.wms.activity.multipick

import fenladex.wms.entity.pick.PickTaskDetail

class LotComparator(private val next: Comparator<PickTaskDetail.PickTaskItem>) : Comparator<PickTaskDetail.PickTaskItem> {
    override fun compare(a1: PickTaskDetail.PickTaskItem?, a2: PickTaskDetail.PickTaskItem?): Int {
        val result = next.compare(a1, a2)
        return if (result != 0) result else compareValues(a1?.lot, a2?.lot)
    }
}
