/*
 * Lists the lines in tasks and opens PickDetailActivity for a tapped open line. On TASK_REFRESH it
 * refetches every id in taskIds, keeps the lines not at status 900 and redraws. When no line is
 * left it calls taskout, which closes this screen and posts LOAD_SELECT so the task list reloads.
 * The opener must set tasks and taskIds together.
 */
package fenladex.wms.activity.pick

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.activity.multipick.PickDetailActivity
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.TaskDetailItemBinding
import fenladex.wms.entity.pick.PickTaskDetail
import unnamed.EventCodes

/**
 * The open lines of the chosen picking task; a tap opens the line's pick. Reloads when a pick
 * screen closes and leaves when no line is left.
 */
class TaskSelectActivity : PickBaseActivity() {

    /** Lines of the same goods at the same place picked as one. */
    class TaskGroup : PickTaskDetail.PickTaskItem() {
        /**
         * The lines merged into the group; the group's own fields are those of the line it was
         * copied from.
         */
        val items = mutableListOf<PickTaskDetail.PickTaskItem>()
        val shipToNames = mutableListOf<String>()
    }

    private val adapter by lazy {
        object : BaseBindingAdapter<PickTaskDetail.PickTaskItem, TaskDetailItemBinding>(this) {
            override fun getItemLayoutId() = R.layout.task_detail_item

            override fun bindItem(model: PickTaskDetail.PickTaskItem?, binding: TaskDetailItemBinding?, position: Int) {
                binding?.rowLayout?.setBackgroundResource(if (position % 2 == 1) R.drawable.spilt_wave else R.drawable.white_wave)
                // Falls back to shipTo when shipToName is null or empty.
                binding?.shipToView?.text = if (model?.shipToName.isNullOrEmpty()) model?.shipTo else model?.shipToName
                binding?.itemNameView?.text = model?.itemName
                binding?.lotView?.text = model?.lot
                binding?.fromLocView?.text = model?.fromLoc
                // The unit whose code equals the line's convertedQtyUM; when none matches, the
                // plain quantity shows with no unit name.
                val unit = model?.units?.find { it.unitCode == model?.convertedQtyUM }
                // calculate divides the quantity by the unit's size, e.g. 80 in a unit of 40 shows
                // "2" and 90 shows "2.25".
                binding?.qtyView?.text = if (unit == null) model?.fromQty?.toString() else model.calculate(unit, model?.units)
                binding?.unitView?.text = unit?.unitName
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_task_select

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.select_task)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setData(tasks ?: mutableListOf())
        adapter.setOnItemClickListener { executeSelectAt(it) }
        registerEvent(EventCodes.TASK_REFRESH)
    }

    override fun executeSelectAt(position: Int) {
        val task = adapter.getItem(position)
        // Lines from the load and order screens can include completed ones, so those are refused
        // here with a toast.
        if (task.status == 900) {
            showToast(R.string.task_completed)
        } else {
            PickDetailActivity.selectedTask = task
            openActivity(PickDetailActivity::class.java)
        }
    }

    override fun onEvent(code: Int) {
        // A null taskIds sends no request, and the empty result ends in taskout.
        executeTasks(taskIds ?: emptyList(), PickTaskDetail::class.java) { details ->
            val lines = details.flatMap { it.data ?: emptyList() }.filter { it.status != 900 }
            if (lines.isEmpty()) {
                taskout(this)
            } else {
                // The companion list is updated too, so it matches what the screen now shows.
                tasks = lines.toMutableList()
                adapter.setData(lines)
            }
        }
    }

    companion object {
        /** Set by the opener before this screen starts. */
        var tasks: MutableList<PickTaskDetail.PickTaskItem>? = null

        var taskIds: MutableList<String>? = null
    }
}
