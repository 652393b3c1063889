package fenladex.wms.activity.replish

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fenladex.wms.R
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity
import fenladex.wms.entity.replish.ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail
import fenladex.wms.widget.AutoContainer
import unnamed.AttributeViewBinder
import unnamed.CacheKeys
import unnamed.CheckItem
import unnamed.CountInputItem
import unnamed.DataStore
import unnamed.EntityHandler
import unnamed.EventCodes
import unnamed.EventDispatcher
import unnamed.InfoRow
import unnamed.InputItem
import unnamed.StringUtils
import unnamed.ToastUtil
import unnamed.UnitFormatter
import unnamed.gone
import unnamed.onEnter
import unnamed.visible

/**
 * 补货拣货: the current line of the pick task as rows (location, LPN, goods, count, and the LPN to
 * build when the pref builds them); the line is picked whole, its count must be the line's.
 */
open class PickFragment : BaseReplishPickFragment() {

    protected val container: AutoContainer get() = requireView().findViewById(R.id.container)

    override fun pickType() = 0

    override fun refreshView() {
        val details = taskDetailEntity.data!!.details!!
        if (details.size == 0) {
            finishPicking()
            return
        }
        i %= details.size
        currentTask = startLine(details, i, requireView().findViewById(R.id.btn1), container, verifyItems)
        editText = null
        DataStore.getInstance().putInt(CacheKeys.PICKED_QTY, 0)

        addRow(container, verifyItems, 1 == currentTask.verifyLocation, R.string.location_code, currentTask.fromLoc) {
            locationItem(requireContext(), currentTask.fromLoc, currentTask.checkDigit)
        }
        if (!currentTask.fromLPN.isNullOrEmpty()) {
            addRow(container, verifyItems, 1 == currentTask.verifyLpn, R.string.lpn_container, currentTask.fromLPN) {
                codeItem(requireContext(), currentTask.fromLPN, R.string.lpn_container)
            }
        }
        addItemRows(currentTask)
        if (1 == pref.allowBuildLPN) {
            addRow(container, verifyItems, true, R.string.lpncode, null) { codeItem(requireContext(), null, R.string.lpncode) }
            editText = verifyItems.last().editText
        }
        addShownAttributes(requireContext(), container, currentTask, pref.showAttr)

        setFocus()
        verifyItems.lastOrNull()?.let { last -> last.editText.onEnter { confirmLast(last) } }
        initEditText()
        requireView().findViewById<TextView>(R.id.index).text = "${i + 1} / ${details.size}"
    }

    /** The goods, name, unit and quantity rows of the line. */
    protected open fun addItemRows(line: ReplishDetail) {
        addGoodsRows(container, verifyItems, line, line.fromQty, qrRules)
    }

    /** Enter on the last row: it passes and the line is confirmed, or it takes the focus back. */
    private fun confirmLast(last: CheckItem) {
        if (last.validate(true)) {
            batchConfirmPick(true)
        } else if (1 != last.tag) {
            last.selectInput()
        }
    }

    /**
     * All lines are picked. NORMAL replenishment without LPNs goes on to put the picked goods
     * away; otherwise the code entry reloads its open tasks.
     */
    private fun finishPicking() {
        if (StringUtils.isEqual(pref.replenishmentMethod, "NORMAL") && 0 == pref.allowBuildLPN) {
            DataStore.getInstance().putInt(CacheKeys.REPLENISH_NORMAL_FLAG, 0)
            EntityHandler.handle(toPutawayTask)
            DataStore.getInstance().put(CacheKeys.REPLISH_PUT_TASK, toPutawayTask)
            openActivity(ReplishPutActivity::class.java)
        } else {
            EventDispatcher.post(EventCodes.REFRESH_REPLISH_OPEN_TASK)
        }
        hostActivity().finish()
    }
}

/** Shows why an input is refused; false, for the row's check to return. */
internal fun refuse(message: Int): Boolean {
    ToastUtil.instance.showToastResId(message)
    return false
}

/** The code is the line's item code or one of its barcodes. */
internal fun isOfLine(code: String?, line: ReplishDetail): Boolean =
    StringUtils.isSameCode(code, line.itemCode) || line.barcodes.orEmpty().any { StringUtils.isSameCode(code, it.barcode) }

/** The location to scan: the expected code or its check digit passes. */
internal fun locationItem(context: Context, location: String?, checkDigit: String?) =
    object : InputItem(context, location, R.string.location_code) {
        override fun validate(): Boolean {
            if (text.isEmpty()) return refuse(R.string.location_code_cant_be_null)
            return super.validate() || StringUtils.isSameCode(text, checkDigit) || refuse(R.string.input_error)
        }
    }

/** A code to scan: the expected one when given, else any. */
internal fun codeItem(context: Context, expected: String?, label: Int) =
    object : InputItem(context, expected, label) {
        override fun validate(): Boolean {
            if (text.isEmpty()) return refuse(R.string.can_not_be_null)
            return super.validate() || refuse(R.string.input_error)
        }
    }

/** The line at index, its rows cleared for it; skip is offered while another line is left. */
internal fun startLine(details: List<ReplishDetail>, index: Int, skip: View, container: ViewGroup, items: MutableList<CheckItem>): ReplishDetail {
    if (1 == details.size) skip.gone() else skip.visible()
    container.removeAllViews()
    items.clear()
    return details[index]
}

/** A row to fill in (the item made) when checked; otherwise the label with the expected value. */
internal fun addRow(container: ViewGroup, items: MutableList<CheckItem>, checked: Boolean, label: Int, value: String?, item: () -> InputItem) {
    if (checked) {
        val row = item()
        row.editText.setScanable(true)
        items.add(row)
        container.addView(row.view)
    } else {
        container.addView(InfoRow(container.context, label, value).view)
    }
}

/** The goods (its code or a barcode), name, unit and quantity (qty, the line's whole) rows of a line. */
internal fun addGoodsRows(container: ViewGroup, items: MutableList<CheckItem>, line: ReplishDetail, qty: Int, rules: List<QrcodeAnalyzeRulesEntity>?) {
    val context = container.context
    addRow(container, items, 1 == line.verifyItem, R.string.goods, line.itemCode) {
        object : InputItem(context, line.itemCode, R.string.goods) {
            override fun validate(): Boolean {
                val code = StringUtils.analyzeCode(text, rules)
                if (code.isNullOrEmpty()) return refuse(R.string.itemCode_cant_be_null)
                return isOfLine(code, line) || refuse(R.string.itemCode_error)
            }
        }
    }
    container.addView(InfoRow(context, R.string.name, line.itemName).view)
    container.addView(InfoRow(context, R.string.units, line.unitDesc).view)
    val qtyText = UnitFormatter.instance.formatUnitsScaled(qty, line.unitList, line.qtyRatio)
    addRow(container, items, 1 == line.verifyQuantity, R.string.count, qtyText) {
        object : CountInputItem(context, qtyText, R.string.count) {
            override fun validate(): Boolean {
                if (countInput.isInputEmpty) return refuse(R.string.qty_cant_be_null)
                return countInput.inputCount == qty || refuse(R.string.qty_not_legal)
            }
        }.apply { countInput.setQtyRatio(line.qtyRatio) }
    }
}

/** The line's item attributes and, when the pref shows them, its batch, lot, dates and attributes. */
internal fun addShownAttributes(context: Context, container: ViewGroup, line: ReplishDetail, showAttr: Int) {
    AttributeViewBinder.bind(context, container, line.itemAttrs)
    if (1 != showAttr) return
    listOf(
        R.string.batch to line.batch, R.string.lot to line.lot, R.string.manufacturedate to line.manufactureDate,
        R.string.expirationdate to line.expirationDate, R.string.agingdate to line.agingDate,
        R.string.attribute1 to line.attribute1, R.string.attribute2 to line.attribute2, R.string.attribute3 to line.attribute3,
        R.string.attribute4 to line.attribute4, R.string.attribute5 to line.attribute5, R.string.attribute6 to line.attribute6,
        R.string.attribute7 to line.attribute7, R.string.attribute8 to line.attribute8
    ).filter { !it.second.isNullOrEmpty() }.forEach { container.addView(InfoRow(context, it.first, it.second).view) }
}
