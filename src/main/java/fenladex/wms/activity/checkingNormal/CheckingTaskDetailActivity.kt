/*
 * Runs whole-case checking for one item of a picking task, using rows and preferences cached in
 * DataStore. initViews totals the rows' scanned and open quantities and sends the quantity input
 * to confirm. confirm checks the count against the open quantity. It then either spreads the count
 * over the rows directly or, for serial-tracked items, opens a serial dialog through autoSerial or
 * autoRecordSerial. Those dialogs work on copies of the rows until the entered count is reached
 * exactly. They then write scannedQty back to the real rows, append the new serials to the cached
 * list and the unique set, post REFRESH and finish.
 */
package fenladex.wms.activity.checkingNormal

import android.view.View
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zhy.autolayout.AutoLinearLayout
import java.util.Collections
import fenladex.wms.R
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.BarcodeEntity
import fenladex.wms.entity.Serial
import fenladex.wms.entity.checking.CheckingEntity
import fenladex.wms.entity.checking.CheckingPrefEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CountInputView
import fenladex.wms.widget.CustomEditText
import unnamed.EventCodes
import unnamed.EventDispatcher
import unnamed.OnItemClickListener
import unnamed.OptionPicker
import unnamed.QtyFormatter
import unnamed.ScanResult
import unnamed.StringUtils as TextUtil
import unnamed.gone as hide
import unnamed.ViewUtils.isEmpty
import unnamed.onEnter
import unnamed.orEmpty
import unnamed.visible as show
import unnamed.inputText as textOf
import unnamed.JsonParser
import unnamed.DataStore
import unnamed.CacheKeys

/**
 * 拣货任务 - 整箱复核
 */
class CheckingTaskDetailActivity : CheckingBaseActivity() {

    /**
     * Rows for the item being checked. Many methods read list[0] for item code, packing units and
     * serial settings, so all rows are treated as one item. initViews finishes the activity when
     * this is null or empty.
     */
    private val list: List<CheckingEntity.Data.Item> by lazy {
        DataStore.getInstance().get<List<CheckingEntity.Data.Item>>(CacheKeys.CHECKING_ITEMS)
    }
    /**
     * initViews rejects the screen when this is null or when checkingByPiece is 1.
     */
    private val prefEntity: CheckingPrefEntity? by lazy {
        DataStore.getInstance().get<CheckingPrefEntity?>(CacheKeys.CHECKING_PREF)
    }
    /**
     * Sum of scannedQty over all rows, computed once in initViews. When it is 0 the
     * checked-quantity row is hidden.
     */
    private var scandedQty: Int = 0
    /**
     * Remaining quantity, the sum of quantity - scannedQty. Quantities 10 and 5 with 4 and 0
     * scanned give 11. confirm rejects any count above it.
     */
    private var openQty: Int = 0

    /**
     * These dialog views stay null until the serialDialog lazy block runs. This is why autoSerial
     * and autoRecordSerial call serialDialog.show() before touching them.
     */
    private var serialEdit: CustomEditText? = null
    private var serialIndex: TextView? = null
    private var packageList: TextView? = null
    private var pgContainer: View? = null

    /**
     * Every non-empty serialNum found under entity's tasks, orders and details, plus every serial
     * already in _serials. Entries here are rejected as duplicates. A finished dialog adds its
     * accepted serials.
     */
    private val uniqueSet by lazy {
        val set = HashSet<String>()
        entity.data!!.tasks.forEach { task ->
            task.orders.forEach { order ->
                order.details.forEach {
                    detail ->
                    detail.list.forEach {
                        serial ->
                        if (!serial.serialNum.isNullOrEmpty()) set.add(serial.serialNum)
                    }
                }
            }
        }
        _serials.forEach { set.add(it.serialNumber) }
        set
    }
    /**
     * Serials recorded for this checking session. A completed serial dialog appends its Serial
     * records here.
     */
    private val _serials by lazy {
        DataStore.getInstance().get<MutableList<Serial>>(CacheKeys.CHECKING_SERIALS)
    }
    private val warehouseCode by lazy {
        entity.data!!.tasks[0].wareHouseCode
    }
    /**
     * Built by writing currentEntity() to JSON and parsing it back, so it is a separate object
     * graph. Later code dereferences data with !!, so data is expected to be present.
     */
    private val entity by lazy {
        JsonParser.fromJson(JsonParser.toJson(currentEntity()), CheckingEntity::class.java)
    }
    /**
     * Built once on first use. It binds the dialog views and fills the unit picker from the first
     * row's packing units. The returned value is the AlertDialog made by create(), not the
     * builder.
     */
    private val serialDialog by lazy {
        val dialog = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.view_edit, null)
        serialEdit = dialogView.findViewById(R.id.editText) as CustomEditText
        serialIndex = dialogView.findViewById(R.id.index) as TextView
        packageList = dialogView.findViewById(R.id.package_list) as TextView
        pgContainer = dialogView.findViewById<View>(R.id.packageContainer)
        val more_ = dialogView.findViewById(R.id.more) as ImageView
        more_.show()

        val picker = OptionPicker(this@CheckingTaskDetailActivity, findViewById<BaseToolBar>(R.id.toolbar))
        val d = arrayListOf<String>()
        // Every unit id goes into the picker. When one of them is EA, it becomes the preselected
        // label.
        val units = list[0].packingCode?.units
        units?.let {
            it.forEach {
                d.add(orEmpty(it.id))
                if (it.id == "EA") packageList?.text = it.id
            }
        }
        // With no packing units, the picker offers only EA, which selectedUnitQty maps to 1.
        if (d.isEmpty()) {
            picker.setItems(listOf("EA"))
        } else {
            picker.setItems(d)
        }
        // No EA unit was found, so the label defaults to the picker's first item.
        if (isEmpty(packageList?.text?.toString()?.trim()))
            packageList?.text = picker.items[0]

        // loc is filled once, when the dialog is built. Every later click reuses it to place the
        // picker just below the dialog view.
        val loc = IntArray(2)
        dialogView.getLocationInWindow(loc)
        // Opening the picker shows the fold icon. The dismiss listener restores the unfold icon,
        // and picking an item replaces the label text.
        packageList?.setOnClickListener {
            picker.width = dialogView.width
            picker.showAtLocation(dialogView, Gravity.NO_GRAVITY, 0, loc[1] + dialogView.height)
            more_.setImageResource(R.drawable.more_fold)
        }
        picker.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(index: Int) {
                picker.dismiss()
                more_.setImageResource(R.drawable.more_fold)
                packageList?.text = picker.items[index]
            }
        })
        picker.setOnDismissListener {
            more_.setImageResource(R.drawable.more_unfold)
        }

        dialog.setView(dialogView)
        // Touching outside does not close the dialog. It closes through dismiss once the serial
        // count is complete.
        dialog.create().apply {
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * Handles serial-tracked items whose serials are typed or scanned as plain text. Each Enter
     * accepts one serial worth digit pieces of the selected unit. Input is accepted until the
     * running index equals count exactly. With count 12 and a 6-piece unit, two serials complete
     * the dialog.
     */
    private fun autoSerial(rows: List<CheckingEntity.Data.Item>?, count: Int, type: Int, fromScan: Boolean) {
        if (rows == null || rows.isEmpty()) {
            showToast(R.string.data_error)
            if (fromScan) SoundPlayer.playError()
            return
        }

        // Nothing to record, so the screen closes without opening the dialog.
        if (0 == count) {
            if (fromScan) SoundPlayer.playSuccess()
            finish()
            return
        }

        // 货品明细
        val _list: MutableList<CheckingEntity.Data.Item>? = copyRows(rows)
        // copyRows keeps only id, scannedQty and quantity. Quantities are distributed on these
        // copies, so an abandoned dialog leaves the real rows untouched. index, repeat and s are
        // fresh for each call and captured by the listener below.
        var index = 0
        val repeat = hashSetOf<String>()
        val s = mutableListOf<Serial>()

        serialDialog.show()
        serialEdit?.setText("")
        pgContainer?.hide()
        serialIndex?.text = "$index / $count"

        serialEdit?.onEnter {
            val text = serialEdit?.textOf()
            serialEdit?.setText("")

            if (isEmpty(text)) {
                showToast(R.string.serial_cant_be_null)
                SoundPlayer.playError()
                return@onEnter
            }

            // A serial is rejected if it was known before this dialog (uniqueSet) or was already
            // accepted in it (repeat).
            if (uniqueSet.contains(text) || repeat.contains(text)) {
                showToast(R.string.series_unique)
                SoundPlayer.playError()
                return@onEnter
            }

            // Pieces this serial stands for under the selected unit. A result of 0 means the label
            // matched no known unit.
            val digit = selectedUnitQty()
            if (digit == 0) {
                showToast(R.string.barcode_quantity_convert_error)
                SoundPlayer.playError()
                return@onEnter
            }
            // Overshooting count is rejected, and the toast appears only for scan input. For units
            // larger than one piece, rows are sorted so the row with the most room is filled
            // first.
            if (index + digit > count) {
                if (fromScan) showToast(R.string.nums_out_of)
                SoundPlayer.playError()
                return@onEnter
            } else if (1 != digit) {
                // 非单件单位录入时对明细排序
                sortRows(_list)
            }
            s.add(Serial().apply {
                unitQty = digit
                actualQty = digit
                companyCode = rows[0].companyCode
                this.itemCode = rows[0].itemCode
                serialNumber = text
            })
            // repeat joins uniqueSet only when the dialog completes, so serials from an unfinished
            // dialog stay reusable.
            repeat.add(text!!)
            distributeQty(_list!!, digit)
            index += digit
            serialIndex?.text = "$index / $count"
            SoundPlayer.playSuccess()

            // The copies' scannedQty values are mapped by id and written back to the real rows.
            // The !! relies on every row id being present among the copies, which copyRows
            // guarantees.
            if (index == count) {
                serialDialog?.dismiss()
                _serials.addAll(s)
                uniqueSet.addAll(repeat)
                val map = HashMap<String, Int>()
                _list.forEach {
                    map[it.id] = it.scannedQty
                }
                rows.forEach {
                    it.scannedQty = map[it.id]!!
                }
                EventDispatcher.post(EventCodes.REFRESH)
                finish()
            }
        }
    }

    /**
     * Sorts in place by descending remaining quantity. Null lists and lists of fewer than two rows
     * are left unchanged.
     */
    private fun sortRows(rows: MutableList<CheckingEntity.Data.Item>?) {
        if (rows != null && rows.size > 1) {
            Collections.sort(rows, ItemComparator())
        }
    }

    /**
     * Converts the unit label in the dialog to a piece count. EA is 1, a packing unit gives its
     * unitQty (for example, a label whose unit has unitQty 12 gives 12), and an unknown label
     * gives 0, which callers reject.
     */
    private fun selectedUnitQty(): Int {
        val packageName = packageList?.text.toString().trim()
        if (packageName == "EA") return 1
        if (list.isNotEmpty()) {
            list[0].packingCode?.let { packingCode ->
                packingCode.units?.forEach {
                    if (packageName == it.id) return it.unitQty
                }
            }
        }
        return 0
    }


    /**
     * fromScan is true for Enter on the quantity field and false for the button. It controls
     * whether sounds play. The field is cleared before validation, so rejected input is cleared
     * too.
     */
    private fun confirm(fromScan: Boolean) {
        val inputView = findViewById(R.id.editQuantity) as CountInputView
        if (inputView.isInputEmpty()) {
            if (fromScan) SoundPlayer.playError()
            showToast(R.string.qty_cant_be_null)
            return
        }
        val inputCount = inputView.inputCount
        inputView.setText("")

        if (inputCount == 0) {
            if (fromScan) SoundPlayer.playError()
            showToast(R.string.count_cant_be_zero)
            return
        }

        // Counts from 1 up to openQty pass. Zero and empty input are rejected above.
        if (inputCount > openQty) {
            if (fromScan) SoundPlayer.playError()
            showToast(R.string.nums_out_of)
            return
        }

        // 有序列号
        val item = list[0]
        // Serial tracking is chosen from the first row. Type 2 with pre-imported serials, or type
        // 3 with serialNumType 1, goes to autoSerial. Other type 2 or 3 items go to
        // autoRecordSerial, which also parses QR codes. Every other item skips serial entry.
        if ((2 == item.trackSerialNum || 3 == item.trackSerialNum)) {
            if (2 == item.trackSerialNum && item.preImportSerialNum == 1) {
                autoSerial(list, inputCount, 21, fromScan)
            } else if (3 == item.trackSerialNum && 1 == item.serialNumType) {
                autoSerial(list, inputCount, 31, fromScan)
            } else {
                autoRecordSerial(list, inputCount, fromScan)
            }
        } else {
            // Without serials, the count is written straight into the real rows, then the list is
            // refreshed and the screen closes.
            distributeQty(list, inputCount)
            if (fromScan) SoundPlayer.playSuccess()
            EventDispatcher.post(EventCodes.REFRESH)
            finish()
        }
    }

    /**
     * Fills rows greedily in list order. Each row takes at most quantity - scannedQty, and the
     * loop stops once nothing remains. For rows (quantity 10, scanned 4) and (5, 0) with qty 8,
     * the first row gains 6 and the second gains 2. Rows already over quantity are skipped, and
     * any amount left after the last row is not assigned.
     */
    private fun distributeQty(rows: List<CheckingEntity.Data.Item>?, qty: Int) {
        if (rows != null && rows.isNotEmpty() && qty != 0) {
            var remain = qty
            for (row in rows) {
                if (row.scannedQty <= row.quantity) {
                    val min = Math.min(row.quantity - row.scannedQty, remain)
                    row.scannedQty = row.scannedQty + min
                    remain -= min
                    if (remain == 0) return
                }
            }
        }
    }

    /**
     * An empty pattern accepts every serial. On a mismatch, the formatted error is shown here, and
     * the caller plays the error sound.
     */
    private fun checkSerialPattern(sn: String, pattern: String?): Boolean {
        if (isEmpty(pattern)) return true
        if (TextUtil.matches(sn, pattern)) return true
        showError(String.format(TextUtil.getString(R.string.sn_format_error), sn))
        return false
    }

    /**
     * Like autoSerial, but it shows the unit container and first parses each entry with the
     * entity's qrcodeAnalyzeRules. Text that parses to EMPTY is treated as a single plain serial
     * and is also checked against the row's serial pattern. A parsed code may carry several
     * serials and a unit, and must match the item.
     */
    private fun autoRecordSerial(rows: List<CheckingEntity.Data.Item>?, count: Int, fromScan: Boolean) {
        if (rows == null || rows.isEmpty()) {
            showToast(R.string.data_error)
            if (fromScan) SoundPlayer.playError()
            return
        }

        if (0 == count) {
            if (fromScan) SoundPlayer.playError()
            finish()
            return
        }

        // 货品明细
        val _list: MutableList<CheckingEntity.Data.Item>? = copyRows(rows)
        var index = 0
        val repeat = hashSetOf<String>()
        val s = mutableListOf<Serial>()

        serialDialog.show()
        serialEdit?.setText("")
        pgContainer?.show()
        serialIndex?.text = "$index / $count"

        // Opening the dialog from a scan counts as a success.
        if (fromScan) SoundPlayer.playSuccess()

        serialEdit?.onEnter {
            val text = serialEdit?.textOf()
            serialEdit?.setText("")

            if (isEmpty(text)) {
                showToast(R.string.serial_cant_be_null)
                SoundPlayer.playError()
                return@onEnter
            }

            // EMPTY means the text carried no recognizable code, so the whole text is used as one
            // serial.
            val wrapper = ScanResult.parse(text, entity?.data?.qrcodeAnalyzeRules)
            if (wrapper == ScanResult.EMPTY) {
                if (uniqueSet.contains(text) || repeat.contains(text)) {
                    showToast(R.string.series_unique)
                    SoundPlayer.playError()
                    return@onEnter
                }
                if (!checkSerialPattern(text!!, rows[0].serialNumPattern)) {
                    SoundPlayer.playError()
                    return@onEnter
                }

                // 当前行包规
                val digit = selectedUnitQty()
                // The piece count comes from the selected unit, exactly as in autoSerial.
                if (digit == 0) {
                    showToast(R.string.barcode_quantity_convert_error)
                    SoundPlayer.playError()
                    return@onEnter
                }
                if (index + digit > count) {
                    if (fromScan) showToast(R.string.nums_out_of)
                    SoundPlayer.playError()
                    return@onEnter
                } else if (1 != digit) {
                    // 非单件单位录入时对明细排序
                    sortRows(_list)
                }
                s.add(Serial().apply {
                    unitQty = digit
                    actualQty = digit
                    companyCode = rows[0].companyCode
                    this.itemCode = rows[0].itemCode
                    serialNumber = text
                })
                repeat.add(text)
                index += digit
                distributeQty(_list!!, digit)
                serialIndex?.text = "$index / $count"
                SoundPlayer.playSuccess()
            } else {
                // 必须为同品
                if (!matchesItem(wrapper)) {
                    SoundPlayer.playError()
                    showToast(R.string.item_not_matched)
                    return@onEnter
                }

                // matchesItem has already accepted the item. The code must carry at least one
                // serial, and its declared count must equal the number of serials.
                val serials = wrapper.serialNumbers
                if (serials == null || serials.isEmpty()) {
                    showToast(R.string.serial_analysis_failed)
                    SoundPlayer.playError()
                    return@onEnter
                } else {
                    if (wrapper.count != serials.size) {
                        SoundPlayer.playError()
                        showToast(R.string.serial_count_not_matched)
                        return@onEnter
                    }
                    // 重复性检查
                    serials.forEach {
                        // Every serial is checked before any is recorded. One duplicate or pattern
                        // failure rejects the whole code and adds nothing.
                        if (uniqueSet.contains(it) || repeat.contains(it)) {
                            showToast(R.string.series_unique)
                            SoundPlayer.playError()
                            return@onEnter
                        }
                        if (!checkSerialPattern(it, rows[0].serialNumPattern)) {
                            SoundPlayer.playError()
                            return@onEnter
                        }
                    }

                    // Without a unit code, the quantity comes from the barcode lookup. For
                    // example, 3 serials with a barcode unitQty of 1 (the EA fallback) give digit
                    // 3. Each serial stores the barcode's unitQty and quantityUM.
                    if (isEmpty(wrapper.unitCode)) {
                        val barcode = findBarcode(wrapper)
                        if (barcode == null) {
                            showToast(R.string.barcode_quantity_convert_error)
                            SoundPlayer.playError()
                            return@onEnter
                        } else {
                            val digit = serials.size * barcode.unitQty
                            if (index + digit > count) {
                                showToast(R.string.nums_out_of)
                                SoundPlayer.playError()
                                return@onEnter
                            }
                            serials.forEach {
                                s.add(Serial().apply {
                                    unitQty = barcode.unitQty
                                    actualQty = barcode.unitQty
                                    companyCode = rows[0].companyCode
                                    this.itemCode = rows[0].itemCode
                                    serialNumber = it
                                    unitCode = barcode.quantityUM
                                })
                                repeat.add(it)
                            }
                            index += digit
                            distributeQty(_list!!, digit)
                        }
                    } else {
                        // With a unit code, its unitQty is looked up in the first row's packing
                        // units. -1 marks a unit that was not found.
                        val digit: Int
                        var unitQty = -1
                        rows[0].packingCode?.units?.firstOrNull { it.id == wrapper.unitCode }?.let {
                            unitQty = it.unitQty
                        }
                        if (-1 == unitQty) {
                            showToast(R.string.can_not_find_um)
                            SoundPlayer.playError()
                            return@onEnter
                        } else {
                            // wrapper.count equals serials.size here, so a 6-piece unit with 2
                            // serials gives 12 pieces.
                            digit = unitQty * wrapper.count
                            if (index + digit > count) {
                                showToast(R.string.nums_out_of)
                                SoundPlayer.playError()
                                return@onEnter
                            }
                            serials.forEach {
                                s.add(Serial().apply {
                                    this.unitQty = unitQty
                                    actualQty = unitQty
                                    companyCode = rows[0].companyCode
                                    this.itemCode = rows[0].itemCode
                                    serialNumber = it
                                    unitCode = wrapper.unitCode
                                })
                                repeat.add(it)
                            }
                            index += digit    // 件数
                            distributeQty(_list!!, digit)
                        }
                    }
                    serialIndex?.text = "$index / $count"
                    SoundPlayer.playSuccess()
                }
            }

            // This runs only after accepted input, because every rejection returns earlier. It
            // commits exactly as autoSerial does.
            if (index == count) {
                serialDialog?.dismiss()
                _serials.addAll(s)
                uniqueSet.addAll(repeat)
                val map = HashMap<String, Int>()
                _list!!.forEach {
                    map[it.id] = it.scannedQty
                }
                rows.forEach {
                    it.scannedQty = map[it.id]!!
                }
                EventDispatcher.post(EventCodes.REFRESH)
                finish()
            }
        }
    }

    /**
     * Accepts a code naming the item directly, or one whose barcode entries under that code
     * include the item.
     */
    private fun matchesItem(wrapper: ScanResult): Boolean {
        if (TextUtil.isSameCode(wrapper.itemCode, list[0].itemCode)) return true
        val barcodes = entity.data?.barcodes?.get(orEmpty(wrapper.itemCode))
        if (barcodes.isNullOrEmpty()) return false
        barcodes.forEach {
            if (TextUtil.isSameCode(it.itemCode, list[0].itemCode)) return true
        }
        return false
    }

    /**
     * Synthetic one-piece barcode returned when a scanned code names the item itself. Its company
     * and item codes come from the entity's data and its first task.
     */
    private val EA by lazy {
        BarcodeEntity().apply {
            barcode = "EA"
            unitQty = 1
            companyCode = entity.data!!.companyCode
            itemCode = entity.data!!.tasks[0].itemCode
            batchNumber = null
            quantityUM = "EA"
        }
    }

    /**
     * Returns EA for the item's own code. Otherwise it returns the first barcode under the scanned
     * code that matches both the first row's item and company codes. It returns null when nothing
     * matches or the scan is empty.
     */
    private fun findBarcode(wrapper: ScanResult?): BarcodeEntity? {
        if (wrapper == null || ScanResult.EMPTY == wrapper) return null
        if (TextUtil.isSameCode(wrapper.itemCode, list[0].itemCode)) return EA
        val barcodes = entity?.data?.barcodes?.get(orEmpty(wrapper.itemCode))
        if (barcodes.isNullOrEmpty()) return null
        barcodes.forEach {
            if (TextUtil.isSameCode(it.itemCode, list[0].itemCode) && TextUtil.isSameCode(it.companyCode, list[0].companyCode))
                return it
        }
        return null
    }

    /**
     * Null gives null and empty gives a new empty list. Otherwise each copy holds only id,
     * scannedQty and quantity.
     */
    private fun copyRows(rows: List<CheckingEntity.Data.Item>?): MutableList<CheckingEntity.Data.Item>? {
        if (rows == null) return null
        if (rows.isEmpty()) return mutableListOf()
        val list = arrayListOf<CheckingEntity.Data.Item>()
        rows.forEach {
            val copy = CheckingEntity.Data.Item()
            copy.id = it.id
            copy.scannedQty = it.scannedQty
            copy.quantity = it.quantity
            list.add(copy)
        }
        return list
    }

    /**
     * Both guards close the screen before any view is filled. Piece-by-piece checking is not
     * handled here.
     */
    override fun initViews() {
        if (prefEntity == null || this.list.isNullOrEmpty()) {
            showToast(R.string.data_error)
            finish()
            return
        }

        if (1 == prefEntity?.checkingByPiece) {
            showToast(R.string.data_error)
            finish()
            return
        }

        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.case_checking)

        // Totals for the header. scandedQty and openQty are accumulated once, so initViews must
        // run only once.
        var totalQty = 0
        list.forEach {
            scandedQty += it.scannedQty
            openQty += (it.quantity - it.scannedQty)
            totalQty += it.quantity
        }
        (findViewById(R.id.itemCode) as TextView).text = list[0].itemCode
        (findViewById(R.id.itemName) as TextView).text = list[0].itemName
        (findViewById(R.id.quantity) as TextView).text = QtyFormatter.format(openQty, list[0].qtyRatio)
        // The checked line reads scanned / total, formatted with the first row's qtyRatio.
        if (scandedQty == 0) {
            (findViewById(R.id.checkedContainer) as AutoLinearLayout).hide()
        } else {
            (findViewById(R.id.checkedQty) as TextView).text = "${QtyFormatter.format(scandedQty, list[0].qtyRatio)} / ${QtyFormatter.format(totalQty, list[0].qtyRatio)}"
        }

        (findViewById(R.id.editQuantity) as CountInputView).onEnter {
            // Enter on the quantity field counts as a scan.
            confirm(true)
        }

        (findViewById(R.id.confirmToNext) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                confirm(false)
            }
        })

        // The original pick location is shown only when there is exactly one row.
        if (1 == list.size) {
            (findViewById(R.id.originalPickLoc) as TextView).run {
                show()
                text = list[0].originalPickLoc
            }
        } else {
            (findViewById(R.id.originalPickLoc) as TextView).hide()
        }
        val countInput = findViewById(R.id.editQuantity) as CountInputView
        countInput.setQtyRatio(list[0].qtyRatio)
        // With a ratio of 1 or less, the field is prefilled with 1 and the cursor is placed after
        // it, so one Enter confirms a single piece.
        if (list[0].qtyRatio <= 1) {
            countInput.setText("1")
            countInput.setSelection(countInput.text.toString().length)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_checking_task_detail
    }

    override fun focusInput() {
        setInputView(findViewById<CountInputView>(R.id.editQuantity))
    }

    /**
     * Orders rows by descending remaining quantity. Remaining values of 2 and 7 put the 7 first.
     */
    private class ItemComparator : Comparator<CheckingEntity.Data.Item> {
        override fun compare(o1: CheckingEntity.Data.Item, o2: CheckingEntity.Data.Item): Int {
            return (o2.quantity - o2.scannedQty) - (o1.quantity - o1.scannedQty)
        }
    }

}
