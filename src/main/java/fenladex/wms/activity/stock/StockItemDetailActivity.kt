/*
 * Shows one stock detail record at a time from a list cached in DataStore, as label/value rows in
 * a RecyclerView, and lets the user step through the list and open stock adjustment actions. The
 * list is read once through a lazy property; `index` picks the record, and buildDetailRows is the
 * single place that clamps it, fills the index counter and refreshes the adapter. The
 * previous/next buttons, D-pad keys and registered events all move or reuse `index` and then
 * rebuild the rows. Every navigation or menu choice writes `index` back to DataStore so the
 * position can be restored from there.
 */
package fenladex.wms.activity.stock

import android.text.TextUtils
import android.view.KeyEvent
import android.widget.Button
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.base.typed.TypedAdapter
import fenladex.wms.databinding.ViewCustomDisplayItem2Binding
import fenladex.wms.entity.MenusItem
import fenladex.wms.entity.stock.PermissionEntity
import fenladex.wms.entity.stock.StockQueryDetailEntity
import fenladex.wms.widget.RecyclerViewDivider
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.EventCodes
import unnamed.HttpClient
import unnamed.ListItem
import unnamed.OnItemClickListener2
import unnamed.PackingEntity
import unnamed.QtyFormatter
import unnamed.ResultCallback
import unnamed.StringUtils
import fenladex.wms.widget.sweetsheet.SweetSheet
import unnamed.ViewUtils

class StockItemDetailActivity : BaseKtActivity() {

    /**
     * Fetched from DataStore on first access and then kept; later rebuilds reuse this same
     * reference rather than reading the cache again.
     */
    private val entity by lazy { DataStore.getInstance().get<StockQueryDetailEntity>(CacheKeys.STOCK_QUERY_DETAIL) }
    /**
     * Read once when the activity is constructed; it may be out of range until buildDetailRows
     * brings it back in.
     */
    private var index = DataStore.getInstance().getInt(CacheKeys.STOCK_DETAIL_INDEX)
    /**
     * Stays null until the adjustment request returns a non-empty list, so the "more" button does
     * nothing before that.
     */
    private var sweetSheet: SweetSheet? = null

    /**
     * Every view type uses the same two-column layout; each DisplayRow supplies its label as the
     * first line and its value as the second.
     */
    private val adapter: TypedAdapter<DisplayRow> by lazy {
        object : TypedAdapter<DisplayRow>(this) {
            override fun bindItem(viewType: Int, position: Int, binding: ViewDataBinding, item: DisplayRow) {
                if (binding is ViewCustomDisplayItem2Binding) {
                    // getOrNull leaves a column empty instead of throwing when a row carries fewer
                    // than two lines.
                    binding.left.text = item.lines.getOrNull(0)
                    binding.right.text = item.lines.getOrNull(1)
                }
            }

            override fun getItemLayoutId(viewType: Int): Int = R.layout.view_custom_display_item2
        }
    }

    /**
     * Requests the adjustment types allowed for this record's context and turns each one into a
     * menu entry whose action string is passed to performAction when the entry is chosen.
     */
    private fun loadAdjustmentMenu() {
        HttpClient.getInstance().url("wms/rf/invQuery/adjustmentType").tag(requestTag)
                .execute(object : ResultCallback<List<PermissionEntity?>>() {
                    override fun onSuccess(entities: List<PermissionEntity?>?, message: String?) {
                        // An empty or null answer hides the "more" button, because no sheet is
                        // built and there would be nothing to show.
                        if (entities != null && entities.size != 0) {
                            sweetSheet = SweetSheet(this@StockItemDetailActivity, this@StockItemDetailActivity)
                            sweetSheet?.setOnItemClickListener(object : OnItemClickListener2 {
                                override fun onItemClick(item: MenusItem) {
                                    // Saves the current position before leaving, so the action
                                    // screen and this screen agree on which record is meant.
                                    DataStore.getInstance().putInt(CacheKeys.STOCK_DETAIL_INDEX, index)
                                    performAction(item.action)
                                }
                            })
                            val menus = ArrayList<MenusItem>()
                            for (entity in entities) {
                                val item = MenusItem()
                                item.name = entity?.name
                                // A null entity or an unknown type string matches none of these
                                // checks and ends in the final else branch.
                                if (TextUtils.equals(entity?.adjustmentType, "ADD_INVENTORY")) {
                                    item.action = "stockAddStock"
                                } else if (TextUtils.equals(entity?.adjustmentType, "OWNER_TRANSFER")) {
                                    item.action = "transferOwner"
                                } else if (TextUtils.equals(entity?.adjustmentType, "ATTRIBUTE_ADJUST")) {
                                    item.action = "adjustProperty"
                                } else if (TextUtils.equals(entity?.adjustmentType, "INVENTORY_TRANSFER")) {
                                    item.action = "transferPerporty"
                                } else if (TextUtils.equals(entity?.adjustmentType, "QUANTITY_ADJUST")) {
                                    item.action = "adjustQuantity"
                                } else if (TextUtils.equals(entity?.adjustmentType, "STATUS_CHANGE")) {
                                    item.action = "adjustInventory"
                                } else {
                                    // Unmatched types still get a menu entry, with this action
                                    // string, so the menu keeps one entry per returned type.
                                    item.action = "unSuport"
                                }
                                menus.add(item)
                            }
                            sweetSheet?.setItems(menus)
                        } else {
                            val more = findViewById<Button>(R.id.more)
                            ViewUtils.hide(more)
                        }
                    }

                    override fun onFailure(message: String) {
                        showToast(message)
                    }
                })
    }

    /**
     * Clamps `index`, shows "n / total" and rebuilds the row list for that record; an empty list
     * closes the screen instead. Rows are added only for non-empty text fields and for quantities
     * that are not -1, so the list length varies per record.
     */
    private fun buildDetailRows() {
        if (entity.data.size == 0) {
            finish()
            return
        }
        // bring the saved index back into the range of the data
        if (index <= 0)
            // With 3 records, -1 becomes 2 here; 0 becomes 3 and is then reduced to 0 by the
            // modulo below; 5 skips this step and becomes 2 below.
            index += entity.data.size
        if (index >= entity.data.size)
            index %= entity.data.size
        findViewById<TextView>(R.id.index).text = String.format("%d / %d", index + 1, entity.data.size)
        val detail = entity.data[index]
        val rows = ArrayList<DisplayRow>()
        if (!TextUtils.isEmpty(detail.locationCode)) {
            rows.add(createRow(R.string.location_code, detail.locationCode))
        }
        if (!TextUtils.isEmpty(detail.lpn)) {
            rows.add(createRow(R.string.lpn_container, detail.lpn))
        }
        if (!TextUtils.isEmpty(detail.itemCode)) {
            rows.add(createRow(R.string.goods, detail.itemCode))
        }
        if (!TextUtils.isEmpty(detail.itemName)) {
            rows.add(createRow(R.string.name, detail.itemName))
        }
        if (!TextUtils.isEmpty(detail.inventorySts)) {
            rows.add(createRow(R.string.inventorySts, detail.inventorySts))
        }
        // -1 marks a quantity that is absent, so both the on-hand row and the converted row are
        // skipped.
        if (-1 != detail.onHandQty) {
            val onhand = QtyFormatter.format(detail.onHandQty, detail.qtyRatio) + " " + StringUtils.getString(R.string.ea)
            rows.add(createRow(R.string.onhand, onhand))
            var unitCs: PackingEntity.PackingUnit? = null
            val units = detail.unitList
            if (units != null && units.isNotEmpty()) {
                // Only the first unit whose code is "CS" (any case) is used for the case
                // conversion.
                for (unit in units) {
                    if ("CS".equals(unit.unitCode, ignoreCase = true)) {
                        unitCs = unit
                        break
                    }
                }
            }
            if (unitCs != null && unitCs.unitQty > 0) {
                val convertedQty = formatConvertedQty(detail.onHandQty, detail.qtyRatio, unitCs.unitQty)
                // A null result, for example when on-hand is below one case, falls back to the
                // plain on-hand text.
                rows.add(createRow(R.string.converqty, convertedQty ?: onhand))
            } else {
                rows.add(createRow(R.string.converqty, onhand))
            }
        }
        if (-1 != detail.allocatedQty) {
            val allocated = QtyFormatter.format(detail.allocatedQty, detail.qtyRatio)
            rows.add(createRow(R.string.allocate, allocated))
        }
        if (!TextUtils.isEmpty(detail.batch)) {
            rows.add(createRow(R.string.batch, detail.batch))
        }
        if (!TextUtils.isEmpty(detail.lot)) {
            rows.add(createRow(R.string.lot, detail.lot))
        }
        if (!TextUtils.isEmpty(detail.manufactureDate)) {
            rows.add(createRow(R.string.manufacturedate, detail.manufactureDate))
        }
        if (!TextUtils.isEmpty(detail.agingDate)) {
            rows.add(createRow(R.string.agingdate, detail.agingDate))
        }
        if (!TextUtils.isEmpty(detail.expirationDate)) {
            rows.add(createRow(R.string.expirationdate, detail.expirationDate))
        }
        if (!TextUtils.isEmpty(detail.attribute1)) {
            rows.add(createRow(R.string.attribute1, detail.attribute1))
        }
        if (!TextUtils.isEmpty(detail.attribute2)) {
            rows.add(createRow(R.string.attribute2, detail.attribute2))
        }
        if (!TextUtils.isEmpty(detail.attribute3)) {
            rows.add(createRow(R.string.attribute3, detail.attribute3))
        }
        if (!TextUtils.isEmpty(detail.attribute4)) {
            rows.add(createRow(R.string.attribute4, detail.attribute4))
        }
        if (!TextUtils.isEmpty(detail.attribute5)) {
            rows.add(createRow(R.string.attribute5, detail.attribute5))
        }
        if (!TextUtils.isEmpty(detail.attribute6)) {
            rows.add(createRow(R.string.attribute6, detail.attribute6))
        }
        if (!TextUtils.isEmpty(detail.attribute7)) {
            rows.add(createRow(R.string.attribute7, detail.attribute7))
        }
        if (!TextUtils.isEmpty(detail.attribute8)) {
            rows.add(createRow(R.string.attribute8, detail.attribute8))
        }
        adapter.setData(rows)
    }

    /**
     * Splits a raw quantity into whole cases plus a remainder in units. It returns null when any
     * input is null, the case size is not positive, or the quantity is less than one case.
     */
    private fun formatConvertedQty(onHandQty: Int?, qtyRatio: Int?, unitCsQty: Int?): String? {
        if (onHandQty == null || qtyRatio == null || unitCsQty == null || unitCsQty <= 0 || onHandQty < unitCsQty) {
            return null
        }
        val builder = StringBuffer()
        // With onHandQty 25 and unitCsQty 12: convert is 2 and rem is 1, giving "2 <cs> " followed
        // by the formatted 1 and the unit label. With 24 the remainder is 0 and only the case
        // part, ending in a space, is returned.
        val convert = onHandQty / unitCsQty
        if (convert > 0) {
            builder.append(convert).append(" ").append(StringUtils.getString(R.string.cs)).append(" ")
        }
        val rem = onHandQty % unitCsQty
        if (rem > 0) {
            builder.append(QtyFormatter.format(rem, qtyRatio)).append(" ").append(StringUtils.getString(R.string.ea))
        }
        return if (builder.length == 0) "0 " + StringUtils.getString(R.string.ea) else builder.toString()
    }

    /**
     * The label comes from a string resource and the value goes through ViewUtils.nonNull;
     * viewType defaults to 0, which the adapter ignores when choosing a layout.
     */
    private fun createRow(resId: Int, value: String?, viewType: Int = 0) = DisplayRow(viewType, listOf(StringUtils.getString(resId), ViewUtils.nonNull(value)))

    override fun getLayoutId(): Int = R.layout.stock_detail

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), DataStore.getInstance().get<String>(CacheKeys.STOCK_DETAIL_TITLE))
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(RecyclerViewDivider(this))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Which navigation buttons are made visible depends on this cached mode; modes other than
        // 0, 1 and 2 make none of them visible here.
        val pda = DataStore.getInstance().getInt(CacheKeys.DETAIL_BUTTON_MODE)
        if (pda == 0) {// 有more按钮
            ViewUtils.show(findViewById<Button>(R.id.more))
        } else if (pda == 1) {// 有上一张，下一张按钮
            ViewUtils.show(findViewById<Button>(R.id.previous))
            ViewUtils.show(findViewById<Button>(R.id.next))
        } else if (pda == 2) {// 上述三个按钮全都有
            ViewUtils.show(findViewById<Button>(R.id.more))
            ViewUtils.show(findViewById<Button>(R.id.previous))
            ViewUtils.show(findViewById<Button>(R.id.next))
        }
        findViewById<Button>(R.id.previous).setOnClickListener {
            // A single record has nowhere to go, so the index is neither changed nor saved.
            if (1 == entity.data.size) return@setOnClickListener
            index--
            if (index >= 0) {
                buildDetailRows()
            } else {
                // At the start, the index is clamped back and the current rows are left as they
                // are; only the toast shows that no earlier record exists.
                index = 0
                showToast(R.string.nomore)
            }
            // Saved after both the moved and the clamped cases, so DataStore always holds the
            // position that is on screen.
            DataStore.getInstance().putInt(CacheKeys.STOCK_DETAIL_INDEX, index)
        }
        findViewById<Button>(R.id.next).setOnClickListener {
            if (1 == entity.data.size) return@setOnClickListener
            index++
            if (index <= entity.data.size - 1) {
                buildDetailRows()
            } else {
                index = entity.data.size - 1
                showToast(R.string.nomore)
            }
            DataStore.getInstance().putInt(CacheKeys.STOCK_DETAIL_INDEX, index)
        }
        findViewById<Button>(R.id.more).setOnClickListener { sweetSheet?.show() }
        // The adapter is attached before buildDetailRows runs, so the first setData reaches the
        // RecyclerView.
        registerEvent(EventCodes.STOCK_CHANGED, EventCodes.STOCK_RELOAD)
        buildDetailRows()
        loadAdjustmentMenu()
    }

    /**
     * Every registered event, whatever its type, just redraws the current record from the already
     * loaded entity.
     */
    override fun onEvent(eventType: Int) {
        buildDetailRows()
    }

    /**
     * Replaces an existing sheet with a new one that carries the same items and the same
     * save-index-then-perform click behaviour; it does nothing if no menu has been loaded.
     */
    fun rebuildMenu() {
        val oldSweetSheet = sweetSheet ?: return
        sweetSheet = SweetSheet(this, this)
        sweetSheet?.setItems(oldSweetSheet.items)
        sweetSheet?.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(item: MenusItem) {
                DataStore.getInstance().putInt(CacheKeys.STOCK_DETAIL_INDEX, index)
                performAction(item.action)
            }
        })
    }

    /**
     * The D-pad goes through the button click handlers, so key navigation gets the same bounds
     * checks, toast and saving as a tap, and the key is reported as handled.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = when (keyCode) {
        KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP -> {
            findViewById<Button>(R.id.previous).callOnClick()
            true
        }
        KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN -> {
            findViewById<Button>(R.id.next).callOnClick()
            true
        }
        else -> super.onKeyDown(keyCode, event)
    }

    /**
     * One adapter row: getType exposes viewType to the list, and lines holds the label and the
     * value in that order.
     */
    data class DisplayRow(
            val viewType: Int,
            val lines: List<String>
    ) : ListItem {
        override fun getType(): Int = viewType

        override fun toString(): String = "Data(viewType=$viewType, l=$lines)"
    }
}
