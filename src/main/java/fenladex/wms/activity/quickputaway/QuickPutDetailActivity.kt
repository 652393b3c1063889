/*
 * Shows a list kept in the companion object: the opener calls setItems before starting this
 * screen, and initViews passes that list to the adapter once. Each row shows the item code and
 * name on two lines, then the quantity with its location.
 */
package fenladex.wms.activity.quickputaway

import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.ReceiptAttrItem2Binding
import fenladex.wms.entity.checkin.PutawayEntity

/**
 * 上架明细: the lines of the LPN that quick putaway just put away, with their locations; 完成 closes it.
 */
class QuickPutDetailActivity : BaseKtActivity() {

    /**
     * Built lazily on its first use in initViews, when the activity is already there to serve as
     * its context and as the source of the string resources it formats.
     */
    private val adapter: BaseBindingAdapter<PutawayEntity.Item, ReceiptAttrItem2Binding> by lazy {
        object : BaseBindingAdapter<PutawayEntity.Item, ReceiptAttrItem2Binding>(this) {
            override fun getItemLayoutId(): Int = R.layout.receipt_attr_item2

            override fun bindItem(item: PutawayEntity.Item?, dataBinding: ReceiptAttrItem2Binding?, position: Int) {
                dataBinding?.tvLabel?.text = "${item?.itemCode}\n${item?.itemName}"
                dataBinding?.tvValue?.text = getString(R.string.put_qty_location, item?.quantity, item?.locationCode)
            }
        }
    }

    override fun initViews() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.quick_put_detail)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setData(items)
        // The confirm button only closes the screen; nothing is sent.
        findViewById<Button>(R.id.confirm).setOnClickListener { finish() }
    }

    override fun getLayoutId(): Int = R.layout.activity_quick_put_detail

    companion object {
        /**
         * This is held in the companion object, so it outlives each screen and still holds the
         * last list until setItems replaces it.
         */
        private var items: List<PutawayEntity.Item>? = null

        fun setItems(items: List<PutawayEntity.Item>?) {
            this.items = items
        }
    }
}
