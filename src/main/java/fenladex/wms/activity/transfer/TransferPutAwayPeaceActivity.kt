/*
 * Runs the put-away screen for a cached transfer task. Each detail from the TASK_DETAIL cache is
 * shown in turn: the operator scans the item until the counted quantity reaches the detail's
 * target, may have to confirm the location and an LPN, and the detail is then confirmed to the
 * server. showCurrentDetail rebuilds the whole form for the detail at currentIndex and resets the
 * counter, and it runs on start, skip, refresh events and after each successful submit. Enter on
 * the last input, or the confirm image, calls submitPutAway, which rechecks every input before
 * posting. A confirmed detail is removed from the list, and when none remain REFRESH_OPEN_TASKS is
 * posted and the screen closes.
 */
package fenladex.wms.activity.transfer

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.replish.ReplishPrefEntity
import fenladex.wms.entity.replish.ReplishTaskDetailEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.AutoContainer
import unnamed.AttributeViewBinder
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.EntityHandler
import unnamed.EventCodes
import unnamed.EventDispatcher
import unnamed.HttpClient
import unnamed.InfoRow
import unnamed.InputItem
import unnamed.ResultCallback
import unnamed.ScanResult
import unnamed.StringUtils
import unnamed.UnitFormatter
import unnamed.ViewUtils

class TransferPutAwayPeaceActivity : BaseKtActivity() {

    /**
     * Shared task details read once from the cache. Successful submits remove entries from this
     * same list object, so the cache sees the removals too.
     */
    private val taskDetailEntity by lazy {
        DataStore.getInstance().get<ReplishTaskDetailEntity?>(CacheKeys.TASK_DETAIL)
    }

    /**
     * Inputs of the current detail in screen order: item code first, then location and LPN when
     * the detail asks for them. The Enter chain and submitPutAway both walk this list.
     */
    private val verifyItems = mutableListOf<InputItem>()
    /**
     * Position in details. It may run past the end after a skip or a removal and is wrapped by the
     * modulo in showCurrentDetail.
     */
    private var currentIndex = 0
    /**
     * Quantity counted so far for the current detail, in the same units as toQty. Every accepted
     * scan adds to it and it is reset to 0 whenever the form is rebuilt.
     */
    private var currentQty = 0
    /**
     * Quantity row, rewritten after every accepted scan.
     */
    private lateinit var displayItem: InfoRow
    private lateinit var currentTask: ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail
    /**
     * Set only when an LPN input is shown, so a null here means no lpn is sent with the
     * confirmation.
     */
    private var editText: EditText? = null

    private val qrRules by lazy {
        DataStore.getInstance().get<List<QrcodeAnalyzeRulesEntity>?>(CacheKeys.QRCODE_RULES)
    }

    private val pref by lazy { EntityHandler.getObj(ReplishPrefEntity.PrefEntry::class.java) }

    override fun getLayoutId(): Int = R.layout.activity_custom_replish

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.putaway)

        // btn0 only closes the screen, and it is visible only when PUTAWAY_FLAG is 1. btn1 opens
        // the override page. btn2 skips to the next detail.
        findViewById<Button>(R.id.btn0).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn1).setOnClickListener { openOverridePage() }
        findViewById<Button>(R.id.btn2).setOnClickListener { moveToNextDetail() }
        // Manual confirm, passed false so that no sounds are played.
        findViewById<ImageView>(R.id.confirmToNext).setOnClickListener { submitPutAway(false) }

        findViewById<Button>(R.id.btn1).setText(R.string.override)
        findViewById<Button>(R.id.btn2).setText(R.string.skip)

        // onDestroy resets this flag to 0, so btn0 appears only if the flag is set to 1 again
        // before the next opening.
        if (1 == DataStore.getInstance().getInt(CacheKeys.PUTAWAY_FLAG)) {
            ViewUtils.show(findViewById(R.id.btn0))
        }
        if (pref.allowOverridePutaway == 0) {
            ViewUtils.hide(findViewById(R.id.btn1))
        }
        // Exits before the event is registered, so an empty task never receives refresh events.
        if (taskDetailEntity?.data?.details == null || taskDetailEntity!!.data.details.size == 0) {
            showToast(R.string.data_error)
            finish()
            return
        }
        // A PUTAWAY_REFRESH event, like a pull-to-refresh, only redraws the current detail from
        // the shared list.
        registerEvent(EventCodes.PUTAWAY_REFRESH)
        showCurrentDetail()
    }

    override fun onEvent(eventType: Int) {
        showCurrentDetail()
    }

    override fun onRefresh() {
        showCurrentDetail()
    }

    private fun showCurrentDetail() {
        // Closes the screen once every detail has been confirmed and removed, after asking the
        // open-tasks list to refresh.
        if (taskDetailEntity!!.data.details.size == 0 || taskDetailEntity == null) {
            EventDispatcher.post(EventCodes.REFRESH_OPEN_TASKS)
            finish()
            return
        }
        // Wraps the index. Example: with 3 details and currentIndex 2, confirming removes one and
        // leaves size 2, so 2 % 2 = 0 shows the first detail again.
        currentIndex %= taskDetailEntity!!.data.details.size
        // Skipping needs at least two details.
        if (1 == taskDetailEntity!!.data.details.size) {
            ViewUtils.hide(findViewById(R.id.btn2))
        } else {
            ViewUtils.show(findViewById(R.id.btn2))
        }
        currentTask = taskDetailEntity!!.data.details[currentIndex]
        // The form is rebuilt from scratch, so scans counted for a detail that was skipped are
        // discarded.
        findViewById<AutoContainer>(R.id.container).removeAllViews()
        verifyItems.clear()
        currentQty = 0
        editText = null

        // qtyText is the target rendered by UnitFormatter from toQty and the unit list. The
        // quantity row shows the count over this text.
        val toQty = currentTask.toQty
        val qtyText = UnitFormatter.instance.formatUnits(toQty, currentTask.unitList)

        // Item code field: every scan adds to the counted quantity until it reaches toQty
        verifyItems.add(object : InputItem(this, currentTask.itemCode, R.string.itemCode) {
            // Non-reporting form, called by submitPutAway. Once the count is complete it returns
            // true without reading the field. Otherwise it consumes the field, so a submit made
            // before completion sees an empty field and fails.
            override fun validate(): Boolean {
                if (currentQty == currentTask.toQty) return true
                // Inside this object, editText resolves to the input item's own field and not to
                // the activity's nullable LPN field, so the scan is read and then cleared for the
                // next one.
                val code = ViewUtils.getText(editText)
                editText.setText("")
                if (ViewUtils.isEmpty(code)) {
                    showToast(R.string.itemCode_cant_be_null)
                    return false
                }
                // Codes that match no QR rule come back as ScanResult.EMPTY and are treated as
                // plain item codes or barcodes.
                val wrapper = ScanResult.parse(code, qrRules)
                if (ScanResult.EMPTY == wrapper) {
                    // A bare item code always counts as one. It needs no overflow check, because
                    // the early return leaves currentQty below toQty here.
                    if (StringUtils.isEqual(code, currentTask.itemCode)) {
                        currentQty++
                        displayItem.valueView.text = "$currentQty / $qtyText"
                        return currentQty == currentTask.toQty
                    }
                    // A packaging barcode adds its unitQty. Example: toQty 24, unitQty 6 and
                    // currentQty 18 gives 24 and returns true, while a further scan would be
                    // refused as out of range.
                    if (currentTask.barcodes != null) {
                        for (barcode in currentTask.barcodes) {
                            if (StringUtils.isEqual(barcode.barcode, code)) {
                                if (currentQty + barcode.unitQty > currentTask.toQty) {
                                    showToast(R.string.numOutOf)
                                    return false
                                }
                                currentQty += barcode.unitQty
                                displayItem.valueView.text = "$currentQty  / $qtyText"
                                return currentQty == currentTask.toQty
                            }
                        }
                    }
                    showToast(R.string.itemCode_error)
                    return false
                }

                // A QR code whose item code is neither the task item nor one of its barcodes is
                // refused before any quantity is read.
                if (!isWrapperMatch(wrapper)) {
                    showToast(R.string.item_not_matched)
                    return false
                }
                val qty = wrapper.qty
                // Without a unit code, the QR quantity is taken as single items, or as packs when
                // the code names a barcode. Example: qty 2 on a barcode with unitQty 6 adds 12.
                if (ViewUtils.isEmpty(wrapper.unitCode)) {
                    if (StringUtils.isEqual(wrapper.itemCode, currentTask.itemCode)) {
                        if (currentQty + qty > currentTask.toQty) {
                            showToast(R.string.numOutOf)
                            return false
                        }
                        currentQty += qty
                        displayItem.valueView.text = "$currentQty  / $qtyText"
                        return currentQty == currentTask.toQty
                    }
                    if (currentTask.barcodes != null) {
                        for (barcode in currentTask.barcodes) {
                            if (StringUtils.isEqual(barcode.barcode, wrapper.itemCode)) {
                                if (currentQty + barcode.unitQty * qty > currentTask.toQty) {
                                    showToast(R.string.numOutOf)
                                    return false
                                }
                                currentQty += qty * barcode.unitQty
                                displayItem.valueView.text = "$currentQty  / $qtyText"
                                return currentQty == currentTask.toQty
                            }
                        }
                    }
                    showToast(R.string.itemCode_error)
                    return false
                }
                // With a unit code, the multiplier comes from unitList. -1 marks that no unit
                // matched, and when several units share the code the last one wins because the
                // loop does not stop.
                var unitQty = -1
                if (currentTask.unitList != null) {
                    for (unit in currentTask.unitList) {
                        if (unit.unitCode == wrapper.unitCode) {
                            unitQty = unit.unitQty
                        }
                    }
                }
                if (-1 == unitQty) {
                    showToast(R.string.can_not_find_um)
                    return false
                }
                // Every increase is bounded by toQty, so currentQty never exceeds the target and
                // the equality checks can detect completion.
                if (currentQty + qty * unitQty > currentTask.toQty) {
                    showToast(R.string.numOutOf)
                    return false
                }
                currentQty += qty * unitQty
                displayItem.valueView.text = "$currentQty  / $qtyText"
                return currentQty == currentTask.toQty
            }

            // Same decision path as validate(), with sounds for scans. A success sound plays only
            // for a partial count, because a completing scan returns true and the caller plays its
            // own sound.
            override fun validate(report: Boolean): Boolean {
                // Enter on a completed item field passes straight through without consuming the
                // input.
                if (currentQty == currentTask.toQty) return true
                val code = ViewUtils.getText(editText)
                editText.setText("")
                if (ViewUtils.isEmpty(code)) {
                    if (report) SoundPlayer.instance.playError()
                    showToast(R.string.itemCode_cant_be_null)
                    return false
                }
                val wrapper = ScanResult.parse(code, qrRules)
                if (ScanResult.EMPTY == wrapper) {
                    if (StringUtils.isEqual(code, currentTask.itemCode)) {
                        currentQty++
                        displayItem.valueView.text = "$currentQty / $qtyText"
                        val ok = currentQty == currentTask.toQty
                        if (!ok && report) SoundPlayer.instance.playSuccess()
                        return ok
                    }
                    if (currentTask.barcodes != null) {
                        for (barcode in currentTask.barcodes) {
                            if (StringUtils.isEqual(code, barcode.barcode)) {
                                if (currentQty + barcode.unitQty > currentTask.toQty) {
                                    if (report) SoundPlayer.instance.playError()
                                    showToast(R.string.numOutOf)
                                    return false
                                }
                                currentQty += barcode.unitQty
                                displayItem.valueView.text = "$currentQty  / $qtyText"
                                val ok = currentQty == currentTask.toQty
                                if (!ok && report) SoundPlayer.instance.playSuccess()
                                return ok
                            }
                        }
                    }
                    if (report) SoundPlayer.instance.playError()
                    showToast(R.string.itemCode_error)
                    return false
                }

                if (!isWrapperMatch(wrapper)) {
                    if (report) SoundPlayer.instance.playError()
                    showToast(R.string.item_not_matched)
                    return false
                }
                val qty = wrapper.qty
                if (ViewUtils.isEmpty(wrapper.unitCode)) {
                    if (StringUtils.isEqual(wrapper.itemCode, currentTask.itemCode)) {
                        if (currentQty + qty > currentTask.toQty) {
                            if (report) SoundPlayer.instance.playError()
                            showToast(R.string.numOutOf)
                            return false
                        }
                        currentQty += qty
                        displayItem.valueView.text = "$currentQty  / $qtyText"
                        val ok = currentQty == currentTask.toQty
                        if (!ok && report) SoundPlayer.instance.playSuccess()
                        return ok
                    }
                    if (currentTask.barcodes != null) {
                        for (barcode in currentTask.barcodes) {
                            if (StringUtils.isEqual(barcode.barcode, wrapper.itemCode)) {
                                if (currentQty + barcode.unitQty * qty > currentTask.toQty) {
                                    if (report) SoundPlayer.instance.playError()
                                    showToast(R.string.numOutOf)
                                    return false
                                }
                                currentQty += qty * barcode.unitQty
                                displayItem.valueView.text = "$currentQty  / $qtyText"
                                val ok = currentQty == currentTask.toQty
                                if (!ok && report) SoundPlayer.instance.playSuccess()
                                return ok
                            }
                        }
                    }
                    if (report) SoundPlayer.instance.playError()
                    showToast(R.string.itemCode_error)
                    return false
                }
                var unitQty = -1
                if (currentTask.unitList != null) {
                    for (unit in currentTask.unitList) {
                        if (unit.unitCode == wrapper.unitCode) {
                            unitQty = unit.unitQty
                        }
                    }
                }
                if (-1 == unitQty) {
                    if (report) SoundPlayer.instance.playError()
                    showToast(R.string.can_not_find_um)
                    return false
                }
                if (currentQty + qty * unitQty > currentTask.toQty) {
                    if (report) SoundPlayer.instance.playError()
                    showToast(R.string.numOutOf)
                    return false
                }
                currentQty += qty * unitQty
                displayItem.valueView.text = "$currentQty  / $qtyText"
                val ok = currentQty == currentTask.toQty
                if (!ok && report) SoundPlayer.instance.playSuccess()
                return ok
            }
        })
        // The item code input is always first, so focusInput starts scanning there.
        findViewById<AutoContainer>(R.id.container).addView(verifyItems.last().view)
        // Tag 1 marks the item code input. Its false result usually means a partial count rather
        // than an error, and the Enter handler below relies on this tag.
        verifyItems.last().setTag(1)

        findViewById<AutoContainer>(R.id.container).addView(
            InfoRow(this, R.string.name, currentTask.itemName).view
        )
        findViewById<AutoContainer>(R.id.container).addView(
            InfoRow(this, R.string.units, currentTask.unitDesc).view
        )

        displayItem = InfoRow(this, R.string.quantity, "$currentQty  / $qtyText")
        findViewById<AutoContainer>(R.id.container).addView(displayItem.view)

        // When verifyLocation is not 1 the location is only displayed, and the Enter chain and
        // submit skip it.
        if (1 == currentTask.verifyLocation) {
            verifyItems.add(object : InputItem(this, currentTask.toLoc, R.string.location_code) {
                override fun validate(): Boolean {
                    val code = ViewUtils.getText(editText)
                    if (ViewUtils.isEmpty(code)) {
                        showToast(R.string.location_code_cant_be_null)
                        return false
                    }
                    // Either the location itself or its check digit is accepted
                    val matched = super.validate() || StringUtils.isEqual(code, currentTask.checkDigit)
                    // The check only reads the field and does not clear it, so an entered location
                    // stays in place while later inputs are checked.
                    if (!matched) showToast(R.string.input_error)
                    return matched
                }
            })
            findViewById<AutoContainer>(R.id.container).addView(verifyItems.last().view)
        } else {
            findViewById<AutoContainer>(R.id.container).addView(
                InfoRow(this, R.string.location_code, currentTask.toLoc).view
            )
        }

        // The LPN input has no expected value, so any non-empty entry passes. Its field is kept in
        // editText so the confirmation can send it.
        if (1 == currentTask.trackLPN && 1 == currentTask.verifyLpn) {
            verifyItems.add(object : InputItem(this, null, R.string.lpn_container) {
                override fun validate(): Boolean {
                    val code = ViewUtils.getText(editText)
                    if (ViewUtils.isEmpty(code)) {
                        showToast(R.string.can_not_be_null)
                        return false
                    }
                    return true
                }
            })
            findViewById<AutoContainer>(R.id.container).addView(verifyItems.last().view)
            editText = verifyItems.last().getEditText()
        }

        // Attribute views are bound into the same container after the inputs, so they follow them
        // on screen.
        AttributeViewBinder.bind(this, findViewById(R.id.container), currentTask.itemAttrs)

        // Extra read-only rows appear only when showAttr is 1, and each one only when its value is
        // not empty.
        if (1 == pref.showAttr) {
            if (!ViewUtils.isEmpty(currentTask.batch)) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(this, R.string.batch, currentTask.batch).view)
            }
            if (!ViewUtils.isEmpty(currentTask.lot)) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(this, R.string.lot, currentTask.lot).view)
            }
            if (!ViewUtils.isEmpty(currentTask.manufactureDate)) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(this, R.string.manufacturedate, currentTask.manufactureDate).view)
            }
            if (!ViewUtils.isEmpty(currentTask.expirationDate)) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(this, R.string.expirationdate, currentTask.expirationDate).view)
            }
            if (!ViewUtils.isEmpty(currentTask.agingDate)) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(this, R.string.agingdate, currentTask.agingDate).view)
            }
            if (!ViewUtils.isEmpty(currentTask.attribute1)) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(this, R.string.attribute1, currentTask.attribute1).view)
            }
            if (!ViewUtils.isEmpty(currentTask.attribute2)) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(this, R.string.attribute2, currentTask.attribute2).view)
            }
            if (!ViewUtils.isEmpty(currentTask.attribute3)) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(this, R.string.attribute3, currentTask.attribute3).view)
            }
            if (!ViewUtils.isEmpty(currentTask.attribute4)) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(this, R.string.attribute4, currentTask.attribute4).view)
            }
            if (!ViewUtils.isEmpty(currentTask.attribute5)) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(this, R.string.attribute5, currentTask.attribute5).view)
            }
            if (!ViewUtils.isEmpty(currentTask.attribute6)) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(this, R.string.attribute6, currentTask.attribute6).view)
            }
            if (!ViewUtils.isEmpty(currentTask.attribute7)) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(this, R.string.attribute7, currentTask.attribute7).view)
            }
            if (!ViewUtils.isEmpty(currentTask.attribute8)) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(this, R.string.attribute8, currentTask.attribute8).view)
            }
        }

        // Chains Enter through every input except the last one, which gets the submitting listener
        // below.
        bindFocusChain()
        // The last input submits the put-away once it passes its check
        val last = verifyItems.lastOrNull()
        // With only the item code input, the last item is the item field, so the scan that
        // completes the count submits at once.
        last?.getEditText()?.let { ViewUtils.setOnEnterListener(it) {
            val item = verifyItems.last()
            if (item.validate(true)) submitPutAway(true) else {
                // For the item field, a false result already played its own sound and cleared the
                // field, so no error sound or reselect is added for a partial count.
                if (1 != item.tag) {
                    SoundPlayer.instance.playError()
                    item.selectInput()
                }
            }
        } }

        focusInput()
        findViewById<TextView>(R.id.index).text =
            "${currentIndex + 1} / ${taskDetailEntity!!.data.details.size}"
    }

    /**
     * True when the scanned item code is the task item or one of its packaging barcodes. It is
     * used only to refuse QR scans for other items.
     */
    private fun isWrapperMatch(wrapper: ScanResult): Boolean {
        if (StringUtils.isEqual(wrapper.itemCode, currentTask.itemCode)) return true
        if (currentTask.barcodes != null) {
            for (entity in currentTask.barcodes) {
                if (StringUtils.isEqual(entity.barcode, wrapper.itemCode)) return true
            }
        }
        return false
    }

    private fun bindFocusChain() {
        // With one input there is nothing to chain.
        if (verifyItems.size <= 1) return
        for (i in 0 until verifyItems.size - 1) {
            ViewUtils.setOnEnterListener(verifyItems[i].getEditText()) {
                // Stays on the item field until the count is complete: partial scans return false
                // and reselect it, and the completing scan moves focus to the next input.
                if (verifyItems[i].validate(true)) {
                    SoundPlayer.instance.playSuccess()
                    focusInput(verifyItems[i + 1].getEditText())
                } else verifyItems[i].selectInput()
            }
        }
    }

    /**
     * Scanning always restarts at the item code input.
     */
    override fun focusInput() {
        focusInput(verifyItems.firstOrNull()?.getEditText())
    }

    /**
     * scanded is true for Enter-triggered submits and enables the error and success sounds.
     */
    private fun submitPutAway(scanded: Boolean) {
        // The lock blocks a second submit while a request is in flight. Every return path below
        // releases it, including a failed input check.
        if (requestLock().get()) {
            showToast(R.string.try_again_later)
            return
        }
        requestLock().set(true)
        for (l in verifyItems) {
            // Uses the non-reporting validate(), so the item input passes only when the full
            // quantity has already been counted.
            if (!l.validate()) {
                if (scanded) SoundPlayer.instance.playError()
                l.selectInput()
                requestLock().set(false)
                return
            }
        }
        val dialog = createProgressDialog()
        HttpClient.post().url("wms/rf/transfer/batchConfirmPutaway")
            .params { map ->
                map["prefId"] = pref.id
                // Sends toQty rather than currentQty. The two are equal here, because the item
                // check above passes only when the count is complete.
                map["ids"] = currentTask.taskDetailIds
                map["qty"] = currentTask.toQty
                // lpn is added only when an LPN input exists and holds text.
                val lpn = editText?.let { ViewUtils.getText(it) }
                if (!ViewUtils.isEmpty(lpn)) {
                    map["lpn"] = lpn
                }
            }
            .execute(object : ResultCallback<ResultEntity>() {
                // The lock is released and the dialog closed before the result is inspected, so
                // both an error and a success leave the screen ready for another submit.
                override fun onSuccess(entity: ResultEntity?, error: String?) {
                    dialog.dismiss()
                    requestLock().set(false)
                    // A null entity is reported with the callback's error text, and an error
                    // entity with its own message.
                    if (entity == null) {
                        if (scanded) SoundPlayer.instance.playError()
                        showError(error)
                    } else if (entity.isError) {
                        if (scanded) SoundPlayer.instance.playError()
                        showError(entity.msg)
                    } else {
                        if (scanded) SoundPlayer.instance.playSuccess()
                        // Removing at currentIndex moves the next detail into this position, so
                        // the redraw below shows it, or wraps to the first one when the last
                        // detail was removed.
                        taskDetailEntity!!.data.details.removeAt(currentIndex)
                        // Also drops the detail from the source task list in the cache, when that
                        // list is present.
                        DataStore.getInstance().get<ReplishTaskDetailEntity?>(CacheKeys.SOURCE_TASK_DETAIL)?.data?.details?.remove(currentTask)
                        // Finishes the screen when the list is now empty.
                        showCurrentDetail()
                    }
                }

                // The detail stays in the list on failure, so it can be submitted again.
                override fun onFailure(error: String?) {
                    dialog.dismiss()
                    requestLock().set(false)
                    if (scanded) SoundPlayer.instance.playError()
                    showError(error)
                }
            })
    }

    private fun moveToNextDetail() {
        // A single detail cannot be skipped. Otherwise the index is advanced past the end if
        // needed and wrapped to 0 by showCurrentDetail.
        if (taskDetailEntity!!.data.details.size <= 1) return
        currentIndex++
        showCurrentDetail()
    }

    /**
     * The override page receives the current detail through the OVERRIDE_TASK cache key.
     */
    private fun openOverridePage() {
        DataStore.getInstance().put(CacheKeys.OVERRIDE_TASK, currentTask)
        openActivity(TransferOverrideActivity::class.java)
    }

    override fun onDestroy() {
        // Clears the flag that shows btn0, so it applies only to the screen that was opened with
        // it set.
        DataStore.getInstance().putInt(CacheKeys.PUTAWAY_FLAG, 0)
        super.onDestroy()
    }
}
