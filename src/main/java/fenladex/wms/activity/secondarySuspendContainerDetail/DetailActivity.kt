/*
 * Shows the items of one container detail and lets the user look them up by scanning or typing a
 * code. initViews takes the detail from pendingDetail and wires up the list and input. loadItems
 * then indexes the items by SKU and by item-company key, indexes the barcodes by their text, and
 * sorts each SKU group on a background thread. onScanSubmit looks the input up in the SKU index
 * first and the barcode index second, then fills the adapter with the header placeholder followed
 * by the matches.
 */
package fenladex.wms.activity.secondarySuspendContainerDetail

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.ImageView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.TreeMap
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.ViewFreeListItem3Binding
import fenladex.wms.entity.secondarySort.ContainerDetailEntity
import fenladex.wms.widget.CustomEditText
import fenladex.wms.widget.RecyclerViewDivider
import unnamed.StringUtils
import unnamed.ViewUtils

class DetailActivity : BaseKtActivity() {

    /**
     * The header row still needs an entry in the list, which is why every fill adds tmpItem before
     * the matches.
     */
    private val adapter by lazy {
        object : BaseBindingAdapter<ContainerDetailEntity.Detail.Item, ViewFreeListItem3Binding>(this) {
            override fun getItemLayoutId(): Int {
                return R.layout.view_free_list_item3
            }

            // Position 0 is the header row, the rest are container items
            override fun bindItem(b1: ContainerDetailEntity.Detail.Item?, binding: ViewFreeListItem3Binding?, i: Int) {
                if (i == 0) {
                    binding?.tv1?.setText(R.string.store_code)
                    binding?.tv2?.setText(StringUtils.getString(R.string.order_index) + " - " + StringUtils.getString(R.string.containerCode))
                    binding?.tv3?.setText(R.string.qty)
                } else {
                    binding?.tv1?.text = b1?.storeCode
                    binding?.tv2?.text = "${b1?.storeSeq} - ${b1?.transContCode}"
                    binding?.tv3?.text = "${b1?.totalQty}"
                }
            }
        }
    }

    /**
     * Item lists grouped by itemCode; the case-insensitive order means a scan of "abc" finds items
     * stored under "ABC".
     */
    private val skuCache by lazy { TreeMap<String, MutableList<ContainerDetailEntity.Detail.Item>>(String.CASE_INSENSITIVE_ORDER) }
    /**
     * Item lists grouped by itemCode-companyCode, the same key shape buildBarcodeKey produces, so
     * a barcode resolves only to items of its own company.
     */
    private val barcodeCache by lazy { TreeMap<String, MutableList<ContainerDetailEntity.Detail.Item>>(String.CASE_INSENSITIVE_ORDER) }
    /**
     * Barcode entries grouped by scanned text; source keys that differ only in case are merged
     * into one list by getOrPut.
     */
    private val barcode by lazy { TreeMap<String, MutableList<ContainerDetailEntity.Detail.Barcode>>(String.CASE_INSENSITIVE_ORDER) }

    private fun showItemsByCode(barcodeItem: ContainerDetailEntity.Detail.Barcode) {
        val key = buildBarcodeKey(barcodeItem)
        // A missing key and an empty list both end in the not-found toast.
        val items = barcodeCache[key]
        if (items.isNullOrEmpty()) {
            showToast(R.string.cant_find_the_code)
        } else {
            adapter.clear();adapter.addItem(tmpItem);adapter.addItems(items)
        }
    }

    private fun buildBarcodeKey(barcodeItem: ContainerDetailEntity.Detail.Barcode): String {
        return barcodeItem.itemCode + "-" + barcodeItem.companyCode
    }

    private fun buildItemKey(item: ContainerDetailEntity.Detail.Item): String {
        return item.itemCode + "-" + item.companyCode
    }

    /**
     * Set from pendingDetail in initViews; loadItems and the lookups read it, so they must not run
     * before initViews succeeds.
     */
    private lateinit var detail : ContainerDetailEntity.Detail
    override fun focusInput() {
        setInputView(findViewById<CustomEditText>(R.id.editText))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_finished_container_detail
    }

    override fun initViews() {
        // Without a handed-over detail there is nothing to show, so the screen closes before any
        // view is wired.
        detail = pendingDetail ?: run {
            showToast(R.string.data_error)
            finish()
            return
        }
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.container_detail)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(RecyclerViewDivider(this))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        with(findViewById<CustomEditText>(R.id.editText)) {
            ViewUtils.setOnEnterListener(this) {
                onScanSubmit()
            }
        }
        findViewById<ImageView>(R.id.confirmToNext).setOnClickListener {
            onScanSubmit()
        }
        loadItems()
    }

    private fun loadItems() {
        // Indexes are rebuilt from scratch, so calling loadItems again does not duplicate entries.
        skuCache.clear()
        barcodeCache.clear()
        detail.items?.forEach { item ->
            skuCache.getOrPut(item.itemCode ?: "") {
                mutableListOf()
            }.add(item)

            barcodeCache.getOrPut(buildItemKey(item)) {
                mutableListOf()
            }.add(item)
        }

        barcode.clear()
        detail.barcodes?.forEach {
            barcode.getOrPut(it.key) {
                mutableListOf()
            }.addAll(it.value)
        }

        val progressDialog = showProgressDialog()
        // The user can't dismiss the dialog while the sort runs; the main-thread block below makes
        // it cancellable again and closes it.
        progressDialog.setCancelable(false)
        // Sort every SKU group in the background: numeric codes first, then the rest as text
        Schedulers.io().scheduleDirect {
            for ((_, items) in skuCache) {
                val emptyList = mutableListOf<ContainerDetailEntity.Detail.Item>()
                val textList = mutableListOf<ContainerDetailEntity.Detail.Item>()
                for (item in items) {
                    try {
                        // An item counts as numeric only if both codes parse as Int after
                        // trimming, e.g. store " 12" with container "007"; "A1" in either code
                        // sends it to the text list.
                        item.storeCode.trim().toInt()
                        item.transContCode.trim().toInt()
                        emptyList.add(item)
                    } catch(e: Exception) {
                        textList.add(item)
                    }
                }
                // Sorting the halves separately keeps plain numbers in numeric order, so store 2
                // comes before 10, which text order would reverse.
                emptyList.sortWith(NumericOrderComparator())
                textList.sortWith(TextOrderComparator())
                // The lists are rewritten in place, so skuCache keeps the sorted order;
                // barcodeCache holds separate lists of the same items and keeps the original
                // order.
                items.clear();items.addAll(emptyList);items.addAll(textList)
            }
            AndroidSchedulers.mainThread().scheduleDirect {
                progressDialog.setCancelable(true)
                progressDialog.dismiss()
            }
        }
    }

    private fun onScanSubmit() {
        val sequence = findViewById<CustomEditText>(R.id.editText).text.toString().trim()
        findViewById<CustomEditText>(R.id.editText).setText("")
        // Blank input is rejected before any lookup, so items grouped under a null itemCode can't
        // be reached by a scan.
        if(sequence.isEmpty()) {
            this@DetailActivity.showToast(R.string.itemCode_cant_be_null)
            return
        }
        // Clearing first means a failed lookup leaves an empty list rather than the previous
        // result.
        adapter.clear()
        val find = skuCache[sequence]
        if(find.isNullOrEmpty()) {
            // Only input that matches no SKU is tried as a barcode.
            val find2 = barcode[sequence]
            if (find2.isNullOrEmpty()) {
                this@DetailActivity.showToast(R.string.cant_find_the_code)
            } else if (find2.size == 1) {
                showItemsByCode(find2[0])
            } else {
                // Several barcode entries share this text, so the user picks one by item name; the
                // chosen index maps back into find2 because the names keep its order.
                AlertDialog.Builder(this)
                    .setTitle(R.string.please_select)
                    .setItems(find2.map {
                        it.itemName
                    }.toTypedArray()) { dialog, index ->
                        dialog?.dismiss()
                        find2.getOrNull(index)?.run {
                            showItemsByCode(this)
                        } ?: showToast(R.string.cant_find_the_code)
                    }.show()
            }
        } else {
            adapter.clear();adapter.addItem(tmpItem);adapter.addItems(find)
        }
    }

    companion object {
        /**
         * One shared blank item used as the header placeholder in every fill; bindItem ignores its
         * fields at position 0.
         */
        val tmpItem = ContainerDetailEntity.Detail.Item()
        /**
         * Must be set before initViews runs; a null value makes the screen show an error and
         * close.
         */
        var pendingDetail : ContainerDetailEntity.Detail? = null
    }
}
