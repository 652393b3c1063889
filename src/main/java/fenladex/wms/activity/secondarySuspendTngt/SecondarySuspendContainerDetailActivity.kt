/*
 * Displays a read-only table of container details. initViews sets up the toolbar and list, then
 * fills the lazily created adapter with a blank placeholder followed by the details from the base
 * class's static getContainerDetailList. The adapter draws position 0 as column headings and every
 * later position from one Detail's fields. The confirm button only closes the screen.
 */
package fenladex.wms.activity.secondarySuspendTngt

import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.ViewFreeListItemBinding
import fenladex.wms.entity.secondarySuspend.ContainerDetailEntity
import fenladex.wms.widget.FreeRecyclerView
import fenladex.wms.widget.RecyclerViewDivider

/**
 * 二次暂存的容器号详情
 */
class SecondarySuspendContainerDetailActivity : SecondarySuspendActivityBase() {

    /**
     * The layout must provide the toolbar, recyclerView and confirmToNext ids that initViews looks
     * up.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_list
    }

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.container_detail)
        findViewById<FreeRecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(this@SecondarySuspendContainerDetailActivity)
            addItemDecoration(RecyclerViewDivider(this@SecondarySuspendContainerDetailActivity))
            // The qualified this selects the activity's lazy adapter, not the RecyclerView's own
            // adapter property inside run. Reading it here first creates the adapter.
            adapter = this@SecondarySuspendContainerDetailActivity.adapter
        }
        // The first entry is the header row
        val listData = mutableListOf<ContainerDetailEntity.Detail>()
        // This placeholder exists only to occupy position 0, so its field values are never shown.
        listData.add(ContainerDetailEntity.Detail())

        // When the list is null, the table shows just the heading row.
        listData.addAll(SecondarySuspendActivityBase.getContainerDetailList() ?: emptyList())
        adapter.setData(listData)

        findViewById<ImageView>(R.id.confirmToNext).setOnClickListener { finish() }
    }

    private val adapter: BaseBindingAdapter<ContainerDetailEntity.Detail, ViewFreeListItemBinding> by lazy {
        object : BaseBindingAdapter<ContainerDetailEntity.Detail, ViewFreeListItemBinding>(this){
            override fun getItemLayoutId(): Int {
                return R.layout.view_free_list_item
            }

            override fun bindItem(
                item: ContainerDetailEntity.Detail?,
                binding: ViewFreeListItemBinding?,
                position: Int
            ) {
                // The heading row is chosen by position alone, so real details must never be
                // placed at index 0.
                if (0 == position){
                    binding?.tv1?.setText(R.string.order_index)
                    binding?.tv2?.setText(R.string.container_index)
                    binding?.tv3?.setText(R.string.itemCode)
                    binding?.tv4?.setText(R.string.lot)
                    binding?.tv5?.setText(R.string.manufacturedate)
                    binding?.tv6?.setText(R.string.qty)
                }else{
                    // Numeric fields are converted with toString, so a totalQty of 12 is shown as
                    // "12".
                    binding?.tv1?.setText(item?.let { it.storeSeq.toString() })
                    binding?.tv2?.setText(item?.transContCode)
                    binding?.tv3?.setText(item?.itemCode)
                    binding?.tv4?.setText(item?.lot)
                    binding?.tv5?.setText(item?.manufactureDate)
                    binding?.tv6?.setText(item?.let { it.totalQty.toString() })
                }
            }
        }
    }
}
