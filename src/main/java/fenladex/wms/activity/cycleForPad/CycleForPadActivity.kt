package fenladex.wms.activity.cycleForPad

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.database.DataBase
import fenladex.wms.database.commen.CycleDetailEntity
import fenladex.wms.databinding.ActivityCycleSignBinding
import fenladex.wms.databinding.ViewCycleItemForPadBinding
import fenladex.wms.databinding.ViewCyclecodeItemBinding
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.cyclecount.CycleGroupDetailEntity
import fenladex.wms.entity.cyclecount.CycleGroupEntity
import fenladex.wms.utils.oss.OSS
import fenladex.wms.utils.oss.Uploader
import fenladex.wms.widget.CustomEditText
import fenladex.wms.widget.ProgressDialog
import fenladex.wms.widget.RecyclerViewDivider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.EventCodes
import unnamed.HttpClient
import unnamed.RequestBuilder
import unnamed.ResultCallback
import unnamed.SessionManager
import unnamed.UploadListener
import unnamed.onEnter

/**
 * The tablet's cycle count, one screen of several pages, the page chosen by the Intent extra "id":
 * the count groups (the entry, with no "id"), a group's lines counted in cases and pieces (kept on
 * the device until submitted), the reports to sign and to preview, the sign page and the signature
 * pads of the warehouse and the customer.
 */
class CycleForPadActivity : BaseKtActivity() {

    /** The count groups of the group, report and preview pages. */
    val codeAdapter: BaseBindingAdapter<CycleGroupEntity.Item, ViewCyclecodeItemBinding> by lazy {
        GroupAdapterFactory(this)()
    }

    /** The lines of the detail page, each with its case and each counts. */
    val detailAdapter: BaseBindingAdapter<CycleGroupDetailEntity.Detail, ViewCycleItemForPadBinding> by lazy {
        object : BaseBindingAdapter<CycleGroupDetailEntity.Detail, ViewCycleItemForPadBinding>(this) {
            override fun getItemLayoutId(): Int = R.layout.view_cycle_item_for_pad

            override fun bindItem(item: CycleGroupDetailEntity.Detail, binding: ViewCycleItemForPadBinding, position: Int) {
                binding.locationCode.text = item.locationCode
                binding.itemName.text = item.itemName
                binding.lot.text = item.lot
                binding.qty.text = item.systemQty.toString()
                binding.rootLayout.setBackgroundColor(
                    if (highlightPosition == position) ContextCompat.getColor(context, R.color.highlight) else Color.TRANSPARENT)
                watchCount(binding.cycledQtyCs, item, true)
                watchCount(binding.cycledQtyEa, item, false)
            }
        }
    }

    lateinit var recyclerView: RecyclerView

    /** The row of the scanned location, shown highlighted for a while. */
    var highlightPosition: Int? = null
    var highlightDisposable: Disposable? = null

    private var signBinding: ActivityCycleSignBinding? = null

    /** The case and each counts kept on the device, by line id. */
    private val counts = mutableMapOf<Int, CycleDetailEntity>()

    fun pageId(): Int = intent.getIntExtra("id", GROUP_PAGE)

    /** On a signature pad: whether it is the warehouse's (else the customer's). */
    val isWarehouseSign: Boolean
        get() = pageId() == WAREHOUSE_BOARD_PAGE

    val signFileName: String
        get() = "sign_" + (if (isWarehouseSign) "warehouse_" else "customer_") + signGroup()?.code + ".png"

    override fun getLayoutId(): Int = when (pageId()) {
        SIGN_PAGE -> R.layout.activity_cycle_sign
        WAREHOUSE_BOARD_PAGE, CUSTOMER_BOARD_PAGE -> R.layout.activity_cycle_board
        else -> R.layout.activity_cycle_for_pad
    }

    override fun setContentLayout() {
        if (pageId() == SIGN_PAGE) {
            signBinding = DataBindingUtil.setContentView(this, R.layout.activity_cycle_sign)
        } else {
            super.setContentLayout()
        }
    }

    override fun initViews() {
        when (pageId()) {
            SIGN_PAGE -> initSignPage()
            WAREHOUSE_BOARD_PAGE, CUSTOMER_BOARD_PAGE -> {
                initToolbar(findViewById<BaseToolBar>(R.id.toolbar),
                    if (isWarehouseSign) R.string.cycle_warehouse_sign else R.string.cycle_customer_sign)
                findViewById<View>(R.id.save).setOnClickListener(SaveClickListener(this))
            }
            else -> initListPage()
        }
    }

    override fun onEvent(code: Int) {
        when (code) {
            EventCodes.SIGN_SAVED -> showSigns()
            EventCodes.SIGN_REFRESH -> loadReports()
        }
    }

    override fun onDestroy() {
        highlightDisposable?.dispose()
        super.onDestroy()
    }

    private fun initListPage() {
        val page = pageId()
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(RecyclerViewDivider(this, "#e1e1e1"))
        // The location scan and the submit belong to the detail page, the report buttons to the
        // group page.
        val detail = if (page == DETAIL_PAGE) View.VISIBLE else View.GONE
        val group = if (page == DETAIL_PAGE || page == REPORT_PAGE || page == PREVIEW_PAGE) View.GONE else View.VISIBLE
        findViewById<View>(R.id.editText).visibility = detail
        findViewById<View>(R.id.submit).visibility = detail
        findViewById<View>(R.id.preview).visibility = group
        findViewById<View>(R.id.sign).visibility = group
        val toolbar = findViewById<BaseToolBar>(R.id.toolbar)
        when (page) {
            DETAIL_PAGE -> {
                initToolbar(toolbar, R.string.cycle_count_detail)
                initDetailPage()
            }
            REPORT_PAGE, PREVIEW_PAGE -> {
                initToolbar(toolbar, if (page == REPORT_PAGE) R.string.cycle_report_sign else R.string.cycle_report_preview)
                codeAdapter.setOnItemClickListener(ReportItemClickListener(this))
                recyclerView.adapter = codeAdapter
                registerEvent(EventCodes.SIGN_REFRESH)
                loadReports()
            }
            else -> {
                initToolbar(toolbar, R.string.cycle_count_pad)
                codeAdapter.setOnItemClickListener(CodeItemClickListener(this))
                recyclerView.adapter = codeAdapter
                findViewById<View>(R.id.preview).setOnClickListener { openPage(PREVIEW_PAGE) }
                findViewById<View>(R.id.sign).setOnClickListener { openPage(REPORT_PAGE) }
                loadGroups(HttpClient.get().url("wms/rf/count/getGroupList"))
            }
        }
    }

    private fun loadReports() {
        loadGroups(HttpClient.get().url("wms/rf/count/getReportList"))
    }

    private fun loadGroups(request: RequestBuilder) {
        send<CycleGroupEntity>(request) { codeAdapter.setData(it.data) }
    }

    /**
     * Sends the request as this screen's: a failure, an unreadable answer or a refusal shows its
     * message; any other answer goes to onAnswer.
     */
    private inline fun <reified T : ResultEntity> send(request: RequestBuilder, crossinline onAnswer: (T) -> Unit) {
        request.tag(requestTag).execute(object : ResultCallback<T>() {
            override fun onFailure(msg: String?) {
                showError(msg)
            }

            override fun onSuccess(entity: T?, raw: String?) {
                when {
                    entity == null -> showError(raw)
                    entity.isError -> showError(entity.msg)
                    else -> onAnswer(entity)
                }
            }
        })
    }

    /** Loads the lines of the group with this code for the detail page, then runs onLoaded. */
    fun loadCodeDetail(code: String, onLoaded: () -> Unit) {
        send<CycleGroupDetailEntity>(HttpClient.get().url("wms/rf/count/getGroupDetail").param("code", code)) {
            DataStore.getInstance().put(CacheKeys.CYCLE_GROUP_DETAIL, it.data ?: emptyList<CycleGroupDetailEntity.Detail>())
            onLoaded()
        }
    }

    /** Loads the group with this code, whose report gets the signatures, then runs onLoaded. */
    fun loadSignDetail(code: String?, onLoaded: () -> Unit) {
        send<CycleGroupEntity>(HttpClient.get().url("wms/rf/count/getSignDetail").param("code", code)) {
            val group = it.data?.firstOrNull()
            if (group == null) {
                showError(R.string.searched_result_null)
            } else {
                DataStore.getInstance().put(CacheKeys.CYCLE_SIGN_GROUP, group)
                onLoaded()
            }
        }
    }

    private fun signGroup(): CycleGroupEntity.Item? = DataStore.getInstance().get(CacheKeys.CYCLE_SIGN_GROUP)

    private fun openPage(page: Int) {
        startActivity(Intent(this, CycleForPadActivity::class.java).putExtra("id", page))
    }

    private fun initDetailPage() {
        val details: List<CycleGroupDetailEntity.Detail> = DataStore.getInstance().get(CacheKeys.CYCLE_GROUP_DETAIL) ?: emptyList()
        recyclerView.adapter = detailAdapter
        detailAdapter.setData(details)
        val input = findViewById<CustomEditText>(R.id.editText)
        setInputView(input)
        input.onEnter(LocationScanAction(this))
        findViewById<View>(R.id.submit).setOnClickListener { submitCounts() }
        // The counts entered before (on this screen or an earlier one) come back from the device.
        val ids = details.map { it.id }
        Schedulers.single().scheduleDirect {
            val rows = DataBase.Companion.getInstance().cycleDetailDao().query(ids)
            AndroidSchedulers.mainThread().scheduleDirect {
                rows.forEach { counts[it.headerId] = it }
                detailAdapter.notifyDataSetChanged()
            }
        }
    }

    /** Shows the line's count in the input and keeps what is typed there on the device. */
    private fun watchCount(input: EditText, detail: CycleGroupDetailEntity.Detail, cases: Boolean) {
        (input.tag as? TextWatcher)?.let { input.removeTextChangedListener(it) }
        val row = counts[detail.id]
        input.setText(if (cases) row?.csValue else row?.eaValue)
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                keepCount(detail, cases, s?.toString() ?: "")
            }
        }
        input.addTextChangedListener(watcher)
        input.tag = watcher
    }

    private fun keepCount(detail: CycleGroupDetailEntity.Detail, cases: Boolean, value: String) {
        val row = counts.getOrPut(detail.id) { CycleDetailEntity().also { it.headerId = detail.id } }
        if (cases) row.csValue = value else row.eaValue = value
        // A line has one row on the device: the old one goes, the new one is written.
        val stored = CycleDetailEntity()
        stored.headerId = row.headerId
        stored.csValue = row.csValue
        stored.eaValue = row.eaValue
        stored.time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())
        stored.user = SessionManager.instance.currentUser?.session?.user ?: ""
        Schedulers.single().scheduleDirect {
            val dao = DataBase.Companion.getInstance().cycleDetailDao()
            dao.delete(listOf(stored.headerId))
            dao.insert(stored)
        }
    }

    /** The pieces counted on the line: its cases by the case quantity plus its pieces. */
    private fun countedQty(detail: CycleGroupDetailEntity.Detail): Int {
        val cases = counts[detail.id]?.csValue ?: ""
        val pieces = counts[detail.id]?.eaValue ?: ""
        // A line left uncounted keeps its system quantity.
        if (cases.isEmpty() && pieces.isEmpty()) {
            return detail.systemQty
        }
        return (cases.toIntOrNull() ?: 0) * detail.csQty + (pieces.toIntOrNull() ?: 0)
    }

    private fun submitCounts() {
        if (requestLock().get()) {
            return
        }
        val lines = detailAdapter.data.map {
            mapOf("countDetailId" to it.id, "countedQty" to countedQty(it), "executionType" to "PAD")
        }
        send<ResultEntity>(HttpClient.postJson().url("wms/rf/count/batchConfirmDetail").body(lines).loading(requestLock())) {
            // Submitted counts are no longer kept on the device.
            val ids = detailAdapter.data.map { it.id }
            Schedulers.single().scheduleDirect { DataBase.Companion.getInstance().cycleDetailDao().delete(ids) }
            showSuccess(R.string.action_success)
            finish()
        }
    }

    private fun initSignPage() {
        val binding = signBinding!!
        binding.warehouseSign.setOnClickListener { openPage(WAREHOUSE_BOARD_PAGE) }
        binding.customerSign.setOnClickListener { openPage(CUSTOMER_BOARD_PAGE) }
        registerEvent(EventCodes.SIGN_SAVED)
        showSigns()
    }

    private fun showSigns() {
        val binding = signBinding ?: return
        binding.warehouseSign.text = getString(R.string.cycle_sign_state, getString(R.string.cycle_warehouse_sign), signState(warehouseSign()))
        binding.customerSign.text = getString(R.string.cycle_sign_state, getString(R.string.cycle_customer_sign), signState(customerSign()))
    }

    private fun signState(sign: String?): String =
        getString(if (sign.isNullOrEmpty()) R.string.cycle_unsigned else R.string.cycle_signed)

    /**
     * Uploads the signature image to the image store, then records it on the group's report; the
     * stored image's id goes to onUploaded.
     */
    fun uploadSign(file: File, onUploaded: (String) -> Unit) {
        val dialog = showProgressDialog()
        OSS.requestUploader(requestTag, object : OSS.Listener {
            override fun onReady(uploader: Uploader) {
                uploader.upload(listOf(file), object : UploadListener {
                    override fun onStart() {}

                    override fun onFinish(unDone: List<File>, done: Map<String, String>) {
                        val sign = done[file.name]
                        if (unDone.isNotEmpty() || sign == null) {
                            dialog.dismiss()
                            showError(R.string.pic_upload_failed_retry)
                            return
                        }
                        saveSign(sign, dialog, onUploaded)
                    }
                })
            }

            override fun onError(msg: String) {
                dialog.dismiss()
                showError(msg)
            }
        })
    }

    private fun saveSign(sign: String, dialog: ProgressDialog, onSaved: (String) -> Unit) {
        send<ResultEntity>(HttpClient.post().url("wms/rf/count/saveSign").param("id", signGroup()?.id)
            .param("signType", if (isWarehouseSign) "WAREHOUSE" else "CUSTOMER").param("sign", sign).loading(dialog)) {
            onSaved(sign)
        }
    }

    companion object {
        private const val GROUP_PAGE = 0
        private const val DETAIL_PAGE = 1
        private const val REPORT_PAGE = 2
        private const val SIGN_PAGE = 3
        private const val WAREHOUSE_BOARD_PAGE = 4
        private const val CUSTOMER_BOARD_PAGE = 5
        private const val PREVIEW_PAGE = 6

        /** The signatures of the report being signed (the stored images' ids; empty when unsigned). */
        private var warehouseSignValue: String? = null
        private var customerSignValue: String? = null

        fun detailPageId(): Int = DETAIL_PAGE

        fun signPageId(): Int = SIGN_PAGE

        fun reportPageId(): Int = REPORT_PAGE

        fun warehouseSign(): String? = warehouseSignValue

        fun customerSign(): String? = customerSignValue

        fun setWarehouseSign(sign: String?) {
            warehouseSignValue = sign
        }

        fun setCustomerSign(sign: String?) {
            customerSignValue = sign
        }
    }
}
