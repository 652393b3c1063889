/*
 * Shows one selected pick task, makes the operator scan its source location, and posts the pick
 * confirmation to the server. The task comes from the shared companion field selectedTask, which
 * the caller must set before this screen starts. initViews reads it to fill the header texts and a
 * two-column grid of label/value rows, and adds the attribute rows once the template request
 * returns. A task whose twoPhaseFlag is "1" and whose hasTransitLoc is "N" (ignoring case, with
 * null counting as "N") follows the two-phase flow, which also asks for a transition location and
 * calls a different confirm URL. A successful confirm sets confirmed, finishes and posts
 * PICK_DONE; if the screen is destroyed without one, the task ids are passed to unlockTasks.
 */
package fenladex.wms.activity.multipick

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zhy.autolayout.AutoLinearLayout
import fenladex.wms.R
import fenladex.wms.activity.MainActivity
import fenladex.wms.activity.pick.PickBaseActivity
import fenladex.wms.activity.pick.TaskSelectActivity
import fenladex.wms.activity.pick.TaskSelectActivity.TaskGroup
import fenladex.wms.activity.receipt.ReceiptDetailActivity
import fenladex.wms.activity.receipt.ReceiptDetailActivity.Data
import fenladex.wms.activity.replish.ReplishDetailActivity
import fenladex.wms.base.AIBase
import fenladex.wms.base.BaseToolBar
import fenladex.wms.base.typed.TypedAdapter
import fenladex.wms.databinding.ReceiptAttrItem2Binding
import fenladex.wms.entity.AttributeEntity
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.pick.PickTaskDetail
import fenladex.wms.widget.CustomEditText
import unnamed.EventDispatcher
import unnamed.EventCodes
import unnamed.HttpClient
import unnamed.ReplishResponse
import unnamed.StringUtils
import unnamed.ResultCallback
import unnamed.ServerConfig
import unnamed.SessionManager
import unnamed.gone
import unnamed.onEnter
import unnamed.visible

class PickDetailActivity : PickBaseActivity() {

    /**
     * Source-location input. Its trimmed text must equal the task's fromLoc, ignoring case, before
     * any confirm request is sent.
     */
    private lateinit var editLoc: CustomEditText
    /**
     * Second scan field, used only in the two-phase flow. It is hidden otherwise, and its trimmed
     * text is sent as locationCode.
     */
    private lateinit var transitionLoc: CustomEditText

    /**
     * Set only after a successful confirm response. onDestroy reads it to decide whether the task
     * ids must be unlocked.
     */
    var confirmed: Boolean = false

    companion object {
        /**
         * Shared input for this screen. Every task field read in this class comes from here, and
         * the value may also be a TaskGroup, which changes how quantity and ids are handled.
         */
        var selectedTask: PickTaskDetail.PickTaskItem? = null

        /**
         * Returns false, so the long press is not consumed. Read-only rows get it in place of
         * whatever long-click listener a recycled view still had.
         */
        val noOpLongClickListener = View.OnLongClickListener { false }
    }

    /**
     * Created on first access in initViews. Rows are shown in the order of the add calls below.
     */
    private val adapter: TypedAdapter<ReceiptDetailActivity.Data> by lazy {
        object : TypedAdapter<ReceiptDetailActivity.Data>(this) {
            override fun getItemLayoutId(i: Int) = R.layout.receipt_attr_item2

            override fun bindItem(i: Int, position: Int, binding: ViewDataBinding, t: ReceiptDetailActivity.Data) {
                if (binding is ReceiptAttrItem2Binding) {
                    // Rows of type 0 are plain text; any other type becomes tappable with the
                    // theme's pressed feedback. Only the item code row sets type 1. Each branch
                    // sets its own click listener and background, because a recycled binding keeps
                    // the previous row's settings.
                    if (t.type == 0) {
                        binding.tvValue?.setOnClickListener(null)
                        binding.tvValue?.setOnLongClickListener(noOpLongClickListener)
                        binding.tvValue?.setBackgroundColor(Color.TRANSPARENT)
                    } else {
                        binding.tvValue?.setOnClickListener(::onItemClick)
                        val outValue = TypedValue()
                        // Resolves the theme attribute to a drawable resource id, so the tappable
                        // row gets the standard selectable background.
                        this@PickDetailActivity.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                        binding.tvValue?.setBackgroundResource(outValue.resourceId)
                    }
                    binding.tvLabel?.text = t.label
                    binding.tvValue?.text = t.value
                }
            }

            /**
             * Copies the task's item code whichever tappable row was tapped. A null code copies an
             * empty string.
             */
            private fun onItemClick(view: View) = StringUtils.copyText(selectedTask?.itemCode ?: "")
        }
    }

    override fun focusInput() {
        // Sends input to the source-location field, which is the first scan in both flows.
        editLoc.requestFocus()
    }

    // ---------- initViews ----------
    override fun initViews() {
        val toolbar = findViewById<BaseToolBar>(R.id.toolbar)
        editLoc = findViewById(R.id.editLoc)
        transitionLoc = findViewById(R.id.transitionLoc)
        val notice = findViewById<TextView>(R.id.notice)
        val cartPlate = findViewById<TextView>(R.id.cart_plate)
        val dockDoor = findViewById<TextView>(R.id.dockDoor)
        val loadCode = findViewById<TextView>(R.id.loadCode)
        val orderCode = findViewById<TextView>(R.id.order_code)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val confirm = findViewById<Button>(R.id.confirm)
        val reset = findViewById<Button>(R.id.reset)
        val attrContainer = findViewById<AutoLinearLayout>(R.id.container)
        val skip = findViewById<Button>(R.id.skip)
        val replish = findViewById<Button>(R.id.replish)

        // The title string depends on the flow chosen by isTwoPhase.
        initToolbar(toolbar, if (isTwoPhase()) R.string.move_to_transition else R.string.task_execute)

        // In the single-phase flow, pressing Enter on a matching source location confirms at once.
        // In the two-phase flow, a match moves focus to the transition field. That field gets its
        // Enter handler only after Enter has been pressed in the source field, and doConfirm
        // checks the source location again before sending.
        if (!isTwoPhase()) {
            notice.gone()
            transitionLoc.gone()
            editLoc.onEnter { verifyLocation { doConfirm() } }
        } else {
            editLoc.onEnter {
                verifyLocation { transitionLoc.requestFocus() }
                transitionLoc.onEnter { doConfirm() }
            }
        }
        // The expected location is shown as the hint, so the operator sees what to scan.
        editLoc.hint = selectedTask?.fromLoc
        cartPlate.text = selectedTask?.trailerPlate
        dockDoor.text = selectedTask?.dock
        loadCode.text = selectedTask?.loadId
        orderCode.text = selectedTask?.referenceCode


        // Two columns, so consecutive rows sit side by side.
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = adapter
        // Removes any earlier rows before the list is rebuilt.
        adapter.clear()
        var converStr = ""
        //模式匹配时，需要显示stopSeq和shipToName

        if (MultiOwnerPickActivity.selectedMode == MultiOwnerPickActivity.modeByOrder) {

            // In the by-order mode, the stop sequence and ship-to name are the first two cells of
            // the grid.
            val shipSeq = Data("", 0)

            shipSeq.value = selectedTask?.stopSeq?.toString() ?: ""

            shipSeq.label = StringUtils.getString(R.string.shipToseq)

            adapter.add(shipSeq)

            val shipName = Data("", 0)

            shipName.label = StringUtils.getString(R.string.ship_to_name)

            // Falls back to shipTo when shipToName is null or empty. For example, shipToName ""
            // with shipTo "S1" shows "S1", and both null shows "".
            shipName.value = (if (selectedTask?.shipToName.isNullOrEmpty()) selectedTask?.shipTo else selectedTask?.shipToName) ?: ""

            adapter.add(shipName)
        }

        Data("", 0)

        val itemCodeRow = ReceiptDetailActivity.Data("", 0)

        itemCodeRow.label = StringUtils.getString(R.string.itemCode)

        // Type 1 makes this the only tappable row; tapping it copies the item code.
        itemCodeRow.type = 1

        itemCodeRow.value = selectedTask?.itemCode ?: ""

        adapter.add(itemCodeRow)

        val itemNameRow = ReceiptDetailActivity.Data("", 0)

        itemNameRow.value = selectedTask?.itemName ?: ""

        itemNameRow.label = StringUtils.getString(R.string.itemName)

        adapter.add(itemNameRow)


        // A single task converts its quantity through the unit whose code equals convertedQtyUM.
        // If no unit matches, neither the quantity row nor the unit row is added, and converStr
        // stays empty for the spoken prompt. A null task also takes this branch, because null is
        // not a TaskGroup.
        if (selectedTask !is TaskGroup) {
            val unit = selectedTask?.units?.find {
                (it.unitCode ?: "") == (selectedTask?.convertedQtyUM)
            }
            unit?.let {
                val qtyRow = Data("", 0)
                qtyRow.label = StringUtils.getString(R.string.qty)
                // calculate is called on the nullable task without a safe call. Its text is kept
                // in converStr for the spoken prompt below.
                converStr = selectedTask.calculate(unit, selectedTask?.units)
                qtyRow.value = converStr

                adapter.add(qtyRow)
                val unitRow = Data("", 0)
                unitRow.value = unit.unitName
                unitRow.label = StringUtils.getString(R.string.units)
                adapter.add(unitRow)

            }
        } else {
            // Only a TaskGroup reaches this branch, so its fromQty is converted. The callback
            // supplies both the quantity text and the unit label for the two rows.
            convCalculate( (selectedTask as? TaskGroup)?.fromQty ?: 0, selectedTask?.units) { converQty, showUnit ->
                val qtyRow = Data("", 0)
                qtyRow.label = StringUtils.getString(R.string.qty)
                converStr = converQty
                qtyRow.value = converQty
                adapter.add(qtyRow)
                val unitRow = Data("", 0)
                unitRow.value = showUnit
                unitRow.label = StringUtils.getString(R.string.units)
                adapter.add(unitRow)
            }
        }



        // Attribute rows are added only when the template request succeeds, so they come after
        // every row above. On failure, AttributeCallback shows the error and this block never
        // runs. Each row is added only when its task value is non-empty.
        loadAttributes { attr ->
            if (!selectedTask?.batch.isNullOrEmpty()) {
                val row = Data("", 0)
                row.value = selectedTask?.batch ?: ""
                row.label = StringUtils.getString(R.string.batch)
                adapter.add(row)
            }
            if (!selectedTask?.lot.isNullOrEmpty()) {
                val row = Data("", 0)
                row.value = selectedTask?.lot ?: ""
                row.label = StringUtils.getString(R.string.lot)
                adapter.add(row)
            }

            if (!selectedTask?.manufactureDate.isNullOrEmpty()) {
                val row = Data("", 0)
                row.value = selectedTask?.manufactureDate ?: ""
                row.label = StringUtils.getString(R.string.manufacturedate)
                adapter.add(row)
            }

            if (!selectedTask?.agingDate.isNullOrEmpty()) {
                val row = Data("", 0)
                row.value = selectedTask?.agingDate ?: ""
                row.label = StringUtils.getString(R.string.agingdate)
                adapter.add(row)
            }

            if (!selectedTask?.expirationDate.isNullOrEmpty()) {
                val row = Data("", 0)
                row.value = selectedTask?.expirationDate ?: ""
                row.label = StringUtils.getString(R.string.expirationdate)
                adapter.add(row)
            }

            if (!selectedTask?.attribute1.isNullOrEmpty()) {
                val row = Data("", 0)
                row.value = selectedTask?.attribute1 ?: ""
                // The label is the template's own name for the attribute when that name is
                // non-empty; otherwise it is the generic string. For example, attributeName1
                // "Color" labels the row "Color", while a null template or "" uses
                // R.string.attribute1. The seven blocks below follow the same rule.
                row.label = if (!attr?.attributeName1.isNullOrEmpty()) attr?.attributeName1 ?: "" else StringUtils.getString(R.string.attribute1)
                adapter.add(row)
            }

            if (!selectedTask?.attribute2.isNullOrEmpty()) {
                val row = Data("", 0)
                row.value = selectedTask?.attribute2 ?: ""
                row.label = if (!attr?.attributeName2.isNullOrEmpty()) attr?.attributeName2 ?: "" else StringUtils.getString(R.string.attribute2)
                adapter.add(row)
            }

            if (!selectedTask?.attribute3.isNullOrEmpty()) {
                val row = Data("", 0)
                row.value = selectedTask?.attribute3 ?: ""
                row.label = if (!attr?.attributeName3.isNullOrEmpty()) attr?.attributeName3 ?: "" else StringUtils.getString(R.string.attribute3)
                adapter.add(row)
            }

            if (!selectedTask?.attribute4.isNullOrEmpty()) {
                val row = Data("", 0)
                row.value = selectedTask?.attribute4 ?: ""
                row.label = if (!attr?.attributeName4.isNullOrEmpty()) attr?.attributeName4 ?: "" else StringUtils.getString(R.string.attribute4)
                adapter.add(row)
            }

            if (!selectedTask?.attribute5.isNullOrEmpty()) {
                val row = Data("", 0)
                row.value = selectedTask?.attribute5 ?: ""
                row.label = if (!attr?.attributeName5.isNullOrEmpty()) attr?.attributeName5 ?: "" else StringUtils.getString(R.string.attribute5)
                adapter.add(row)
            }

            if (!selectedTask?.attribute6.isNullOrEmpty()) {
                val row = Data("", 0)
                row.value = selectedTask?.attribute6 ?: ""
                row.label = if (!attr?.attributeName6.isNullOrEmpty()) attr?.attributeName6 ?: "" else StringUtils.getString(R.string.attribute6)
                adapter.add(row)
            }

            if (!selectedTask?.attribute7.isNullOrEmpty()) {
                val row = Data("", 0)
                row.value = selectedTask?.attribute7 ?: ""
                row.label = if (!attr?.attributeName7.isNullOrEmpty()) attr?.attributeName7 ?: "" else StringUtils.getString(R.string.attribute7)
                adapter.add(row)
            }

            if (!selectedTask?.attribute8.isNullOrEmpty()) {
                val row = Data("", 0)
                row.value = selectedTask?.attribute8 ?: ""
                row.label = if (!attr?.attributeName8.isNullOrEmpty()) attr?.attributeName8 ?: "" else StringUtils.getString(R.string.attribute8)
                adapter.add(row)
            }
        }

        // Both buttons lead to the same paths as the keyboard: confirm revalidates everything, and
        // reset clears both scans.
        confirm.setOnClickListener(::onConfirmClick)
        reset.setOnClickListener(::onResetClick)

        // Reads the task aloud. converStr holds whatever quantity text was set above, and it may
        // be empty.
        AIBase.speak(StringUtils.getString(R.string.goods) + " " + selectedTask?.itemName + " "
                + StringUtils.getString(R.string.from_loc) + " " + selectedTask?.fromLoc + " "
                + StringUtils.getString(R.string.picking) + " " + converStr)

        // The skip and replenish buttons are shown and wired only for a single-company load whose
        // source location equals this fixed code. Otherwise the container keeps its layout
        // visibility and the buttons have no listeners.
        if (MultiOwnerPickActivity.isSingleCompanyLoad) {
            if ("JHZC-01" == selectedTask?.fromLoc) {
                attrContainer.visible()
                skip.setOnClickListener(::onSkipClick)
                replish.setOnClickListener(::onReplishClick)
            }
        }
        // Subscribes this screen to TASK_REFRESH. onDestroy and a rejected replenish request post
        // the same code.
        registerEvent(EventCodes.TASK_REFRESH)
    }

    // ---------- 点击事件 ----------

    private fun onConfirmClick(view: View) = doConfirm()

    private fun onResetClick(view: View) = resetLocations()

    private fun onSkipClick(view: View) {
        // Posts NEXT_TASK and closes without confirming, so onDestroy then unlocks this task.
        EventDispatcher.post(EventCodes.NEXT_TASK)
        finish()
    }

    private fun onReplishClick(view: View) {
        // Requests replenishment for this task's warehouse, company, item, attribute id and
        // quantity.
        HttpClient.get()
                .url(ServerConfig.Pick.replishUrl())
                .param("warehouseCode", selectedTask?.warehouseCode)
                .param("companyCode", selectedTask?.companyCode)
                .param("itemCode", selectedTask?.itemCode)
                .param("attributeId", selectedTask?.attributeId)
                .param("fromQty", selectedTask?.fromQty)
                .execute(object : ResultCallback<ReplishResponse>() {
                    override fun onFailure(msg: String?) {
                        showError(msg)
                    }

                    // A null body shows the transport message. A code other than "0" shows the
                    // server message, falling back to the transport message, and posts
                    // TASK_REFRESH. Code "0" opens the replenish screen with both pick flags set.
                    override fun onSuccess(data: ReplishResponse?, msg: String?) {
                        if (data == null) {
                            showError(msg)
                        } else if (data.code != "0") {
                            showError(data.msg ?: msg)
                            EventDispatcher.post(EventCodes.TASK_REFRESH)
                        } else {
                            val bundle = Bundle()
                            bundle.putBoolean("fromPick", true)
                            bundle.putBoolean("fromMultiPick", true)
                            // The payload travels in a static field, so it must be assigned before
                            // openActivity starts the next screen.
                            ReplishDetailActivity.replishData = data.data
                            openActivity(ReplishDetailActivity::class.java, bundle)
                        }
                    }
                })
    }

    // ---------- 业务方法 ----------

    fun loadAttributes(callback: (AttributeEntity.Template?) -> Unit) {
        // Fetches the attribute template for this warehouse, company and item, tagged with
        // requestTag. AttributeCallback passes the template to callback on success and shows the
        // error on failure, so callback never runs after a failure.
        HttpClient.get()
                .url(ServerConfig.attributeTemplateUrl())
                .tag(requestTag)
                .param("warehouseCode", selectedTask?.warehouseCode)
                .param("companyCode", selectedTask?.companyCode)
                .param("itemCode", selectedTask?.itemCode)
                .execute(AttributeCallback(callback, this))
    }

    fun verifyLocation(onVerified: () -> Unit) {
        // Compares the trimmed scan with fromLoc ignoring case; for example, " a-01 " matches
        // "A-01". A mismatch clears and refocuses the field, and a null fromLoc always counts as a
        // mismatch. An empty scan leaves the field as it is and only prompts. onVerified runs only
        // on a match.
        val loc = editLoc.text.toString().trim()
        if (loc.isNotEmpty()) {
            if (loc.equals(selectedTask?.fromLoc, true)) {
                onVerified()
            } else {
                editLoc.setText("")
                editLoc.requestFocus()
                showToast(R.string.location_verify_error)
            }
        } else {
            showToast(R.string.location_code_cant_be_null)
            editLoc.requestFocus()
        }
    }

    fun checkTransitionLoc(callback: (String?) -> Unit) {
        // In the single-phase flow this calls back with null at once. In the two-phase flow it
        // passes the trimmed text, or, when that is empty, prompts and never calls back.
        if (isTwoPhase()) {
            val trans = transitionLoc.text.toString().trim()
            if (trans.isNotEmpty()) {
                callback(trans)
            } else {
                showToast(R.string.transitionLoc_cant_be_null)
                transitionLoc.requestFocus()
            }
        } else {
            callback(null)
        }
    }

    private fun doConfirm() {
        // Every confirm path runs through both checks, so a button press, the Enter key and
        // onSubmit all revalidate the scans before anything is sent.
        verifyLocation {
            checkTransitionLoc { trans ->
                HttpClient.postJson()
                        .url(if (isTwoPhase()) ServerConfig.Pick.transitionConfirmUrl() else ServerConfig.Pick.confirmUrl())
                        .tag(requestTag)
                        .params {
                            // The two-phase body carries the transition location, task ids,
                            // current warehouse and session user. The single-phase body carries
                            // the pick method, the listing preference of the selected mode, task
                            // ids and quantity. A TaskGroup sends all its member ids and its own
                            // fromQty, while a single task sends a one-element list.
                            if (isTwoPhase()) {
                                it["locationCode"] = trans ?: null
                                it["taskDetailIds"] = selectedTask?.id
                                if (selectedTask is TaskGroup) {
                                    it["taskDetailIds"] = (selectedTask as TaskGroup).items.map { it.id }
                                } else
                                    it["taskDetailIds"] = listOf(selectedTask?.id)
                                it["warehouseCode"] = MainActivity.currentWarehouse?.code
                                it["userCode"] = SessionManager.instance.currentUser?.session?.user
                            } else {
                                // 单步模式
                                it["pickMethod"] = "DEFAULT"
                                it["pickedTaskListingPref"] = MultiOwnerPickActivity.selectedModeName
                                if (selectedTask is TaskGroup) {
                                    it["taskDetailIds"] = (selectedTask as TaskGroup).items.map { it.id }
                                    it["qty"] = (selectedTask as TaskGroup).fromQty
                                } else {
                                    it["taskDetailIds"] = listOf(selectedTask?.id)
                                    it["qty"] = selectedTask?.fromQty
                                }
                            }
                        }
                        .execute(object : ResultCallback<ResultEntity>() {
                            override fun onFailure(msg: String?) {
                                showError(msg)
                            }

                            override fun onSuccess(data: ResultEntity?, msg: String?) {
                                // Success needs a non-null body with code "0". Any other response
                                // shows the best message available and clears both fields for a
                                // rescan, whereas a transport failure only shows the error and
                                // keeps the fields.
                                if (data == null) {
                                    showError(msg)
                                    resetLocations()
                                } else if (data.code != "0") {
                                    showError(data.msg ?: msg)
                                    resetLocations()
                                } else {
                                    // Must be set before finish, so that onDestroy does not unlock
                                    // tasks that are already confirmed.
                                    confirmed = true   // 标记已确认
                                    showToast(R.string.action_success)
                                    finish()
                                    // Posted after finish is requested, so other screens learn
                                    // that the pick is done.
                                    EventDispatcher.post(EventCodes.PICK_DONE)
                                }
                            }
                        })
            }
        }
    }

    private fun resetLocations() {
        // Clears both scans and returns to the first field. It is used after a rejected confirm
        // and as the reset action.
        editLoc.setText("")
        transitionLoc.setText("")
        editLoc.requestFocus()
    }

    private fun isTwoPhase(): Boolean {
        // True only when twoPhaseFlag is exactly "1" and hasTransitLoc equals "N" ignoring case,
        // with null counting as "N". For example, flag "1" with hasTransitLoc "Y" gives false, and
        // a null task gives false.
        val flag = selectedTask?.twoPhaseFlag == "1" &&
                "N".equals(selectedTask?.hasTransitLoc ?: "N", true)
        return flag
    }

    private fun collectTaskIds(task: PickTaskDetail.PickTaskItem): List<Int> =
            if (task is TaskSelectActivity.TaskGroup) task.items.map { it.id }
            else listOf(task.id)

    // ---------- 重写方法 ----------
    override fun onSubmit() = doConfirm()
    /**
     * Lets the base class's reset action clear both scans, the same as the reset button.
     */
    override fun onResetAction() = resetLocations()

    // ---------- 生命周期 ----------
    override fun onFinishRequested(num: Int) = finish()

    override fun getLayoutId() = R.layout.activity_pick_task_detail

    override fun onDestroy() {
        // Runs on every exit and always posts TASK_REFRESH. Unless a confirm succeeded (for
        // example after skip, back or a rejected confirm), the task ids are passed to unlockTasks
        // with an empty callback. A null task unlocks nothing.
        super.onDestroy()
        EventDispatcher.post(EventCodes.TASK_REFRESH)
        if (!confirmed) {
            selectedTask?.let { task ->
                unlockTasks(collectTaskIds(task)) {}
            }
        }
    }
}
