/*
 * Reads the shipment that the list screen left in the base class's static shipmentDetail. It fills
 * the header texts and a list whose first row holds column titles, and binds Enter and the confirm
 * button to changeContainer. changeContainer posts the task, the shipment and the old and new
 * container codes. On success it calls the base class's static onRefresh and then finishes.
 * Without shipmentDetail the screen shows a data error and closes.
 */
package fenladex.wms.activity.secondarySuspendChangeContainer

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.ViewListItem3Binding
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.secondarySuspend.ShipmentDetailEntity
import fenladex.wms.widget.CustomEditText
import fenladex.wms.widget.RecyclerViewDivider

import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.ServerConfig
import unnamed.codeEquals
import unnamed.inputText
import unnamed.onEnter

/**
 * 换箱: the shipment opened from the task's shipment list, its container and items. A new
 * container code scanned or typed moves the shipment into that container; then the shipment
 * list is reloaded and this screen closes.
 */
class SSDetailActivity : SSChangeContainerActivityBase() {

    /**
     * Copied from shipmentDetail in initViews and lateinit, so nothing may read it before that
     * point.
     */
    private lateinit var detail: ShipmentDetailEntity.Data

    /** The first row holds the column titles. */
    private val header by lazy {
        // A blank item used only as a marker. bindItem tells it apart by identity (===), not by
        // its fields.
        ShipmentDetailEntity.Data.Item()
    }

    private val adapter by lazy { object : BaseBindingAdapter<ShipmentDetailEntity.Data.Item, ViewListItem3Binding>(this@SSDetailActivity) {
        override fun getItemLayoutId() = R.layout.view_list_item3

        override fun bindItem(item: ShipmentDetailEntity.Data.Item?, binding: ViewListItem3Binding?, position: Int) {
            if (item === header) {
                binding?.firstText?.setText(R.string.itemCode)
                binding?.secondText?.setText(R.string.itemName)
                binding?.thirdText?.setText(R.string.qty)
            } else {
                binding?.firstText?.text = item?.itemCode
                binding?.secondText?.text = item?.itemName
                // A null totalQty leaves the quantity cell empty.
                binding?.thirdText?.text = item?.totalQty?.toString()
            }
        }
    } }

    override fun getLayoutId() = R.layout.activity_ss_detail

    override fun focusInput() { setInputView(findViewById<CustomEditText>(R.id.editText)) }

    override fun initViews() {
        // The return inside run leaves initViews, so no view below is filled when the data is
        // missing.
        detail = shipmentDetail ?: run {
            showToast(R.string.data_error)
            finish()
            return
        }
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.change_container_index)
        findViewById<TextView>(R.id.shipmentCode).text = detail.shipmentCode
        findViewById<TextView>(R.id.storeCode).text = detail.storeCode
        findViewById<TextView>(R.id.containerSeq).text = detail.storeContSeq
        findViewById<TextView>(R.id.containerCode).text = detail.transContCode

        findViewById<RecyclerView>(R.id.recyclerView).also {
            it.layoutManager = LinearLayoutManager(this)
            it.addItemDecoration(RecyclerViewDivider(this))
            it.adapter = adapter
        }
        // The title row is added first, so it stays at position 0 above the items.
        adapter.addItem(header)
        // With null items only the title row is shown.
        adapter.addItems(detail.items ?: emptyList())

        findViewById<CustomEditText>(R.id.editText).onEnter { changeContainer() }
        findViewById<ImageView>(R.id.confirmToNext).setOnClickListener { changeContainer() }
    }

    /**
     * Sends the new container for the shipment; an empty code, or the container the shipment is
     * already in, is refused here.
     */
    private fun changeContainer() {
        val input = findViewById<CustomEditText>(R.id.editText)
        val containerCode = input.inputText()
        // Cleared before the checks, so a refused code has to be entered again.
        input.setText("")
        if (containerCode.isEmpty()) {
            showToast(R.string.container_code_cant_be_empty)
            return
        }
        // Entering the container the shipment is already in is refused without any request.
        if (containerCode.codeEquals(detail.transContCode)) {
            showError(R.string.same_container)
            return
        }
        // One change at a time: a second scan while it runs is ignored.
        if (requestLock().get()) return
        // The old container code is sent along with the new one.
        HttpClient.post().url(ServerConfig.SecondarySuspend.changeContainerUrl())
            .tag(requestTag)
            .loading(requestLock())
            .param("taskCode", detail.taskCode)
            .param("shipmentId", detail.shipmentId)
            .param("transContCode", detail.transContCode)
            .param("newTransContCode", containerCode)
            .execute(object : ResultCallback<ResultEntity>() {
                // On any error the screen stays open for another code.
                override fun onFailure(msg: String?) = showError(msg)

                override fun onSuccess(result: ResultEntity?, raw: String?) {
                    when {
                        result == null -> showError(raw)
                        result.isError -> showError(result.msg)
                        else -> {
                            showSuccess(R.string.action_success)
                            // The shipment list shows the new container when this screen closes.
                            onRefresh.invoke()
                            finish()
                        }
                    }
                }
            })
    }
}
