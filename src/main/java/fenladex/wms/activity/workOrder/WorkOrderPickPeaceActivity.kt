/*
 * Reads the pref, the pick task and the QR rules from DataStore, and checks the task and the pref
 * before anything is shown. It then renders one detail at a time into the container.
 * renderCurrentTask rebuilds the inputs (location, LPN, item, new LPN) in verifyItems; Enter on
 * each input validates it and moves the focus on, and the last input submits. The item input
 * counts through countScan into pickedQty. submitPick posts the line, removes it from details and
 * renders the next one. Putaway lines from batchConfirmPick and getPutawayTask collect in
 * putawayTask, which is also put under PUTAWAY_TASK.
 */
package fenladex.wms.activity.workOrder

import android.view.View
import android.widget.Button
import android.widget.TextView
import fenladex.wms.R
import fenladex.wms.base.BaseToolBar
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity
import fenladex.wms.entity.replish.ReplishPrefEntity
import fenladex.wms.entity.replish.ReplishPutTaskEntity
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
import unnamed.gone
import unnamed.inputText
import unnamed.isEmptyText
import unnamed.onEnter
import unnamed.visible

/**
 * 工单按件拣货: the pick lines of the task one at a time, the item counted by scanning each piece
 * (an item code counts 1, a barcode its unitQty, a QR code its qty of its unit) up to the line's
 * fromQty, location and LPN verified as the pref asks, then the line confirmed on
 * batchConfirmPick. The putaway lines the server hands back are gathered for the putaway screens,
 * as in WorkOrderPickActivity.
 */
class WorkOrderPickPeaceActivity : BaseKtActivity() {
    /**
     * pref is used without null checks, so it has to be in DataStore before this screen opens.
     */
    private val pref by lazy { DataStore.getInstance().get<ReplishPrefEntity.PrefEntry>(CacheKeys.WORK_ORDER_PREF) }
    private val task by lazy { DataStore.getInstance().get<ReplishTaskDetailEntity?>(CacheKeys.PICK_TASK_DETAIL) }
    private val qrRules by lazy { DataStore.getInstance().get<List<QrcodeAnalyzeRulesEntity>?>(CacheKeys.QRCODE_ANALYZE_RULES) }
    /**
     * A getter over the task's list. submitPick removes confirmed lines from it, so its size is
     * the number of lines still to pick.
     */
    private val details get() = task!!.data.details
    /**
     * Looked up again on every use.
     */
    private val container get() = findViewById<AutoContainer>(R.id.container)
    private val verifyItems = mutableListOf<InputItem>()
    private lateinit var currentTask: ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail
    private lateinit var countRow: InfoRow
    /**
     * Index into details. renderCurrentTask wraps it with modulo after removals and skips.
     */
    private var currentIndex = 0
    /**
     * Pieces counted for the current line, in the same units as fromQty. Each render resets it to
     * 0.
     */
    private var pickedQty = 0
    private var lpnInput: TextView? = null
    /**
     * Stays null until some putaway lines arrive, and goToPutaway refuses while it is null.
     */
    private var putawayTask: ReplishTaskDetailEntity? = null

    override fun getLayoutId() = R.layout.activity_custom_replish

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.picking)
        findViewById<Button>(R.id.btn0).setText(R.string.override)
        findViewById<Button>(R.id.btn1).setText(R.string.skip)
        findViewById<Button>(R.id.btn2).setText(R.string.putaway)
        findViewById<Button>(R.id.btn0).setOnClickListener { openOverride() }
        findViewById<Button>(R.id.btn1).setOnClickListener { nextTask() }
        findViewById<Button>(R.id.btn2).setOnClickListener { goToPutaway() }
        findViewById<View>(R.id.confirmToNext).setOnClickListener { submitPick(false) }
        // Clears any earlier PUTAWAY_TASK first, so that entry holds only the lines gathered on
        // this screen.
        DataStore.getInstance().put(CacheKeys.PUTAWAY_TASK, null)
        // The task's msg must be "pick". Otherwise, or when there are no details, the screen
        // closes.
        if (task?.data?.details.isNullOrEmpty() || "pick" != task!!.msg) {
            showError(R.string.data_error)
            finish()
            return
        }
        if (1 == pref.allowOverridePick) findViewById<Button>(R.id.btn0).visible()
        if (0 == pref.allowBuildLPN) findViewById<Button>(R.id.btn2).gone()
        // NORMAL with allowBuildLPN 1 is refused as a configuration error. Any other NORMAL setup
        // sets PICK_PUTAWAY_MODE to 1, shows putaway and fetches the putaway lines at once. RELAY
        // only shows the putaway button.
        if ("NORMAL" == pref.replenishmentMethod) {
            if (1 == pref.allowBuildLPN) {
                showError(R.string.backend_configuration_error)
                finish()
                return
            }
            DataStore.getInstance().putInt(CacheKeys.PICK_PUTAWAY_MODE, 1)
            findViewById<Button>(R.id.btn2).visible()
            loadPutawayTask()
        } else if ("RELAY" == pref.replenishmentMethod) {
            findViewById<Button>(R.id.btn2).visible()
        }
        registerEvent(EventCodes.PICK_OVERRIDE)
        renderCurrentTask()
    }

    /**
     * A PICK_OVERRIDE event re-renders the current line, which also resets pickedQty to 0.
     */
    override fun onEvent(code: Int) = renderCurrentTask()

    override fun onRefresh() = renderCurrentTask()

    override fun focusInput() {
        verifyItems.firstOrNull()?.let { focusInput(it.editText) }
    }

    override fun onDestroy() {
        // Resets the mode so that PICK_PUTAWAY_MODE 1 does not outlive this screen.
        DataStore.getInstance().putInt(CacheKeys.PICK_PUTAWAY_MODE, 0)
        super.onDestroy()
    }

    private fun appendToPutawayTask(list: List<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail>?) {
        if (list.isNullOrEmpty()) return
        // Created only for the first non-empty list and put into DataStore once. Later lists are
        // appended to the same details list.
        val entity = putawayTask ?: ReplishTaskDetailEntity().also {
            it.data = ReplishTaskDetailEntity.ReplishTaskDetailData()
            it.data.details = ArrayList()
            putawayTask = it
            DataStore.getInstance().put(CacheKeys.PUTAWAY_TASK, it)
        }
        entity.data.details.addAll(list)
    }

    private fun loadPutawayTask() {
        val dialog = showProgressDialog()
        // initCode is the first detail's task code. This runs only in NORMAL mode, from initViews.
        HttpClient.getInstance().url("wms/rf/workOrder/getPutawayTask")
            .param("initCode", details[0].taskCode)
            .param("prefId", pref.id)
            .execute(object : ResultCallback<ReplishTaskDetailEntity>() {
                override fun onFailure(msg: String?) {
                    dialog.dismiss()
                    showError(msg)
                }

                override fun onSuccess(result: ReplishTaskDetailEntity?, raw: String?) {
                    dialog.dismiss()
                    if (result == null || result.isError) {
                        showError(result?.msg ?: raw)
                        return
                    }
                    appendToPutawayTask(result.data?.details)
                }
            })
    }

    /**
     * A putawayByPiece of 1 opens the piece-by-piece putaway screen and any other value opens the
     * regular one.
     */
    private fun openPutaway() {
        if (1 == pref.putawayByPiece) {
            openActivity(WorkOrderPutPeaceActivity::class.java)
        } else {
            openActivity(WorkOrderPutAwayActivity::class.java)
        }
    }

    private fun goToPutaway() {
        if (putawayTask == null) {
            showToast(R.string.no_putaway_task)
            return
        }
        if (0 == pref.allowBuildLPN && "NORMAL" == pref.replenishmentMethod) {
            DataStore.getInstance().putInt(CacheKeys.PICK_PUTAWAY_MODE, 1)
        }
        openPutaway()
    }

    private fun openOverride() {
        // The override screen gets the pieces counted so far and the current line through
        // DataStore.
        DataStore.getInstance().putInt(CacheKeys.INPUT_COUNT, pickedQty)
        DataStore.getInstance().put(CacheKeys.OVERRIDE_TASK, currentTask)
        openActivity(WorkOrderPickOverrideActivity::class.java)
    }

    private fun nextTask() {
        // With a single line, skip does nothing. Past the end, renderCurrentTask wraps
        // currentIndex back to 0.
        if (details.size > 1) {
            currentIndex++
            renderCurrentTask()
        }
    }

    private fun submitPick(scanned: Boolean) {
        if (requestLock().get()) {
            if (scanned) SoundPlayer.playError()
            showToast(R.string.try_again_later)
            return
        }
        // Inputs validate in order and the first failure takes the focus. The item input's
        // validate() runs with scanned false, so a code typed there is counted now, and an empty
        // field is refused unless the count is already full.
        verifyItems.firstOrNull { !it.validate() }?.let {
            if (scanned) SoundPlayer.playError()
            it.selectInput()
            return
        }
        // Held from here until either callback clears it.
        requestLock().set(true)
        val dialog = showProgressDialog()
        HttpClient.getInstance().url("wms/rf/workOrder/batchConfirmPick").params(ParamsBuilder { params ->
            params["prefId"] = pref.id
            params["ids"] = currentTask.taskDetailIds
            // Sends the line's full fromQty, not pickedQty; the item input passes validation only
            // once the count has reached fromQty.
            params["qty"] = currentTask.fromQty
            // lpn is sent only when the new-LPN input exists and is not empty.
            lpnInput?.inputText()?.takeIf { !it.isEmptyText() }?.let { params["lpn"] = it }
        }).execute(object : ResultCallback<ReplishPutTaskEntity>() {
            override fun onFailure(msg: String?) {
                requestLock().set(false)
                dialog.dismiss()
                if (scanned) SoundPlayer.playError()
                showError(msg)
            }

            override fun onSuccess(result: ReplishPutTaskEntity?, raw: String?) {
                requestLock().set(false)
                dialog.dismiss()
                if (result == null || result.isError) {
                    if (scanned) SoundPlayer.playError()
                    showError(result?.msg ?: raw)
                    return
                }
                // Only a result whose msg is "putaway" carries putaway lines to gather.
                if ("putaway" == result.msg) appendToPutawayTask(result.data)
                if (scanned) SoundPlayer.playSuccess()
                // currentIndex stays the same, so the following line moves into that index;
                // renderCurrentTask wraps it if it falls past the end.
                details.remove(currentTask)
                renderCurrentTask()
            }
        })
    }

    /** Adds the scanned code to the count; true once the count reaches fromQty. */
    private fun countScan(code: String, scanned: Boolean): Boolean {
        val scan = ScanResult.parse(code, qrRules)
        // When parse gives EMPTY, the raw code must be the item code, which counts 1, or one of
        // the line's barcodes, which counts its unitQty.
        val add = if (ScanResult.EMPTY == scan) {
            if (code.codeEquals(currentTask.itemCode)) 1
            else currentTask.barcodes.firstOrNull { code.codeEquals(it.barcode) }?.unitQty
                ?: return refuse(R.string.itemCode_error, scanned)
        } else {
            val barcode = currentTask.barcodes.firstOrNull { scan.itemCode.codeEquals(it.barcode) }
            if (!scan.itemCode.codeEquals(currentTask.itemCode) && barcode == null) {
                return refuse(R.string.item_not_matched, scanned)
            }
            // A qty of 0 in the QR code counts as 1.
            val qty = if (scan.qty == 0) 1 else scan.qty
            // For example, a QR code with qty 2 and a unit whose unitQty is 12 adds 24. Without a
            // unit, the item code adds qty and a barcode adds qty × its unitQty.
            qty * when {
                // lastOrNull means that with duplicate unit codes the last entry wins.
                !scan.unitCode.isEmptyText() -> currentTask.unitList?.lastOrNull { it.unitCode == scan.unitCode }?.unitQty
                    ?: return refuse(R.string.can_not_find_um, scanned)
                scan.itemCode.codeEquals(currentTask.itemCode) -> 1
                else -> barcode!!.unitQty
            }
        }
        // An overrun is refused whole: with fromQty 10 and 8 counted, a barcode of 6 is refused
        // and the count stays at 8.
        if (pickedQty + add > currentTask.fromQty) return refuse(R.string.numOutOf, scanned)
        pickedQty += add
        countRow.valueView.text = "$pickedQty / ${qtyText()}"
        // Done only on exact equality, which overrun refusal makes the only way to reach fromQty.
        val done = pickedQty == currentTask.fromQty
        // When the line is done no sound plays here; submitPick plays it after the server answers.
        if (!done && scanned) SoundPlayer.playSuccess()
        return done
    }

    private fun refuse(message: Int, scanned: Boolean): Boolean {
        if (scanned) SoundPlayer.playError()
        showError(message)
        return false
    }

    private fun qtyText() = UnitFormatter.instance.formatUnits(currentTask.fromQty, currentTask.unitList)

    private fun addInput(item: InputItem) {
        item.editText.setScanable(true)
        container.addView(item.view)
        verifyItems.add(item)
    }

    private fun renderCurrentTask() {
        // With every line done, NORMAL mode without LPN building clears the mode and opens putaway
        // if lines were gathered. Any other setup posts REFRESH_OPEN_TASK.
        if (details.isEmpty()) {
            if ("NORMAL" == pref.replenishmentMethod && 0 == pref.allowBuildLPN) {
                DataStore.getInstance().putInt(CacheKeys.PICK_PUTAWAY_MODE, 0)
                if (putawayTask != null) openPutaway()
            } else {
                EventDispatcher.post(EventCodes.REFRESH_OPEN_TASK)
            }
            finish()
            return
        }
        container.removeAllViews()
        verifyItems.clear()
        lpnInput = null
        pickedQty = 0
        // Wraps after a removal or skip: with 3 lines and currentIndex 3, it goes back to 0.
        currentIndex %= details.size
        currentTask = details[currentIndex]
        // The skip button is hidden when only one line is left.
        if (1 == details.size) findViewById<Button>(R.id.btn1).gone() else findViewById<Button>(R.id.btn1).visible()

        if (1 == currentTask.verifyLocation) {
            addInput(object : InputItem(this, currentTask.fromLoc, R.string.location_code) {
                override fun validate(): Boolean {
                    if (text.isEmptyText()) {
                        showError(R.string.location_code_cant_be_null)
                        return false
                    }
                    // The check digit is accepted in addition to whatever super.validate()
                    // accepts.
                    val matched = super.validate() || text.codeEquals(currentTask.checkDigit)
                    if (!matched) showError(R.string.input_error)
                    return matched
                }
            })
        } else {
            container.addView(InfoRow(this, R.string.location_code, currentTask.fromLoc).view)
        }
        if (!currentTask.fromLPN.isEmptyText()) {
            if (1 == currentTask.verifyLpn) {
                addInput(object : InputItem(this, currentTask.fromLPN, R.string.lpn_container) {
                    override fun validate(): Boolean {
                        val matched = super.validate()
                        if (!matched) showError(R.string.input_error)
                        return matched
                    }
                })
            } else {
                container.addView(InfoRow(this, R.string.lpn_container, currentTask.fromLPN).view)
            }
        }
        addInput(object : InputItem(this, currentTask.itemCode, R.string.itemCode) {
            override fun validate() = validate(false)

            override fun validate(scanned: Boolean): Boolean {
                // Once the count is full, later Enter presses or submits pass without reading the
                // field.
                if (pickedQty == currentTask.fromQty) return true
                val code = text
                editText.setText("")
                if (code.isEmptyText()) return refuse(R.string.itemCode_cant_be_null, scanned)
                return countScan(code, scanned)
            }
        })
        // Tag 1 marks the item input for the Enter handler below.
        verifyItems.last().tag = 1
        container.addView(InfoRow(this, R.string.name, currentTask.itemName).view)
        container.addView(InfoRow(this, R.string.units, currentTask.unitDesc).view)
        countRow = InfoRow(this, R.string.quantity, "$pickedQty / ${qtyText()}")
        container.addView(countRow.view)
        if (1 == pref.allowBuildLPN) {
            addInput(object : InputItem(this, null, R.string.lpncode) {
                override fun validate(): Boolean {
                    if (text.isEmptyText()) showError(R.string.can_not_be_null)
                    return !text.isEmptyText()
                }
            })
            // Kept so that submitPick can read the new LPN.
            lpnInput = verifyItems.last().editText
        }
        AttributeViewBinder.bind(this, container, currentTask.itemAttrs)
        if (1 == pref.showAttr) {
            // Only attributes with non-empty values get a row.
            mapOf(
                R.string.batch to currentTask.batch, R.string.lot to currentTask.lot,
                R.string.manufacturedate to currentTask.manufactureDate, R.string.expirationdate to currentTask.expirationDate,
                R.string.agingdate to currentTask.agingDate
            ).filterValues { !it.isEmptyText() }.forEach { (label, value) -> container.addView(InfoRow(this, label, value).view) }
        }
        // After a pass, Enter moves the focus to the next input, and on the last input it submits.
        // After a failure, inputs other than the item input take the focus back.
        verifyItems.forEachIndexed { i, item ->
            item.editText.onEnter {
                if (!item.validate(true)) {
                    // A count still short of fromQty keeps the focus on the item row, with no error.
                    if (1 != item.tag) item.selectInput()
                } else if (i == verifyItems.size - 1) {
                    submitPick(true)
                } else {
                    SoundPlayer.playSuccess()
                    focusInput(verifyItems[i + 1].editText)
                }
            }
        }
        // The focus goes to the first input of the new line.
        focusInput()
        // Shows the one-based position, for example "2 / 5".
        findViewById<TextView>(R.id.index).text = "${currentIndex + 1} / ${details.size}"
    }
}
