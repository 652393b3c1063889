package fenladex.wms.activity.containerReview

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.Serial
import fenladex.wms.entity.SerialCheckResultEntity
import fenladex.wms.entity.containerReview.ContainerDetailEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import fenladex.wms.widget.holder.Holder
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.EventCodes
import unnamed.EventDispatcher
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.ScanResult
import unnamed.SessionManager
import unnamed.StringUtils
import unnamed.ViewUtils

/**
 * Serial capture of a serial-tracked container under review (CONTAINER_DETAIL). The item code or
 * QR code scanned on the review screen (SCANNED_CODE) may already carry serials; each further scan
 * is one serial or a QR code of the container's item carrying several. A serial may be taken once.
 * Pre-imported serials (trackSerialNum 2, preImportSerialNum 1) and received ones (trackSerialNum
 * 3, serialNumType 1) are checked by the server, the others against the item's serial pattern. Once
 * the serials make up the container's quantity, the review goes to containerReview/checked with
 * them, and the review screen is closed (CONTAINER_REVIEW_FINISHED).
 */
class ContainerSerialCollectActivity : BaseKtActivity() {

    private val entity: ContainerDetailEntity? by lazy {
        DataStore.getInstance().get<ContainerDetailEntity?>(CacheKeys.CONTAINER_DETAIL)
    }
    private val serials = mutableListOf<Serial>()
    private lateinit var adapter: BaseAdapter<Holder, Serial>

    override fun getLayoutId(): Int = R.layout.activity_pick_serial_collect

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.serial_collect)
        val data = entity?.data
        if (data == null) {
            showError(R.string.data_error)
            finish()
            return
        }
        findViewById<TextView>(R.id.item).text = "${data.itemCode}  ${data.itemName ?: ""}"
        adapter = object : BaseAdapter<Holder, Serial>(this) {
            override fun getItemLayoutId(): Int = R.layout.view_list_item

            override fun createHolder(view: View): Holder = Holder(view)

            override fun onBind(holder: Holder, item: Serial) {
                holder.setText(item.serialNumber)
            }
        }
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        showCount()
        val editText = findViewById<CustomEditText>(R.id.editText)
        ViewUtils.setOnEnterListener(editText) {
            val code = ViewUtils.getText(editText)
            editText.setText("")
            onScanned(code, true)
        }
        findViewById<ImageView>(R.id.confirmToNext).setOnClickListener {
            if (collectedQty() < data.quantity) {
                showError(R.string.serial_qty_short)
            } else {
                submit(false)
            }
        }
        // The code scanned on the review screen counts when it is a QR code carrying serials.
        val scanned = DataStore.getInstance().get<String?>(CacheKeys.SCANNED_CODE)
        if (!ScanResult.parse(scanned, data.qrcodeAnalyzeRules).serialNumbers.isNullOrEmpty()) {
            onScanned(scanned, false)
        }
    }

    override fun focusInput() {
        setInputView(findViewById<CustomEditText>(R.id.editText))
    }

    /**
     * A code the QR rules read must be of the container's item and carry serials; any other code
     * is one serial.
     */
    private fun onScanned(code: String?, fromScan: Boolean) {
        val data = entity!!.data
        if (ViewUtils.isEmpty(code)) {
            return refuse(getString(R.string.serial_cant_be_null))
        }
        val result = ScanResult.parse(code, data.qrcodeAnalyzeRules)
        val numbers = if (result == ScanResult.EMPTY) {
            listOf(code!!)
        } else if (!StringUtils.isSameCode(result.itemCode, data.itemCode)) {
            return refuse(getString(R.string.item_not_matched))
        } else {
            result.serialNumbers ?: listOf()
        }
        if (numbers.isEmpty()) {
            return refuse(getString(R.string.serial_analysis_failed))
        }
        if (numbers.toSet().size < numbers.size || numbers.any { number -> serials.any { it.serialNumber == number } }) {
            return refuse(getString(R.string.series_unique))
        }
        val checkUrl = when {
            2 == data.trackSerialNum && 1 == data.preImportSerialNum -> "wms/rf/checking/checkPreImportSerialNumber"
            3 == data.trackSerialNum && 1 == data.serialNumType -> "wms/rf/checking/checkInboundSerialNumber"
            else -> null
        }
        if (checkUrl == null) {
            val badFormat = numbers.firstOrNull {
                !ViewUtils.isEmpty(data.serialNumPattern) && !StringUtils.matches(it, data.serialNumPattern)
            }
            if (badFormat != null) {
                return refuse(String.format(getString(R.string.sn_format_error), badFormat))
            }
            addSerials(numbers.map { newSerial(0, it, "EA", 1, 1) }, fromScan)
            return
        }
        if (requestLock().get()) {
            return refuse(getString(R.string.try_again_later))
        }
        HttpClient.getInstance().url(checkUrl)
            .param("serialNumbers", numbers)
            .param("warehouseCode", SessionManager.instance.currentUser?.session?.warehouseCode)
            .param("companyCode", data.companyCode)
            .param("itemCode", data.itemCode)
            .tag(requestTag)
            .loading(requestLock())
            .execute(object : ResultCallback<SerialCheckResultEntity>() {
                override fun onFailure(msg: String?) {
                    refuse(msg)
                }

                override fun onSuccess(result: SerialCheckResultEntity?, raw: String?) {
                    when {
                        result == null -> refuse(raw)
                        result.isError -> refuse(result.msg)
                        result.data.isNullOrEmpty() -> refuse(getString(R.string.data_error))
                        else -> addSerials(result.data.map {
                            newSerial(it.id, it.serialNumber, it.unitCode, it.unitQty,
                                if (it.actualQty > 0) it.actualQty else maxOf(1, it.unitQty))
                        }, fromScan)
                    }
                }
            })
    }

    private fun newSerial(id: Int, number: String?, unitCode: String?, unitQty: Int, actualQty: Int) = Serial().apply {
        setId(id)
        serialNumber = number
        setItemCode(entity!!.data.itemCode)
        setCompanyCode(entity!!.data.companyCode)
        setUnitCode(unitCode)
        setUnitQty(unitQty)
        setActualQty(actualQty)
    }

    /**
     * Takes the serials unless they would go past the container's quantity; the ones that make it
     * up send the review.
     */
    private fun addSerials(found: List<Serial>, fromScan: Boolean) {
        if (collectedQty() + found.sumOf { it.actualQty } > entity!!.data.quantity) {
            return refuse(getString(R.string.series_num_out_of))
        }
        serials.addAll(found)
        adapter.setData(serials)
        showCount()
        SoundPlayer.playSuccess()
        if (collectedQty() == entity!!.data.quantity) {
            submit(fromScan)
        }
    }

    private fun collectedQty(): Int = serials.sumOf { it.actualQty }

    private fun showCount() {
        findViewById<TextView>(R.id.count).text = "${collectedQty()} / ${entity!!.data.quantity}"
    }

    private fun refuse(message: String?) {
        SoundPlayer.playError()
        showError(message)
    }

    /**
     * Sends the review with the serials. A failure keeps them, so the confirm button sends it again.
     */
    private fun submit(fromScan: Boolean) {
        if (requestLock().get()) {
            showError(R.string.try_again_later)
            return
        }
        HttpClient.getInstance().url("wms/rf/containerReview/checked")
            .param("oqcStartAt", DataStore.getInstance().get<String?>(CacheKeys.OQC_START_AT))
            .param("containerId", entity!!.data.containerId)
            .param("doubleOqcBy", DataStore.getInstance().get<Any?>(CacheKeys.SECONDARY_CHECKER))
            .param("serials", serials)
            .tag(requestTag)
            .loading(requestLock())
            .loading(showProgressDialog())
            .execute(object : ResultCallback<ResultEntity>() {
                override fun onFailure(msg: String?) = if (fromScan) refuse(msg) else showError(msg)

                override fun onSuccess(result: ResultEntity?, raw: String?) = when {
                    result == null -> onFailure(raw)
                    result.isError -> onFailure(result.msg)
                    else -> reviewed()
                }
            })
    }

    /** The review is in: the review screen closes with this one. */
    private fun reviewed() {
        showSuccess(R.string.action_success)
        EventDispatcher.post(EventCodes.CONTAINER_REVIEW_FINISHED)
        finish()
    }
}
