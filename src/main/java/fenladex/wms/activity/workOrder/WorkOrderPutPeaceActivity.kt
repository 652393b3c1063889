/*
 * Runs a scanner putaway form over a list of task details read from DataStore, one detail at a
 * time. refreshUi rebuilds the form for the detail at currentIndex. The form has an item-code row
 * that adds scanned quantities to currentQty, read-only info rows, and optional location and LPN
 * rows, all collected in verifyItems. Enter handlers move focus along verifyItems. Enter on the
 * last row, or a tap on the confirm image, calls confirmPutaway, which validates every row again
 * and posts the detail ids to the server. On success the detail is removed from the shared list,
 * and refreshUi then shows another detail or, when none remain, posts a refresh event and
 * finishes.
 */
package fenladex.wms.activity.workOrder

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
import unnamed.EventCodes
import unnamed.EventDispatcher
import unnamed.HttpClient
import unnamed.InfoRow
import unnamed.InputItem
import unnamed.ParamsBuilder
import unnamed.ResultCallback
import unnamed.ScanResult
import unnamed.UnitFormatter
import unnamed.codeEquals
import unnamed.inputText as content
import unnamed.gone
import unnamed.isEmptyText as isBlankText
import unnamed.onEnter
import unnamed.visible

/**
 * Putaway screen that walks the task details handed on in DataStore one at a time: count the item by
 * scanning, optionally verify location and LPN, then confirm that detail to the server.
 */
class WorkOrderPutPeaceActivity : BaseKtActivity() {
    /**
     * Input of the LPN row. refreshUi sets it only when both trackLPN and verifyLpn are 1 and
     * leaves it null otherwise, so confirmPutaway sends an lpn only in that case and only when the
     * text is non-blank.
     */
    private var editText: EditText? = null
    /**
     * Position in taskDetailEntity.data.details of the detail on screen. refreshUi reduces it
     * modulo the list size, so a removal or a skip past the end wraps it to 0.
     */
    private var currentIndex = 0
    /**
     * Units counted so far for the current detail. The item row adds to it and rejects any scan
     * that would take it past toQty. refreshUi resets it to 0, so re-rendering discards a partial
     * count.
     */
    private var currentQty = 0
    /**
     * Assigned in refreshUi before any row or handler that reads it is created.
     */
    private lateinit var currentTask: ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail
    /**
     * Read once on first access. Its id is sent as prefId, and showAttr == 1 turns on the batch,
     * date and attribute rows.
     */
    private val pref by lazy {
        DataStore.getInstance().get<ReplishPrefEntity.PrefEntry>(CacheKeys.WORK_ORDER_PREF)
    }
    /**
     * Shared list of details. confirmPutaway removes confirmed entries from it in place, and an
     * empty list ends the screen.
     */
    private val taskDetailEntity by lazy { DataStore.getInstance().get<ReplishTaskDetailEntity>(CacheKeys.PUTAWAY_TASK) }
    private lateinit var displayItem: InfoRow
    /**
     * Parsing rules passed to ScanResult.parse for every scanned item code.
     */
    private val qrRules by lazy { DataStore.getInstance().get<List<QrcodeAnalyzeRulesEntity>>(CacheKeys.QRCODE_ANALYZE_RULES) }
    /**
     * Input rows in focus order. setupFocus chains Enter from each row to the next, and
     * confirmPutaway validates them in this order. The item-code row is always first.
     */
    private val verifyItems = mutableListOf<InputItem>()

    // Matches the scanned ScanResult wrapper against the currently shown task item: by item code, or by any barcode attached to the task.
    private fun matchesWrapper(wrapper: ScanResult): Boolean {
        val scanItemCode = wrapper.itemCode
        return if (scanItemCode.codeEquals(currentTask.itemCode)) {
            true
        } else {
            // A task without barcodes counts as no match.
            currentTask.barcodes?.any { taskBaseCode -> taskBaseCode.barcode.codeEquals(wrapper.itemCode) } ?: false
        }
    }

    // Verifies every input, then submits batchConfirmPutaway and removes the task from the list on success.
    private fun confirmPutaway(playSound: Boolean) {
        // requestLock() blocks a second confirm while one is validating or in flight. It is
        // released on every exit path below.
        if (requestLock().get()) {
            showError(R.string.try_again_later)
            return
        }
        requestLock().set(true)
        // Validation stops at the first failing row, which is reselected. The item row's
        // validate() reads and clears its input, so a pending scan in that row is counted at this
        // point.
        verifyItems.forEach { item ->
            if (!item.validate()) {
                if (playSound) SoundPlayer.playError()
                item.selectInput()
                requestLock().set(false)
                return
            }
        }
        val dialog = showProgressDialog()
        HttpClient.getInstance().url("wms/rf/workOrder/batchConfirmPutaway").params(object : ParamsBuilder {
            override fun fill(params: MutableMap<String, Any>) {
                params["prefId"] = pref.id
                params["ids"] = currentTask.taskDetailIds
                // qty is the planned toQty. The item row only validates once currentQty has
                // reached exactly that value, so the two agree when the request is sent.
                params["qty"] = currentTask.toQty
                // editText is non-null only when a verified LPN row exists. A blank value leaves
                // lpn out of the request.
                editText?.also {
                    val lpn = it.content()
                    if (!lpn.isBlankText()) {
                        params["lpn"] = lpn
                    }
                }
            }
        }).execute(object : ResultCallback<ResultEntity>() {
            // Keeps the detail and its completed count on screen, so confirming again resubmits
            // without rescanning.
            override fun onFailure(errMsg: String?) {
                dialog.dismiss()
                requestLock().set(false)
                if (playSound) SoundPlayer.playError()
                showError(errMsg)
            }

            override fun onSuccess(data: ResultEntity?, originData: String?) {
                dialog.dismiss()
                requestLock().set(false)
                // A null parsed result shows the raw response text instead.
                if (data == null) {
                    if (playSound) SoundPlayer.playError()
                    showError(originData)
                } else {
                    if (data.isError) {
                        if (playSound) SoundPlayer.playError()
                        showError(data.msg)
                    } else {
                        if (playSound) SoundPlayer.playSuccess()
                        // Removing at currentIndex lets refreshUi show the detail that moved into
                        // this slot, or wrap to the first one. For example, confirming index 2 of
                        // 3 leaves 2 details, and 2 % 2 = 0.
                        taskDetailEntity.data.details.removeAt(currentIndex)
                        refreshUi()
                    }
                }
            }
        })
    }

    // Re-renders the whole form for the task at currentIndex (rebuilding input rows and re-wiring the scan listeners); finishes when the item list is empty.
    private fun refreshUi() {
        // Reached after the last remaining detail is confirmed: it reports success, asks listeners
        // to reload open tasks and closes the screen.
        if (taskDetailEntity.data.details.size == 0) {
            showSuccess(R.string.action_success)
            EventDispatcher.post(EventCodes.REFRESH_OPEN_TASK)
            finish()
            return
        }
        // Also wraps after a skip: skipping from index 2 of 3 gives 3 % 3 = 0.
        currentIndex %= taskDetailEntity.data.details.size
        currentTask = taskDetailEntity.data.details[currentIndex]

        // With a single detail left there is nothing to skip to, so the skip button is hidden.
        if (1 == taskDetailEntity.data.details.size) {
            findViewById<Button>(R.id.btn2).gone()
        } else {
            findViewById<Button>(R.id.btn2).visible()
        }

        // The whole form below is rebuilt from scratch, so the old rows, the LPN reference and the
        // count are dropped first.
        findViewById<AutoContainer>(R.id.container).removeAllViews()
        verifyItems.clear()
        currentQty = 0
        editText = null
        // The planned quantity, formatted with the task's units, is shown as the right-hand side
        // of "counted / planned".
        val qtyText = UnitFormatter.instance.formatUnits(currentTask.toQty, currentTask.unitList)
        // Item-code row. Each validate call consumes one scan from the row's own input and adds to
        // currentQty. It returns true only once currentQty equals toQty, so a partial count keeps
        // focus here. Inside this object, editText is the row's own input, not the activity's LPN
        // field.
        verifyItems.add(object : InputItem(this, currentTask.itemCode, R.string.itemCode) {
            // Variant used by the Enter handlers. It makes the same decisions as validate() below,
            // but when the flag is true it plays an error sound on each rejection and a success
            // sound on an accepted scan that does not yet complete the count.
            override fun validate(isOutLoc: Boolean): Boolean {
                // Once the count is complete, further calls succeed without reading the input,
                // which is how confirmPutaway gets past this row.
                if (currentQty == currentTask.toQty) {
                    return true
                }
                val code = editText.content()
                // The input is cleared before parsing, so each scan is consumed once, whether it
                // is accepted or not.
                editText.setText("")

                if (code.isBlankText()) {
                    if (isOutLoc) {
                        SoundPlayer.playError()
                    }
                    showError(R.string.itemCode_cant_be_null)
                    return false
                }
                // EMPTY means the text is treated as a plain code rather than a structured label.
                val wrapper = ScanResult.parse(code, qrRules)
                if (ScanResult.EMPTY == wrapper) {
                    // A plain item code counts one unit. For example, toQty 3 needs three scans,
                    // and the third one returns true.
                    if (code.codeEquals(currentTask.itemCode)) {
                        currentQty++
                        displayItem.valueView.text = "$currentQty / $qtyText"
                        val finish = currentQty == currentTask.toQty
                        if (!finish) {
                            if (isOutLoc) {
                                SoundPlayer.playSuccess()
                            }
                        }
                        return finish
                    } else {
                        // A plain barcode counts its unitQty. With toQty 12 and unitQty 6, two
                        // scans bring the count to 6 and then 12. A scan that would go past toQty
                        // is rejected and leaves the count unchanged.
                        currentTask.barcodes?.also { barcodes ->
                            barcodes.forEach { taskBaseCode ->
                                if (code.codeEquals(taskBaseCode.barcode)) {
                                    if (currentQty + taskBaseCode.unitQty > currentTask.toQty) {
                                        if (isOutLoc) {
                                            SoundPlayer.playError()
                                        }
                                        showError(R.string.numOutOf)
                                        return false
                                    }
                                    currentQty += taskBaseCode.unitQty
                                    displayItem.valueView.text = "$currentQty  / $qtyText"
                                    val finish = currentQty == currentTask.toQty
                                    if (!finish) {
                                        if (isOutLoc) {
                                            SoundPlayer.playSuccess()
                                        }
                                    }
                                    return finish
                                }
                            }
                        }
                    }
                } else {
                    // A structured label must name this item, either by its item code or through
                    // one of its barcodes.
                    if (matchesWrapper(wrapper)) {
                        // A label without a quantity counts as one.
                        val qty = if (wrapper.qty == 0) 1 else wrapper.qty
                        if (!wrapper.unitCode.isBlankText()) {
                            // With a unit code, the multiplier is the unitQty of the last matching
                            // entry in unitList. No match, or no list, gives -1 and rejects the
                            // scan. For example, qty 2 of a unit with unitQty 6 adds 12.
                            val unitQty = currentTask.unitList?.lastOrNull { it.unitCode == wrapper.unitCode }?.unitQty ?: -1
                            if (-1 == unitQty) {
                                if (isOutLoc) {
                                    SoundPlayer.playError()
                                }
                                showError(R.string.can_not_find_um)
                                return false
                            }
                            val finalScanQty = qty * unitQty
                            if (currentQty + finalScanQty > currentTask.toQty) {
                                if (isOutLoc) {
                                    SoundPlayer.playError()
                                }
                                showError(R.string.numOutOf)
                                return false
                            }
                            currentQty += finalScanQty
                            displayItem.valueView.text = "$currentQty  / $qtyText"
                            val finish = currentQty == currentTask.toQty
                            if (!finish) {
                                if (isOutLoc) {
                                    SoundPlayer.playSuccess()
                                }
                            }
                            return finish
                        } else {
                            // Without a unit code, a label for the item code adds qty as it is,
                            // while a label for a barcode adds qty times that barcode's unitQty.
                            if (wrapper.itemCode.codeEquals(currentTask.itemCode)) {
                                if (currentQty + qty > currentTask.toQty) {
                                    if (isOutLoc) {
                                        SoundPlayer.playError()
                                    }
                                    showError(R.string.numOutOf)
                                    return false
                                }
                                currentQty += qty
                                displayItem.valueView.text = "$currentQty  / $qtyText"
                                val finish = currentQty == currentTask.toQty
                                if (!finish) {
                                    if (isOutLoc) {
                                        SoundPlayer.playSuccess()
                                    }
                                }
                                return finish
                            } else {
                                currentTask.barcodes?.also { barcodes ->
                                    barcodes.forEach { taskBaseCode ->
                                        if (taskBaseCode.barcode.codeEquals(wrapper.itemCode)) {
                                            // For example, with currentQty 6 and toQty 12, qty 2
                                            // of a barcode with unitQty 6 gives 6 + 12 = 18 > 12,
                                            // so the scan is rejected and the count stays at 6.
                                            if (currentQty + taskBaseCode.unitQty * qty > currentTask.toQty) {
                                                if (isOutLoc) {
                                                    SoundPlayer.playError()
                                                }
                                                showError(R.string.numOutOf)
                                                return false
                                            }
                                            currentQty += qty * taskBaseCode.unitQty
                                            displayItem.valueView.text = "$currentQty  / $qtyText"
                                            val finish = currentQty == currentTask.toQty
                                            if (!finish) {
                                                if (isOutLoc) {
                                                    SoundPlayer.playSuccess()
                                                }
                                            }
                                            return finish
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        if (isOutLoc) {
                            SoundPlayer.playError()
                        }
                        showError(R.string.item_not_matched)
                        return false
                    }
                }
                // Reached when a plain code matches neither the item code nor any barcode.
                if (isOutLoc) {
                    SoundPlayer.playError()
                }
                showError(R.string.itemCode_error)
                return false
            }

            // Makes the same decisions as the flagged variant but plays no sounds. confirmPutaway
            // calls this one.
            override fun validate(): Boolean {
                if (currentQty == currentTask.toQty) {
                    return true
                }
                val code = editText.content()
                editText.setText("")

                if (code.isBlankText()) {
                    showError(R.string.itemCode_cant_be_null)
                    return false
                }
                val wrapper = ScanResult.parse(code, qrRules)
                if (ScanResult.EMPTY == wrapper) {
                    if (code.codeEquals(currentTask.itemCode)) {
                        currentQty++
                        displayItem.valueView.text = "$currentQty / $qtyText"
                        return currentQty == currentTask.toQty
                    } else {
                        currentTask.barcodes?.also { barcodes ->
                            barcodes.forEach { taskBaseCode ->
                                if (code.codeEquals(taskBaseCode.barcode)) {
                                    if (currentQty + taskBaseCode.unitQty > currentTask.toQty) {
                                        showError(R.string.numOutOf)
                                        return false
                                    }
                                    currentQty += taskBaseCode.unitQty
                                    displayItem.valueView.text = "$currentQty  / $qtyText"
                                    return currentQty == currentTask.toQty
                                }
                            }
                        }
                    }
                } else {
                    if (matchesWrapper(wrapper)) {
                        val qty = if (wrapper.qty == 0) 1 else wrapper.qty
                        if (!wrapper.unitCode.isBlankText()) {
                            val unitQty = currentTask.unitList?.lastOrNull { it.unitCode == wrapper.unitCode }?.unitQty ?: -1
                            if (-1 == unitQty) {
                                showError(R.string.can_not_find_um)
                                return false
                            }
                            val finalScanQty = qty * unitQty
                            if (currentQty + finalScanQty > currentTask.toQty) {
                                showError(R.string.numOutOf)
                                return false
                            }
                            currentQty += finalScanQty
                            displayItem.valueView.text = "$currentQty  / $qtyText"
                            return currentQty == currentTask.toQty
                        } else {
                            if (wrapper.itemCode.codeEquals(currentTask.itemCode)) {
                                if (currentQty + qty > currentTask.toQty) {
                                    showError(R.string.numOutOf)
                                    return false
                                }
                                currentQty += qty
                                displayItem.valueView.text = "$currentQty  / $qtyText"
                                return currentQty == currentTask.toQty
                            } else {
                                currentTask.barcodes?.also { barcodes ->
                                    barcodes.forEach { taskBaseCode ->
                                        if (taskBaseCode.barcode.codeEquals(wrapper.itemCode)) {
                                            if (currentQty + taskBaseCode.unitQty * qty > currentTask.toQty) {
                                                showError(R.string.numOutOf)
                                                return false
                                            }
                                            currentQty += qty * taskBaseCode.unitQty
                                            displayItem.valueView.text = "$currentQty  / $qtyText"
                                            return currentQty == currentTask.toQty
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        showError(R.string.item_not_matched)
                        return false
                    }
                }
                showError(R.string.itemCode_error)
                return false
            }
        })
        findViewById<AutoContainer>(R.id.container).addView(verifyItems.last().view)
        // Marks the item row so the final Enter handler skips its extra error sound and reselect,
        // since this row's validation already gives feedback.
        verifyItems.last().tag = 1
        findViewById<AutoContainer>(R.id.container).addView(InfoRow(
            this,
            R.string.name,
            currentTask.itemName
        ).view)
        findViewById<AutoContainer>(R.id.container).addView(InfoRow(
            this,
            R.string.units,
            currentTask.unitDesc
        ).view)
        val quantityText = "$currentQty  / $qtyText"
        // The validators of the item row update this row's value view after each accepted scan.
        displayItem = InfoRow(this, R.string.quantity, quantityText)
        findViewById<AutoContainer>(R.id.container).addView(displayItem.view)
        // The location is entered and checked only when verifyLocation is 1; otherwise it is shown
        // read-only.
        if (1 == currentTask.verifyLocation) {
            verifyItems.add(object : InputItem(this, currentTask.toLoc, R.string.location_code) {
                override fun validate(): Boolean {
                    val code = editText.content()
                    if (code.isBlankText()) {
                        showError(R.string.location_code_cant_be_null)
                        return false
                    }
                    // After blank input has been rejected, accepts what the base check accepts, or
                    // the task's checkDigit.
                    if (super.validate() || code.codeEquals(currentTask.checkDigit)) {
                        return true
                    }
                    showError(R.string.input_error)
                    return false
                }
            })
            findViewById<AutoContainer>(R.id.container).addView(verifyItems.last().view)
        } else {
            findViewById<AutoContainer>(R.id.container).addView(InfoRow(
                this,
                R.string.location_code,
                currentTask.toLoc
            ).view)
        }
        // The LPN row exists only when both trackLPN and verifyLpn are 1. It only requires
        // non-blank text, and its input becomes editText so confirmPutaway can send it.
        if (1 == currentTask.trackLPN) {
            if (1 == currentTask.verifyLpn) {
                verifyItems.add(object : InputItem(this, null, R.string.lpn_container) {
                    override fun validate(): Boolean {
                        val text = editText.content()
                        if (text.isBlankText()) {
                            showError(R.string.can_not_be_null)
                            return false
                        }
                        return true
                    }
                })
                findViewById<AutoContainer>(R.id.container).addView(verifyItems.last().view)
                editText = verifyItems.last().editText
            }
        }
        // The item attributes are handed to AttributeViewBinder together with the same container,
        // after the input rows.
        AttributeViewBinder.bind(this, findViewById<AutoContainer>(R.id.container), currentTask.itemAttrs)
        // With showAttr 1, each non-blank batch, lot, date or attribute field gets a read-only
        // row; blank fields are left out.
        if (1 == pref.showAttr) {
            if (!currentTask.batch.isBlankText()) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(
                    this,
                    R.string.batch,
                    currentTask.batch
                ).view)
            }
            if (!currentTask.lot.isBlankText()) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(
                    this,
                    R.string.lot,
                    currentTask.lot
                ).view)
            }
            if (!currentTask.manufactureDate.isBlankText()) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(
                    this,
                    R.string.manufacturedate,
                    currentTask.manufactureDate
                ).view)
            }
            if (!currentTask.expirationDate.isBlankText()) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(
                    this,
                    R.string.expirationdate,
                    currentTask.expirationDate
                ).view)
            }
            if (!currentTask.agingDate.isBlankText()) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(
                    this,
                    R.string.agingdate,
                    currentTask.agingDate
                ).view)
            }
            if (!currentTask.attribute1.isBlankText()) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(
                    this,
                    R.string.attribute1,
                    currentTask.attribute1
                ).view)
            }
            if (!currentTask.attribute2.isBlankText()) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(
                    this,
                    R.string.attribute2,
                    currentTask.attribute2
                ).view)
            }
            if (!currentTask.attribute3.isBlankText()) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(
                    this,
                    R.string.attribute3,
                    currentTask.attribute3
                ).view)
            }
            if (!currentTask.attribute4.isBlankText()) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(
                    this,
                    R.string.attribute4,
                    currentTask.attribute4
                ).view)
            }
            if (!currentTask.attribute5.isBlankText()) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(
                    this,
                    R.string.attribute5,
                    currentTask.attribute5
                ).view)
            }
            if (!currentTask.attribute6.isBlankText()) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(
                    this,
                    R.string.attribute6,
                    currentTask.attribute6
                ).view)
            }
            if (!currentTask.attribute7.isBlankText()) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(
                    this,
                    R.string.attribute7,
                    currentTask.attribute7
                ).view)
            }
            if (!currentTask.attribute8.isBlankText()) {
                findViewById<AutoContainer>(R.id.container).addView(InfoRow(
                    this,
                    R.string.attribute8,
                    currentTask.attribute8
                ).view)
            }
        }

        // Focus chaining must be wired after all rows exist, because each handler focuses the row
        // that follows it.
        setupFocus()
        // Enter on the last input confirms the putaway once it verifies.
        verifyItems.lastOrNull()?.editText?.onEnter {
            // A successful validation of the last row confirms. When the item row is the only row,
            // this happens on the scan that completes the count.
            if (verifyItems.last().validate(true)) {
                confirmPutaway(true)
            } else {
                // Other rows get the error sound and are reselected here.
                if (1 != verifyItems.last().tag) {
                    SoundPlayer.playError()
                    verifyItems.last().selectInput()
                }
            }
        }
        focusInput()
        // Position indicator; for example, index 1 of five details shows "2 / 5".
        findViewById<TextView>(R.id.index).text = "${currentIndex + 1} / ${taskDetailEntity.data.details.size}"
    }

    // Enter on each input except the last moves focus to the next one once it verifies.
    private fun setupFocus() {
        // With a single row, only the final Enter handler set up in refreshUi is needed.
        if (verifyItems.size <= 1) return

        for (i in 0 until verifyItems.size - 1) {
            verifyItems[i].editText.onEnter {
                // For the item row, a false result also covers an accepted partial scan, so focus
                // stays there until the count is complete.
                if (verifyItems[i].validate(true)) {
                    SoundPlayer.playSuccess()
                    focusInput(verifyItems[i + 1].editText)
                } else {
                    verifyItems[i].selectInput()
                }
            }
        }
    }

    // Skips to the next task in the list (ignored when only one task remains); the index wraps back to the start.
    private fun advanceToNextDetail() {
        if (taskDetailEntity.data.details.size == 1) return
        // The modulo in refreshUi brings this back into range. The count of the skipped detail is
        // discarded.
        currentIndex++
        refreshUi()
    }

    // Focuses the first input row.
    override fun focusInput() {
        // The item-code row is first, so focus lands on it after every render.
        focusInput(verifyItems.firstOrNull()?.editText)
    }

    // Wires toolbar, cancel/skip buttons and the confirm ImageView, then renders the first task.
    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.putaway)

        findViewById<Button>(R.id.btn1).gone()

        // btn0 closes the screen without confirming. It is made visible only when
        // PICK_PUTAWAY_MODE is 1.
        findViewById<Button>(R.id.btn0).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.btn2).setOnClickListener {
            advanceToNextDetail()
        }

        // Tapping the confirm image submits without sounds.
        findViewById<ImageView>(R.id.confirmToNext).setOnClickListener {
            confirmPutaway(false)
        }

        findViewById<Button>(R.id.btn2).setText(R.string.skip)

        if (1 == DataStore.getInstance().getInt(CacheKeys.PICK_PUTAWAY_MODE)) {
            findViewById<Button>(R.id.btn0).visible()
        }
        // Null or empty details end the screen before refreshUi, which needs at least one detail
        // to assign currentTask.
        if (taskDetailEntity?.data?.details == null || 0 == taskDetailEntity.data.details.size) {
            showError(R.string.data_error)
            finish()
            return
        }

        refreshUi()
    }

    /**
     * Re-rendering restarts the count of the current detail at 0.
     */
    override fun onRefresh() {
        refreshUi()
    }

    override fun getLayoutId() = R.layout.activity_custom_replish

    // Resets the back-button flag when leaving the screen.
    override fun onDestroy() {
        // Later reads of this mode see 0 unless it is set again.
        DataStore.getInstance().putInt(CacheKeys.PICK_PUTAWAY_MODE, 0)
        super.onDestroy()
    }
}
