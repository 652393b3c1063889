/*
 * Guides an operator through picking each transfer task detail. The operator scans the location,
 * the LPN and the item until the planned quantity is counted, and then the pick is confirmed with
 * the server. initViews checks the cached pick list and preference, may start loading putaway
 * tasks, and renders the detail at index through showCurrentTask. That call rebuilds the input
 * rows and chains Enter from one input to the next, and Enter on the last input calls confirmPick.
 * confirmPick posts the pick and appends any returned putaway details to toPutawayTask. It then
 * removes the finished detail and renders again, until the list is empty and the screen hands off
 * or closes. PUTAWAY_FLAG in DataStore is set along the way and reset to 0 on destroy.
 */
package fenladex.wms.activity.transfer

import android.view.View
import android.widget.EditText
import kotlinx.android.synthetic.main.activity_custom_replish.*
import kotlinx.android.synthetic.main.activity_custom_replish.index as indexText
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity
import fenladex.wms.entity.replish.ReplishPrefEntity
import fenladex.wms.entity.replish.ReplishPutTaskEntity
import fenladex.wms.entity.replish.ReplishTaskDetailEntity
import fenladex.wms.utils.SoundPlayer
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

class TransferUnderCarragePeaceActivity : BaseKtActivity() {

    /**
     * Units counted so far for the shown detail, in the same base units as fromQty.
     * showCurrentTask resets it to 0 for every render. The item validator never lets it go past
     * fromQty and reports success only when it equals fromQty.
     */
    private var scannedQty: Int = 0
    /**
     * Quantity row for the shown detail, created anew on each render. The item validator writes
     * its "scanned / planned" progress into this row's value view.
     */
    private lateinit var displayItem : InfoRow
    /**
     * Position in taskDetailEntity's details of the detail on screen. Skip increments it, and
     * showCurrentTask wraps it with a modulo, so it may briefly equal the list size.
     */
    private var index: Int = 0
    private lateinit var currentTask: ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail
    /**
     * Set only when pref.allowBuildLPN is 1, and cleared on every render. confirmPick reads its
     * text as the optional lpn parameter.
     */
    private var lpnInput : EditText? = null

    /**
     * Preference entry read once through EntityHandler on first access. Its replenishmentMethod,
     * allowBuildLPN, putawayByPiece and showAttr values choose the flow and the rows.
     */
    private val pref by lazy {
        EntityHandler.getObj(ReplishPrefEntity.PrefEntry::class.java)
    }
    /**
     * The pick list. Details are removed one by one as they are confirmed, and an empty list ends
     * the screen in showCurrentTask.
     */
    private val taskDetailEntity by lazy {
        EntityHandler.getObj(ReplishTaskDetailEntity::class.java)
    }
    /**
     * QR parsing rules from DataStore, passed as they are to ScanResult.parse for every item scan.
     * The lookup can yield null.
     */
    private val qrRules by lazy {
        DataStore.getInstance().get<List<QrcodeAnalyzeRulesEntity>?>(CacheKeys.QRCODE_RULES)
    }
    /**
     * Inputs in on-screen order. Enter on each input except the last validates it and moves focus
     * to the next. Enter on the last input confirms the pick, and confirmPick validates them all
     * again in this order.
     */
    private val verifyItems = mutableListOf<InputItem>()

    override fun getLayoutId(): Int {
        return R.layout.activity_custom_replish
    }


    override fun focusInput() {
        // Focuses the first input, or passes null when the current render added none.
        focusInput(verifyItems.firstOrNull()?.getEditText())
    }

    /**
     * Accumulates putaway details from loadPutawayTask and from confirmPick responses. gotoPutaway
     * and the finished path of showCurrentTask store it under TASK_DETAIL for the putaway screen.
     */
    private val toPutawayTask = ReplishTaskDetailEntity()

    /**
     * Creates data and an empty details list even when the list passed in is null or empty. Later
     * appends and the check in gotoPutaway therefore always find a list once this has run.
     */
    private fun appendDetails(list: List<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail>?) {
        if (toPutawayTask.data == null) {
            toPutawayTask.data =
                ReplishTaskDetailEntity.ReplishTaskDetailData()
        }
        if (toPutawayTask.data.details == null) {
            toPutawayTask.data.details = ArrayList()
        }
        if (list == null || list.size == 0) {
            return
        }
        toPutawayTask.data.details.addAll(list)
    }

    /**
     * True when the parsed item code equals the task's itemCode or any of its barcodes. The item
     * validator uses this only as an early rejection for parsed scans, before any quantity is
     * added.
     */
    private fun isItemMatch(scan: ScanResult): Boolean {
        val itemCode = scan.getItemCode()
        if (StringUtils.isEqual(itemCode, currentTask.itemCode)) {
            return true
        }
        if (null != currentTask.barcodes) {
            for ( entity in currentTask.barcodes) {
                if (StringUtils.isEqual(entity.barcode, scan.getItemCode())) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Uses the first detail's taskCode as initCode. Results are appended, and a failure closes the
     * loading dialog and shows the message.
     */
    private fun loadPutawayTask() {
        // The dialog is dismissed in both callbacks. The initCode parameter reads details[0] while
        // the request is built, before any detail can have been removed.
        val progress = showProgressDialog()
        HttpClient.getInstance().url("wms/rf/transfer/getPutawayTask")
            .param("initCode", taskDetailEntity.data.details.get(0).taskCode)
            .param("prefId", pref.id)
            .execute(object: ResultCallback<ReplishTaskDetailEntity>() {
                override fun onFailure(msg: String?) {
                    progress.dismiss()
                    showError(msg)
                }

                override fun onSuccess(entity: ReplishTaskDetailEntity?, msg: String?) {
                    progress.dismiss()
                    // A null entity or one flagged as an error shows the entity's message when
                    // present, else the callback's message. Nothing is appended in that case.
                    if (entity == null || entity.isError) {
                        showError(entity?.msg ?: msg)
                        return
                    }
                    // details stays null when the response has no data. appendDetails still makes
                    // sure an empty list exists.
                    var details : List<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail>? = null
                    if (entity != null && entity.data != null) {
                        details = entity.data.details
                    }
                    appendDetails(details)
                }

                override fun onParsed(entity: ReplishTaskDetailEntity?) {
                    // Passes the parsed response to EntityHandler.handle before onSuccess runs.
                    EntityHandler.handle(entity)
                }
            })
    }

    private fun confirmPick(sound: Boolean) {
        // requestLock blocks a second confirmation while one is in flight. Every return path below
        // releases it: a failed validation, onSuccess and onFailure.
        if (requestLock().get()) {
            showError(R.string.try_again_later)
            return
        }
        requestLock().set(true)
        //验证用户输入是否为可用
        for (l in verifyItems) {
            if (!l.validate()) {
                requestLock().set(false)
                if (sound) {
                    SoundPlayer.instance.playError()
                }
                l.selectInput()
                return
            }
        }


        val progress = showProgressDialog()
        HttpClient.getInstance().url("wms/rf/transfer/batchConfirmPick")
            .params { map ->
                map["prefId"] = pref.id
                // The item input passes only when scannedQty equals fromQty, so sending fromQty
                // here matches what was scanned.
                map["ids"] = currentTask.taskDetailIds
                map["qty"] = currentTask.fromQty
                // lpn is sent only when an LPN-build input exists and its text is not empty.
                val lpn = lpnInput?.let { s -> ViewUtils.getText(s) }
                if (!ViewUtils.isEmpty(lpn)) {
                    map["lpn"] = lpn
                }
            }
            .execute(object: ResultCallback<ReplishPutTaskEntity>() {
                override fun onSuccess(entity: ReplishPutTaskEntity?, msg: String?) {
                    requestLock().set(false)
                    progress.dismiss()
                    if (entity == null) {
                        if (sound) {
                            SoundPlayer.instance.playError()
                        }
                        showError(msg)
                        return
                    } else {
                        if (entity.isError()) {
                            if (sound) {
                                SoundPlayer.instance.playError()
                            }
                            showError(entity.msg)
                            return
                        }
                    }

                    // A message of "putaway" means data carries putaway details, which are
                    // appended to toPutawayTask. Any other successful message just completes the
                    // pick.
                    if (StringUtils.isEqual(entity.msg, "putaway")) {
                        if (entity.data == null || entity.data.size == 0) {
                            if (sound) {
                                SoundPlayer.instance.playError()
                            }
                            showError(R.string.data_error)
                        } else {
                            appendDetails(entity.data)
                        }
                    }
                    if (sound) {
                        SoundPlayer.instance.playSuccess()
                    }
                    // Removes the picked detail without moving index, so the next detail slides
                    // into the same slot. For example, with 3 details and index 2, the list
                    // shrinks to 2 and showCurrentTask wraps index to 2 % 2 = 0.
                    taskDetailEntity.data.details.removeAt(index)
                    showCurrentTask()
                }

                override fun onFailure(msg: String?) {
                    // A failed request keeps the detail and scannedQty as they are, so the
                    // operator can press confirm again.
                    if (sound) {
                        SoundPlayer.instance.playError()
                    }
                    requestLock().set(false)
                    progress.dismiss()
                    showError(msg)
                }

                override fun onParsed(entity: ReplishPutTaskEntity) {
                    // Hands the parsed response to EntityHandler.handle before onSuccess.
                    EntityHandler.handle(entity)
                }
            })
    }

    private fun showCurrentTask() {
        // All details are picked. NORMAL without LPN building hands the collected putaway task to
        // a putaway screen with PUTAWAY_FLAG 0. Other cases post REFRESH_OPEN_TASKS. The
        // screen closes in both cases.
        if (taskDetailEntity.data.details.size == 0) {
            if (StringUtils.isEqual(pref.replenishmentMethod, "NORMAL")
                && pref.allowBuildLPN == 0) {
                DataStore.getInstance().putInt(CacheKeys.PUTAWAY_FLAG, 0)
                EntityHandler.handle(toPutawayTask)
                DataStore.getInstance().put(CacheKeys.TASK_DETAIL, toPutawayTask)
                if (1 == pref.putawayByPiece) {
                    openActivity(TransferPutAwayPeaceActivity::class.java)    //逐件
                } else {
                    openActivity(TransferPutAwayActivity::class.java)
                }
            } else {
                EventDispatcher.post(EventCodes.REFRESH_OPEN_TASKS)
            }
            finish()
            return
        }

        // Clears the previous detail's rows and per-detail state before building new ones. Nulling
        // lpnInput stops confirmPick from reading an LPN field left over from a detail that had
        // one.
        container.removeAllViews()
        verifyItems.clear()
        scannedQty = 0
        lpnInput = null
        // Skip is hidden when only one detail remains, because skipping would show the same detail
        // again.
        if (1 == taskDetailEntity.data.details.size) {
            ViewUtils.hide(btn1)
        } else {
            ViewUtils.show(btn1)
        }
        // Wraps index after a skip or a removal. For example, with 4 details and index 4, the
        // result is 4 % 4 = 0, the first detail.
        index %= taskDetailEntity.data.details.size
        currentTask = taskDetailEntity.data.details[index]

        // With verifyLocation 1 the location must be typed or scanned. It passes when InputItem's
        // base check, built with fromLoc, passes or when the text equals checkDigit. Otherwise the
        // location is only shown.
        if (1 == currentTask.verifyLocation) {  //需要校验库位
            verifyItems.add(object : InputItem(this,
                currentTask.fromLoc,
                R.string.locationCode) {
                override fun validate(): Boolean {
                    val s = ViewUtils.getText(editText)
                    if (ViewUtils.isEmpty(s)) {
                        showError(R.string.location_code_cant_be_null)
                        return false
                    }
                    val b = super.validate() || StringUtils.isEqual(s, currentTask.checkDigit)
                    if (!b) {
                        showError(R.string.input_error)
                    }
                    return b
                }
            })
            container.addView(verifyItems.last().getView())
        } else {
            container.addView(InfoRow(this, R.string.locationCode, currentTask.fromLoc).getView())
        }

        // LPN rows appear only when the detail has a fromLPN. verifyLpn 1 turns the row into a
        // required input checked by InputItem's base check, and otherwise it is read-only.
        if (!ViewUtils.isEmpty(currentTask.fromLPN)) {
            if (1 == currentTask.verifyLpn) {
                verifyItems.add(object : InputItem(this,
                    currentTask.fromLPN,
                    R.string.lpn_container) {
                    override fun validate(): Boolean {
                        var s = ViewUtils.getText(editText)
                        if (ViewUtils.isEmpty(s)) {
                            showError(R.string.can_not_be_null)
                            return false
                        }
                        val b = super.validate()
                        if (!b) {
                            showError(R.string.input_error)
                        }
                        return b
                    }
                })
                container.addView(verifyItems.last().getView())
            } else {
                container.addView(InfoRow(this, R.string.lpn_container, currentTask.fromLPN).getView())
            }
        }

        // Computed once per render from fromQty and unitList, then captured by the item validator
        // for the progress text "scanned / planned".
        val plannedQtyText: String = UnitFormatter.instance.formatUnits(currentTask.fromQty, currentTask.unitList)

        //SKU
        verifyItems.add(object : InputItem(this, currentTask.itemCode, R.string.itemCode) {

            // Silent variant, used by confirmPick. Each call consumes the field text by clearing
            // it, adds that scan's units to scannedQty, and returns true only when the total
            // reaches fromQty exactly. Partial progress returns false without an error.
            override fun validate(): Boolean {
                if (scannedQty == currentTask.fromQty) {
                    return true
                }
                val s = ViewUtils.getText(editText)
                editText.setText("")
                if (ViewUtils.isEmpty(s)) {
                    showError(R.string.itemCode_cant_be_null)
                    return false
                }

                // EMPTY means the rules did not parse the text, so the raw text is compared
                // directly. It counts 1 when it equals itemCode, or the barcode's unitQty when it
                // equals a barcode. For example, with fromQty 12, 6 already scanned and a barcode
                // of unitQty 6, the total becomes 12 and the call returns true. With unitQty 12 it
                // would be 18, which is rejected with numOutOf and leaves the count unchanged.
                val l = ScanResult.parse(s, qrRules)
                if (ScanResult.EMPTY == l) {
                    if (StringUtils.isEqual(s, currentTask.itemCode)) {
                        ++scannedQty
                        displayItem.valueView.setText(scannedQty.toString() + " / " + plannedQtyText)
                        return scannedQty == currentTask.fromQty
                    }
                    if (null != currentTask.barcodes) {
                        for (entity in currentTask.barcodes) {
                            if (StringUtils.isEqual(s, entity.barcode)) {
                                if (scannedQty + entity.unitQty > currentTask.fromQty) {
                                    showError(R.string.numOutOf)
                                    return false
                                }
                                scannedQty += entity.unitQty
                                displayItem.valueView.setText(scannedQty.toString() + "  / " + plannedQtyText)
                                return scannedQty == currentTask.fromQty
                            }
                        }
                    }
                } else {
                    // A parsed scan must name this item. A parsed quantity of 0 counts as 1.
                    if (!isItemMatch(l)) {
                        showError(R.string.item_not_matched)
                        return false
                    }
                    val qty = if (0 == l.getQty()) 1 else l.getQty()
                    // With a unit code, the multiplier comes from unitList. The last matching
                    // entry wins, and -1 means the unit was not found. For example, qty 2 of a
                    // unit with unitQty 6 adds 12.
                    if (!ViewUtils.isEmpty(l.getUnitCode())) {
                        var um = -1
                        if (null != currentTask.unitList) {
                            for (a in currentTask.unitList) {
                                if (a.unitCode == l.getUnitCode()) {
                                    um = a.unitQty
                                }
                            }
                        }
                        if (-1 == um) {
                            showError(R.string.can_not_find_um)
                            return false
                        }
                        if (scannedQty + qty * um > currentTask.fromQty) {
                            showError(R.string.numOutOf)
                            return false
                        }
                        scannedQty += qty * um
                        displayItem.valueView.setText(scannedQty.toString() + "  / " + plannedQtyText)
                        return scannedQty == currentTask.fromQty
                    } else {
                        // Without a unit code, a match on itemCode adds qty base units. A match on
                        // a barcode adds qty times that barcode's unitQty.
                        if (StringUtils.isEqual(l.getItemCode(), currentTask.itemCode)) {
                            if (scannedQty + qty > currentTask.fromQty) {
                                showError(R.string.numOutOf)
                                return false
                            }
                            scannedQty += qty
                            displayItem.valueView.setText(scannedQty.toString() + "  / " + plannedQtyText)
                            return scannedQty == currentTask.fromQty
                        }
                        if (null != currentTask.barcodes) {
                            for ( entity in currentTask.barcodes) {
                                if (StringUtils.isEqual(entity.barcode, l.getItemCode())) {
                                    if (scannedQty + qty * entity.unitQty > currentTask.fromQty) {
                                        showError(R.string.numOutOf)
                                        return false
                                    }
                                    scannedQty += qty * entity.unitQty
                                    displayItem.valueView.setText(scannedQty.toString() + "  / " + plannedQtyText)
                                    return scannedQty == currentTask.fromQty
                                }
                            }
                        }
                    }
                }
                // Reached when the raw text matched neither itemCode nor any barcode.
                showError(R.string.itemCode_error)
                return false
            }

            // Same counting as validate(), with sounds added, and used by the Enter handlers. The
            // success sound plays only on partial progress. On completion it stays silent, and
            // confirmPick, which the last input's Enter handler calls, plays the result sound
            // after the server replies.
            override fun validate(sound: Boolean): Boolean {
                if (scannedQty == currentTask.fromQty) {
                    return true
                }
                val s = ViewUtils.getText(editText)
                editText.setText("")
                if (ViewUtils.isEmpty(s)) {
                    if (sound) {
                        SoundPlayer.instance.playError()
                    }
                    showError(R.string.itemCode_cant_be_null)
                    return false
                }
                val l = ScanResult.parse(s, qrRules)
                if (ScanResult.EMPTY == l) {
                    if (StringUtils.isEqual(s, currentTask.itemCode)) {
                        ++scannedQty
                        displayItem.valueView.setText(scannedQty.toString() + " / " + plannedQtyText)
                        val b = scannedQty == currentTask.fromQty
                        if (!b && sound) {
                            SoundPlayer.instance.playSuccess()
                        }
                        return b
                    }
                    if (null != currentTask.barcodes) {
                        for (entity in currentTask.barcodes) {
                            if (StringUtils.isEqual(s, entity.barcode)) {
                                if (scannedQty + entity.unitQty > currentTask.fromQty) {
                                    if (sound) {
                                        SoundPlayer.instance.playError()
                                    }
                                    showError(R.string.numOutOf)
                                    return false
                                }
                                scannedQty += entity.unitQty
                                displayItem.valueView.setText(scannedQty.toString() + "  / " + plannedQtyText)
                                val b = scannedQty == currentTask.fromQty
                                if (!b && sound) {
                                    SoundPlayer.instance.playSuccess()
                                }
                                return b
                            }
                        }
                    }
                } else {
                    if (!isItemMatch(l)) {
                        if (sound) {
                            SoundPlayer.instance.playError()
                        }
                        showError(R.string.item_not_matched)
                        return false
                    }
                    val qty = if (0 == l.getQty()) 1 else l.getQty()
                    if (!ViewUtils.isEmpty(l.getUnitCode())) {
                        var um = -1
                        if (null != currentTask.unitList) {
                            for ( a in currentTask.unitList) {
                                if (a.getUnitCode() == l.getUnitCode()) {
                                    um = a.getUnitQty()
                                }
                            }
                        }
                        if (-1 == um) {
                            showError(R.string.can_not_find_um)
                            if (sound) {
                                SoundPlayer.instance.playError()
                            }
                            return false
                        }
                        if (scannedQty + qty * um > currentTask.fromQty) {
                            if (sound) {
                                SoundPlayer.instance.playError()
                            }
                            showError(R.string.numOutOf)
                            return false
                        }
                        scannedQty += qty * um
                        displayItem.valueView.setText(scannedQty.toString() + "  / " + plannedQtyText)
                        val b = scannedQty == currentTask.fromQty
                        if (!b && sound) {
                            SoundPlayer.instance.playSuccess()
                        }
                        return b
                    } else {
                        if (StringUtils.isEqual(l.getItemCode(), currentTask.itemCode)) {
                            if (scannedQty + qty > currentTask.fromQty) {
                                if (sound) {
                                    SoundPlayer.instance.playError()
                                }
                                showError(R.string.numOutOf)
                                return false
                            }
                            scannedQty += qty
                            displayItem.valueView.setText(scannedQty.toString() + "  / " + plannedQtyText)
                            val b = scannedQty == currentTask.fromQty
                            if (!b && sound) {
                                SoundPlayer.instance.playSuccess()
                            }
                            return b
                        }
                        if (null != currentTask.barcodes) {
                            for (entity in currentTask.barcodes) {
                                if (StringUtils.isEqual(entity.barcode, l.getItemCode())) {
                                    if (scannedQty + qty * entity.unitQty > currentTask.fromQty) {
                                        if (sound) {
                                            SoundPlayer.instance.playError()
                                        }
                                        showError(R.string.numOutOf)
                                        return false
                                    }
                                    scannedQty += qty * entity.unitQty
                                    displayItem.valueView.setText(scannedQty.toString() + "  / " + plannedQtyText)
                                    val b = scannedQty == currentTask.fromQty
                                    if (!b && sound) {
                                        SoundPlayer.instance.playSuccess()
                                    }
                                    return b
                                }
                            }
                        }
                    }
                }
                if (sound) {
                    SoundPlayer.instance.playError()
                }
                showError(R.string.itemCode_error)
                return false
            }
        })
        container.addView(verifyItems.last().getView())
        // Tag 1 marks this as the item input. The last input's Enter handler then skips its extra
        // error sound and reselection for it, since this validator plays its own sounds and
        // returns false on every partial scan.
        verifyItems.last().setTag(1)
        container.addView(InfoRow(this, R.string.itemName, currentTask.getItemName()).getView())
        container.addView(InfoRow(this, R.string.units, currentTask.getUnitDesc()).getView())

        // displayItem is lateinit and is assigned only here, after the validator that writes to it
        // was built. This works because the validator runs only later, on user input.
        val display = scannedQty.toString() + "  / " + plannedQtyText
        displayItem = InfoRow(this, R.string.quantity, display)
        container.addView(displayItem.getView())

        // The LPN-build input, when allowed, is added after the item input and so becomes the last
        // input, whose Enter confirms the pick. Its EditText is kept in lpnInput for confirmPick.
        if (1 == pref.allowBuildLPN) {
            verifyItems.add(object : InputItem(this, null, R.string.lpncode) {
                override fun validate(): Boolean {
                    if (ViewUtils.isEmpty(ViewUtils.getText(editText))) {
                        showError(R.string.can_not_be_null)
                        return false
                    }
                    return true
                }
            })
            container.addView(verifyItems.last().getView())
            lpnInput = verifyItems.last().getEditText()
        }
        // Passes the detail's itemAttrs to AttributeViewBinder to fill the container.
        AttributeViewBinder.bind(this, container, currentTask.itemAttrs)
        // With showAttr 1, each non-empty batch, lot, date and attribute field is added as a
        // read-only row. Empty fields get no row.
        if (1 == pref.showAttr) {
            if (!ViewUtils.isEmpty(currentTask.getBatch())) {
                container.addView(InfoRow(this, R.string.batch, currentTask.getBatch()).getView())
            }
            if (!ViewUtils.isEmpty(currentTask.getLot())) {
                container.addView(InfoRow(this, R.string.lot, currentTask.getLot()).getView())
            }
            if (!ViewUtils.isEmpty(currentTask.getManufactureDate())) {
                container.addView(InfoRow(this,
                    R.string.manufacturedate,
                    currentTask.getManufactureDate()).getView())
            }
            if (!ViewUtils.isEmpty(currentTask.getExpirationDate())) {
                container.addView(InfoRow(this,
                    R.string.expirationdate,
                    currentTask.getExpirationDate()).getView())
            }
            if (!ViewUtils.isEmpty(currentTask.getAgingDate())) {
                container.addView(InfoRow(this,
                    R.string.agingdate,
                    currentTask.getAgingDate()).getView())
            }
            if (!ViewUtils.isEmpty(currentTask.getAttribute1())) {
                container.addView(InfoRow(this,
                    R.string.attribute1,
                    currentTask.getAttribute1()).getView())
            }
            if (!ViewUtils.isEmpty(currentTask.getAttribute2())) {
                container.addView(InfoRow(this,
                    R.string.attribute2,
                    currentTask.getAttribute2()).getView())
            }
            if (!ViewUtils.isEmpty(currentTask.getAttribute3())) {
                container.addView(InfoRow(this,
                    R.string.attribute3,
                    currentTask.getAttribute3()).getView())
            }
            if (!ViewUtils.isEmpty(currentTask.getAttribute4())) {
                container.addView(InfoRow(this,
                    R.string.attribute4,
                    currentTask.getAttribute4()).getView())
            }
            if (!ViewUtils.isEmpty(currentTask.getAttribute5())) {
                container.addView(InfoRow(this,
                    R.string.attribute5,
                    currentTask.getAttribute5()).getView())
            }
            if (!ViewUtils.isEmpty(currentTask.getAttribute6())) {
                container.addView(InfoRow(this,
                    R.string.attribute6,
                    currentTask.getAttribute6()).getView())
            }
            if (!ViewUtils.isEmpty(currentTask.getAttribute7())) {
                container.addView(InfoRow(this,
                    R.string.attribute7,
                    currentTask.getAttribute7()).getView())
            }
            if (!ViewUtils.isEmpty(currentTask.getAttribute8())) {
                container.addView(InfoRow(this,
                    R.string.attribute8,
                    currentTask.getAttribute8()).getView())
            }
        }

        // Chains Enter for every input except the last, which is bound just below.
        bindVerifyFocus()

        verifyItems.lastOrNull()?.getEditText()?.let{input ->
            ViewUtils.setOnEnterListener(input) {
                // A true result means every requirement of the last input is met, so the pick is
                // confirmed. A false result from a non-item input plays an error sound and
                // reselects the text. A false result from the item input, tagged 1, is left alone
                // so its cleared field waits for the next scan.
                if (verifyItems.last().validate(true)) {
                    confirmPick(true)
                } else {
                    if (1 != verifyItems.last().getTag()) {
                        SoundPlayer.instance.playError()
                        verifyItems.last().selectInput()
                    }
                }
            }
        }

        focusInput()

        // Shows the 1-based position, for example "1 / 3" for index 0 with 3 details remaining.
        indexText.setText((index + 1).toString() + " / " + taskDetailEntity.data.details.size)
    }

    private fun bindVerifyFocus() {
        // With one input or none there is nothing to chain. That single input gets its handler in
        // showCurrentTask.
        if (verifyItems.size <= 1) {
            return
        }
        for (i in 0..verifyItems.size - 2) {
            ViewUtils.setOnEnterListener(verifyItems[i].getEditText()) {
                // On success focus moves to the next input. On failure the same input's text is
                // selected for correction.
                if (verifyItems[i].validate(true)) {
                    SoundPlayer.instance.playSuccess()
                    focusInput(verifyItems[i + 1].getEditText())
                } else {
                    verifyItems[i].selectInput()
                }
            }
        }
    }

    private fun skipToNext() {
        // Returns early with one detail, matching the hidden skip button. Otherwise
        // showCurrentTask wraps the incremented index, and its reset of scannedQty discards
        // partial counts.
        if (1 == taskDetailEntity.data.details.size) {
            return
        }
        ++index
        showCurrentTask()
    }

    private fun gotoPutaway() {
        // Refuses when no putaway details have been collected from loadPutawayTask or from
        // confirmed picks.
        if (null == toPutawayTask.data
            || null == toPutawayTask.data.details
            || toPutawayTask.data.details.size == 0) {
            showError(R.string.no_putaway_task)
            return
        }

        // For NORMAL without LPN build, PUTAWAY_FLAG is set to 1, unlike the finished path in
        // showCurrentTask, which stores 0. This screen is not finished here, so picking can resume
        // after the putaway screen.
        if (0 == pref.allowBuildLPN && StringUtils.isEqual(pref.replenishmentMethod, "NORMAL")) {
            DataStore.getInstance().putInt(CacheKeys.PUTAWAY_FLAG, 1)
        }
        EntityHandler.handle(toPutawayTask)
        DataStore.getInstance().put(CacheKeys.TASK_DETAIL, toPutawayTask)
        // putawayByPiece 1 selects the per-piece putaway screen, and any other value selects the
        // regular one.
        if (1 == pref.putawayByPiece) {
            openActivity(TransferPutAwayPeaceActivity::class.java)  //逐件
        } else {
            openActivity(TransferPutAwayActivity::class.java)
        }

    }   //上架

    override fun onRefresh() {
        // Re-renders the current detail, which resets scannedQty and clears the inputs.
        showCurrentTask()
    }

    override fun initViews() {
        // btn1 skips to the next detail, btn2 opens putaway, and confirmToNext confirms the
        // current pick.
        btn1.setText(R.string.skip)
        btn2.setText(R.string.picking)
        btn1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                skipToNext()
            }
        })
        btn2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                gotoPutaway()   //进入上架
            }
        })
        confirmToNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                confirmPick(true)
            }
        })

        initToolbar(toolbar, R.string.picking)

        // The putaway button is shown only without LPN building. RELAY hides it again below.
        if (0 == pref.allowBuildLPN) {
            ViewUtils.show(btn2)
        } else {
            ViewUtils.hide(btn2)
        }

        // The pick list must be non-empty and carry the message "pick", or the screen closes with
        // data_error.
        if (null == taskDetailEntity?.data
            || null == taskDetailEntity.data.details
            || taskDetailEntity.data.details.size == 0) {
            showError(R.string.data_error)
            finish()
            return
        } else {
            if (!StringUtils.isEqual("pick", taskDetailEntity.msg)) {
                showError(R.string.data_error)
                finish()
                return
            }
            // NORMAL replenishment cannot be combined with LPN building. Otherwise PUTAWAY_FLAG
            // becomes 1 and putaway tasks already pending for the first detail's taskCode load in
            // the background, before the first render.
            if (StringUtils.isEqual(pref.replenishmentMethod, "NORMAL")) {
                if (1 == pref.allowBuildLPN) {
                    showError(R.string.backend_configuration_error)
                    finish()
                    return
                }
                DataStore.getInstance().putInt(CacheKeys.PUTAWAY_FLAG, 1)

                btn2.setText(R.string.putaway)
                loadPutawayTask()
            } else if (StringUtils.isEqual(pref.replenishmentMethod, "RELAY")) {

                ViewUtils.hide(btn2)
            }
        }

        // Reached only when the checks above passed, so the details list is non-empty for the
        // first render.
        showCurrentTask()
    }

    override fun onDestroy() {
        // Resets PUTAWAY_FLAG to 0 whenever this screen is destroyed.
        DataStore.getInstance().putInt(CacheKeys.PUTAWAY_FLAG, 0)
        super.onDestroy()
    }

}
