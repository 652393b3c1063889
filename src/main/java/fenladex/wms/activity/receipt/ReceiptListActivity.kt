/*
 * Lists the lines held in instockList, each showing its item code and name over its received and
 * open quantities. The list is reloaded from instockList on every resume. Tapping a row passes
 * that row's item to ReceiptDetailActivity through its currentItem and opens that screen.
 */
package fenladex.wms.activity.receipt

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.ReceiptAttrItem2Binding
import fenladex.wms.entity.checkin.ReceiptDetailEntity

/**
 * 收货明细: the lines of the receipt just looked up; tapping a line opens it to receive it.
 */
class ReceiptListActivity : ReceiptBaseActivity() {

    private val adapter: BaseBindingAdapter<ReceiptDetailEntity.Data.Item, ReceiptAttrItem2Binding> by lazy {
        object : BaseBindingAdapter<ReceiptDetailEntity.Data.Item, ReceiptAttrItem2Binding>(this) {
            override fun getItemLayoutId(): Int = R.layout.receipt_attr_item2

            override fun bindItem(item: ReceiptDetailEntity.Data.Item?, dataBinding: ReceiptAttrItem2Binding?, position: Int) {
                dataBinding?.tvLabel?.text = "${item?.itemCode}\n${item?.itemName}"
                // The string resource takes two format arguments in this order: received quantity
                // first, open quantity second.
                dataBinding?.tvValue?.text = getString(R.string.received_open_qty, item?.receivedQty, item?.openQty)
            }
        }
    }

    override fun initViews() {
        val toolbar = findViewById<BaseToolBar>(R.id.toolbar)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        initToolbar(toolbar, R.string.receipt_detail_list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Clicks arrive at onItemClick below, which overrides the empty one in
        // ReceiptBaseActivity.
        adapter.setOnItemClickListener(this)
    }

    // The lines are shown again on each return, so a line just received shows its new quantities.
    override fun onResume() {
        super.onResume()
        adapter.setData(instockList)
    }

    override fun onItemClick(position: Int) {
        // This must be set before openActivity, because the detail screen reads currentItem once
        // in its initViews.
        ReceiptDetailActivity.currentItem = adapter.getItem(position)
        openActivity(ReceiptDetailActivity::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_receipt_list

    companion object {
        var instockList: List<ReceiptDetailEntity.Data.Item>? = null
    }
}
