/*
 * Lists open replenishment tasks and opens the details of a tapped task. initViews first asks the
 * server for the replenishment config, and its rfReplMode sets the shared mode, which then picks
 * both the request loadTasks sends and how each row is bound. Only in mode 1 are the location and
 * quantity headers made sortable. loadTasks clears the adapter, rows and sort state, then fills
 * the adapter and rows from one response, so rows keeps server order for applySort to copy or
 * restore. A tap fetches details, keeps those whose status is not 900, passes them to
 * ReplishDetailListActivity.putDetails and opens that screen.
 */
package fenladex.wms.activity.replish

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.math.BigDecimal

import fenladex.wms.R
import fenladex.wms.activity.MainActivity
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.ViewReplishTaskListBinding
import fenladex.wms.entity.replish.ReplishOpenTaskEntity

import unnamed.ServerConfig
import unnamed.EventCodes
import unnamed.ResultCallback
import unnamed.HttpClient
import unnamed.StringUtils
import unnamed.TaskDetailListEntity
import unnamed.SessionManager
import unnamed.ViewUtils

class TaskListActivity : BaseKtActivity() {

    companion object {
        // 1 when the server's rfReplMode is 1, otherwise 0
        var mode = 0
        /**
         * A no-op callback for loadTasks, for callers that need nothing done after a load
         * succeeds.
         */
        val NOTHING: () -> Unit = {
        }
    }

    //双列表展示
    private lateinit var locationView:TextView//库位
    private lateinit var zoneView:TextView//货区
    private lateinit var qtyView:TextView//数量
    /**
     * Header cell that mode 1 hides completely.
     */
    private lateinit var pickView:TextView
    /**
     * Header cell that mode 1 makes invisible, so it still takes up its space.
     */
    private lateinit var extraView:TextView

    /**
     * The last loaded list in server order. applySort never reorders it, only sorts copies of it,
     * so it can always bring back the unsorted list.
     */
    private val rows by lazy {
        ArrayList<ReplishOpenTaskEntity.Item>()
    }
    /**
     * Maps a column key ("fromLoc" or "qty") to that column's current sort order. loadTasks
     * empties it, and applySort trims it so that in effect only one column keeps an order.
     */
    private val sortStates by lazy {
        LinkedHashMap<String, Int>()
    }

    /**
     * Both headers are passed as columns so that a click on one also removes the other's arrow.
     * Only initViews calls this, and only in mode 1.
     */
    private fun setupSortClicks() {
        val columns = listOf(locationView, qtyView)
        locationView.setOnClickListener { applySort("fromLoc", locationView, columns) }
        qtyView.setOnClickListener { applySort("qty", qtyView, columns) }
    }

    /**
     * Resets the list and the sort state before sending the request. So on failure, or on a
     * non-"0" code, the screen is left empty, and c never runs.
     */
    private fun loadTasks(c: () -> Unit){
        adapter.clear()
        rows.clear()
        sortStates.clear()
        // Arrows are removed because the new data is shown in server order with no sort active.
        locationView.setCompoundDrawables(null, null, null, null)
        qtyView.setCompoundDrawables(null, null, null, null)
        // Mode 1 calls the dedicated openTasks endpoint with warehouse and company params. Mode 0
        // posts the generic query built by fillOpenTaskQuery.
        if(1 == mode){
            HttpClient.getInstance().url(ServerConfig.Replenish.openTasks)
                .tag(requestTag)
                .param("warehouseCode", MainActivity.currentWarehouse?.code)
                .param("companyCode", CompanyActivity.selectedCompany?.companyCode)
                .execute(object: ResultCallback<ReplishOpenTaskEntity>() {
                    override fun onFailure(msg: String?) {
                        showToast(msg)
                    }

                    // A null entity shows the raw body. Any code other than "0" shows msg, or the
                    // raw body when msg is null.
                    override fun onSuccess(entity: ReplishOpenTaskEntity?, raw: String?) {
                        if (entity == null) {
                            showToast(raw)
                            return
                        }

                        if (entity.code != "0") {
                            showToast(entity.msg ?: raw)
                            return
                        }else{
                            // Adapter and rows get the same data so that applySort's restore
                            // matches what was first shown.
                            adapter.setData(entity.data)
                            rows.addAll(entity.data)
                            c.invoke()
                        }
                    }
                })
        }else{
            HttpClient.postJson().url(ServerConfig.query)
                .tag(requestTag)
                .params { m ->
                    fillOpenTaskQuery(m)
                }
                .execute(object: ResultCallback<ReplishOpenTaskEntity>() {
                    override fun onFailure(msg: String?) {
                        showToast(msg)
                    }

                    // Same handling as the mode 1 reply: raw body on null, msg on a non-"0" code,
                    // and data and callback only on "0".
                    override fun onSuccess(entity: ReplishOpenTaskEntity?, raw: String?) {
                        if (entity == null) {
                            showToast(raw)
                            return
                        }

                        if (entity.code != "0") {
                            showToast(entity.msg ?: raw)
                            return
                        }else{
                            adapter.setData(entity.data)
                            rows.addAll(entity.data)
                            c.invoke()
                        }
                    }
                })
        }
    }

    /**
     * The event value is ignored and every event reloads. The screen closes only if the reload
     * succeeds and returns no rows; a failed reload leaves it open.
     */
    override fun onEvent(event: Int) {
        loadTasks {
            if (adapter.data.size == 0) {
                finish()
            }
        }
    }

    /**
     * Reloads without the close-on-empty check that onEvent applies.
     */
    fun reloadTasks() {
        loadTasks(NOTHING)
    }

    /**
     * Builds the generic query body for one task's details. The conditions sit under
     * "ReadonlyPointCut", the same name as the placeholder inside sql, and filter by the row's
     * code plus the selected company and warehouse.
     */
    private fun fillDetailQuery(e:ReplishOpenTaskEntity.Item, query:MutableMap<String, Any?>) {
        query["nodePath"] = "TaskmanNextBase.TTX.query:TaskDetailListQuery"
        query["sql"] =
            ("SELECT td.id, td.taskCode, td.totalQty, td.fromQty, td.toQty, td.fromLoc, td.toLoc, td.fromLPN, td.toLPN, td.fromZone, td.toZone, td.currentLoc, td.currentLPN, td.itemCode, td.itemName, td.lot, td.status, td.assignedUser, td.pickingCartPos, td.csQty, td.plQty, tho.verifyItem, tho.verifyLocation, tho.verifyQuantity, tho.verifyLpn, tho.verifyCartPos, loc.pickSeq FROM task_detail td INNER JOIN location loc ON td.warehouseCode = loc.warehouseCode AND td.fromLoc = loc.code LEFT JOIN task_handling_option tho ON td.warehouseCode = tho.warehouseCode AND td.taskType = tho.taskType WHERE _CBT_CONDITION_POINT_CUT('ReadonlyPointCut', 'td')")
        query["conditions"] = mapOf("ReadonlyPointCut" to mapOf(
            "op" to "AND",
            "list" to listOf(
                mapOf("name" to "taskCode", "op" to "=", "value" to e.code),
                mapOf("name" to "companyCode", "op" to "=", "value" to CompanyActivity.selectedCompany?.companyCode),
                mapOf("name" to "warehouseCode", "op" to "=", "value" to MainActivity.currentWarehouse?.code),
            )
        ))
        // mapOf keeps insertion order, so pickSeq is listed before fromLoc.
        query["sort"] = mapOf("pickSeq" to "1", "fromLoc" to "1")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_replish_list
    }

    /**
     * Built lazily on first use. initViews attaches it before any data arrives.
     */
    private val adapter by lazy {
        object: BaseBindingAdapter<ReplishOpenTaskEntity.Item, ViewReplishTaskListBinding>(this) {
            override fun getItemLayoutId(): Int {
                return R.layout.view_replish_task_list
            }

            override fun bindItem(
                replenishTask: ReplishOpenTaskEntity.Item?,
                binding: ViewReplishTaskListBinding?,
                position: Int
            ) {
                // Both branches set a background because recycled rows would otherwise keep the
                // old one. For example, position 3 gets spilt_wave and position 4 gets white_wave.
                if(position % 2 == 1){
                    binding?.container?.setBackgroundResource(R.drawable.spilt_wave)
                }else{
                    binding?.container?.setBackgroundResource(R.drawable.white_wave)
                }
                // Reads the shared mode when each row binds, so rows follow whatever mode the
                // config reply set.
                if (1 == mode) {
                    binding?.iv?.let { ViewUtils.show(it) }
                    // The icon is cleared when hasPickTask is not 1, so a recycled row does not
                    // keep an earlier flag.
                    if (replenishTask != null && 1 == replenishTask.hasPickTask) {
                        binding?.iv?.setImageResource(R.drawable.ic_urgent_flag)
                    } else {
                        binding?.iv?.setImageDrawable(null)
                    }
                    binding?.tv1?.text = replenishTask?.fromLoc
                    binding?.tv2?.text = replenishTask?.fromZone
                    binding?.tv3?.text = formatQuantity(replenishTask)
                    binding?.tv4?.let { ViewUtils.hide(it) }
                    binding?.tv5?.let { ViewUtils.invisible(it) }
                } else {
                    // Mode 0 fills all five text cells with code, status, assigned user,
                    // from-location and from-zone.
                    binding?.tv1?.text = replenishTask?.code
                    binding?.tv2?.text = replenishTask?.status?.toString()
                    binding?.tv3?.text = replenishTask?.assignedUser
                    binding?.tv4?.text = replenishTask?.fromLoc
                    binding?.tv5?.text = replenishTask?.fromZone
                }

            }
        }
    }

    /**
     * Works out the clicked column's next order, sorts a copy of rows by it, and marks only the
     * clicked header with an arrow.
     */
    private fun applySort(column: String, textView: TextView, columns: List<TextView>) {
        // On the first click on a column, its state is seeded with setDefaultSort() before
        // nextSortOrder is applied.
        val current = sortStates[column] ?: setDefaultSort().also { sortStates[column] = it }
        val nextOrder = nextSortOrder(current)
        for (item in columns) {
            item.setCompoundDrawables(null, null, null, null)
        }

        // When the next order equals the default, all state is dropped and the unsorted rows are
        // shown again. The arrows were already cleared just above.
        if (nextOrder == setDefaultSort()) {
            sortStates.remove(column)
            sortStates.clear()
            adapter.clear()
            adapter.setData(rows)
            return
        }
        // Keeps a single active column. For example, after sorting by fromLoc a click on qty seeds
        // qty at the line above, the map holds two keys and is cleared, and then only qty is
        // stored.
        if(sortStates.size > 1){
            sortStates.clear()
        }
        sortStates[column] = nextOrder
        adapter.data
        // Sorting a fresh copy leaves rows in server order for the restore branch.
        val current2 = ArrayList<ReplishOpenTaskEntity.Item>().also { current2 ->
            current2.addAll(rows)
        }
        if("fromLoc" == column){
            val compare = if (nextOrder == GetAscSort()) {
                compareBy<ReplishOpenTaskEntity.Item> { row -> row.fromLoc }
            } else {
                compareByDescending { row -> row.fromLoc }
            }
            current2.sortWith(compare)
        }else{
            // Orders by pallet count, then case count to break ties; descending reverses both
            // keys. For example, (2,5), (2,1), (1,9) ascend to (1,9), (2,1), (2,5).
            val compare = if (nextOrder == GetAscSort()) {
                compareBy<ReplishOpenTaskEntity.Item> { row -> row.convertedPlQty }
                    .thenBy { row -> row.convertedCsQty }
            } else {
                compareByDescending<ReplishOpenTaskEntity.Item> { row -> row.convertedPlQty }
                    .thenByDescending { row -> row.convertedCsQty }
            }
            current2.sortWith(compare)
        }
        // Any order other than GetAscSort() gets the down arrow.
        if (nextOrder == GetAscSort()) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                getDrawable(R.drawable.arrow_up),
                null
            )
        } else {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                getDrawable(R.drawable.arrow_down),
                null
            )
        }
        adapter.setData(current2)
    }

    /**
     * Builds the generic query body for the open-task list in mode 0. It has two condition groups,
     * each keyed by a name that the sql placeholders refer to: one for the current session user's
     * assignment and one for warehouse, task type, internal task type and company.
     */
    private fun fillOpenTaskQuery(query:MutableMap<String, Any?>) {
        query["nodePath"] = "TaskmanNext.TTX.query:OpenReplenishmentTaskQuery"
        query["sql"] =
            "SELECT th.id, th.code, th.status, GROUP_CONCAT(DISTINCT td.assignedUser SEPARATOR ',') assignedUser, GROUP_CONCAT(DISTINCT td.fromLoc SEPARATOR ',') fromLoc, GROUP_CONCAT(DISTINCT td.fromZone SEPARATOR ',') fromZone, GROUP_CONCAT(DISTINCT td.toZone SEPARATOR ',') toZone FROM   (SELECT DISTINCT th.id, th.code, th.status, th.warehouseCode    FROM task_header th    INNER JOIN task_detail td ON th.id = td.taskId    AND th.warehouseCode = td.warehouseCode    INNER JOIN LOCATION loc ON td.fromLoc = loc.code    AND td.warehouseCode = loc.warehouseCode    WHERE (th.holdCode IS NULL    OR th.holdCode = '')      AND th.status < 900      AND td.status = 100      AND _CBT_CONDITION_POINT_CUT('ReadonlyPointCut', 'th')      AND (td.assignedUser IS NULL    OR td.assignedUser = ''    OR th.assignedUser = 'MULTIPLE'    OR _CBT_CONDITION_POINT_CUT('ReadonlyCurrentAssignedUserPointCut', 'td')) LIMIT 1000000) th INNER JOIN task_detail td ON th.id = td.taskId AND th.warehouseCode = td.warehouseCode  INNER JOIN LOCATION loc ON td.fromLoc = loc.code    AND td.warehouseCode = loc.warehouseCode GROUP BY id,   code,   status"

        query["countSql"] =
            "SELECT COUNT(DISTINCT th.id) FROM task_header th INNER JOIN task_detail td ON th.id = td.taskId AND th.warehouseCode = td.warehouseCode INNER JOIN LOCATION loc ON td.fromLoc = loc.code AND td.warehouseCode = loc.warehouseCode WHERE (th.holdCode IS NULL OR th.holdCode = '') AND th.status < 900 AND _CBT_CONDITION_POINT_CUT('ReadonlyPointCut', 'th') AND (td.assignedUser IS NULL OR td.assignedUser = '' OR th.assignedUser = 'MULTIPLE' OR _CBT_CONDITION_POINT_CUT('ReadonlyCurrentAssignedUserPointCut', 'td'))"

        query["conditions"] = mapOf(
            "ReadonlyCurrentAssignedUserPointCut" to mapOf(
                "op" to "AND", "list" to
                        listOf(mapOf(
                    ("name" to "assignedUser"), ("op" to "="), ("value" to SessionManager.instance.currentUser?.session?.user)
                ))
            ),
            "ReadonlyPointCut" to mapOf(
            "op" to "AND",
            "list" to listOf(
                mapOf(("name" to "warehouseCode"), ("op" to "="), ("value" to MainActivity.currentWarehouse?.code)),
                mapOf("name" to "taskType", "op" to "=", "value" to "REPLENISHMENT"),
                mapOf("name" to "internalTaskType", "op" to "=", "value" to "REPLENISHMENT"),
                mapOf(
                    "name" to "companyCode",
                    "op" to "=",
                    "value" to CompanyActivity.selectedCompany?.companyCode
                )
            )
        )
        )
        // Asks for a single page of up to 100000 rows, so the whole list arrives in one reply.
        query["pagination"] = mapOf(
            "pageIndex" to 0,
            "pageSize" to 100000,
        )
        query["sort"] = mapOf("pickSeq" to "1", "fromLoc" to "1")
    }

    /**
     * Joins pallet and case counts, skipping any that are zero. For example, 2 and 5 give "2" + pl
     * text + "5" + cs text. Both zero give an empty string, and a null item gives "0".
     */
    private fun formatQuantity(replenishTask: ReplishOpenTaskEntity.Item?): String {
        if (replenishTask == null) {
            return "0"
        }
        val builder = StringBuffer()
        if (replenishTask.convertedPlQty != 0) {
            builder.append(replenishTask.convertedPlQty)
            builder.append(StringUtils.getString(R.string.pl))
        }
        if (replenishTask.convertedCsQty != 0) {
            builder.append(replenishTask.convertedCsQty)
            builder.append(StringUtils.getString(R.string.cs))
        }
        return builder.toString()
    }

    override fun initViews() {
        val toolBar = findViewById<BaseToolBar>(R.id.toolbar)
        // These tv1 to tv5 and iv ids are looked up on the activity layout as header cells, apart
        // from the item views bound in the adapter.
        locationView= findViewById(R.id.tv1)
        zoneView= findViewById(R.id.tv2)
        qtyView= findViewById(R.id.tv3)
        pickView= findViewById(R.id.tv4)
        extraView= findViewById(R.id.tv5)
        val locationImageView = findViewById<ImageView>(R.id.iv)
        val queryButton = findViewById<Button>(R.id.query)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)

        initToolbar(toolBar, R.string.replish_task_list)
        // The query button and the first load are set up only inside this reply. If the config
        // request fails, only a toast shows: no list loads and the button does nothing.
        HttpClient.getInstance().url(ServerConfig.Replenish.config)
            .tag(requestTag)
            .param("companyCode", CompanyActivity.selectedCompany?.companyCode)
            .execute(object: ResultCallback<Map<String, Any>>() {
                override fun onFailure(msg: String?) {
                    showToast(msg)
                }

                override fun onSuccess(entity: Map<String, Any>?, raw: String?) {
                    // Going through BigDecimal and compareTo makes "1", 1 and 1.0 all count as
                    // one. A value that is not numeric makes the BigDecimal constructor throw.
                    val replMode = entity?.get("rfReplMode")?.toString()?.run { BigDecimal(this) }
                    if (replMode != null && BigDecimal.ONE.compareTo(replMode) == 0) {
                        mode = 1
                        // Shows the header icon, which the layout's default state leaves to mode
                        // 0.
                        locationImageView.let { ViewUtils.show(it) }

                        //子项目按钮文字
                        locationView.text = getString(R.string.from_loc)
                        zoneView.text = getString(R.string.from_zone)
                        qtyView.text = getString(R.string.un_replish_pl_qty)
                        pickView.let { ViewUtils.hide(it) }
                        extraView.let { ViewUtils.invisible(it) }

                        //加载列表数据
                        queryButton.setOnClickListener {
                            loadTasks(NOTHING)
                        }
                        loadTasks(NOTHING)

                        setupSortClicks()
                    } else {
                        // Mode 0 keeps the layout's default header texts and sets up no sorting.
                        mode = 0
                        queryButton.setOnClickListener {
                            loadTasks(NOTHING)
                        }
                        loadTasks(NOTHING)
                    }
                }
            })

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener {
            onItemClick(it)
        }

        // Subscribes this screen so that posts of REPLISH_TASK_LIST reach onEvent.
        registerEvent(EventCodes.REPLISH_TASK_LIST)

    }

    /**
     * A position outside the current adapter data is ignored.
     */
    override fun onItemClick(position: Int) {
        val tasks = adapter.data
        val e = tasks.getOrNull(position) ?: return
        // Mode 1 fetches every detail at the tapped row's from-location. Mode 0 queries the
        // details of the tapped task code.
        if (1 == mode) {
            HttpClient.getInstance().url(ServerConfig.Replenish.tasksByLocation)
                .tag(requestTag)
                .param("warehouseCode", MainActivity.currentWarehouse?.code)
                .param("companyCode", CompanyActivity.selectedCompany?.companyCode)
                .param("fromLoc", e.fromLoc)
                .execute(object : ResultCallback<TaskDetailListEntity>() {
                    override fun onFailure(msg: String?) {
                        showToast(msg)
                    }

                    override fun onSuccess(entity: TaskDetailListEntity?, raw: String?) {
                        if (entity == null) {
                            showToast(raw)
                            return
                        }

                        if (entity.code != "0") {
                            showToast(entity.msg ?: raw)
                            return
                        }

                        // Null or empty data opens nothing and shows no message.
                        if (entity.data.isNullOrEmpty()) {
                            return
                        }

                        // The details are stored through putDetails before the activity is
                        // started, which is how the next screen receives them.
                        ReplishDetailListActivity.putDetails(entity.data!!)
                        openActivity(ReplishDetailListActivity::class.java)
                    }

                    // Replaces data with only the items whose status is not 900. A non-null entity
                    // with null data ends up with an empty list.
                    override fun onParsed(entity: TaskDetailListEntity?) {
                        val details = ArrayList<TaskDetailListEntity.Item>()
                        entity?.data?.forEach {
                            if (it.status != 900) {
                                details.add(it)
                            }
                        }
                        entity?.data = details
                    }
                })
        } else {
            HttpClient.postJson().url(ServerConfig.query)
                .tag(requestTag)
                .params { query ->
                    fillDetailQuery(e, query)
                }
                .execute(object : ResultCallback<TaskDetailListEntity>() {
                    override fun onFailure(msg: String?) {
                        showToast(msg)
                    }

                    // Same result checks as the mode 1 reply, with the same putDetails then
                    // openActivity order.
                    override fun onSuccess(entity: TaskDetailListEntity?, raw: String?) {
                        if (entity == null) {
                            showToast(raw)
                            return
                        }

                        if (entity.code != "0") {
                            showToast(entity.msg ?: raw)
                            return
                        }

                        if (entity.data.isNullOrEmpty()) {
                            return
                        }

                        ReplishDetailListActivity.putDetails(entity.data!!)
                        openActivity(ReplishDetailListActivity::class.java)
                    }

                    // Same status 900 filter as the mode 1 reply, replacing data in place.
                    override fun onParsed(entity: TaskDetailListEntity?) {
                        val details = ArrayList<TaskDetailListEntity.Item>()
                        entity?.data?.forEach {
                            if (it.status != 900) {
                                details.add(it)
                            }
                        }
                        entity?.data = details
                    }
                })
        }
    }

}
