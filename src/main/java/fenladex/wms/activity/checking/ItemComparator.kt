package fenladex.wms.activity.checking

import fenladex.wms.entity.checking.CheckingEntity.Data.Item

/**
 * Rows by open quantity (quantity less the checked), largest first, so that a scan of a larger
 * unit fills the row with the most room first.
 */
class ItemComparator : Comparator<Item> {
    override fun compare(o1: Item, o2: Item): Int =
        (o2.quantity - o2.scannedQty) - (o1.quantity - o1.scannedQty)
}
