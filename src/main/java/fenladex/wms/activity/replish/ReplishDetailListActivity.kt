/*
 * Shows the lines handed in through the companion's putDetails, on alternating backgrounds. A tap
 * stores the tapped line in ReplishDetailActivity.replishData and opens that screen. On each
 * REPLISH_TASK_LIST event the screen drops the line held in replishData from its list, matching by
 * identity, and closes itself once the list is empty.
 */
package fenladex.wms.activity.replish

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.ViewReplishTaskDetailBinding
import unnamed.EventCodes
import unnamed.TaskDetailListEntity

/**
 * 补货明细: the open lines of the chosen replenishment task or from-location; a tapped line is
 * confirmed in ReplishDetailActivity, and the list closes when no line is left.
 */
class ReplishDetailListActivity : BaseKtActivity() {

    companion object {
        /**
         * Static, so it outlives the screen: putDetails has to run before the activity opens, or
         * the list starts empty, because initViews reads it only once.
         */
        private var details: List<TaskDetailListEntity.Item> = emptyList()

        fun putDetails(list: List<TaskDetailListEntity.Item>) {
            details = list
        }
    }

    private val adapter by lazy {
        object : BaseBindingAdapter<TaskDetailListEntity.Item, ViewReplishTaskDetailBinding>(this) {
            override fun getItemLayoutId(): Int = R.layout.view_replish_task_detail

            override fun bindItem(item: TaskDetailListEntity.Item?, binding: ViewReplishTaskDetailBinding?, position: Int) {
                // Odd rows (1, 3, 5…) get the striped background and even rows get the white one.
                if (position % 2 == 1) {
                    binding?.container?.setBackgroundResource(R.drawable.spilt_wave)
                } else {
                    binding?.container?.setBackgroundResource(R.drawable.white_wave)
                }
                binding?.tv1?.text = item?.fromLoc
                binding?.tv2?.text = item?.itemCode
                binding?.tv3?.text = item?.fromQty?.toString()
                binding?.tv4?.text = item?.toLoc
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_replish_detail_list

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.replish_detail_list)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setData(details)
        adapter.setOnItemClickListener(::onItemClick)

        registerEvent(EventCodes.REPLISH_TASK_LIST)
    }

    override fun onItemClick(position: Int) {
        // An out-of-range position returns without opening anything.
        ReplishDetailActivity.replishData = adapter.data.getOrNull(position) ?: return
        openActivity(ReplishDetailActivity::class.java)
    }

    // A line was confirmed: it leaves the list.
    override fun onEvent(code: Int) {
        // The !== check compares references, so only the very object put into replishData is
        // removed and an equal copy would stay. The event code is not checked, so any event
        // delivered here removes that line.
        val rest = adapter.data.filter { it !== ReplishDetailActivity.replishData }
        if (rest.isEmpty()) {
            finish()
        } else {
            adapter.setData(rest)
        }
    }
}
