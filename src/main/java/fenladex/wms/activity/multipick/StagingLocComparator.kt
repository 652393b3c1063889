/*
 * Acts only when the wrapped comparator reports a tie: items whose fromLoc equals the fixed code
 * in fireFromLoc, ignoring case, map to 1 and sort after all others, which map to 0.
 */
package fenladex.wms.activity.multipick

import fenladex.wms.entity.pick.PickTaskDetail

class StagingLocComparator(private val next: Comparator<PickTaskDetail.PickTaskItem>) : Comparator<PickTaskDetail.PickTaskItem> {
    override fun compare(a1: PickTaskDetail.PickTaskItem?, a2: PickTaskDetail.PickTaskItem?): Int {
        val fireFromLoc = "JHZC-01"
        val result = next.compare(a1, a2)
        return if (result != 0) result else compareValues(if (fireFromLoc.equals(a1?.fromLoc, true)) 1 else 0, if (fireFromLoc.equals(a2?.fromLoc, true)) 1 else 0)
    }
}
