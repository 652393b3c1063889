/*
 * Shows the lines in tasks and lets the operator tick the open ones. On confirm it hands
 * PickDetailActivity either the single ticked line or a TaskGroup merged from all the ticked
 * lines, then closes itself. Ticks are kept in a set that bindItem reads for the checkboxes.
 * Completed lines (status 900) show a disabled box and refuse a tick. tasks must be set before the
 * screen starts.
 */
package fenladex.wms.activity.multipick

import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.activity.pick.PickBaseActivity
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.TaskDetailItem2Binding
import fenladex.wms.entity.pick.PickTaskDetail

/**
 * The lines of the same goods at the same place: tick the open ones to pick; confirm opens their
 * pick as one.
 */
class TaskSelect2Activity : PickBaseActivity() {

    /**
     * Keyed by the line objects, so ticking relies on their equality; entries are only toggled,
     * never cleared in bulk.
     */
    private val selected = mutableSetOf<PickTaskDetail.PickTaskItem>()

    private val adapter by lazy {
        object : BaseBindingAdapter<PickTaskDetail.PickTaskItem, TaskDetailItem2Binding>(this) {
            override fun getItemLayoutId() = R.layout.task_detail_item2

            override fun bindItem(t: PickTaskDetail.PickTaskItem?, binding: TaskDetailItem2Binding?, position: Int) {
                binding?.rowLayout?.setBackgroundResource(if (position % 2 == 1) R.drawable.spilt_wave else R.drawable.white_wave)
                binding?.checkBox?.isChecked = selected.contains(t)
                // Only the box is disabled; a tap on the row still reaches executeSelectAt, which
                // refuses the completed line with a toast.
                binding?.checkBox?.isEnabled = t?.status != 900
                binding?.itemNameView?.text = t?.itemName
                binding?.lotView?.text = t?.lot
                binding?.qtyView?.text = t?.fromQty?.toString()
                binding?.fromLocView?.text = t?.fromLoc
                // Falls back to shipTo when shipToName is null or empty.
                binding?.shipToView?.text = if (t?.shipToName.isNullOrEmpty()) t?.shipTo else t?.shipToName
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_task_select2

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.select_task)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setData(tasks ?: emptyList())
        adapter.setOnItemClickListener { executeSelectAt(it) }
        findViewById<Button>(R.id.confirm).setOnClickListener { onSubmit() }
    }

    /** Ticks or unticks an open line; a completed one cannot be ticked. */
    override fun executeSelectAt(position: Int) {
        val task = adapter.getItem(position)
        if (task.status == 900) {
            showToast(R.string.task_completed)
            return
        }
        if (!selected.remove(task)) selected.add(task)
        adapter.notifyItemChanged(position)
    }

    override fun onSubmit() {
        // Filtering the adapter's data keeps the rows' screen order, not the order in which they
        // were ticked.
        val chosen = adapter.data.filter { selected.contains(it) }
        if (chosen.isEmpty()) {
            showError(R.string.select_task)
            return
        }
        // A single ticked line goes on as it is. Two or more become a group copied from the first
        // line, so the group shows that line's goods and place.
        PickDetailActivity.selectedTask = if (chosen.size == 1) chosen[0] else createTaskGroup(chosen[0]).apply {
            items.addAll(chosen)
            // The group's quantity is the sum, e.g. lines of 5, 3 and 2 give 10.
            fromQty = chosen.sumOf { it.fromQty }
            // Uses the same ship-to fallback as the rows; distinct drops repeats, so two lines for
            // one ship-to add one name.
            chosen.mapNotNull { if (it.shipToName.isNullOrEmpty()) it.shipTo else it.shipToName }.distinct().forEach { shipToNames.add(it) }
        }
        openActivity(PickDetailActivity::class.java)
        // Closing here means going back from the pick screen skips this screen.
        finish()
    }

    companion object {
        /** Set by the opener: the lines sharing the tapped line's key, completed ones included. */
        var tasks: List<PickTaskDetail.PickTaskItem>? = null
    }
}
