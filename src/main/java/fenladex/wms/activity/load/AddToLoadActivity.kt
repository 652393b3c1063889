/*
 * Reads the chosen carrier and the current load from DataStore once, to fill the header and the
 * container list. Each Enter on the input, or a tap on confirm, sends the scanned code with the
 * shown load's id; a successful reply replaces the shown load, its code and its list with what the
 * server returns, so the next scan uses the returned load's id. A refused or failed request only
 * shows a toast and leaves the shown load unchanged.
 */
package fenladex.wms.activity.load

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.ViewContainerListBinding
import fenladex.wms.entity.load.LoadCarrierEntity
import fenladex.wms.entity.load.LoadEntity
import fenladex.wms.widget.CustomEditText
import fenladex.wms.widget.RecyclerViewDivider
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.onEnter

/** 装车: scan containers onto the chosen carrier's current load; the list shows what is on the load. */
class AddToLoadActivity : BaseKtActivity() {
    lateinit var editText: CustomEditText
    lateinit var loadCode: TextView
    /**
     * The load last shown, set first from LOAD_ENTITY and then from each successful reply; its id
     * goes with every scan.
     */
    private var load: LoadEntity.Load? = null

    private val adapter: BaseBindingAdapter<LoadEntity.Container, ViewContainerListBinding> by lazy {
        object : BaseBindingAdapter<LoadEntity.Container, ViewContainerListBinding>(this) {
            override fun getItemLayoutId(): Int = R.layout.view_container_list

            override fun bindItem(item: LoadEntity.Container, binding: ViewContainerListBinding, position: Int) {
                binding.containerCode.text = item.containerCode
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_add_to_load

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.load)
        editText = findViewById(R.id.editText)
        loadCode = findViewById(R.id.loadCode)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(RecyclerViewDivider(this, "#e1e1e1"))
        recyclerView.adapter = adapter
        val carrier = DataStore.getInstance().get<LoadCarrierEntity.Carrier>(CacheKeys.LOAD_CARRIER)
        // A missing carrier fills the label with an empty name instead of failing.
        findViewById<TextView>(R.id.carrier).text = getString(R.string.load_carrier, carrier?.name ?: "")
        showLoad(DataStore.getInstance().get<LoadEntity>(CacheKeys.LOAD_ENTITY)?.data)
        findViewById<Button>(R.id.confirm).setOnClickListener { addToLoad() }
        editText.onEnter { addToLoad() }
    }

    override fun focusInput() {
        setInputView(editText)
    }

    /**
     * The one place that sets the load, its code label and the list together, so they always
     * change as a set.
     */
    private fun showLoad(data: LoadEntity.Load?) {
        load = data
        loadCode.text = getString(R.string.load_code_value, data?.code ?: "")
        adapter.setData(data?.containers)
    }

    /** Sends the scanned container to the load and shows the load as the server returns it. */
    private fun addToLoad() {
        // The field is cleared before the empty check, so an empty Enter clears it and shows a
        // toast.
        val code = editText.text.toString().trim()
        editText.setText("")
        if (code.isEmpty()) {
            showToast(R.string.can_not_be_null)
            return
        }
        // load is read when the request is built, so the id is the one the last successful reply
        // set.
        HttpClient.getInstance().url("wms/rf/load/addToLoad")
            .param("loadId", load?.id)
            .param("containerCode", code)
            .tag(requestTag)
            .execute(object : ResultCallback<LoadEntity>() {
                override fun onFailure(msg: String?) {
                    showToast(msg)
                }

                // A null entity shows the raw reply text; an error entity shows its message.
                override fun onSuccess(entity: LoadEntity?, raw: String?) {
                    if (entity == null) {
                        showToast(raw)
                    } else if (entity.isError) {
                        showToast(entity.msg)
                    } else {
                        showLoad(entity.data)
                    }
                }
            })
    }
}
