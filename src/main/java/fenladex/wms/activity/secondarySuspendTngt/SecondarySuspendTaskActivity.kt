/*
 * Runs one secondary suspend task: it lets the operator scan an item code or barcode, pick a
 * target container and submit each task item in turn. initViews starts a background load that
 * groups taskDetail's items into per-code queues in skuCache and indexes its barcodes in
 * barcodeCache. It also fetches and reorders the container list for the spinner. A scan sets
 * current to the head of a queue. A successful submit sends current's taskDetailId with
 * currentContainer's id, then selectNextItem removes that head and finishes the activity once
 * every queue is empty.
 */
package fenladex.wms.activity.secondarySuspendTngt

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Collections
import java.util.LinkedList
import java.util.TreeMap

import fenladex.wms.R
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.QueryCommonEntity
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.secondarySuspend.ContainerDetailEntity
import fenladex.wms.entity.secondarySuspend.TaskDetailEntity
import fenladex.wms.widget.CustomEditText
import fenladex.wms.widget.CustomItemSelectView

import unnamed.ServerConfig as Api
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.onEnter

class SecondarySuspendTaskActivity : SecondarySuspendActivityBase() {

    // task items grouped by item code, each queue sorted
    private val skuCache: TreeMap<String, LinkedList<TaskDetailEntity.Data.Item>> by lazy {
        // A null item code is stored under the empty-string key, so such items still form a queue.
        TreeMap<String, LinkedList<TaskDetailEntity.Data.Item>>()
    }
    // barcode -> items that carry this barcode
    private val barcodeCache: TreeMap<String, MutableList<TaskDetailEntity.Data.Barcode>> by lazy {
        TreeMap<String, MutableList<TaskDetailEntity.Data.Barcode>>()
    }
    /**
     * Filled once from the reordered container list, so a spinner position indexes straight into
     * this list.
     */
    private val containers: MutableList<QueryCommonEntity> by lazy { mutableListOf<QueryCommonEntity>() }

    /**
     * Null until a spinner entry is picked, and reset after each successful submit.
     */
    private var currentContainer: QueryCommonEntity? = null
    /**
     * Always the head of its code's queue when set by a scan; the head is only removed from the
     * queue after a successful submit.
     */
    private var current: TaskDetailEntity.Data.Item? = null

    override fun initViews() {

        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.secondarySort)

        findViewById<Button>(R.id.showContainerDetail).setOnClickListener {
            showContainerDetail()
        }

        findViewById<ImageView>(R.id.confirmToNext).setOnClickListener {
            submitCurrentContainer()
        }

        loadDataAsync()

        findViewById<CustomEditText>(R.id.editText).onEnter {
            queryItemCode()
        }

        findViewById<CustomItemSelectView>(R.id.spinner).leftView.setText(R.string.container_index)
        ContainerQuery().tag(requestTag).execute(object : ResultCallback<MutableList<QueryCommonEntity>>() {
            // numeric ids first (sorted), then the rest in their original order
            override fun onParsed(list: MutableList<QueryCommonEntity>?) {
                if (!list.isNullOrEmpty()) {
                    val numerics = mutableListOf<QueryCommonEntity>()
                    val stringIds = mutableListOf<QueryCommonEntity>()
                    list.forEach {
                        try {
                            // toInt throws for text and for values outside the Int range, which
                            // sends those entries to stringIds.
                            it.id.toInt()
                            numerics.add(it)
                        } catch (ex: Exception) {
                            stringIds.add(it)
                        }
                    }
                    Collections.sort(numerics, IdComparator())
                    list.clear()
                    list.addAll(numerics)
                    list.addAll(stringIds)
                }
            }

            override fun onFailure(msg: String?) = showToast(msg)

            override fun onSuccess(list: MutableList<QueryCommonEntity>?, msg: String?) {
                if (!list.isNullOrEmpty()) {
                    // Only appends and is never cleared, so the spinner labels keep the order set
                    // in onParsed.
                    containers.addAll(list)
                    initContainerIndex()
                }
            }

        })
    }

    /**
     * Example: queue [a, b] with current a removes a and shows b. If a was the last entry, the
     * code's key is dropped. If other codes still remain, current becomes null and the views clear
     * until the next scan. If none remain, the activity finishes.
     */
    private fun selectNextItem() {
        findViewById<CustomItemSelectView>(R.id.spinner).clearSelection()

        currentContainer = null

        val skuCode = current?.itemCode ?: ""
        val queue = skuCache[skuCode]
        if (!queue.isNullOrEmpty()) {
            // Guards against removing an entry that is not current, for example when current is
            // null and the empty-code queue is looked up.
            if (current == queue[0]) queue.removeFirst()
            if (queue.isEmpty()) {
                skuCache.remove(skuCode)
                if (skuCache.isEmpty()) {
                    finish()
                    return
                }
            }
            current = queue.getOrNull(0)
        }

        updateItemViews()
    }

    private fun loadBarcodeCache() {
        barcodeCache.clear()
        // Copies each barcode's list into a fresh ArrayList, so lookups never share the list held
        // by taskDetail.
        taskDetail?.barcodes?.forEach { (key, value) ->
            barcodeCache.getOrPut(key) { arrayListOf() }.addAll(value)
        }
    }

    private fun loadDataAsync() {
        val dialog = showProgressDialog()
        // Both caches are built on an io thread. The progress dialog is dismissed on the main
        // thread only after both loads have run.
        Schedulers.io().scheduleDirect {
            loadSkuCache()
            loadBarcodeCache()
            AndroidSchedulers.mainThread().scheduleDirect { dialog.dismiss() }
        }
    }

    private fun loadSkuCache() {
        skuCache.clear()
        taskDetail?.items?.forEach {
            val code = it.itemCode ?: ""
            skuCache.getOrPut(code) { LinkedList() }.add(it)
        }
        // Ascending by id, so the lowest-id entry of each code is offered first.
        skuCache.forEach { (_, items) ->
            Collections.sort(items, ItemComparator())
        }
    }

    private fun queryItemCode() {
        val itemCode = findViewById<CustomEditText>(R.id.editText).text.toString().trim()

        // Selecting the text lets the next scan overwrite it instead of appending.
        findViewById<CustomEditText>(R.id.editText).selectAll()

        if (itemCode.isEmpty()) {
            showToast(R.string.itemCode_cant_be_null)
            return
        }

        // An exact item-code lookup, then the barcodes; a code that is neither shows the entered
        // text as the message.
        queryItemByCode(itemCode) { scanBarcode(itemCode) { showToast(itemCode) } }
    }

    private fun initContainerIndex() {
        findViewById<CustomItemSelectView>(R.id.spinner).setItems(mutableListOf<String>().apply {
            containers.forEach { add(it.label) }
        })
        // pos is an index into containers, matching the label order passed to setItems.
        findViewById<CustomItemSelectView>(R.id.spinner).setOnItemSelected { pos ->
            currentContainer = containers[pos]
            findViewById<CustomItemSelectView>(R.id.spinner).rightView.text = currentContainer?.label
            findViewById<CustomItemSelectView>(R.id.spinner).dismissPopup()
        }
    }

    /**
     * Both an item and a container must be chosen. Without a container the popup is opened for the
     * operator instead of sending a request.
     */
    fun submitCurrentContainer() {
        if (current == null) {
            showToast(R.string.please_scan_itemCode)
            return
        }
        if (currentContainer == null) {
            showToast(R.string.please_select)
            findViewById<CustomItemSelectView>(R.id.spinner).showPopup()
            return
        }
        HttpClient.post()
            .url(Api.SecondarySuspend.submitUrl())
            .tag(requestTag)
            .param("taskDetailId", current?.taskDetailId)
            .param("containerCode", currentContainer?.id)
            .execute(object : ResultCallback<ResultEntity>() {
                override fun onFailure(msg: String?) = showToast(msg)

                override fun onSuccess(entity: ResultEntity?, msg: String?) {
                    if (null == entity) showToast(msg)
                    else if (entity.isError) showToast(entity.msg)
                    else {
                        showToast(R.string.action_success)
                        findViewById<CustomItemSelectView>(R.id.spinner).clearSelection()
                        currentContainer = null
                        selectNextItem()
                    }
                }
            })
    }

    /**
     * No match calls notFund. One match jumps straight to the head of that item's queue. Several
     * matches show a chooser listing each barcode's item name.
     */
    fun scanBarcode(code: String, notFund: () -> Unit) {
        val barcodes = barcodeCache[code]
        if (barcodes.isNullOrEmpty()) {
            notFund.invoke()
            return
        }
        if (1 == barcodes.size) {
            val barcode = barcodes[0]
            skuCache[barcode.itemCode ?: ""].apply {
                if (this.isNullOrEmpty()) {
                    notFund.invoke()
                    // The apply block is inlined, so this return leaves scanBarcode itself.
                    return
                }
                current = this.getOrNull(0)
                updateItemViews()
            }
            return
        }
        AlertDialog
            .Builder(this)
            .setTitle(R.string.please_select)
            .setItems(mutableListOf<String>().apply {
                barcodes.forEach {
                    add(it.itemName)
                }
            }.toTypedArray()) { dialog, pos ->
                dialog?.dismiss()
                skuCache[barcodes.getOrNull(pos)?.itemCode ?: ""].apply {
                    if (this.isNullOrEmpty()) {
                        notFund.invoke()
                        // This return leaves only the click handler, after the dialog has already
                        // been dismissed.
                        return@setItems
                    }
                    current = this.getOrNull(0)
                    updateItemViews()
                }
            }
            .show()
    }

    /**
     * An exact key lookup, so a code only matches if it equals an item code as stored; a missing
     * or already emptied queue calls notFund.
     */
    fun queryItemByCode(code: String, notFund: () -> Unit) {
        skuCache[code].apply {
            if (this.isNullOrEmpty()) {
                notFund.invoke()
                return
            }
            current = this.getOrNull(0)
            updateItemViews()
        }
    }

    fun showContainerDetail() {
        if (current == null) {
            showToast(R.string.please_scan_itemCode)
            return
        }
        // Cleared first, so a failed request leaves no data from an earlier item behind.
        containerDetail = null
        HttpClient.post()
            .url(Api.SecondarySuspend.containerDetailUrl())
            .tag(requestTag)
            .param("taskId", taskDetail?.taskId)
            .param("itemCode", current?.itemCode)
            .execute(object : ResultCallback<ContainerDetailEntity>() {
                override fun onFailure(msg: String?) = showToast(msg)

                override fun onSuccess(e: ContainerDetailEntity?, msg: String?) {
                    if (null == e) showToast(msg)
                    else if (e.isError) showToast(e.msg)
                    else {
                        // Stored on the shared base-class field before the detail screen is
                        // opened.
                        containerDetail = e.data
                        openActivity(SecondarySuspendContainerDetailActivity::class.java)
                    }
                }
            })
    }

    fun updateItemViews() {
        findViewById<TextView>(R.id.itemName).text = current?.itemName
        findViewById<TextView>(R.id.storeCode).text = current?.storeCode
        findViewById<TextView>(R.id.orderIndex).text = current?.storeSeq?.toString()
        if (null == current) findViewById<TextView>(R.id.qty).text = ""
        else findViewById<TextView>(R.id.qty).text = "${current?.totalQty} 个"
        findViewById<TextView>(R.id.lot).text = current?.lot

        // remaining quantity of all queued entries with the current item code
        var sum = 0
        // The head is still queued until it is submitted, so the sum includes current. Example:
        // entries with totalQty 3 and 5 show "8 个".
        skuCache[current?.itemCode ?: ""]?.forEach {
            sum += it.totalQty
        }
        if (null == current) findViewById<TextView>(R.id.remainQty).text = ""
        else findViewById<TextView>(R.id.remainQty).text = "$sum 个"
    }

    override fun onResume() {
        super.onResume()
        // Refocusing the field on every resume means the next scan lands in it without a tap.
        findViewById<CustomEditText>(R.id.editText).requestFocus()
    }

    override fun getLayoutId() = R.layout.secondary_suspend_task

    /**
     * Orders containers by the ascending integer value of their ids. onParsed only passes it ids
     * that have already parsed as integers.
     */
    class IdComparator : Comparator<QueryCommonEntity> {
        override fun compare(a: QueryCommonEntity?, b: QueryCommonEntity?): Int =
            a!!.id.toInt() - b!!.id.toInt()
    }

    /**
     * Sorts queue entries by ascending numeric id.
     */
    class ItemComparator : Comparator<TaskDetailEntity.Data.Item> {
        override fun compare(a: TaskDetailEntity.Data.Item?, b: TaskDetailEntity.Data.Item?): Int =
            a!!.id - b!!.id
    }
}
