/*
 * Builds its rows at runtime inside the shared replenishment layout. It hides the three buttons,
 * adds an item input and adds one text row per container line. Per-line counts live in the checked
 * array, indexed like containerDetails. checkItem resolves a scan to a line and a step count,
 * showChecked rewrites every row and the met-lines counter, and allChecked decides when submit
 * runs. The Enter key and the confirm button share one path, with fromScan true or false. Errors
 * go through refuse, which plays the error sound only for scans.
 */
package fenladex.wms.activity.secondaryChecking

import android.widget.EditText
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_custom_replish.*
import fenladex.wms.R
import fenladex.wms.base.SupportFragment
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.secondaryChecking.SecondaryCheckingEntity
import fenladex.wms.utils.SoundPlayer
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.HttpClient
import unnamed.InputItem
import unnamed.QtyFormatter
import unnamed.ResultCallback
import unnamed.StringUtils
import unnamed.gone
import unnamed.inputText
import unnamed.isEmptyText
import unnamed.onEnter

/**
 * 按明细逐件复核: the second check of a mixed container. Each line shows its item and the quantity
 * checked against the quantity packed; every scan of the item code (or of one of its barcodes, for
 * the barcode's pieces) checks one more. An item not in the container, or past its line's quantity,
 * is refused. Once every line is met the container is confirmed, as TypeContainer does.
 */
class TypeNormal : SupportFragment() {

    private var editText: EditText? = null
    /**
     * Read lazily, once, on first use. The later !! reads depend on initViews having returned
     * early, closing the host, when the data is missing.
     */
    private val containerDetail: SecondaryCheckingEntity? by lazy {
        DataStore.getInstance().get<SecondaryCheckingEntity?>(CacheKeys.CONTAINER_DETAIL)
    }
    /** Checked quantity of each line, in the line's steps of 1/qtyRatio. */
    private var checked = IntArray(0)
    /**
     * One view per line, in containerDetails order, so qtyViews[i] and checked[i] describe the
     * same line.
     */
    private val qtyViews = mutableListOf<TextView>()

    override fun getLayoutId(): Int = R.layout.activity_custom_replish

    override fun initViews() {
        initToolbar(toolbar, R.string.secondary_checking)
        val data = containerDetail?.data
        if (data?.containerHeader == null || data.containerDetails.isNullOrEmpty()) {
            showToast(R.string.data_error)
            hostActivity().finish()
            return
        }
        btn0.gone()
        btn1.gone()
        btn2.gone()
        val input = InputItem(requireContext(), R.string.itemCode)
        editText = input.editText
        container.addView(input.view)
        // Sized here from the same details list, so its indices match every later loop over
        // containerDetails.
        checked = IntArray(data.containerDetails.size)
        for (detail in data.containerDetails) {
            val row = layoutInflater.inflate(R.layout.view_custom_display_item, container, false)
            row.findViewById<TextView>(R.id.left).text = "${detail.itemCode} ${detail.itemName ?: ""}"
            qtyViews.add(row.findViewById(R.id.right))
            container.addView(row)
        }
        showChecked()
        input.editText.onEnter { checkItem(true) }
        confirmToNext.setOnClickListener {
            when {
                // Typed text is checked first. With an empty input, the button submits only when
                // every line is met.
                !editText?.inputText().isEmptyText() -> checkItem(false)
                allChecked() -> submit(false)
                else -> showError(R.string.items_not_all_checked)
            }
        }
    }

    override fun initEditText() {
        setInputView(editText)
    }

    private fun checkItem(fromScan: Boolean) {
        val data = containerDetail!!.data
        val details = data.containerDetails
        val code = editText?.inputText()
        editText?.setText("")
        if (code.isEmptyText()) {
            return refuse(fromScan, R.string.itemCode_cant_be_null)
        }
        // The raw scan goes through the QR rules first, and the result is compared with the lines'
        // item codes.
        var itemCode = StringUtils.analyzeCode(code, data.qrcodeAnalyzeRules)
        var pieces = 1
        // On the barcode path, the scanned code's barcode list is searched for an entry whose item
        // is in the container. That entry's unitQty, at least 1, becomes the piece count.
        if (details.none { StringUtils.isSameCode(itemCode, it.itemCode) }) {
            // Not an item code: one of the container's barcodes, standing for its pieces.
            val barcode = data.barcodes?.entries?.firstOrNull { StringUtils.isSameCode(itemCode, it.key) }?.value
                ?.firstOrNull { b -> details.any { StringUtils.isSameCode(b.itemCode, it.itemCode) } }
                ?: return refuse(fromScan, R.string.item_not_matched)
            itemCode = barcode.itemCode
            pieces = maxOf(1, barcode.unitQty)
        }
        // Takes the first line of this item that is not yet full, so with two lines of the same
        // item the second fills only after the first.
        val line = details.indices.firstOrNull {
            StringUtils.isSameCode(itemCode, details[it].itemCode) && checked[it] < details[it].quantity
        } ?: return refuse(fromScan, R.string.nums_out_of)
        // Steps are counted in 1/qtyRatio units: a barcode of 6 pieces on a line with qtyRatio 10
        // adds 60 to checked.
        val steps = pieces * maxOf(1, details[line].qtyRatio)
        // A scan that would overrun the open line is refused whole; it is never split across
        // lines.
        if (checked[line] + steps > details[line].quantity) {
            return refuse(fromScan, R.string.nums_out_of)
        }
        checked[line] += steps
        showChecked()
        if (allChecked()) {
            // Meeting the last line submits at once, and the success sound then comes from submit
            // instead of here.
            submit(fromScan)
        } else if (fromScan) {
            SoundPlayer.playSuccess()
        }
    }

    /**
     * Uses >=, so a line counts as met as soon as its checked value reaches its quantity.
     */
    private fun allChecked(): Boolean =
        containerDetail!!.data.containerDetails.withIndex().all { (i, detail) -> checked[i] >= detail.quantity }

    private fun showChecked() {
        val details = containerDetail!!.data.containerDetails
        for ((i, detail) in details.withIndex()) {
            qtyViews[i].text = "${QtyFormatter.format(checked[i], detail.qtyRatio)} / ${QtyFormatter.format(detail.quantity, detail.qtyRatio)}"
        }
        // Counts the met lines: with 2 of 3 lines full it shows "2 / 3".
        index.text = "${details.indices.count { checked[it] >= details[it].quantity }} / ${details.size}"
    }

    private fun refuse(fromScan: Boolean, message: Int) = refuse(fromScan, getString(message))

    private fun refuse(fromScan: Boolean, message: String?) {
        if (fromScan) SoundPlayer.playError()
        showError(message)
    }

    private fun submit(fromScan: Boolean) {
        // A submit still in flight makes this one refuse with a retry message.
        if (requestLock().get()) {
            return refuse(fromScan, R.string.try_again_later)
        }
        val header = containerDetail!!.data.containerHeader
        // The bench code comes from DataStore under BENCH_CODE and the start time comes from the
        // container header.
        HttpClient.getInstance().url("wms/rf/checking/secondPackingConfirm")
            .param("containerId", header.containerId)
            .param("secondOqcStartAt", header.secondOqcStartAt)
            .param("secondOqcBench", DataStore.getInstance().get(CacheKeys.BENCH_CODE))
            .tag(requestTag)
            .loading(requestLock())
            .loading(showProgressDialog())
            .execute(object : ResultCallback<ResultEntity>() {
                override fun onFailure(msg: String?) = refuse(fromScan, msg)

                override fun onSuccess(result: ResultEntity?, raw: String?) = when {
                    result == null -> refuse(fromScan, raw)
                    result.isError -> refuse(fromScan, result.msg)
                    else -> {
                        if (fromScan) SoundPlayer.playSuccess()
                        showSuccess(R.string.action_success)
                        // On success the host activity closes, not only this fragment.
                        hostActivity().finish()
                    }
                }
            })
    }
}
