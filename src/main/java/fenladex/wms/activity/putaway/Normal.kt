/*
 * Renders one put-away task detail at a time as a stack of input and info rows, so the operator
 * can confirm the item code, quantity, location and LPN when the detail asks for verification.
 * refreshUi rebuilds the whole container from the shared entity, index and detail state each time
 * it runs. It finishes the host activity once no details remain. Pressing Enter on the last input
 * validates that input and calls submit, while getQtyInput reads back the quantity field that the
 * latest refreshUi created.
 */
package fenladex.wms.activity.putaway

import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import fenladex.wms.R
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.AutoContainer
import unnamed.AttributeViewBinder
import unnamed.EventCodes
import unnamed.EventDispatcher
import unnamed.InfoRow
import unnamed.InputItem
import unnamed.StringUtils
import unnamed.UnitFormatter
import unnamed.gone
import unnamed.isEmptyText as isEmptyString
import unnamed.onEnter
import unnamed.inputText
import unnamed.visible

/**
 * Put-away fragment shown when the preference does not select piece-by-piece mode; it overrides
 * the base fragment's rendering and quantity lookup hooks.
 */
class Normal : BasePutFragment() {

    /**
     * Quantity EditText of the current detail, set only when verifyQuantity is 1 and nulled at the
     * start of every refresh, so getQtyInput falls back to 0 otherwise.
     */
    private var qtyInput: EditText? = null

    /**
     * Rebuilds the screen for the detail at index; autoFill pre-fills the item code field and
     * scanded plays the success sound. With an empty details list it plays that sound if scanded,
     * posts the finish, list and detail change events and closes the activity instead of drawing
     * anything.
     */
    override fun refreshUi(autoFill: Boolean, scanded: Boolean) {
        // 判断任务明细是否为空
        if (entity!!.data.details.size == 0) {
            if (scanded) SoundPlayer.playSuccess()
            showToast(R.string.task_finish_complete)
            EventDispatcher.post(EventCodes.TASK_FINISHED)
            EventDispatcher.post(EventCodes.TASK_LIST_CHANGED)
            EventDispatcher.post(EventCodes.TASK_DETAIL_CHANGED)
            hostActivity().finish()
            return
        }

        // With a single detail there is nothing to skip to, so the skip button is hidden; with
        // more it is shown again.
        if (1 == entity!!.data.details.size) {
            view!!.findViewById<Button>(R.id.skip).gone()
        } else {
            view!!.findViewById<Button>(R.id.skip).visible()
        }

        // 重新计算索引值
        index = index % entity.data.details.size

        // The modulo above keeps details[index] in range if the list has shrunk, e.g. index 5 with
        // 3 details becomes 2 and this label reads "3 / 3".
        view!!.findViewById<TextView>(R.id.index).text = "${index + 1} / ${entity.data.details.size}"

        if (scanded) SoundPlayer.playSuccess()

        // Old field references are cleared before rebuilding, so a detail without quantity or LPN
        // verification does not keep reading the previous detail's fields.
        lpnInput = null
        qtyInput = null
        detail = entity.data.details[index]

        // Old rows and input items are dropped so the new detail's rows replace the previous ones
        // instead of being appended after them.
        view!!.findViewById<AutoContainer>(R.id.container).removeAllViews()
        inputItems.clear()

        // 货品代码一直显示
        if (1 == detail.verifyItem) {
            // The item code is editable only when verifyItem is 1; the value must be non-empty and
            // pass checkItemCode, and each failure shows its own toast.
            val editItem = object : InputItem(hostActivity(), detail.itemCode, R.string.itemCode) {
                override fun validate(): Boolean {
                    val inputStr = editText.inputText()
                    if (inputStr.isEmptyString()) {
                        showToast(R.string.itemCode_cant_be_null)
                        return false
                    }
                    if (!this@Normal.checkItemCode(inputStr)) {
                        showToast(R.string.input_error)
                        return false
                    }

                    return true
                }
            }
            inputItems.add(editItem)
            view!!.findViewById<AutoContainer>(R.id.container).addView(editItem.view)
            editItem.editText.setScanable(true)
            // autoFill writes the expected item code into the field instead of leaving it for the
            // operator to enter.
            if (autoFill) {
                editItem.editText.setText(detail.itemCode)
            }
        } else {
            view!!.findViewById<AutoContainer>(R.id.container).addView(InfoRow(hostActivity(), R.string.itemCode, detail.itemCode).view)
        }

        view!!.findViewById<AutoContainer>(R.id.container).addView(InfoRow(hostActivity(), R.string.itemName, detail.itemName).view)

        // The picking-cart position is shown only for the GROUP put method or the CART_CODE task
        // init method, and only when the detail has a position.
        if (("GROUP" == pref.putMethod || "CART_CODE" == pref.taskInitMethod)
            && !detail.pickingCartPos.isEmptyString()) {
            view!!.findViewById<AutoContainer>(R.id.container).addView(InfoRow(hostActivity(), R.string.position, detail.pickingCartPos).view)
        }
        if (!detail.unitDesc.isEmptyString()) {
            view!!.findViewById<AutoContainer>(R.id.container).addView(InfoRow(hostActivity(), R.string.units, detail.unitDesc).view)
        }

        if (1 == detail.verifyQuantity) {
            // With verifyQuantity 1 the typed count must equal fromQty exactly: for 12, "12"
            // passes, "10" fails without a toast, and "12.0" fails through the parse-error toast.
            val editItem = object : InputItem(hostActivity(), UnitFormatter.instance.formatUnitsScaled(detail.fromQty, detail.unitList, detail.qtyRatio), R.string.quantity) {
                override fun validate(): Boolean {
                    val inputStr = editText.inputText()
                    if (inputStr.isEmptyString()) {
                        showToast(R.string.qty_cant_be_null)
                        return false
                    }
                    try {
                        val numValue = inputStr.toInt()
                        if (numValue != detail.fromQty) {
                            return false
                        }
                        return true
                    } catch (e: Exception) {
                        showToast(R.string.input_type_error)
                    }
                    return false
                }
            }
            inputItems.add(editItem)
            view!!.findViewById<AutoContainer>(R.id.container).addView(editItem.view)
            qtyInput = editItem.editText
            // Numeric keyboard for the quantity field, whose reference stays in qtyInput for
            // getQtyInput.
            qtyInput?.setInputType(InputType.TYPE_CLASS_NUMBER)

        } else {
            // Without verification the expected quantity is only displayed, formatted by
            // UnitFormatter from fromQty, unitList and qtyRatio.
            view!!.findViewById<AutoContainer>(R.id.container).addView(InfoRow(hostActivity(), R.string.quantity, UnitFormatter.instance.formatUnitsScaled(detail.fromQty, detail.unitList, detail.qtyRatio)).view)
        }

        if (1 == detail.verifyLocation) {
            val editItem = object : InputItem(hostActivity(), detail.toLoc, R.string.locationCode) {
                override fun validate(): Boolean {
                    val inputStr = editText.inputText()
                    if (inputStr.isEmptyString()) {
                        showToast(R.string.location_code_cant_be_null)
                        return false
                    }
                    // Either the base check or a match against the detail's checkDigit via
                    // StringUtils.isSameCode is enough, so a check-digit entry passes even when
                    // the base check fails.
                    val r = super.validate() || StringUtils.isSameCode(inputStr, detail.checkDigit)
                    if (!r) showToast(R.string.input_error)
                    return r
                }
            }
            inputItems.add(editItem)
            view!!.findViewById<AutoContainer>(R.id.container).addView(inputItems.last().view)
        } else {
            view!!.findViewById<AutoContainer>(R.id.container).addView(InfoRow(hostActivity(), R.string.locationCode, detail.toLoc).view)
        }

        if (isLpnRequired()) {
            // The LPN field has no expected value: any non-empty input passes, and detail.toLPN
            // appears only as a hint.
            val editItem = object : InputItem(hostActivity(), null, R.string.lpn_container) {
                override fun validate(): Boolean {
                    val inputStr = editText.inputText()
                    if (inputStr.isEmptyString()) {
                        showToast(R.string.can_not_be_null)
                        return false
                    }
                    return true
                }
            }
            inputItems.add(editItem)
            view!!.findViewById<AutoContainer>(R.id.container).addView(inputItems.last().view)
            lpnInput = inputItems.last().editText
            lpnInput?.hint = detail.toLPN
        }

        // Item attribute views go into the same container after the input rows and before the
        // optional info rows below.
        AttributeViewBinder.bind(hostActivity(), view!!.findViewById<AutoContainer>(R.id.container), detail.itemAttrs)

        // 显示属性
        // 1:显示0:不显示
        if (1 == pref.showAttr) {
            // Each field below becomes an info row only when non-empty, in a fixed order from
            // batch through attribute8.
            if (!detail.batch.isEmptyString()) {
                view!!.findViewById<AutoContainer>(R.id.container).addView(InfoRow(hostActivity(), R.string.batch, detail.batch).view)
            }

            if (!detail.lot.isEmptyString()) {
                view!!.findViewById<AutoContainer>(R.id.container).addView(InfoRow(hostActivity(), R.string.lot, detail.lot).view)
            }
            if (!detail.manufactureDate.isEmptyString()) {
                view!!.findViewById<AutoContainer>(R.id.container).addView(InfoRow(hostActivity(), R.string.manufacturedate, detail.manufactureDate).view)
            }

            if (!detail.expirationDate.isEmptyString()) {
                view!!.findViewById<AutoContainer>(R.id.container).addView(InfoRow(hostActivity(), R.string.expirationdate, detail.expirationDate).view)
            }
            if (!detail.agingDate.isEmptyString()) {
                view!!.findViewById<AutoContainer>(R.id.container).addView(InfoRow(hostActivity(), R.string.agingdate, detail.agingDate).view)
            }

            if (!detail.attribute1.isEmptyString()) {
                view!!.findViewById<AutoContainer>(R.id.container).addView(InfoRow(hostActivity(), R.string.attribute1, detail.attribute1).view)
            }

            if (!detail.attribute2.isEmptyString()) {
                view!!.findViewById<AutoContainer>(R.id.container).addView(InfoRow(hostActivity(), R.string.attribute2, detail.attribute2).view)
            }

            if (!detail.attribute3.isEmptyString()) {
                view!!.findViewById<AutoContainer>(R.id.container).addView(InfoRow(hostActivity(), R.string.attribute3, detail.attribute3).view)
            }

            if (!detail.attribute4.isEmptyString()) {
                view!!.findViewById<AutoContainer>(R.id.container).addView(InfoRow(hostActivity(), R.string.attribute4, detail.attribute4).view)
            }

            if (!detail.attribute5.isEmptyString()) {
                view!!.findViewById<AutoContainer>(R.id.container).addView(InfoRow(hostActivity(), R.string.attribute5, detail.attribute5).view)
            }

            if (!detail.attribute6.isEmptyString()) {
                view!!.findViewById<AutoContainer>(R.id.container).addView(InfoRow(hostActivity(), R.string.attribute6, detail.attribute6).view)
            }

            if (!detail.attribute7.isEmptyString()) {
                view!!.findViewById<AutoContainer>(R.id.container).addView(InfoRow(hostActivity(), R.string.attribute7, detail.attribute7).view)
            }

            if (!detail.attribute8.isEmptyString()) {
                view!!.findViewById<AutoContainer>(R.id.container).addView(InfoRow(hostActivity(), R.string.attribute8, detail.attribute8).view)
            }
        }

        // Called once every input row is in inputItems, so it receives the complete list.
        bindInputItems(inputItems)

        // 最后一个输入框回车时校验并提交
        inputItems.lastOrNull()?.editText?.onEnter {
            // Enter on the last field: a valid value submits; a failed check plays the error sound
            // and resets the field unless that item's tag is 1.
            val editInfoItem = inputItems.last()

            if (editInfoItem.validate(true)) {
                submit(true)
            } else if (1 != editInfoItem.tag) {
                SoundPlayer.playError()
                editInfoItem.reset()
            }

        }

        // Runs last, once the container and the Enter handler are in place.
        onRefreshed()
    }

    /**
     * 尝试获取取件数量
     * @return 录入的数量
     */
    override fun getQtyInput(): Int {
        // Returns 0 when there is no quantity field, when it is empty, or when the text is not an
        // integer; in that last case the field is also cleared, e.g. "7a" gives 0 and an empty
        // field.
        return qtyInput?.inputText()?.let {
            if (it.isEmptyString()) {
                0
            } else {
                try {
                    it.toInt()
                } catch (e: Exception) {
                    qtyInput?.setText("")
                    0
                }
            }
        } ?: 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
