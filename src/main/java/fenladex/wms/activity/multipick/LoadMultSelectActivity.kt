/*
 * Lets the operator tick several loads from pickTasks. On confirm it fetches each ticked load's
 * task list once per owner in MultiOwnerPickActivity.companyList, then loads the lines of every
 * task not at status 900. It hands those lines and task ids to TaskSelectActivity through that
 * class's companion fields. The ticked loads live in a set that bindItem reads to draw each
 * checkbox, so every toggle is followed by a row refresh. pickTasks has to be set before the
 * screen starts; when it is null the screen opens empty.
 */
package fenladex.wms.activity.multipick

import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.activity.pick.PickBaseActivity
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.ViewLoadList1Binding
import fenladex.wms.entity.pick.PickTaskDetail
import fenladex.wms.entity.pick.PickTaskEntity
import fenladex.wms.entity.pick.TaskListEntity
import unnamed.ServerConfig

/**
 * By-load picking: tick one or more open loads; confirm loads every owner's tasks of them and
 * opens the line choice, where equal lines are picked together.
 */
class LoadMultSelectActivity : PickBaseActivity() {

    /**
     * Holds the Task objects themselves, so whether a row counts as ticked depends on Task
     * equality; bindItem reads this set by contains on every rebind.
     */
    private val selected = mutableSetOf<PickTaskEntity.Task>()

    private val adapter by lazy {
        object : BaseBindingAdapter<PickTaskEntity.Task, ViewLoadList1Binding>(this) {
            override fun getItemLayoutId() = R.layout.view_load_list1

            override fun bindItem(t: PickTaskEntity.Task?, binding: ViewLoadList1Binding?, position: Int) {
                binding?.rowBackground?.setBackgroundResource(if (position % 2 == 1) R.drawable.spilt_wave else R.drawable.white_wave)
                binding?.checkBox?.isChecked = selected.contains(t)
                binding?.loadId?.text = t?.id?.toString()
                binding?.trailerPlate?.text = t?.trailerPlate
                binding?.dock?.text = t?.dock
                binding?.shipTo?.text = t?.addressList?.getOrNull(0)?.shipToName
                // Missing counts show as 0, e.g. 3 done of 10 lines reads "3 / 10".
                binding?.completedLines?.text = "${t?.totalCompletedLines ?: 0} / ${t?.totalLines ?: 0}"
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_load_mult_select

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.select_load)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Loads at status 900 (completed) are not listed.
        adapter.setData(pickTasks?.filter { it.taskStatus != 900 } ?: emptyList())
        adapter.setOnItemClickListener { executeSelectAt(it) }
        findViewById<Button>(R.id.confirm).setOnClickListener { onSubmit() }
    }

    /** Ticks or unticks the load. */
    override fun executeSelectAt(position: Int) {
        val task = adapter.getItem(position)
        // remove returns false only when the load was not ticked, and only then is it added, so
        // one call flips the state.
        if (!selected.remove(task)) selected.add(task)
        // Without this refresh the checkbox keeps its old state until the row is rebound.
        adapter.notifyItemChanged(position)
    }

    override fun onSubmit() {
        if (selected.isEmpty()) {
            showError(R.string.select_load)
            return
        }
        // One URL per ticked load and owner: 2 loads and 3 owners give 6 requests, all sent
        // together by requestAll.
        val urls = mutableListOf<String>()
        selected.forEach { load ->
            MultiOwnerPickActivity.companyList.forEach { urls.add(ServerConfig.PickApi.taskListUrl(load, it.companyCode)) }
        }
        // requestAll drops replies whose entity is null, so a failed owner or load adds no tasks
        // rather than stopping the rest.
        requestAll(urls, TaskListEntity::class.java) { lists ->
            val ids = lists.flatMap { it.data ?: emptyList() }.filter { it.status != 900 }.map { it.id.toString() }.toMutableList()
            // Runs even when no id was collected; the empty result then falls through to the
            // no-task message below.
            executeTasks(ids, PickTaskDetail::class.java) { details ->
                val lines = details.flatMap { it.data ?: emptyList() }
                // Completed lines are passed on with the open ones; the next screen opens only if
                // at least one line is still open.
                if (lines.none { it.status != 900 }) {
                    showError(R.string.no_task)
                } else {
                    // TaskSelectActivity reads these companion fields when it starts, so they are
                    // set before openActivity; taskIds lets it refetch the same tasks later.
                    TaskSelectActivity.tasks = lines.toMutableList()
                    TaskSelectActivity.taskIds = ids
                    openActivity(TaskSelectActivity::class.java)
                }
            }
        }
    }

    companion object {
        /** Set by the opener before this screen starts. */
        var pickTasks: List<PickTaskEntity.Task>? = null
        var urls: MutableList<String>? = null
    }
}
