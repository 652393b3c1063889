package fenladex.wms.activity.checking

import android.content.Context
import android.content.DialogInterface
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.databinding.ViewDisplay3Binding
import fenladex.wms.entity.checking.CheckingEntity
import fenladex.wms.entity.checking.CheckingEntity.Data.Item
import fenladex.wms.widget.AlertDialog
import unnamed.QtyFormatter
import unnamed.ScanResult
import unnamed.StringUtils

/**
 * The items of a container under checking, for the screens that list them (the OQC container
 * screen and the checking-by-shipment item list): its rows grouped by item, the item a scan names,
 * whether all is checked, and the 提交 choice between completing, forcing and splitting.
 */
object CheckingItems {

    /** One line per item: its rows, checked and total quantity. */
    fun adapter(context: Context) = object : BaseBindingAdapter<List<Item>, ViewDisplay3Binding>(context) {
        override fun getItemLayoutId(): Int = R.layout.view_display3

        override fun bindItem(item: List<Item>, binding: ViewDisplay3Binding, position: Int) {
            val ratio = item[0].qtyRatio
            binding.left.text = item[0].itemCode
            binding.center.text = item[0].itemName
            binding.right.text = QtyFormatter.format(item.sumOf { it.scannedQty }, ratio) +
                " / " + QtyFormatter.format(item.sumOf { it.quantity }, ratio)
        }
    }

    fun groups(container: CheckingEntity?): List<List<Item>> =
        container?.data?.containerDetails.orEmpty().groupBy { it.itemCode }.values.toList()

    /** The rows of the item the text names: its code, a barcode of it, or a QR code of it; null for none. */
    fun rowsOf(container: CheckingEntity, text: String): List<Item>? {
        val scan = ScanResult.parse(text, container.data.qrcodeAnalyzeRules)
        val code = if (scan == ScanResult.EMPTY) text else scan.itemCode
        val barcodes = container.data.barcodes?.get(code).orEmpty()
        return groups(container).firstOrNull { rows ->
            StringUtils.isSameCode(rows[0].itemCode, code) ||
                barcodes.any { StringUtils.isSameCode(it.itemCode, rows[0].itemCode) }
        }
    }

    fun allChecked(container: CheckingEntity?): Boolean {
        val rows = container?.data?.containerDetails.orEmpty()
        return rows.isNotEmpty() && rows.all { it.scannedQty >= it.quantity }
    }

    /** The rows checked, as the checking server takes them: id and checked quantity. */
    fun details(container: CheckingEntity): List<Map<String, Any?>> =
        container.data.containerDetails.filter { it.scannedQty > 0 }.map { mapOf("id" to it.id, "checkedQty" to it.scannedQty) }

    /**
     * 提交: nothing checked is refused; all checked completes ("complete"); otherwise the user
     * chooses forcing the completion ("forceComplete") or splitting the container ("splite").
     */
    fun askSubmit(context: Context, container: CheckingEntity?, submit: (String) -> Unit, fail: (String) -> Unit) {
        when {
            container?.data?.containerDetails.orEmpty().none { it.scannedQty > 0 } ->
                fail(context.getString(R.string.checking_nothing_checked))
            allChecked(container) -> submit("complete")
            else -> AlertDialog(context).apply {
                setMessage(context.getString(R.string.checking_not_all_checked))
                setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.checking_force_complete)) { dialog, _ ->
                    dialog.dismiss()
                    submit("forceComplete")
                }
                setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.checking_split)) { dialog, _ ->
                    dialog.dismiss()
                    submit("splite")
                }
                setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancle)) { dialog, _ -> dialog.dismiss() }
            }.show()
        }
    }
}
