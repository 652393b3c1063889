/*
 * Shows inventory rows handed over through sharedItems, lets the user select rows one by one or
 * all at once, filters them by item code, and prints a label for each selected row on a Zebra
 * printer. Selection is stored as adapter positions in selectedPositions, which the row click
 * handler, the select-all listener, reset and search all share. ignoreCheckChange lets code change
 * checkAllBox without its listener refilling or clearing that set. On confirm, status codes are
 * mapped through labelMap, which is fetched once and cached, before each label is formatted and
 * sent.
 */
package fenladex.wms.activity.receipt

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Request
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.ViewPrintBoxLabelItemBinding
import fenladex.wms.entity.QueryCommonEntity
import fenladex.wms.utils.ZebraConnection
import fenladex.wms.widget.CustomEditText
import unnamed.BaseRequest
import fenladex.wms.activity.MainActivity
import unnamed.ApiResponse
import unnamed.LabelFormatter
import unnamed.ResultCallback

class PrintBoxLabelDetailActivity : BaseKtActivity() {

    companion object {
        /**
         * Read once in initViews, where null gives an empty list; nothing here clears it when the
         * screen closes.
         */
        var sharedItems: List<ApiResponse.InventoryItem>? = null
    }

    private val items: MutableList<ApiResponse.InventoryItem> = mutableListOf()
    /**
     * Positions index the adapter's current data, which after a search is the filtered list rather
     * than items, so every search clears this set.
     */
    private val selectedPositions: MutableSet<Int> = mutableSetOf()
    // Only the result of the latest search is applied to the adapter
    private val searchVersion = AtomicInteger(0)
    private lateinit var checkAllBox: CheckBox
    private lateinit var resetButton: Button
    // Set before checkAllBox is changed in code so its listener skips that change
    private var ignoreCheckChange: Boolean = false
    /**
     * Maps an inventory status id to its label. While it is empty, loadLabelMap treats it as not
     * loaded.
     */
    private val labelMap: MutableMap<String, String> = LinkedHashMap()

    private val adapter: BaseBindingAdapter<ApiResponse.InventoryItem, ViewPrintBoxLabelItemBinding> by lazy {
        object : BaseBindingAdapter<ApiResponse.InventoryItem, ViewPrintBoxLabelItemBinding>(this) {

            override fun getItemLayoutId(): Int {
                return R.layout.view_print_box_label_item
            }

            override fun bindItem(item: ApiResponse.InventoryItem?, binding: ViewPrintBoxLabelItemBinding?, position: Int) {
                // Odd positions, e.g. 1 and 3, get spilt_wave and even ones get white_wave.
                if (position % 2 == 1) {
                    binding?.root?.setBackgroundResource(R.drawable.spilt_wave)
                } else {
                    binding?.root?.setBackgroundResource(R.drawable.white_wave)
                }

                binding?.c?.text = item?.containerCode
                binding?.j?.text = item?.itemName
                binding?.f?.text = item?.convertedQty?.toString()
                binding?.m?.text = item?.displayName
                binding?.e?.text = item?.lot
                binding?.b?.setOnClickListener { onItemClick(binding, position, it) }
                // Because views are recycled, the checked state is set again on every bind from
                // selectedPositions.
                binding?.b?.isChecked = selectedPositions.contains(position)
            }

            private fun onItemClick(binding: ViewPrintBoxLabelItemBinding, position: Int, view: View) {
                // Toggles against the set rather than the view's current state.
                binding.b.isChecked = !selectedPositions.contains(position)
                if (binding.b.isChecked) {
                    selectedPositions.add(position)
                    var allSelected = true
                    // Checks whether every position of the current data is now selected, e.g. 3
                    // rows with {0,1} selected become complete when row 2 is clicked. Only then is
                    // checkAllBox checked, with the flag raised so its listener skips the change.
                    for (i in data.indices) {
                        if (!selectedPositions.contains(i)) {
                            allSelected = false
                            break
                        }
                    }
                    if (allSelected) {
                        ignoreCheckChange = true
                        checkAllBox.isChecked = true
                    }
                } else {
                    selectedPositions.remove(position)
                    // Raises the flag only if the box is checked, since setting an unchecked box
                    // to false fires no change and a raised flag would then swallow the user's
                    // next real toggle.
                    ignoreCheckChange = checkAllBox.isChecked
                    checkAllBox.isChecked = false
                }
            }
        }
    }

    private fun doConfirm() {
        if (selectedPositions.isEmpty()) {
            showToast(R.string.can_not_be_null)
            return
        }
        // Items follow the order the positions were added, because mutableSetOf keeps insertion
        // order.
        val list = selectedPositions.map { adapter.getItem(it) }
        loadLabelMap { map ->
            list.forEach {
                it.convertedQtyUm = it.displayName
                // A status with no label in the map keeps its code.
                it.inventorySts = map[it.inventorySts] ?: it.inventorySts
            }
            ZebraConnection.connect(this, {
                list.forEachIndexed { index, inventory ->
                    val input = LabelFormatter.format(inventory, index + 1, list.size)
                    ZebraConnection.sendBytes(input.toByteArray(Charsets.UTF_8))
                }
            }) {
                showToast(R.string.ble_connect_failed)
            }
        }
    }

    fun loadLabelMap(onLoaded: (Map<String, String>) -> Unit) {
        // A successful reply with no rows leaves the map empty, so the next call requests again.
        // On failure an error is shown and onLoaded is never called.
        if (labelMap.isEmpty()) {
            ConfigDetailRequest()
                .tag(requestTag)
                .execute(LabelMapCallback(onLoaded, this@PrintBoxLabelDetailActivity))
        } else {
            onLoaded(labelMap)
        }
    }

    override fun initViews() {
        this.checkAllBox = findViewById(R.id.checkAll)
        this.resetButton = findViewById(R.id.reset)
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.print_box_label)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // items stays the unfiltered source that every search filters.
        items.addAll(sharedItems ?: emptyList())
        adapter.setData(items)

        checkAllBox.setOnCheckedChangeListener { _, isChecked ->
            if (ignoreCheckChange) {
                ignoreCheckChange = false
                return@setOnCheckedChangeListener
            }
            if (isChecked) {
                // After a search, only the visible filtered rows are selected.
                for (i in adapter.data.indices) {
                    selectedPositions.add(i)
                }
            } else {
                selectedPositions.clear()
            }
            adapter.notifyDataSetChanged()
        }

        resetButton.setOnClickListener {
            selectedPositions.clear()
            // Raised for the same reason as in the row handler: an unchecked box fires no change.
            ignoreCheckChange = checkAllBox.isChecked
            checkAllBox.isChecked = false
            adapter.notifyDataSetChanged()
        }

        findViewById<Button>(R.id.confirm).setOnClickListener {
            doConfirm()
        }

        findViewById<CustomEditText>(R.id.editSearch).addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                applySearch(s?.toString()?.trim().orEmpty())
            }
        })
    }

    fun onConfirm() {
        doConfirm()
    }

    fun onReset() {
        // Runs the same listener as tapping the reset button.
        resetButton.callOnClick()
    }

    override fun getLayoutId(): Int = R.layout.activity_print_box_label_detail

    private fun applySearch(keyword: String) {
        selectedPositions.clear()
        ignoreCheckChange = checkAllBox.isChecked
        checkAllBox.isChecked = false
        // The version is taken on the main thread. The main-thread check below drops any filter
        // result that a newer search has overtaken.
        val version = searchVersion.incrementAndGet()
        if (keyword.isEmpty()) {
            // An empty keyword restores the full list at once, without a background step.
            adapter.setData(items)
            return
        }
        Schedulers.io().scheduleDirect {
            val filtered = items.filter {
                // A case-insensitive substring match, where a null itemCode never matches.
                it.itemCode?.contains(keyword, ignoreCase = true) == true
            }
            AndroidSchedulers.mainThread().scheduleDirect {
                if (version != searchVersion.get()) {
                    return@scheduleDirect
                }
                adapter.setData(filtered)
            }
        }
    }

    private class ConfigDetailRequest : BaseRequest() {

        override fun getPath(): String {
            return "rest/cbt/filteringSelect/config_detail"
        }

        @Throws(Throwable::class)
        override fun buildRequest(): Request {
            val currentWarehouse = MainActivity.currentWarehouse
            // With no current warehouse, the filter text contains null as the code.
            this.param("filter", "recordType='INVENTORY_STS' and warehouseCode = '${currentWarehouse?.code}'")
            return super.buildRequest()
        }
    }

    private class LabelMapCallback(
        private val onLoaded: (Map<String, String>) -> Unit,
        private val activity: PrintBoxLabelDetailActivity
    ) : ResultCallback<List<QueryCommonEntity>>() {
        override fun onFailure(message: String?) {
            activity.showError(message)
        }

        override fun onSuccess(result: List<QueryCommonEntity>?, id: String?) {
            // A null id or label is stored as an empty string, and a later duplicate id overwrites
            // the earlier one.
            result?.forEach { activity.labelMap[it.id.orEmpty()] = it.label.orEmpty() }
            onLoaded(activity.labelMap)
        }
    }
}
