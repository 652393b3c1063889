/*
 * Shows the count rows of one cycle-count location task read from DataStore, lets the operator
 * open pieces by scanning or double-tapping a row, and confirms all rows in one request. initViews
 * checks that the task has details, runs buildCaches to group details by uppercased item code and
 * map uppercased barcodes to item and company codes, then fills the adapter from those groups.
 * Scans resolve through itemCache first, then barcodeCache, and the matched pieces reach
 * CycleItemActivity under CacheKeys.CYCLE_PIECES. PIECE_CHANGED events redraw the list, and
 * submitBatch sends the system quantity for any row still at countedQty -1.
 */
package fenladex.wms.activity.cyclecount

import android.content.Intent
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.cyclecount.CyclePieceEntity
import fenladex.wms.entity.cyclecount.CycleTaskDetailEntity
import fenladex.wms.widget.CustomEditText
import fenladex.wms.widget.RecyclerViewDivider

import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.EventCodes
import unnamed.EventDispatcher
import unnamed.HttpClient
import unnamed.OnItemClickListener
import unnamed.ResultCallback
import unnamed.ViewUtils

class CyclecountTaskPieceActivity : BaseKtActivity() {

    /**
     * Uppercased item code to its pieces, in the order the details arrive; buildCaches clears it
     * before refilling it.
     */
    private val itemCache: MutableMap<String, MutableList<CyclePieceEntity>> by lazy(
            initializer = {
                mutableMapOf<String, MutableList<CyclePieceEntity>>()
            }
    )
    /**
     * Uppercased barcode to a two-slot array: index 0 holds the item code and index 1 the company
     * code; only index 0 is read on lookup.
     */
    private val barcodeCache: MutableMap<String, Array<String>> by lazy(
            initializer = {
                mutableMapOf<String, Array<String>>()
            }
    )
    /**
     * Falls back to false when the stored value is missing or is not a Boolean.
     */
    private val csCase: Boolean by lazy(
            initializer = {
                DataStore.getInstance().get(CacheKeys.CS_CASE) as? Boolean ?: false
            }
    )
    private val adapter: PieceAdapter by lazy(AdapterInitializer())

    /**
     * The nullable cast yields null when nothing is stored, but a stored value of another type
     * throws ClassCastException on first access.
     */
    private val taskDetailEntity: CycleTaskDetailEntity? by lazy(
            initializer = {
                DataStore.getInstance().get(CacheKeys.CYCLE_TASK_DETAIL) as CycleTaskDetailEntity?
            }
    )

    /**
     * Lazy initializer for the adapter that attaches a double-tap detector to its rows.
     */
    private inner class AdapterInitializer : () -> PieceAdapter {
        override fun invoke(): PieceAdapter {
            val adpt = PieceAdapter()

            // -1 means no row has been tapped yet; lastTime holds the time of the tap that opened
            // the current window.
            val lastPos = AtomicInteger(-1)
            val lastTime = AtomicLong(0)
            // A second tap on the same row within 450 ms opens the item
            adpt.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(index: Int) {
                    // Example: a tap on row 3 at 1000 ms records it; a tap on row 3 at 1300 ms is
                    // 300 ms later, so the row opens and lastTime resets to 0, which makes a third
                    // tap at 1400 ms start a new window instead of opening the row again.
                    if (lastPos.get() == index) {
                        val cTime = System.currentTimeMillis()
                        if (cTime - lastTime.get() <= 450) {
                            func(index)
                            lastTime.set(0)
                        } else {
                            // Same row but too slow, so this tap starts a fresh window.
                            lastTime.set(cTime)
                        }

                    } else {
                        // A different row restarts detection from this tap.
                        lastTime.set(System.currentTimeMillis())
                        lastPos.set(index)
                    }
                }
            })

            return adpt
        }

    }

    /**
     * Wraps the tapped piece in a one-element list, so CycleItemActivity gets the same list type
     * under CYCLE_PIECES as the scan path sends.
     */
    private val func: (pos: Int) -> kotlin.Unit = {
        DataStore.getInstance().put(CacheKeys.CYCLE_PIECES, listOf(adapter.getData()[it]))
        openActivity(CycleItemActivity::class.java)
    }

    private fun buildCaches() {
        itemCache.clear()
        taskDetailEntity?.data?.details?.let {
            if (it.size != 0) {
                for (detail in it) {
                    // Uppercasing here and in handleBarcodeInput makes code lookups ignore case.
                    val itemCode = ViewUtils.nonNull(detail.itemCode).uppercase()
                    var entity = itemCache[itemCode]
                    if (null == entity) {
                        entity = mutableListOf<CyclePieceEntity>()
                        itemCache[itemCode] = entity
                    }
                    // toPieceEntity returns null only for a null detail, so a null entry in
                    // details throws here.
                    entity.add(toPieceEntity(detail)!!)
                }
            }
        }
        taskDetailEntity?.data?.barcodes?.let {
            if (it.size != 0) {
                for (entity in it) {
                    // The array builder is called with index 0 and then 1, giving itemCode then
                    // companyCode.
                    barcodeCache[ViewUtils.nonNull(entity.barcode).uppercase()] = Array<String>(2, {
                        if (it == 0) {
                            entity.itemCode
                        } else {
                            entity.companyCode
                        }
                    }).let {
                        it
                    }
                }
            }
        }
    }

    override fun initViews() {
        this.initToolbar(this.findViewById(R.id.toolbar), R.string.cycleCount_detail)

        (taskDetailEntity?.data?.details?.size ?: 0).let {

            // A task with no details shows an error and closes before any view is wired up.
            if (it == 0) {
                showToast(R.string.data_error)
                finish()
                return
            }
        }

        this.findViewById<Button>(R.id.complete).setText(R.string.addStock)
        this.findViewById<Button>(R.id.complete).setOnClickListener {

            // The location and item name come from the first detail, so the list is treated as one
            // location.
            DataStore.getInstance().put(CacheKeys.LOCATION_CODE, this.taskDetailEntity?.data?.details?.getOrNull(0)?.locationCode)
            val intnet = Intent()

            intnet.setClass(this, AddStockActivity::class.java)
            intnet.putExtra("itemName", this.taskDetailEntity?.data?.details?.getOrNull(0)?.itemName ?: "")
            this.startActivity(intnet)

        }
        this.findViewById<Button>(R.id.submit).setOnClickListener {
            submitBatch()
        }
        this.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        this.findViewById<RecyclerView>(R.id.recyclerView)
                .addItemDecoration(RecyclerViewDivider(this))
        this.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        ViewUtils.setOnEnterListener(this.findViewById<CustomEditText>(R.id.editText), {
            handleBarcodeInput()
        })
        this.findViewById<TextView>(R.id.locationCode).text = this.taskDetailEntity?.data?.details?.getOrNull(0)?.locationCode
        // The caches must be built before the list data, which is read from itemCache.
        buildCaches()
        val data = mutableListOf<CyclePieceEntity>()
        // mutableMapOf keeps insertion order, so rows come out grouped by item code in order of
        // first appearance: details A1, B1, A2 are listed as A1, A2, B1.
        itemCache.values.let iterate@{
            for (entity in it) {
                data.addAll(entity)
            }
        }
        adapter.setData(data)
        // Subscribes so that onEvent can redraw the list when pieces change elsewhere.
        registerEvent(EventCodes.PIECE_CHANGED)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cyclecount_piece
    }

    override fun focusInput() {
        setInputView(this.findViewById(R.id.editText))
    }

    override fun onEvent(code: Int) {
        if (code == EventCodes.PIECE_CHANGED) {

            // Rebinds every row, because the event does not say which piece changed.
            adapter.notifyDataSetChanged()
        }
    }

    private fun handleBarcodeInput() {
        var barcode: String = ViewUtils.textOf(this.findViewById(R.id.editText))
        // The field is cleared before any check, so the next scan starts empty even when this one
        // fails.
        this.findViewById<CustomEditText>(R.id.editText).setText("")
        if (ViewUtils.isEmpty(barcode)) return
        barcode = barcode.uppercase()

        // The input is first tried as an item code and only then as a barcode.
        var entities = itemCache[barcode]
        if (entities == null) {
            // Not an item code: resolve the barcode to its item code
            val entity = barcodeCache[barcode]
            if (entity == null) {
                showToast(R.string.can_not_find_code)
                return
            }
            // Index 0 of the barcode entry is the item code; it is uppercased to match the
            // itemCache keys.
            entities = itemCache[ViewUtils.nonNull(entity[0]).uppercase()]
            if (entities == null || entities.size == 0) {
                showToast(R.string.can_not_find_code)
                return
            }
            DataStore.getInstance().put(CacheKeys.CYCLE_PIECES, entities)
            openActivity(CycleItemActivity::class.java)
        } else {
            if (entities.size == 0) {
                showToast(R.string.can_not_find_code)
                return
            }
            DataStore.getInstance().put(CacheKeys.CYCLE_PIECES, entities)
            openActivity(CycleItemActivity::class.java)
        }
    }

    /**
     * Copies one task detail into a list piece and marks it as not yet counted.
     */
    private fun toPieceEntity(detail: CycleTaskDetailEntity.TaskData.Detail?): CyclePieceEntity? {
        if (detail == null) return null
        val entity = CyclePieceEntity()
        entity.id = detail.id
        entity.countId = detail.countId.toString()
        entity.round = detail.round.toString()
        entity.locationCode = detail.locationCode
        entity.itemCode = detail.itemCode
        entity.itemName = detail.itemName
        entity.companyCode = detail.companyCode
        entity.batch = detail.batch
        entity.lot = detail.lot
        entity.manufactureDate = detail.manufactureDate
        entity.expirationDate = detail.expirationDate
        entity.agingDate = detail.agingDate
        entity.attribute1 = detail.attribute1
        entity.attribute2 = detail.attribute2
        entity.attribute3 = detail.attribute3
        entity.attribute4 = detail.attribute4
        entity.attribute5 = detail.attribute5
        entity.attribute6 = detail.attribute6
        entity.attribute7 = detail.attribute7
        entity.attribute8 = detail.attribute8
        entity.attributeName1 = detail.attributeName1
        entity.attributeName2 = detail.attributeName2
        entity.attributeName3 = detail.attributeName3
        entity.attributeName4 = detail.attributeName4
        entity.attributeName5 = detail.attributeName5
        entity.attributeName6 = detail.attributeName6
        entity.attributeName7 = detail.attributeName7
        entity.attributeName8 = detail.attributeName8
        // -1 means not counted yet; submitBatch checks for this value.
        entity.countedQty = -1
        entity.sysQty = detail.systemQty
        entity.id = detail.id
        entity.itemImageList = detail.itemImageList
        entity.unitList = detail.unitList
        entity.sysQty = detail.systemQty
        entity.lpn = detail.lpn
        entity.parentLPN = detail.parentLPN
        entity.inventorySts = detail.inventorySts
        entity.unitList = detail.unitList
        entity.itemAttrs = detail.itemAttrs
        return entity
    }

    /**
     * Builds one confirm entry for every adapter row, counted or not, and posts them in a single
     * request.
     */
    private fun submitBatch() {
        val list = mutableListOf<Any>()
        adapter.getData().forEach { entity ->
            // Pieces that were never counted are confirmed with the system quantity
            if (-1 == entity.countedQty) {
                list.add(mapOf(
                        Pair("countDetailId", entity.id),
                        Pair("countedQty", entity.sysQty),
                        Pair("executionType", "RF")
                ))

            } else {
                list.add(mapOf(
                        Pair("countDetailId", entity.id),
                        Pair("countedQty", entity.countedQty),
                        Pair("executionType", "RF")
                ))
            }
        }
        // The lock is true while a request is in flight; it is also passed to loading(), which
        // ties it to this request.
        if (requestLock().get()) {
            showToast(R.string.try_again_later)
            return
        }
        HttpClient.postJson()
                .url("wms/rf/count/batchConfirmDetail")
                .body(list)
                .tag(getRequestTag())
                .loading(requestLock())
                .execute(object : ResultCallback<ResultEntity>() {
                    override fun onFailure(msg: String?) {
                        this@CyclecountTaskPieceActivity.showToast(msg)
                    }

                    // A null result shows the raw response text, and an error result shows its
                    // message; only a good result posts CYCLE_COUNT_SUBMITTED and closes the
                    // screen.
                    override fun onSuccess(resultEntity: ResultEntity?, originalResult: String?) {
                        if (resultEntity == null) {
                            this@CyclecountTaskPieceActivity.showToast(originalResult)
                            return
                        }

                        if (resultEntity.isError) {
                            this@CyclecountTaskPieceActivity.showToast(resultEntity.msg)
                            return
                        }
                        this@CyclecountTaskPieceActivity.showSuccess(R.string.action_success)
                        EventDispatcher.post(EventCodes.CYCLE_COUNT_SUBMITTED)
                        this@CyclecountTaskPieceActivity.finish()
                    }
                })

    }
}
