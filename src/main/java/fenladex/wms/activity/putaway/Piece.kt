/*
 * Rebuilds the whole form for the current line on each refreshUi call: an item row that counts
 * scans, the item name, a running count, the location row and, when the line needs one, an LPN
 * row. The counted field is the only state kept between scans; it restarts at 0 whenever the rows
 * are rebuilt, and getQtyInput passes it on to the override screen. The item row passes only once
 * counted equals the line's fromQty, so Enter moves on to the location only then, and Enter in the
 * last row runs submit in the base class.
 */
package fenladex.wms.activity.putaway

import android.widget.Button
import android.widget.TextView
import fenladex.wms.R
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.AutoContainer
import unnamed.InfoRow
import unnamed.InputItem
import unnamed.StringUtils
import unnamed.UnitFormatter
import unnamed.gone
import unnamed.inputText
import unnamed.isEmptyText
import unnamed.onEnter
import unnamed.visible

/**
 * Putaway piece by piece: each scan of the item (its code counts one, a barcode its unit's
 * quantity) adds to the count until it reaches the line's quantity; then the location (and LPN)
 * confirm the line.
 */
class Piece : BasePutFragment() {

    private var counted = 0

    override fun refreshUi(autoFill: Boolean, scanded: Boolean) {
        val container = view!!.findViewById<AutoContainer>(R.id.container)
        // With no lines left the task is finished, and the host activity closes.
        if (entity.data.details.size == 0) {
            if (scanded) SoundPlayer.playSuccess()
            showToast(R.string.task_finish_complete)
            hostActivity().finish()
            return
        }
        if (1 == entity.data.details.size) view!!.findViewById<Button>(R.id.skip).gone() else view!!.findViewById<Button>(R.id.skip).visible()
        // The index wraps around: skipping past the last of 3 lines (index 3) shows the first line
        // again, and after a confirm removes a line, the same index shows the line that followed
        // it.
        index %= entity.data.details.size
        view!!.findViewById<TextView>(R.id.index).text = "${index + 1} / ${entity.data.details.size}"
        if (scanded) SoundPlayer.playSuccess()

        detail = entity.data.details[index]
        // A rebuilt line starts its count again, even when refreshUi was triggered by a scan event
        // on the same line.
        counted = 0
        lpnInput = null
        container.removeAllViews()
        inputItems.clear()

        val qtyText = UnitFormatter.instance.formatUnitsScaled(detail.fromQty, detail.unitList, detail.qtyRatio)
        val countRow = InfoRow(hostActivity(), R.string.quantity, "$counted / $qtyText")
        val itemRow = object : InputItem(hostActivity(), R.string.itemCode) {
            // Counts the scan and clears the field for the next one; passes once the count is full.
            override fun validate(report: Boolean): Boolean {
                // Once the count is full, Enter passes without reading the field.
                if (counted == detail.fromQty) return true
                val code = editText.inputText()
                editText.setText("")
                val pieces = piecesOf(code)
                if (pieces <= 0) {
                    if (report) SoundPlayer.playError()
                    showToast(if (code.isEmptyText()) R.string.itemCode_cant_be_null else R.string.input_error)
                    return false
                }
                // A scan that would overshoot is refused whole: with fromQty 10, counted 8 and a
                // barcode whose unit quantity is 6, nothing is added.
                if (counted + pieces > detail.fromQty) {
                    if (report) SoundPlayer.playError()
                    showToast(R.string.numOutOf)
                    return false
                }
                counted += pieces
                countRow.valueView.text = "$counted / $qtyText"
                // Only a partial count plays success here; a full count returns true, and the
                // caller plays the sound as it moves on.
                if (counted < detail.fromQty && report) SoundPlayer.playSuccess()
                return counted == detail.fromQty
            }

            // Used by submit: it passes at once when the count is full, otherwise it reads the
            // field as one more scan without sounds.
            override fun validate(): Boolean = counted == detail.fromQty || validate(false)
        }
        // A partial count is no error: the row keeps the focus without the error sound.
        itemRow.tag = 1
        itemRow.editText.setScanable(true)
        inputItems.add(itemRow)
        container.addView(itemRow.view)
        container.addView(InfoRow(hostActivity(), R.string.itemName, detail.itemName).view)
        container.addView(countRow.view)

        val locationRow = object : InputItem(hostActivity(), detail.toLoc, R.string.location_code) {
            override fun validate(): Boolean {
                val code = text
                if (code.isEmptyText()) {
                    showToast(R.string.location_code_cant_be_null)
                    return false
                }
                // The location passes either by the base InputItem check on the row built with
                // detail.toLoc or by matching the line's check digit.
                val r = super.validate() || StringUtils.isSameCode(code, detail.checkDigit)
                if (!r) showToast(R.string.input_error)
                return r
            }
        }
        locationRow.editText.setScanable(true)
        inputItems.add(locationRow)
        container.addView(locationRow.view)

        if (isLpnRequired()) {
            val lpnRow = InputItem(hostActivity(), R.string.lpn_container)
            // The expected LPN is shown only as a hint; what is typed goes to batchConfirm through
            // lpnInput.
            lpnRow.editText.hint = detail.toLPN
            inputItems.add(lpnRow)
            container.addView(lpnRow.view)
            lpnInput = lpnRow.editText
        }

        bindInputItems(inputItems)
        // The last row is wired here because bindInputItems leaves it out; when the row has tag 1,
        // a failed check keeps its text and plays no sound.
        inputItems.last().editText.onEnter {
            val last = inputItems.last()
            if (last.validate(true)) {
                submit(true)
            } else if (1 != last.tag) {
                SoundPlayer.playError()
                last.reset()
            }
        }
        onRefreshed()
    }

    /** The pieces one scan stands for: 1 for the item code, the unit quantity for a barcode, else 0. */
    private fun piecesOf(code: String): Int {
        if (StringUtils.isSameCode(code, detail.itemCode)) return 1
        // Takes the first barcode that matches; a code that is neither the item code nor a known
        // barcode gives 0, and validate refuses it.
        return detail.barcodes?.firstOrNull { StringUtils.isSameCode(code, it.barcode) }?.unitQty ?: 0
    }

    override fun getQtyInput(): Int = counted
}
