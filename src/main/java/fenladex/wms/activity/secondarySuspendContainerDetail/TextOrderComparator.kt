/*
 * Orders items by trimmed storeCode and then by trimmed transContCode as case-sensitive strings,
 * so "10" sorts before "9". DetailActivity uses it only for items that fail the numeric check, and
 * a null on either side compares as equal.
 */
package fenladex.wms.activity.secondarySuspendContainerDetail

import fenladex.wms.entity.secondarySort.ContainerDetailEntity

class TextOrderComparator : Comparator<ContainerDetailEntity.Detail.Item?> {
    override fun compare(b1: ContainerDetailEntity.Detail.Item?, b2: ContainerDetailEntity.Detail.Item?): Int {
        if (b1 == null || b2 == null) {
            return 0
        } else {
            val str = b1.storeCode.trim()
            val t = str.compareTo(b2.storeCode.trim())
            return if (t == 0) {
                b1.transContCode.trim().compareTo(b2.transContCode.trim())
            } else {
                t
            }
        }
    }
}
