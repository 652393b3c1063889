package fenladex.wms.activity.replish

// The order of a sortable column: none, ascending, descending, and round again on each tap.

fun setDefaultSort(): Int = 0

fun GetAscSort(): Int = 1

fun nextSortOrder(current: Int): Int = (current + 1) % 3
