/*
 * Orders items whose storeCode and transContCode both parse as integers, first by store number and
 * then by container number, so "9" sorts before "10". A null on either side compares as equal.
 */
package fenladex.wms.activity.secondarySuspendContainerDetail

import fenladex.wms.entity.secondarySort.ContainerDetailEntity

class NumericOrderComparator : Comparator<ContainerDetailEntity.Detail.Item?> {
    override fun compare(b1: ContainerDetailEntity.Detail.Item?, b2: ContainerDetailEntity.Detail.Item?): Int {
        return if (b1 == null || b2 == null) {
            0
        } else {
            val t = b1.storeCode.trim().toInt().compareTo(b2.storeCode.trim().toInt())
            if (t == 0) {
                b1.transContCode.trim().toInt().compareTo(b2.transContCode.trim().toInt())
            } else {
                t
            }
        }
    }
}
