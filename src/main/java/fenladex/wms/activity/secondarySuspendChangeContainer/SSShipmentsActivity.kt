/*
 * Shows the shipments held by the base class as a list, with a header row of column titles first,
 * and lets the user narrow the list by entering a container seq. A case-insensitive TreeMap
 * indexes the shipments by storeContSeq, and each entry starts with the header, so list positions
 * match adapter positions. Tapping a row, or a search that matches exactly one order, requests
 * that order's detail and opens SSDetailActivity. While the activity is alive, onRefresh points at
 * refresh, which reloads the shipments and rebuilds both the index and the list.
 */
package fenladex.wms.activity.secondarySuspendChangeContainer

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.TreeMap
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.ViewListItem3Binding
import fenladex.wms.entity.secondarySort.ShipmentsEntity
import fenladex.wms.entity.secondarySuspend.ShipmentDetailEntity
import fenladex.wms.widget.CustomEditText
import fenladex.wms.widget.RecyclerViewDivider
import unnamed.ResultCallback as HttpCallback
import unnamed.HttpClient
import unnamed.StringUtils
import unnamed.ServerConfig
import unnamed.onEnter as onConfirm

class SSShipmentsActivity: SSChangeContainerActivityBase() {

    /**
     * Keys compare without regard to case, so entering "c01" finds an entry stored as "C01". Each
     * value keeps the shipments in the order they arrived.
     */
    private val cache by lazy {
        TreeMap<String, MutableList<ShipmentsEntity.Shipment>>(String.CASE_INSENSITIVE_ORDER)
    }

    /**
     * A single instance is reused as position 0 of the full list and of every index entry. Its
     * fields hold localized column titles, so bindItem draws it as the title row through the same
     * layout.
     */
    private val header by lazy {
        ShipmentsEntity.Shipment().apply {
            storeContSeq = StringUtils.getString(R.string.container_seq)
            storeCode = StringUtils.getString(R.string.store_code)
            shipmentCode = StringUtils.getString(R.string.order_code)
        }
    }

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.change_container_index)

        findViewById<RecyclerView>(R.id.recyclerView).also {
            it.layoutManager = LinearLayoutManager(this)
            it.addItemDecoration(RecyclerViewDivider(this))
            it.adapter = adapter

            adapter.addItem(header)
            // When shipments is null, the list shows only the header.
            adapter.addItems(shipments ?: emptyList())

            // build container seq index for search, each entry starts with the header row
            cache.clear()
            shipments?.forEach { detail ->
                cache.getOrPut(detail.storeContSeq) {
                    arrayListOf<ShipmentsEntity.Shipment>().apply {
                        add(header)
                    }
                }.also { array ->
                    array.add(detail)
                }
            }
        }

        findViewById<CustomEditText>(R.id.editText).onConfirm {
            // The field is cleared after it is read, so the next scan starts empty.
            val text = findViewById<CustomEditText>(R.id.editText).text.toString().trim()
            findViewById<CustomEditText>(R.id.editText).setText("")
            if (text.isEmpty()) {
                adapter.clear()
                adapter.addItem(header)
                adapter.addItems(shipments)
            } else {
                // Only the whole seq matches, ignoring case. A partial seq returns null and shows
                // the toast.
                val data = cache[text]
                if (data.isNullOrEmpty()) {
                    showToast(R.string.cant_find_order_container_seq)
                } else {
                    adapter.setData(data)
                    if (data.size == 2) { // only one order linked to the container seq, query its detail directly
                        // Position 1 is that single order, because position 0 is the header.
                        loadDetail(1)
                    }
                }
            }
        }

        // The listener receives the adapter position. loadDetail ignores position 0, the header.
        adapter.setOnItemClickListener {
            loadDetail(it)
        }
    }

    private fun loadDetail(i: Int) {
        // Cleared before the request, so a failed request or a header tap leaves no detail from an
        // earlier row.
        shipmentDetail = null
        // Position 0 always holds the header, in both the full and the filtered list, so it sends
        // no request.
        when (i) {
            0 -> { }
            else -> adapter.getItem(i).also { order ->
                HttpClient.getInstance().url(ServerConfig.SecondarySuspend.shipmentDetailUrl())
                    .tag(requestTag)
                    .param("taskCode", order.taskCode)
                    .param("shipmentId", order.shipmentId)
                    .param("transContCode", order.transContCode)
                    .execute(object: HttpCallback<ShipmentDetailEntity>(){
                        // Failures, null bodies and error responses only show a toast;
                        // shipmentDetail stays null and no screen opens.
                        override fun onFailure(ex: String?) { showToast(ex) }
                        override fun onSuccess(t: ShipmentDetailEntity?, ex: String?) { when {
                            t == null -> showToast(ex)
                            t.isError -> showToast(t.msg)
                            else -> {
                                // The detail is set before openActivity is called.
                                shipmentDetail = t.data
                                openActivity(SSDetailActivity::class.java)
                            }
                        } }
                    })
            }
        }
    }

    /**
     * Binds the three columns of any row, the header included.
     */
    private val adapter by lazy { object: BaseBindingAdapter<ShipmentsEntity.Shipment, ViewListItem3Binding>(this@SSShipmentsActivity) {
        override fun getItemLayoutId() = R.layout.view_list_item3

        override fun bindItem(item: ShipmentsEntity.Shipment?, b: ViewListItem3Binding?, p: Int) {
            b?.firstText?.text = item?.storeContSeq
            b?.secondText?.text = item?.storeCode
            b?.thirdText?.text = item?.shipmentCode
        }
    } }

    override fun getLayoutId() = R.layout.activity_simple_list

    override fun focusInput() { setInputView(findViewById<CustomEditText>(R.id.editText)) }

    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        // The change is undone in onDestroy, which sets defaultRefresh back before the base class
        // is destroyed.
        onRefresh = ::refresh
    }

    override fun onDestroy() {
        onRefresh = defaultRefresh
        super.onDestroy()
    }

    private fun refresh() {
        // Skips the request once the activity is closing or destroyed.
        if (isFinishing || isDestroyed) return

        // The taskCode comes from the first current shipment. With an empty or null list, null is
        // passed.
        HttpClient.getInstance().url(ServerConfig.SecondarySuspend.changeContainerShipments())
            .param("taskCode", shipments?.getOrNull(0)?.taskCode)
            .tag(requestTag)
            .execute(object: HttpCallback<ShipmentsEntity>() {
                override fun onFailure(ex: String?) { showToast(ex) }
                override fun onSuccess(t: ShipmentsEntity?, ex: String?) { when {
                    t == null -> showToast(ex)
                    // The response counts as success only when code is "0". Otherwise the message
                    // is shown and the list stays unchanged.
                    t.code != "0" -> showToast(t.msg)
                    else -> {
                        // Keeps a local list with the header first, so an empty query can restore
                        // it.
                        val rows = mutableListOf<ShipmentsEntity.Shipment>().also { it.add(header) }
                        rows.addAll(t.data)

                        // Replaced before the index is rebuilt, so the index is built from the new
                        // data.
                        shipments = t.data

                        // build container seq index for search, each entry starts with the header row
                        cache.clear()
                        shipments?.forEach { detail ->
                            cache.getOrPut(detail.storeContSeq) {
                                arrayListOf<ShipmentsEntity.Shipment>().apply {
                                    add(header)
                                }
                            }.also { array ->
                                array.add(detail)
                            }
                        }

                        adapter.clear()
                        adapter.setData(rows)

                        // Registered again so an empty query restores this response's rows rather
                        // than the earlier list.
                        findViewById<CustomEditText>(R.id.editText).onConfirm {
                            val text = findViewById<CustomEditText>(R.id.editText).text.toString().trim()
                            findViewById<CustomEditText>(R.id.editText).setText("")
                            if (text.isEmpty()) adapter.setData(rows) else {
                                val data = cache[text]
                                if (data.isNullOrEmpty()) showToast(R.string.cant_find_order_container_seq)
                                else {
                                    adapter.setData(data)
                                    if (data.size == 2) loadDetail(1)
                                }
                            }
                        }
                    }
                } }
            })
    }
}
