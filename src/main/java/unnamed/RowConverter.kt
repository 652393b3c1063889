package unnamed

import fenladex.wms.R
import fenladex.wms.entity.LocationDetailEntity

/**
 * Turns stock records into table rows: a header row, then one row per record (item code, batch, available quantity),
 * each padded with fill up to columns (the pick-override screens use the last column as the selection mark).
 */
object RowConverter {

    fun toRows(list: List<LocationDetailEntity.LocationDetail>, columns: Int, fill: String): MutableList<MutableList<String>> {
        val rows = mutableListOf(
            listOf(StringUtils.getString(R.string.itemCode), StringUtils.getString(R.string.batch), StringUtils.getString(R.string.qty))
        )
        list.forEach { rows += listOf(it.itemCode.orEmpty(), it.batch.orEmpty(), QtyFormatter.format(it.qty, it.qtyRatio)) }
        return rows.mapTo(mutableListOf()) { (it + List(columns - it.size) { fill }).toMutableList() }
    }
}
