/*
 * Lists the orders in tasks, marking the completed ones. A tap loads the tapped order's lines and
 * opens TaskSelectActivity with them. A completed order, or one whose lines are all at status 900,
 * only gets a toast. tasks must be set before the screen starts.
 */
package fenladex.wms.activity.multipick

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.activity.pick.PickBaseActivity
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.OrderDetailItemBinding
import fenladex.wms.entity.pick.PickTaskDetail
import fenladex.wms.entity.pick.TaskListEntity

/**
 * The orders of the chosen load, every owner's together; a tap loads the order's lines and opens
 * the line choice.
 */
class OrderSelectActivity : PickBaseActivity() {

    private val adapter by lazy {
        object : BaseBindingAdapter<TaskListEntity.Task, OrderDetailItemBinding>(this) {
            override fun getItemLayoutId() = R.layout.order_detail_item

            override fun bindItem(t: TaskListEntity.Task?, binding: OrderDetailItemBinding?, position: Int) {
                binding?.rowBackground?.setBackgroundResource(if (position % 2 == 1) R.drawable.spilt_wave else R.drawable.white_wave)
                binding?.orderCode?.text = t?.referenceCode
                binding?.shipTo?.text = t?.shipToName
                // Status 900 shows the completed label; any other status leaves the field blank.
                binding?.status?.text = if (t?.status == 900) getString(R.string.task_completed) else ""
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_task_list

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.select_order)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // A null list becomes an empty one, so the screen opens blank.
        adapter.setData(tasks ?: mutableListOf())
        adapter.setOnItemClickListener { executeSelectAt(it) }
    }

    override fun executeSelectAt(position: Int) {
        val order = adapter.getItem(position)
        // Checked before any request, so tapping a completed order costs no network call.
        if (order.status == 900) {
            showToast(R.string.task_completed)
            return
        }
        // A list because executeTasks and TaskSelectActivity.taskIds take many ids; here it holds
        // only this order's id.
        val ids = mutableListOf(order.id.toString())
        executeTasks(ids, PickTaskDetail::class.java) { details ->
            val lines = details.flatMap { it.data ?: emptyList() }
            // Lines go on with completed ones included, and the screen opens when at least one is
            // open; a failed detail request also ends in the toast, since requestAll leaves it
            // out.
            if (lines.none { it.status != 900 }) {
                showToast(R.string.task_completed)
            } else {
                // Set before openActivity because the new screen reads them on start.
                TaskSelectActivity.tasks = lines.toMutableList()
                TaskSelectActivity.taskIds = ids
                openActivity(TaskSelectActivity::class.java)
            }
        }
    }

    companion object {
        /** Set by the opener before this screen starts. */
        var tasks: MutableList<TaskListEntity.Task>? = null
        var urls: MutableList<String>? = null
    }
}
