/*
 * Shows the packing lines of one IQC detail taken from DataStore, with a synthetic header row at
 * position 0. initViews sets the toolbar title from IQC_ENTITY: userDef1 == 1 means before
 * receipt, otherwise after. It then requires IQC_DETAIL_ENTITY to hold exactly one item with a
 * non-empty detailList, and otherwise shows a data error and closes. Tapping a data row stores
 * that line under IQC_DETAIL_LINE and opens IQCTaskDetailActivity. With several lines, the screen
 * listens for IQC_DETAIL_UPDATE, and onEvent rebuilds the list from the current DataStore value.
 */
package fenladex.wms.activity.iqc

import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_quantity_control_item.*
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.databinding.ViewDisplay2Binding
import fenladex.wms.entity.iqc.IQCDetailEntity
import fenladex.wms.entity.iqc.IQCEntity
import fenladex.wms.entity.iqc.IQCEntity1
import fenladex.wms.widget.RecyclerViewDivider
import unnamed.CacheKeys
import unnamed.EventCodes
import unnamed.DataStore
import unnamed.QtyFormatter
import unnamed.StringUtils

class IQCItemActivity : BaseKtActivity() {

    /**
     * Read once on first access and never refreshed; when nothing is stored, an empty
     * IQCDetailEntity is used, which then fails the size check in initViews.
     */
    private val entityLazy = lazy { DataStore.getInstance().get(CacheKeys.IQC_DETAIL_ENTITY) as IQCDetailEntity? ?: IQCDetailEntity() }

    private val adapterLazy = lazy {
        object : BaseBindingAdapter<IQCDetailEntity.DetailItem.DetailLine, ViewDisplay2Binding>(this@IQCItemActivity) {

            /**
             * The header row reuses DetailLine, with packingCode holding the package label and
             * companyCode holding the quantity label. Data rows format total against qtyRatio,
             * treating nulls as 0.
             */
            override fun bindItem(t: IQCDetailEntity.DetailItem.DetailLine?, binding: ViewDisplay2Binding?, position: Int) {
                binding?.leftText?.text = t?.packingCode
                // Row 0 is the column header
                if (position != 0) {
                    binding?.rightText?.text = QtyFormatter.format(t?.total
                            ?: 0, t?.qtyRatio ?: 0)
                } else {
                    binding?.rightText?.text = t?.companyCode
                }
            }

            override fun getItemLayoutId(): Int {
                return R.layout.view_display2
            }

        }
    }

    override fun initViews() {
        // Throws if IQC_ENTITY is missing or has no details, since only the first detail decides
        // the title.
        val data = (DataStore.getInstance().get(CacheKeys.IQC_ENTITY) as IQCEntity1?)!!.data
        val iqcDetail = data.details[0] as IQCEntity.Detail
        initToolbar(toolbar, if (1 == iqcDetail.userDef1) R.string.quantity_control_before_receipt else
            R.string.quantity_control_after_receipt)

        this.recyclerView.layoutManager = LinearLayoutManager(this)
        this.recyclerView.addItemDecoration(RecyclerViewDivider(this))
        this.recyclerView.adapter = this.adapter

        val entity = this.entity.data
        // A null list, an empty list or one with two or more items all fall through to the data
        // error below.
        if (entity?.size == 1) {
            val detail = entity[0]
            if (detail.detailList != null && detail.detailList.size != 0) {
                this.qc_order_code.text = detail.iqcDetail?.iqcCode
                this.receipt_code.text = detail.iqcDetail?.receiptCode
                this.item_name.text = detail.iqcDetail?.itemName
                val header = IQCDetailEntity.DetailItem.DetailLine()
                header.packingCode = StringUtils.getString(R.string.paclage)
                header.companyCode = StringUtils.getString(R.string.quantity)
                this.adapter.addItem(header)
                this.adapter.addItems(detail.detailList)
                this.adapter.setOnItemClickListener { position ->
                    if (position == 0) {
                        return@setOnItemClickListener

                    }
                    // Adapter indices include the header, so position 1 maps to detailList[0].
                    DataStore.getInstance().put(CacheKeys.IQC_DETAIL_LINE, this.adapter.data[position])
                    openActivity(IQCTaskDetailActivity::class.java)
                }

                // A single item opens its detail page directly
                if (1 == detail.detailList.size) {
                    DataStore.getInstance().put(CacheKeys.IQC_DETAIL_LINE, detail.detailList[0])
                    openActivity(IQCTaskDetailActivity::class.java)
                    // The list page is closed, so going back skips it, and no update event is
                    // registered in this case.
                    finish()
                } else {
                    registerEvent(EventCodes.IQC_DETAIL_UPDATE)
                }
                return
            }
        }
        showToast(R.string.data_error)
        finish()
    }


    override fun onEvent(eventType: Int) {
        // Reads the current DataStore value rather than the lazily cached entity. An empty data
        // list means nothing is left to show, so the page closes.
        if ((DataStore.getInstance().get(CacheKeys.IQC_DETAIL_ENTITY) as IQCDetailEntity?)?.data?.size == 0) {
            finish()
            return
        }

        val data = DataStore.getInstance().get(CacheKeys.IQC_DETAIL_ENTITY) as IQCDetailEntity?
        if (data != null) {
            // Cleared and rebuilt with the header first, so the header stays at index 0 and the
            // click mapping still holds.
            this.adapter.data.clear()
            val header = IQCDetailEntity.DetailItem.DetailLine()
            header.packingCode = StringUtils.getString(R.string.paclage)
            header.companyCode = StringUtils.getString(R.string.quantity)
            this.adapter.addItem(header)
            this.adapter.addItems(data.data[0].detailList)

        } else {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_quantity_control_item
    }

    private val adapter: BaseBindingAdapter<IQCDetailEntity.DetailItem.DetailLine, ViewDisplay2Binding> get() = this.adapterLazy.value
    private val entity: IQCDetailEntity get() = this.entityLazy.value
}
