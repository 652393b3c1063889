package fenladex.wms.activity.checking

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.Serial
import fenladex.wms.entity.checking.CheckingEntity
import fenladex.wms.entity.checking.CheckingPrefEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import fenladex.wms.widget.RecyclerViewDivider
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.EventCodes
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.ViewUtils

/**
 * The container step of OQC checking (复核), after the pref: a container of the shipment is scanned
 * and its items listed. Each item scanned opens CheckingTaskDetailActivity with the item's rows
 * (CHECKING_ITEMS), the pref (CHECKING_PREF) and the container (CHECKING_ENTITY); the quantities it
 * checks come back in those rows, its serials in CHECKING_SERIALS. Once every row is checked, or on
 * 提交 with rows still open as a split or a forced completion, the submit mode and params go to
 * CheckingAttrInputActivity. A completed container makes room for the next one; a split one goes on
 * with what is left in it.
 */
class CheckingShipmentActivity : BaseKtActivity() {

    private val pref: CheckingPrefEntity by lazy {
        DataStore.getInstance().get<CheckingPrefEntity>(CacheKeys.CHECKING_PREF)
    }

    /** The container being checked; null while one is to be scanned. */
    private var entity: CheckingEntity? = null

    /** One line per item: its rows, checked and total quantity. */
    private val adapter by lazy { CheckingItems.adapter(this) }

    override fun getLayoutId(): Int = R.layout.activity_checking_shipment

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), pref.name ?: getString(R.string.checking))
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(this)
        list.addItemDecoration(RecyclerViewDivider(this, "#e1e1e1"))
        list.adapter = adapter
        ViewUtils.setOnEnterListener(input()) { onScan() }
        findViewById<Button>(R.id.submit).setOnClickListener { onSubmitClick() }
        registerEvent(EventCodes.CHECKING_DONE, EventCodes.CHECKING_COMPLETE, EventCodes.CHECKING_SPLIT)
    }

    override fun focusInput() {
        setInputView(input())
    }

    override fun onEvent(code: Int) {
        when (code) {
            EventCodes.CHECKING_DONE -> {
                show()
                if (allChecked()) submit("complete")
            }
            EventCodes.CHECKING_COMPLETE -> {
                entity = null
                show()
            }
            // The attribute screen has put what is left of the container into the entity; the
            // serials taken so far went with the split part.
            EventCodes.CHECKING_SPLIT -> {
                DataStore.getInstance().put(CacheKeys.CHECKING_SERIALS, ArrayList<Serial>())
                show()
            }
        }
    }

    private fun input(): CustomEditText = findViewById(R.id.editText)

    private fun onScan() {
        val text = ViewUtils.getText(input())
        input().setText("")
        val container = entity
        if (container == null) loadContainer(text) else chooseItem(container, text)
    }

    private fun loadContainer(code: String) {
        if (code.isEmpty()) {
            fail(getString(R.string.containerCode_cant_be_null))
            return
        }
        if (requestLock().get()) return
        requestLock().set(true)
        val progress = showProgressDialog()
        HttpClient.post().url("wms/rf/checking/findContainerDetailsByContainerCode")
            .param("containerCode", code)
            .param("prefId", pref.id)
            .param("oqcBench", DataStore.getInstance().get<String>(CacheKeys.OQC_BENCH))
            .tag(requestTag)
            .execute(object : ResultCallback<CheckingEntity>() {
                override fun onFailure(msg: String?) {
                    requestLock().set(false)
                    progress.dismiss()
                    fail(msg)
                }

                override fun onSuccess(result: CheckingEntity?, raw: String?) {
                    requestLock().set(false)
                    progress.dismiss()
                    when {
                        result == null -> fail(raw)
                        result.isError -> fail(result.msg)
                        result.data?.containerHeader == null || result.data.containerDetails.isNullOrEmpty() ->
                            fail(getString(R.string.data_error))
                        else -> start(result)
                    }
                }
            })
    }

    /** A new container: its serials, photo name and checking start time begin here. */
    private fun start(container: CheckingEntity) {
        SoundPlayer.playSuccess()
        entity = container
        val store = DataStore.getInstance()
        store.put(CacheKeys.CHECKING_ENTITY, container)
        store.put(CacheKeys.CHECKING_SERIALS, ArrayList<Serial>())
        store.put(CacheKeys.OPERATION_NUMBER, container.data.containerHeader.containerCode)
        store.put(CacheKeys.CHECKING_OQC_START_AT, SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date()))
        show()
    }

    /** The item of the scanned code (or QR code, or barcode) opens with its open rows. */
    private fun chooseItem(container: CheckingEntity, text: String) {
        if (text.isEmpty()) {
            fail(getString(R.string.itemCode_cant_be_null))
            return
        }
        val rows = CheckingItems.rowsOf(container, text)
        when {
            rows == null -> fail(getString(R.string.checking_item_not_in_container))
            rows.all { it.scannedQty >= it.quantity } -> fail(getString(R.string.checking_item_done))
            else -> {
                SoundPlayer.playSuccess()
                DataStore.getInstance().put(CacheKeys.CHECKING_ITEMS, rows)
                openActivity(CheckingTaskDetailActivity::class.java)
            }
        }
    }

    private fun onSubmitClick() = CheckingItems.askSubmit(this, entity, ::submit, ::fail)

    private fun allChecked(): Boolean = CheckingItems.allChecked(entity)

    /** The container's checked rows and serials, for the attribute screen to send in the mode given. */
    private fun submit(mode: String) {
        val container = entity ?: return
        val store = DataStore.getInstance()
        val params = HashMap<String, Any?>()
        params["containerId"] = container.data.containerHeader.containerId
        params["prefId"] = pref.id
        params["oqcBench"] = store.get<String>(CacheKeys.OQC_BENCH)
        params["oqcStartAt"] = store.get<String>(CacheKeys.CHECKING_OQC_START_AT)
        params["details"] = CheckingItems.details(container)
        params["serials"] = ArrayList(store.get<List<Serial>>(CacheKeys.CHECKING_SERIALS))
        store.put(CacheKeys.CHECKING_SUBMIT_TYPE, mode)
        store.put(CacheKeys.CHECKING_SUBMIT_PARAMS, params)
        openActivity(CheckingAttrInputActivity::class.java)
    }

    private fun show() {
        val header = entity?.data?.containerHeader
        findViewById<TextView>(R.id.shipment_code).text =
            header?.let { getString(R.string.checking_shipment_code, it.shipmentCode) }
        findViewById<TextView>(R.id.containerCode).text =
            header?.let { getString(R.string.checking_container_code, it.containerCode) }
        input().setHint(if (header == null) R.string.load_container_hint else R.string.checking_item_hint)
        adapter.setData(CheckingItems.groups(entity))
    }

    private fun fail(msg: String?) {
        SoundPlayer.playError()
        showError(msg ?: "")
    }
}
