/*
 * Lists the pick tasks held in the companion fields, hides completed ones (status 900), and in
 * by-load mode merges them into TaskGroup rows shown in a RecyclerView. Tapping a row either picks
 * it at once through pickTask or hands the matching tasks to TaskSelect2Activity, and a failed
 * pick opens PickDetailActivity through selectTask. Events drive the rest: PICK_DONE arms
 * automatic continuation, NEXT_TASK moves to the row after the one last opened, and any other
 * registered event reloads the tasks by taskIds and rebuilds the screen. The selecting, refreshing
 * and currentIndex fields carry state from a returning detail screen into autoExecuteNext, and the
 * column headers cycle a per-column sort.
 */
package fenladex.wms.activity.multipick

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import fenladex.wms.R
import fenladex.wms.activity.pick.PickBaseActivity
import fenladex.wms.activity.pick.TaskSelectActivity.TaskGroup
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.TaskDetailItemBinding
import fenladex.wms.entity.UnitEntity.UnitConversion
import fenladex.wms.entity.pick.PickTaskDetail
import fenladex.wms.global.Config
import unnamed.OptionPicker
import unnamed.EventDispatcher
import unnamed.EventCodes
import unnamed.StringUtils
import unnamed.ViewUtils

class TaskSelectActivity: PickBaseActivity() {
    

    private lateinit var toolbar: BaseToolBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var itemName: TextView
    private lateinit var lot: TextView
    private lateinit var unCompleteQty: TextView
    private lateinit var fromLoc: TextView
    /**
     * Set when PICK_DONE arrives while a detail screen opened by selectTask is out; the next
     * reload then resumes autoExecuteNext.
     */
    private var refreshing = false
    /**
     * Takes the value passed to the Config.reset callback during a resumed auto-run; it is cleared
     * on plain reloads and whenever a column is sorted.
     */
    private var loading = false
    /**
     * True from selectTask until the next row click, so onEvent reacts to PICK_DONE only for picks
     * that went through the detail screen.
     */
    private var selecting = false
    /**
     * Full list including completed tasks, captured by filterCompleted; used to restore the
     * unsorted view and by findMatchingTasks.
     */
    private var allTasks: List<PickTaskDetail.PickTaskItem>? = null

    override fun getLayoutId () = R.layout.activity_task_select
    
    /**
     * Also re-run from onEvent after each reload, so it rebuilds the adapter contents from the
     * companion tasks each time and attaches its listeners and event registrations again.
     */
    override fun initViews () {
        
        toolbar = findViewById(R.id.toolbar)
        recyclerView = findViewById(R.id.recyclerView)
        itemName = findViewById(R.id.itemName)
        lot = findViewById(R.id.lot)
        unCompleteQty = findViewById(R.id.unCompleteQty)
        fromLoc = findViewById(R.id.fromLoc)
        
        initToolbar(toolbar, R.string.select_task)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        
        // Must run before setData: it saves the full list into allTasks and leaves only unfinished
        // tasks in tasks.
        filterCompleted()
        
        adapter.setData(tasks ?: listOf())
        
        // Grouping reads adapter.data, so it has to follow setData.
        if (MultiOwnerPickActivity.selectedMode == MultiOwnerPickActivity.modeByLoad) {
            groupTasks()
        }
        
        adapter.setOnItemClickListener {
            // Remembered so autoExecuteNext can continue from this row; selecting is cleared
            // because the user started a fresh pick.
            currentIndex = it
            selecting = false
            executeSelectAt(it)
        }
        
        registerEvent(EventCodes.TASK_REFRESH)
        registerEvent(EventCodes.PICK_DONE)
        
        // NEXT_TASK and TASK_RELOAD are listened for only in single-company load mode.
        if (MultiOwnerPickActivity.isSingleCompanyLoad) {
            registerEvent(EventCodes.NEXT_TASK)
            registerEvent(EventCodes.TASK_RELOAD)
        }
        
        // Each header passes all four headers so sortByColumn can clear their arrows before
        // marking the clicked one.
        itemName.setOnClickListener {
            sortByColumn("itemName", itemName, listOf(itemName, lot, unCompleteQty, fromLoc))
        }
        
        lot.setOnClickListener {
            sortByColumn("lot", lot, listOf(itemName, lot, unCompleteQty, fromLoc))
        }
        
        unCompleteQty.setOnClickListener {
            sortByColumn("qty", unCompleteQty, listOf(itemName, lot, unCompleteQty, fromLoc))
        }
        
        fromLoc.setOnClickListener {
            sortByColumn("fromLoc", fromLoc, listOf(itemName, lot, unCompleteQty, fromLoc))
        }
    
    }
    
    /**
     * Status 900 marks a finished task and only shows a toast. Otherwise the task, or every member
     * of a TaskGroup, is picked directly in by-load mode or for a two-phase task without a transit
     * location; success posts TASK_REFRESH so the list reloads, and failure falls back to the
     * detail screen. Every other task goes to TaskSelect2Activity together with all tasks that
     * share its getTaskKey.
     */
    override fun executeSelectAt(position: Int) {
        
        val currentTask = adapter.getItem(position)
        
        if (currentTask.status == 900) {
            
            showToast(R.string.task_completed)
            
        } else {
            
            // 合并模式 或 无中转库位的两段式任务 直接拣货
            if (MultiOwnerPickActivity.selectedMode == MultiOwnerPickActivity.modeByLoad ||
                hasNoTransitLoc(currentTask)) {
                
                pickTask(currentTask.toTaskIds()) { success ->
                    if (success) {
                        EventDispatcher.post(EventCodes.TASK_REFRESH)
                    } else {
                        selectTask(currentTask)
                    }
                }
                
            } else {
                // 多选跳转
                TaskSelect2Activity.tasks = currentTask.findMatchingTasks()
                
                openActivity(TaskSelect2Activity::class.java)
            }
            
            
        }
    
    }
    
    /**
     * True only when twoPhaseFlag is "1" and hasTransitLoc is "N" in any case or null; for example
     * flag "1" with hasTransitLoc null counts, while flag "0" never does.
     */
    fun hasNoTransitLoc(tastItem: PickTaskDetail.PickTaskItem) = (tastItem.twoPhaseFlag == "1" && "N".equals(tastItem.hasTransitLoc ?: "N", true))
    
    override fun onEvent(key: Int) {
        // PICK_DONE does not reload; it only marks that the next reload should resume the
        // auto-run, and only if selectTask opened the detail screen.
        if (key == EventCodes.PICK_DONE) {
            if (selecting)
                refreshing = true
            return
        }
        
        // Finds the row after PickDetailActivity.selectedTask by equality and selects it; if the
        // selected task is the last row it wraps to row 0, and if it is not in the list nothing
        // happens. For rows A, B, C: with B selected C runs, and with C selected A runs.
        if (key == EventCodes.NEXT_TASK) {
            
            var hasSelected = false
            var found = false
            
            var i = 0
            while (i < adapter.data.size) {
                if (adapter.data[i] == PickDetailActivity.selectedTask) {
                    hasSelected = true
                } else if (hasSelected) {
                    found = true
                    executeSelectAt(i)
                    break
                }
                i++
            }
            
            if (hasSelected && !found) {
                executeSelectAt(0)
            }
            
            return
        }
        
        // Any other event reloads every task by id; with no ids, or when every reloaded task has
        // status 900, taskout is called instead.
        val taskIds = taskIds
        
        if (taskIds.isNullOrEmpty()) {
            taskout(this)
        } else {
            
            executeTasks(taskIds, PickTaskDetail::class.java) {
                
                val filteredTasks = mutableListOf<PickTaskDetail.PickTaskItem>()
                val loadedTasks = mutableListOf<PickTaskDetail.PickTaskItem>()
                
                it.forEach { detail ->
                    
                    detail.data?.forEach { task ->
                        loadedTasks.add(task)
                        if (task.status != 900) {
                            filteredTasks.add(task)
                        }
                    }
                }
                
                if (filteredTasks.isEmpty()) {
                    taskout(this)
                } else {
                    // Completed tasks are stored too, because initViews passes them through
                    // filterCompleted, which keeps them in allTasks.
                    tasks = loadedTasks
                    // The rebuild is posted to the Android main thread because initViews changes
                    // widgets and the adapter.
                    AndroidSchedulers.mainThread().scheduleDirect {
                        
                        initViews()
                        
                        // Only after a PICK_DONE during a selectTask pick: Config.reset is called,
                        // and picking continues from currentIndex when its callback reports true.
                        if (refreshing) {
                            
                            refreshing = false
                            
                            Config.reset(null) {
                                loading = it
                                
                                if (it) {
                                    autoExecuteNext()
                                }
                            }
                            
                        } else {
                            loading = false
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Index of the last clicked row, moved forward by autoExecuteNext as picks succeed.
     */
    private var currentIndex = -1
    
    /**
     * Skips finished rows from currentIndex, then picks the next unfinished row. On success it
     * advances and calls itself again from the pickTask callback, so rows are picked one after
     * another until the list ends, which clears loading, or a pick fails, which opens that task in
     * the detail screen and stops. For rows [900, open, open] with currentIndex 0, rows 1 and 2
     * are picked.
     */
    private fun autoExecuteNext() {
        
        while (currentIndex < adapter.data.size && adapter.data[currentIndex].status == 900) {
            currentIndex ++
        }
        
        if (currentIndex >= adapter.data.size) {
            
            loading = false
            return
        }
        
        val currentTask = adapter.data[currentIndex]
        
        currentTask.toTaskIds().let {
            pickTask(it) { success ->
                if (success) {
                    currentIndex ++
                    autoExecuteNext()
                } else {
                    selectTask(currentTask)
                }
            }
        }
        
    }
    
    /**
     * Sets selecting so that a later PICK_DONE arms a refresh. Groups go through autoSpilte to
     * settle a quantity first; single tasks are stored in PickDetailActivity.selectedTask, which
     * NEXT_TASK also reads.
     */
    fun selectTask(taskItem: PickTaskDetail.PickTaskItem) {
        selecting = true
        if (taskItem is TaskGroup) {
            autoSpilte(taskItem)
            return
        }
        PickDetailActivity.selectedTask = taskItem
        openActivity(PickDetailActivity::class.java)
    }
    
    /**
     * A single shared drop-down for ship-to names; each row click replaces its items and click
     * handler before showing it under the clicked view.
     */
    private val spinner by lazy {
        OptionPicker(this, toolbar).apply {
            setOnItemClickListener {
                dismiss()
            }
        }
    }
    
    private val adapter by lazy {
        object : BaseBindingAdapter<PickTaskDetail.PickTaskItem, TaskDetailItemBinding>(this@TaskSelectActivity) {

            override fun getItemLayoutId() = R.layout.task_detail_item
            
            override fun bindItem(model: PickTaskDetail.PickTaskItem?, binding: TaskDetailItemBinding?, position: Int) {
                
                // Group rows show their distinct ship-to names joined with " , ", and choosing one
                // from the drop-down only changes the text shown; names [X, Y] display "X , Y",
                // and picking Y shows "Y".
                if (model is TaskGroup) {
                    val shipToNames = model.shipToNames
                    val sb = StringBuffer()
                    for (name in shipToNames) {
                        if (sb.isNotEmpty()) {
                            sb.append(" , ")
                            sb.append(name)
                        } else {
                            sb.append(name)
                        }
                    }
                    binding?.shipToView?.text = sb.toString()
                    
                    binding?.shipToView?.setOnClickListener {
                        
                        spinner.clear()
                        
                        spinner.setItems(shipToNames)
                        spinner.showAsDropDown(it)
                        spinner.setOnItemClickListener {
                            binding?.shipToView?.text = shipToNames[it]
                            spinner.dismiss()
                        }
                    }
                    
                } else {
                    // shipToName is used when it is non-empty; otherwise the raw shipTo is shown.
                    val shipTo = if (model?.shipToName?.isNotEmpty() == true) model?.shipToName else model?.shipTo
                    binding?.shipToView?.text = shipTo
                    
                    binding?.shipToView?.setOnClickListener {
                        
                        spinner.clear()
                        
                        spinner.setItems(listOf(shipTo ?: ""))
                        
                        spinner.showAsDropDown(it)
                        spinner.setOnItemClickListener {
                            spinner.dismiss()
                        }
                    }
                }
                
                binding?.itemNameView?.text = model?.itemName
                binding?.lotView?.text = model?.lot
                // Units arrive through a callback and are cached on the model. Groups format their
                // summed fromQty with convCalculate; single tasks use the unit whose code equals
                // convertedQtyUM, and if no unit matches, the quantity and unit views keep their
                // previous text.
                model.getMultipleUnits { units ->
                    model?.units = units
                    
                    if (model is TaskGroup) {
                        convCalculate(model.fromQty, units) { qtyText, unitText ->
                            binding?.qtyView?.text = qtyText
                            binding?.unitView?.text = unitText
                        }
                        
                    } else {
                        for (unit in units) {
                            if (unit.unitCode == model?.convertedQtyUM) {
                                binding?.unitView?.text = unit.unitName
                                binding?.qtyView?.text = model.calculate(unit, units)
                                break
                            }
                        }
                    }
                }
                
                binding?.fromLocView?.text = model?.fromLoc
                binding?.loadIdView?.text = model?.loadId
                binding?.trailerPlateView?.text = model?.trailerPlate
                binding?.detailItemNameView?.text = model?.itemName
                
                // Odd rows get the striped background and even rows white, so the rows alternate.
                if (position % 2 == 1) {
                    binding?.rowLayout?.setBackgroundResource(R.drawable.spilt_wave)
                    binding?.shipToView?.setBackgroundResource(R.drawable.spilt_wave)
                } else {
                    binding?.rowLayout?.setBackgroundResource(R.drawable.white_wave)
                    binding?.shipToView?.setBackgroundResource(R.drawable.white_wave)
                }
                
                // Toggles this row's detail section between shown and hidden.
                binding?.expandView?.setOnClickListener {
                    if (binding?.detailLayout?.visibility == View.VISIBLE) {
                        ViewUtils.hide(binding?.detailLayout!!)
                    } else {
                        binding?.detailLayout?.let { ViewUtils.show(it) }
                    }
                }
            }
        }
    }
    
    /**
     * Sort state per column key; sortByColumn keeps state only for the column being sorted.
     */
    private val map by lazy {
        mutableMapOf<String, Int>()
    }
    
    /**
     * The column's stored state, or none when absent, goes through toSortType to get the state
     * applied now. A none result drops all sort state and rebuilds the list from allTasks as
     * initViews does, regrouping in by-load mode. Otherwise the rows on screen, groups included,
     * are copied and sorted: text columns compare sortValue strings, and the quantity column uses
     * QtyComparator or QtyDescComparator. Clearing refreshing drops any armed resume.
     */
    fun sortByColumn(key: String, col: TextView, cols: List<TextView>) {
        
        loading = false
        refreshing = false
        
        val type = map.getOrPut(key) { sortTypeNone() }.toSortType()
        
        // Arrows are removed from all headers first, so only the clicked header shows a direction.
        for (c in cols) {
            c.setCompoundDrawables(null, null, null, null)
        }
        
        if (type == sortTypeNone()) {
            map.remove(key)
            map.clear()
            
            adapter.clear()
            tasks = allTasks?.toMutableList()
            filterCompleted()
            adapter.setData(tasks ?: listOf())
            if (MultiOwnerPickActivity.selectedMode == MultiOwnerPickActivity.modeByLoad) {
                groupTasks()
            }
            
        } else {
            // getOrPut has already added this key, so more than one entry means another column was
            // sorted before; its state is discarded, and that column starts again from none.
            if (map.size > 1) {
                map.clear()
            }
            
            map[key] = type
            
            val datas = adapter.data
            val newDatas = mutableListOf<PickTaskDetail.PickTaskItem>()
            newDatas.addAll(datas)
            
            when (key) {
                "itemName", "lot", "fromLoc" -> newDatas.sortWith(if (type == sortTypeAsc()) Comparator { p1, p2 -> sortValue(key, p1).compareTo(sortValue(key, p2)) }
                else Comparator { p1, p2 -> sortValue(key, p2).compareTo(sortValue(key, p1)) })
                
                else -> newDatas.sortWith(if (type == sortTypeAsc()) QtyComparator() else QtyDescComparator())
            }
            
            if (type == sortTypeAsc()) {
                col.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.arrow_up)
                    , null)
            } else {
                col.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.arrow_down)
                    , null)
            }
            
            adapter.setData(newDatas)
        }
        
    }
    
    /**
     * Returns the text used by the text-column sort; null fields become empty strings, so they
     * come first in ascending order.
     */
    fun sortValue(key: String, p1: PickTaskDetail.PickTaskItem) = when (key) {
        "itemName" -> p1.itemName ?: ""
        "lot" -> p1.lot ?: ""
        "fromLoc" -> p1.fromLoc ?: ""
        else -> p1.fromQty.toString()
    }
    
    /**
     * Sums the members' fromQty into the group's fromQty before the detail screen opens. For
     * groups that are not two-phase without a transit location and whose units include both CS and
     * PL in any case, a total above one pallet that is not a whole number of pallets leads to a
     * choice among the full-pallet part, the remainder or everything. With a PL unitQty of 40, a
     * total of 100 gives plQty 80 and csQty 20, while a total of 80 or 30 opens the detail screen
     * directly.
     */
    fun autoSpilte(model: TaskGroup) {
        var totalQty = 0
        model.items.forEach {
            totalQty += it.fromQty
        }
        model.fromQty = totalQty
        
        
        if (hasNoTransitLoc(model)) {
            PickDetailActivity.selectedTask = model
            openActivity(PickDetailActivity::class.java)
        } else {
            model.getMultipleUnits { units ->
                val list = units
                var hasPl = false
                var hasCs = false
                var unit1: UnitConversion? = null
                var unit2: UnitConversion? = null
                
                for (u in list) {
                    if ("CS".equals(u.unitCode, true)) {
                        hasCs = true
                        unit1 = u
                    } else if ("PL".equals(u.unitCode, true)) {
                        hasPl = true
                        unit2 = u
                    }
                    if (hasCs && hasPl) break
                }
                
                if (hasCs && hasPl && unit1 != null && unit2 != null) {
                    
                    if (totalQty > unit2.unitQty && totalQty % unit2.unitQty != 0) {
                        
                        val plQty = (totalQty / unit2.unitQty) * unit2.unitQty
                        val csQty = totalQty % unit2.unitQty
                        
                        val unitKey = UnitConversion()
                        unitKey.unitCode = "PL"
                        model.fromQty = plQty
                        // model.fromQty is switched to each part just before its calculate call;
                        // unitKey carries only a unit code.
                        val plUnit = model.calculate(unitKey, units)
                        model.fromQty = csQty
                        unitKey.unitCode = "CS"
                        val csUnit = model.calculate(unitKey, units)
                        
                        val allUnit = "${StringUtils.getString(R.string.all)} $plUnit $csUnit"
                        
                        AlertDialog.Builder(this)
                            .setSingleChoiceItems(
                                arrayOf(plUnit, csUnit, allUnit), -1,
                                DialogInterface.OnClickListener { dialog, which ->
                                    dialog?.dismiss()
                                    // The choice fixes the unit and quantity the detail screen
                                    // receives: PL with plQty, CS with csQty, or an empty unit
                                    // with the whole total.
                                    when (which) {
                                        0 -> {
                                            model.convertedQtyUM = "PL"
                                            model.fromQty = plQty
                                        }
                                        1 -> {
                                            model.convertedQtyUM = "CS"
                                            model.fromQty = csQty
                                        }
                                        else -> {
                                            model.convertedQtyUM = ""
                                            model.fromQty = totalQty
                                        }
                                    }
                                    PickDetailActivity.selectedTask = model
                                    openActivity(PickDetailActivity::class.java)
                                }
                            ).show()

                    } else {
                        PickDetailActivity.selectedTask = model
                        openActivity(PickDetailActivity::class.java)
                    }
                } else {
                    PickDetailActivity.selectedTask = model
                    openActivity(PickDetailActivity::class.java)
                }
                
            }
        }
    }
    
    /**
     * Shared state that outlives any one activity instance: tasks holds the list to display, and
     * taskIds holds the ids reloaded in onEvent.
     */
    companion object {
        
        var tasks: MutableList<PickTaskDetail.PickTaskItem>? = null
        
        var taskIds: MutableList<String>? = null
    }
    
    /**
     * Tasks share a group only when all these fields match. Each field is printed with its string
     * form, so a null field appears as "null" and two nulls match; loadId L1 and fromLoc A1 start
     * the key "L1-A1-".
     */
    fun buildGroupKey(task: PickTaskDetail.PickTaskItem): String {
        return "${task.loadId}-" +
                "${task.fromLoc}-" +
                "${task.itemCode}-" +
                "${task.companyCode}-" +
                "${task.packingCode}-" +
                "${task.category1}-" +
                "${task.hasTransitLoc}-" +
                "${task.batch}-" +
                "${task.lot}-" +
                "${task.agingDate}-" +
                "${task.manufactureDate}-" +
                "${task.expirationDate}-" +
                "${task.attribute1}-" +
                "${task.attribute2}-" +
                "${task.attribute3}-" +
                "${task.attribute4}-" +
                "${task.attribute5}-" +
                "${task.attribute6}-" +
                "${task.attribute7}-" +
                "${task.attribute8}"
    }
    
    /**
     * Searches allTasks, completed tasks included, for every task with the same getTaskKey as this
     * one, which therefore includes this task itself.
     */
    fun PickTaskDetail.PickTaskItem.findMatchingTasks(): List<PickTaskDetail.PickTaskItem> {
        
        val targetKey = getTaskKey(this)
        return (allTasks ?: emptyList()).filter { getTaskKey(it) == targetKey }
    }
    
    /**
     * A group expands to all its member ids, so one pickTask call covers the whole group.
     */
    private fun PickTaskDetail.PickTaskItem.toTaskIds(): List<Int> {
        return if (this is TaskGroup) {
            items.map { it.id }
        } else {
            listOf(id)
        }
    }
    
    /**
     * Keeps the full list in allTasks and replaces tasks with a new list of only the non-900
     * tasks; when tasks is null, allTasks becomes null too and tasks stays null.
     */
    private fun filterCompleted() {
        allTasks = tasks
        if (allTasks == null) {
            return
        }
        val newTasks = mutableListOf<PickTaskDetail.PickTaskItem>()
        allTasks?.forEach {
            if (it.status != 900) {
                newTasks.add(it)
            }
        }
        tasks = newTasks
    }
    
    /**
     * Builds TaskGroup rows from the unfinished tasks on screen, each with its distinct ship-to
     * names and summed fromQty. It returns early when the first row is already a group, so
     * repeated calls do not nest groups.
     */
    fun groupTasks() {
        
        val datas = adapter.data
        if (datas.getOrNull(0) is TaskGroup) {
            return
        }
        
        val grouped = java.util.LinkedHashMap<String, TaskGroup>()
        
        // In single-company load mode, tasks at the fireFromLoc location stay as separate rows,
        // the rest are grouped by buildGroupKey, and all rows are sorted by the chained comparator
        // below.
        if (MultiOwnerPickActivity.isSingleCompanyLoad) {
            
            val fireFromLoc = "JHZC-01"
            val sh = mutableListOf<PickTaskDetail.PickTaskItem>()
            for (task in datas) {
                if (task.status == 900) { continue }
                
                if (fireFromLoc.equals(task.fromLoc, true)) {
                    sh.add(task)
                } else {
                    val key = buildGroupKey(task)
                    grouped.getOrPut(key) {
                        createTaskGroup(task)
                    }.items.add(task)
                }
            }
            
            for (entry in grouped) {
                val taskGroup = entry.value
                
                var accumQty = 0
                val seenShipTo = mutableSetOf<String?>()
                for (subTask in taskGroup.items) {
                    // Each distinct ship-to label is added once, in first-seen order; a task whose
                    // shipToName and shipTo are both null fails at the !! operator.
                    val shipTo = subTask.shipToName ?: subTask.shipTo
                    if (!seenShipTo.contains(shipTo)) {
                        taskGroup.shipToNames.add(subTask.shipToName ?: subTask.shipTo!!)
                        seenShipTo.add(subTask.shipToName ?: subTask.shipTo)
                    }
                    accumQty += subTask.fromQty
                }
                sh.add(taskGroup)
                taskGroup.fromQty = accumQty
            }
            
            // Each wrapper consults the comparator inside it first, so the innermost
            // ShipToComparator decides first. The resulting order is shipTo, loadId, fireFromLoc
            // rows last, fromLoc, companyCode, itemCode, lot.
            val cmp = ShipToComparator().let { LoadIdComparator(it) }.let { StagingLocComparator(it) }.let { FromLocComparator(it) }.let { CompanyCodeComparator(it) }.let { ItemCodeComparator(it) }.let { LotComparator(it) }
            
            sh.sortWith(cmp)
            
            adapter.setData(sh)
            
        } else {
            
            // Other modes group by getTaskKey and, through the LinkedHashMap, keep the groups in
            // order of first appearance without sorting.
            for (task in datas) {
                if (task.status != 900) {
                    val key = getTaskKey(task)
                    grouped.getOrPut(key) {
                        createTaskGroup(task)
                    }.items.add(task)
                }
            }
            
            for (entry in grouped) {
                val taskGroup = entry.value
                
                var accumQty = 0
                val seenShipTo = mutableSetOf<String?>()
                for (subTask in taskGroup.items) {
                    val shipTo = subTask.shipToName ?: subTask.shipTo
                    if (!seenShipTo.contains(shipTo)) {
                        taskGroup.shipToNames.add(subTask.shipToName ?: subTask.shipTo!!)
                        seenShipTo.add(subTask.shipToName ?: subTask.shipTo)
                    }
                    accumQty += subTask.fromQty
                }
                taskGroup.fromQty = accumQty
            }
            
            val finalList = grouped.values.toList()
            adapter.setData(finalList)
        }
    }
    
}
