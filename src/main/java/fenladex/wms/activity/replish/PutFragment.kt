/*
 * Runs the putaway task stored under REPLISH_PUT_TASK. refreshView builds the rows for the line at
 * index: goods rows from addItemRows, the target location, an optional LPN, and attributes, using
 * the same row helpers as the picking. Enter on a row that passes moves the focus to the next row;
 * on the last row it calls confirmPutaway. A confirmed line is removed from the task and the view
 * is rebuilt at the same index. Once the list is empty, the screen posts the open-task refresh and
 * closes. Subclasses change only addItemRows.
 */
package fenladex.wms.activity.replish

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import fenladex.wms.R
import fenladex.wms.base.BaseToolBar
import fenladex.wms.base.SupportFragment
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.replish.ReplishPrefEntity
import fenladex.wms.entity.replish.ReplishTaskDetailEntity
import fenladex.wms.entity.replish.ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.AutoContainer
import unnamed.CacheKeys
import unnamed.CheckItem
import unnamed.DataStore
import unnamed.EventCodes
import unnamed.EventDispatcher
import unnamed.HttpClient
import unnamed.InfoRow
import unnamed.InputItem
import unnamed.ResultCallback
import unnamed.gone
import unnamed.onEnter
import unnamed.visible

/**
 * 补货上架: the lines of the putaway task (REPLISH_PUT_TASK) one at a time as rows (goods, count,
 * target location, LPN); each is confirmed whole at its location. Opened from the middle of the
 * picking (REPLENISH_NORMAL_FLAG 1), 完成 goes back to it.
 */
open class PutFragment : SupportFragment() {

    /**
     * Read on first use from two DataStore entries, the prefs entity and the chosen index, so both
     * must be stored before pref is first touched.
     */
    protected val pref: ReplishPrefEntity.PrefEntry by lazy {
        DataStore.getInstance().get<ReplishPrefEntity>(CacheKeys.REPLISH_PREF).data[DataStore.getInstance().getInt(CacheKeys.REPLISH_PREF_INDEX)]
    }
    /**
     * May be null. initViews returns before refreshView when the task has no lines, so the later
     * task!! calls run only after that check.
     */
    private val task by lazy { DataStore.getInstance().get<ReplishTaskDetailEntity?>(CacheKeys.REPLISH_PUT_TASK) }
    protected val qrRules by lazy { DataStore.getInstance().get<List<QrcodeAnalyzeRulesEntity>?>(CacheKeys.QRCODE_ANALYZE_RULES) }
    /**
     * The rows that need input, in screen order. startLine clears it for each line; the Enter
     * handlers and confirmPutaway walk it.
     */
    protected val verifyItems = mutableListOf<CheckItem>()
    private lateinit var line: ReplishDetail
    /**
     * skip increments index without a bound; refreshView wraps it with modulo.
     */
    private var index = 0
    /**
     * Set only when the line has an LPN row; while null, no LPN is sent.
     */
    private var lpnInput: EditText? = null
    protected val container: AutoContainer get() = requireView().findViewById(R.id.container)

    override fun getLayoutId() = R.layout.activity_custom_replish

    override fun initViews() {
        initToolbar(requireView().findViewById<BaseToolBar>(R.id.toolbar), R.string.putaway)
        val finish = requireView().findViewById<Button>(R.id.btn0)
        // The flag is read only here, when the views are set up.
        if (1 == DataStore.getInstance().getInt(CacheKeys.REPLENISH_NORMAL_FLAG)) finish.visible() else finish.gone()
        finish.setOnClickListener { hostActivity().finish() }
        // Replenishment has no putaway override.
        requireView().findViewById<Button>(R.id.btn1).gone()
        requireView().findViewById<Button>(R.id.btn2).apply {
            setText(R.string.skip)
            setOnClickListener { skip() }
        }
        requireView().findViewById<ImageView>(R.id.confirmToNext).setOnClickListener { confirmPutaway(false) }
        if (task?.data?.details.isNullOrEmpty()) {
            showToast(R.string.no_putaway_task)
            hostActivity().finish()
            return
        }
        refreshView()
    }

    override fun initEditText() {
        verifyItems.firstOrNull()?.selectInput()
    }

    /** The line at index as its rows; with no line left the task is done and the screen closes. */
    private fun refreshView() {
        val details = task!!.data.details
        if (details.isEmpty()) {
            EventDispatcher.post(EventCodes.REFRESH_REPLISH_OPEN_TASK)
            hostActivity().finish()
            return
        }
        // Example: confirming the last of three lines at index 2 leaves two lines, and index 2
        // wraps to 0. Confirming the line at index 0 keeps index 0, which now shows the next line.
        index %= details.size
        // Here the skip button is btn2; startLine hides it when only one line is left.
        line = startLine(details, index, requireView().findViewById(R.id.btn2), container, verifyItems)
        lpnInput = null

        addItemRows(line)
        addRow(container, verifyItems, 1 == line.verifyLocation, R.string.location_code, line.toLoc) {
            locationItem(requireContext(), line.toLoc, line.checkDigit)
        }
        // Both flags must be 1. The row is given no expected value, so any non-empty code passes.
        if (1 == line.trackLPN && 1 == line.verifyLpn) {
            addRow(container, verifyItems, true, R.string.lpn_container, null) { codeItem(requireContext(), null, R.string.lpn_container) }
            lpnInput = verifyItems.last().editText
        }
        addShownAttributes(requireContext(), container, line, pref.showAttr)

        // validate(true) marks input that came from Enter or a scan. A failing row with tag 1 (the
        // piece counter) is not reselected. A passing row that is not last gives the success sound
        // and moves to the next row.
        verifyItems.forEachIndexed { i, item ->
            item.editText.onEnter {
                when {
                    !item.validate(true) -> if (1 != item.tag) item.selectInput()
                    i == verifyItems.size - 1 -> confirmPutaway(true)
                    else -> {
                        SoundPlayer.playSuccess()
                        verifyItems[i + 1].selectInput()
                    }
                }
            }
        }
        initEditText()
        requireView().findViewById<TextView>(R.id.index).text = "${index + 1} / ${details.size}"
    }

    /** The goods, name, unit and quantity rows of the line. */
    protected open fun addItemRows(line: ReplishDetail) {
        // The quantity checked is the line's whole toQty; there is no partial putaway.
        addGoodsRows(container, verifyItems, line, line.toQty, qrRules)
    }

    private fun skip() {
        // With a single line, skip does nothing.
        if (task!!.data.details.size > 1) {
            index++
            refreshView()
        }
    }

    /**
     * Puts the whole line away at its location (with the LPN entered); the line then leaves this
     * task and the goods list it was chosen from (REPLISH_ORIGIN_TASK).
     */
    private fun confirmPutaway(scanned: Boolean) {
        // The same lock is handed to loading() below. While it reads true, another confirm only
        // shows the try-again message.
        if (requestLock().get()) {
            showToast(R.string.try_again_later)
            return
        }
        // Every row is checked again, including rows already passed by Enter. The first row that
        // fails takes the focus and nothing is sent.
        for (item in verifyItems) {
            if (!item.validate()) {
                if (scanned) SoundPlayer.playError()
                item.selectInput()
                return
            }
        }
        // Captured so the callback removes the line that was sent, even if refreshView has since
        // reassigned line.
        val confirmed = line
        // A blank LPN is sent as null.
        val lpn = lpnInput?.text?.toString()?.trim()
        HttpClient.getInstance().url("wms/rf/replenishment/batchConfirmPutaway")
            .tag(requestTag)
            .loading(requestLock())
            .loading(showProgressDialog())
            .param("prefId", pref.id)
            .param("ids", confirmed.taskDetailIds)
            .param("qty", confirmed.toQty)
            .param("lpn", if (lpn.isNullOrEmpty()) null else lpn)
            .execute(object : ResultCallback<ResultEntity>() {
                override fun onSuccess(result: ResultEntity?, raw: String?) {
                    if (result == null || result.isError) {
                        if (scanned) SoundPlayer.playError()
                        showError(result?.msg ?: raw)
                        return
                    }
                    if (scanned) SoundPlayer.playSuccess()
                    // The line leaves both lists before refreshView runs, so the rebuilt view
                    // shows the next line or closes the screen.
                    task!!.data.details.remove(confirmed)
                    DataStore.getInstance().get<ReplishTaskDetailEntity?>(CacheKeys.REPLISH_ORIGIN_TASK)?.data?.details?.remove(confirmed)
                    refreshView()
                }

                override fun onFailure(msg: String?) {
                    if (scanned) SoundPlayer.playError()
                    showError(msg)
                }
            })
    }

    /** The finish button is offered only for the one opening from the picking. */
    override fun onDestroy() {
        DataStore.getInstance().putInt(CacheKeys.REPLENISH_NORMAL_FLAG, 0)
        super.onDestroy()
    }
}
