package unnamed

import fenladex.wms.entity.AddStockItemDetailEntity
import java.math.BigDecimal
import java.math.RoundingMode
import fenladex.wms.entity.checkin.InStockDetailEntity

/**
 * Formats a quantity kept in steps of 1/qtyRatio (e.g. 25 with ratio 10 is "2.5"), with its unit.
 */
object QtyFormatter {

    @JvmOverloads
    fun format(qty: Int, qtyRatio: Int, um: String? = null): String {
        val text = if (qtyRatio <= 1) qty.toString()
        else BigDecimal(qty).divide(BigDecimal(qtyRatio), decimalScale(qtyRatio), RoundingMode.HALF_UP)
            .stripTrailingZeros().toPlainString()
        return if (um.isNullOrEmpty()) text else "$text $um"
    }

    /**
     * Decimal places that show one step of 1/qtyRatio: 1 for 10, 2 for 100, 0 for 1.
     */
    /**
     * The item's packing whose code is the scanned code (case ignored), or null.
     */
    fun findPacking(code: String?, item: AddStockItemDetailEntity.ItemDetail): PackingEntity? =
        item.packingList?.firstOrNull { it.packingCode.equals(code, ignoreCase = true) }

    fun decimalScale(qtyRatio: Int): Int = if (qtyRatio <= 1) 0 else (qtyRatio - 1).toString().length

    /**
     * The line's packing a scanned packing code stands for, or null when none has that code.
     */
    fun findPacking(code: String?, detail: InStockDetailEntity): PackingEntity? =
        detail.packingList?.firstOrNull { it.packingCode == code }
}
