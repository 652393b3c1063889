package fenladex.wms.activity.replish

import android.content.Context
import android.view.ViewGroup
import fenladex.wms.R
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity
import fenladex.wms.entity.replish.ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail
import fenladex.wms.utils.SoundPlayer
import unnamed.CacheKeys
import unnamed.CheckItem
import unnamed.DataStore
import unnamed.InfoRow
import unnamed.InputItem
import unnamed.ScanResult
import unnamed.StringUtils
import unnamed.UnitFormatter

/**
 * 补货逐件拣货: the goods are scanned piece by piece (a QR code or barcode may stand for several)
 * until the count is the line's quantity; the count is what the pick override starts from.
 */
class PickPeaceFragment : PickFragment() {

    override fun pickType() = 1

    override fun addItemRows(line: ReplishDetail) {
        addPieceRows(container, verifyItems, line, line.fromQty, qrRules) { counted ->
            DataStore.getInstance().putInt(CacheKeys.PICKED_QTY, counted)
        }
    }
}

/** The goods row counted up to qty, then the name, unit and count rows of the line. */
internal fun addPieceRows(container: ViewGroup, items: MutableList<CheckItem>, line: ReplishDetail, qty: Int, rules: List<QrcodeAnalyzeRulesEntity>?, onCount: (Int) -> Unit) {
    val context = container.context
    val goods = PieceItem(context, line, qty, rules, onCount)
    addRow(container, items, true, R.string.itemCode, line.itemCode) { goods }
    container.addView(InfoRow(context, R.string.itemName, line.itemName).view)
    container.addView(InfoRow(context, R.string.units, line.unitDesc).view)
    container.addView(goods.countRow.view)
}

/**
 * The goods row counted piece by piece up to target: each scan is cleared after it is counted;
 * the row passes once the count is full. A short count is no error (tag 1: Enter keeps the focus
 * on it without the error sound).
 */
internal class PieceItem(
    context: Context,
    private val line: ReplishDetail,
    private val target: Int,
    private val rules: List<QrcodeAnalyzeRulesEntity>?,
    private val onCount: (Int) -> Unit
) : InputItem(context, R.string.itemCode) {

    private val qtyText = UnitFormatter.instance.formatUnitsScaled(target, line.unitList, line.qtyRatio)
    var counted = 0
        private set
    val countRow = InfoRow(context, R.string.quantity, "0 / $qtyText")

    init {
        tag = 1
    }

    override fun validate(): Boolean = counted == target || validate(false)

    override fun validate(scanned: Boolean): Boolean {
        if (counted == target) return true
        val code = text
        editText.setText("")
        if (code.isEmpty()) return refused(scanned, R.string.itemCode_cant_be_null)
        val pieces = piecesOf(code)
        if (pieces < 0) return refused(scanned, -pieces)
        if (counted + pieces > target) return refused(scanned, R.string.numOutOf)
        counted += pieces
        countRow.valueView.text = "$counted / $qtyText"
        onCount(counted)
        if (counted < target && scanned) SoundPlayer.playSuccess()
        return counted == target
    }

    /**
     * The pieces one scan stands for: the item code is one, a barcode its unit's quantity; a QR
     * code gives its quantity (1 when none) of its unit, or of the barcode's. A code that does not
     * fit gives the message to show, negated.
     */
    private fun piecesOf(code: String): Int {
        val scan = ScanResult.parse(code, rules)
        if (ScanResult.EMPTY == scan) {
            if (StringUtils.isSameCode(code, line.itemCode)) return 1
            return line.barcodes?.firstOrNull { StringUtils.isSameCode(code, it.barcode) }?.unitQty ?: -R.string.itemCode_error
        }
        val scanned = scan.itemCode ?: scan.barcode
        if (!isOfLine(scanned, line)) return -R.string.item_not_matched
        val qty = if (0 == scan.qty) 1 else scan.qty
        if (!scan.unitCode.isNullOrEmpty()) {
            val unit = line.unitList?.lastOrNull { it.unitCode == scan.unitCode } ?: return -R.string.can_not_find_um
            return qty * unit.unitQty
        }
        if (StringUtils.isSameCode(scanned, line.itemCode)) return qty
        return qty * line.barcodes.first { StringUtils.isSameCode(scanned, it.barcode) }.unitQty
    }

    private fun refused(scanned: Boolean, message: Int): Boolean {
        if (scanned) SoundPlayer.playError()
        return refuse(message)
    }
}
