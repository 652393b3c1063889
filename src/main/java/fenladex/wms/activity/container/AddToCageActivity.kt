/*
 * A cage handed over under ADD_TO_CAGE is shown with its code, customer and the codes it holds,
 * and then takes scans. Each scan is cleared from the field and checked here for being empty or
 * already listed. Only then is it posted, to the stage endpoint as a container when the screen is
 * to-B, or else to the cage endpoint as an order. The cage the server returns goes back through
 * showCage, so the labels and list always show the server's latest answer.
 */
package fenladex.wms.activity.container

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.ViewContainerListBinding
import fenladex.wms.entity.container.CageEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import fenladex.wms.widget.RecyclerViewDivider
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.HttpClient
import unnamed.inputText
import unnamed.onEnter

/**
 * 笼车装货: the cage looked up on CageCarActivity (ADD_TO_CAGE) takes the scanned orders, or for a
 * to-B cage (extra isToB) the scanned containers; the list shows what the cage holds as the server
 * returns it.
 */
class AddToCageActivity : BaseKtActivity() {
    private lateinit var editText: CustomEditText
    /**
     * The cage last shown; its cageCode goes with every scan. It is null when nothing was stored
     * under ADD_TO_CAGE.
     */
    private var cage: CageEntity.Data? = null
    /**
     * Read once from the launching intent; without the extra the screen works on orders.
     */
    private val isToB by lazy { intent.getBooleanExtra("isToB", false) }

    private val adapter by lazy {
        object : BaseBindingAdapter<String, ViewContainerListBinding>(this) {
            override fun getItemLayoutId(): Int = R.layout.view_container_list

            override fun bindItem(item: String, binding: ViewContainerListBinding, position: Int) {
                binding.containerCode.text = item
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_add_to_cage

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), if (isToB) R.string.cagecar_2b else R.string.cagecar)
        editText = findViewById(R.id.editText)
        editText.setHint(if (isToB) R.string.load_container_hint else R.string.cage_order_hint)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(RecyclerViewDivider(this, "#e1e1e1"))
        recyclerView.adapter = adapter
        showCage(DataStore.getInstance().get<CageEntity>(CacheKeys.ADD_TO_CAGE)?.data)
        editText.onEnter { addToCage() }
    }

    override fun focusInput() {
        setInputView(editText)
    }

    private fun showCage(data: CageEntity.Data?) {
        cage = data
        // Missing values format as blank rather than as "null".
        findViewById<TextView>(R.id.cageCode).text = getString(R.string.cage_code_value, data?.cageCode ?: "")
        findViewById<TextView>(R.id.customer).text = getString(R.string.cage_customer_value, data?.customerNo ?: "")
        // The whole list is replaced by the cage's codes, never appended, so it mirrors what the
        // server says the cage holds.
        adapter.setData(data?.codes)
    }

    /** Puts the scanned order (container for to-B) into the cage; one already in it is refused. */
    private fun addToCage() {
        val code = editText.inputText()
        editText.setText("")
        if (code.isEmpty()) {
            SoundPlayer.playError()
            showToast(R.string.can_not_be_null)
            return
        }
        // The duplicate check runs against the codes the server last returned, so a code already
        // in the cage is refused without a request.
        if (adapter.data.contains(code)) {
            SoundPlayer.playError()
            showToast(getString(R.string.cage_code_in_cage, code))
            return
        }
        if (isBusy(true)) return
        // The mode picks both the endpoint and the parameter name, for example a scan "A1" with
        // isToB false goes to cage/addToCage as orderCode=A1.
        val request = if (isToB) {
            HttpClient.getInstance().url("wms/rf/stage/addToCage").param("containerCode", code)
        } else {
            HttpClient.getInstance().url("wms/rf/cage/addToCage").param("orderCode", code)
        }
        request.param("cageCode", cage?.cageCode)
            .loading(requestLock())
            .tag(requestTag)
            .execute(CageCallback(this) { showCage(it) })
    }
}
