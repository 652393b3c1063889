package fenladex.wms.activity.checkingNormal

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.activity.checking.CheckingItems
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.Serial
import fenladex.wms.entity.checking.CheckingEntity
import fenladex.wms.entity.checking.CheckingEntity.Data.Item
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import fenladex.wms.widget.RecyclerViewDivider
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.EventCodes
import unnamed.EventDispatcher
import unnamed.OnItemClickListener
import unnamed.ViewUtils

/**
 * The items of a container that is not a whole case (CheckingListActivity's container, under
 * CHECKING_ENTITY). The item scanned (code, barcode or QR code) or tapped opens
 * CheckingTaskDetailActivity with its rows (CHECKING_ITEMS), which come back checked (REFRESH).
 * Once every row is checked, or on 提交 as a split (分箱) or a forced completion, the mode and the
 * container's checked rows and serials go to CheckingAttrInputActivity (SUBMIT_MODE,
 * REQUEST_PARAMS). A completed container closes this screen and the shipment's container list is
 * loaded again (CHECKING_CONTAINER_UPDATED); a split one goes on with what is left in it.
 */
class CheckingTaskActivity : CheckingBaseActivity() {

    private val entity: CheckingEntity? by lazy { currentEntity() }

    private val input: CustomEditText by lazy { findViewById(R.id.editText) }

    /** One line per item: its rows, checked and total quantity. */
    private val adapter by lazy { CheckingItems.adapter(this) }

    override fun getLayoutId(): Int = R.layout.activity_checking_shipment

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), checkingPrefEntity?.name ?: getString(R.string.checking))
        val header = entity?.data?.containerHeader
        if (header == null || entity?.data?.containerDetails.isNullOrEmpty()) {
            showError(R.string.data_error)
            finish()
            return
        }
        findViewById<TextView>(R.id.shipment_code).text = getString(R.string.checking_shipment_code, shipmentCode)
        findViewById<TextView>(R.id.containerCode).text = getString(R.string.checking_container_code, header.containerCode)
        input.setHint(R.string.checking_item_hint)
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(this)
        list.addItemDecoration(RecyclerViewDivider(this, "#e1e1e1"))
        list.adapter = adapter
        adapter.setOnItemClickListener(OnItemClickListener { open(adapter.getItem(it)) })
        ViewUtils.setOnEnterListener(input) { onScan() }
        findViewById<Button>(R.id.submit).setOnClickListener { CheckingItems.askSubmit(this, entity, ::submit, ::fail) }
        registerEvent(EventCodes.REFRESH, EventCodes.CHECK_COMPLETE, EventCodes.CHECK_SPLIT)
        show()
    }

    override fun focusInput() {
        setInputView(input)
    }

    override fun onEvent(code: Int) {
        if (code == EventCodes.CHECK_COMPLETE) {
            EventDispatcher.post(EventCodes.CHECKING_CONTAINER_UPDATED)
            return finish()
        }
        // After a split the entity holds what is left of the container; its serials went with the split part.
        if (code == EventCodes.CHECK_SPLIT) DataStore.getInstance().put(CacheKeys.CHECKING_SERIALS, ArrayList<Serial>())
        show()
        if (code == EventCodes.REFRESH && CheckingItems.allChecked(entity)) submit("complete")
    }

    /** The item of the scanned code (or QR code, or barcode) opens with its rows. */
    private fun onScan() {
        val text = ViewUtils.getText(input).also { input.setText("") }
        when {
            text.isEmpty() -> fail(getString(R.string.itemCode_cant_be_null))
            else -> CheckingItems.rowsOf(entity!!, text)?.let { open(it) }
                ?: fail(getString(R.string.checking_item_not_in_container))
        }
    }

    private fun open(rows: List<Item>) {
        if (rows.all { it.scannedQty >= it.quantity }) {
            return fail(getString(R.string.checking_item_done))
        }
        SoundPlayer.playSuccess()
        DataStore.getInstance().put(CacheKeys.CHECKING_ITEMS, rows)
        openActivity(CheckingTaskDetailActivity::class.java)
    }

    /** The container's checked rows and serials, for the attribute screen to send in the mode given. */
    private fun submit(mode: String) {
        val data = entity?.data ?: return
        val store = DataStore.getInstance()
        val params = HashMap<String, Any?>(requestParams)
        params["containerId"] = data.containerHeader.containerId
        params["oqcStartAt"] = store.get<String>(CacheKeys.OQC_START_AT)
        params["details"] = CheckingItems.details(entity!!)
        params["serials"] = ArrayList(store.get<List<Serial>>(CacheKeys.CHECKING_SERIALS).orEmpty())
        store.put(CacheKeys.SUBMIT_MODE, mode)
        store.put(CacheKeys.REQUEST_PARAMS, params)
        openActivity(CheckingAttrInputActivity::class.java)
    }

    private fun show() {
        adapter.setData(CheckingItems.groups(entity))
    }

    private fun fail(msg: String?) {
        SoundPlayer.playError()
        showError(msg ?: "")
    }
}
