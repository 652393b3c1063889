/*
 * Lets the user enter a checked quantity for the rows of one item in a container. For
 * serial-tracked items, it first collects serial numbers covering that quantity. initViews loads
 * rows, preferences and the checking entity lazily from DataStore, totals checked and open
 * quantities, and wires the quantity input to confirmInput. confirmInput validates the count and
 * then takes one of three paths: it books the count straight onto the rows, it opens the shared
 * serial dialog through autoRecordSerial (typed serials or QR codes parsed by the entity's rules),
 * or it opens it through autoSerial (plain serials via AutoSerialAction). Serial rounds work on
 * copies of the rows and write back quantities, serials and the unique set only when the full
 * count is reached, then post CHECKING_DONE and close.
 */
package fenladex.wms.activity.checking

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zhy.autolayout.AutoLinearLayout
import java.util.Collections
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.BarcodeEntity
import fenladex.wms.entity.Serial
import fenladex.wms.entity.checking.CheckingEntity
import fenladex.wms.entity.checking.CheckingEntity.Data.Item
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
import unnamed.StringUtils
import unnamed.DataStore
import unnamed.ViewUtils
import unnamed.CacheKeys
import unnamed.SessionManager
import fenladex.wms.activity.checkingNormal.SerialDialogDismissListener

class CheckingTaskDetailActivity : BaseKtActivity() {

    /**
     * Views of the serial dialog; they stay null until serialDialog is first built, so every use
     * goes through a safe call.
     */
    private var serialEdit: CustomEditText? = null
    private var serialIndex: TextView? = null
    private var packageList: TextView? = null
    private var pgContainer: View? = null
    /**
     * Summed over all rows in initViews: the already checked total for display, and the open
     * quantity (quantity minus scannedQty per row) that caps what confirmInput accepts.
     */
    private var scandedQty = 0
    private var openQty = 0

    /**
     * Rows come from DataStore (CHECKING_ITEMS), the container screen's own objects, so the
     * quantities checked here reach it. When that list is empty, the rows of the checking entity
     * are used instead. Every list[0] below relies on init having rejected an empty result.
     */
    private val list: List<Item> by lazy {
        val list: List<Item> = DataStore.getInstance().get(CacheKeys.CHECKING_ITEMS)
        if (list.isEmpty()) {
            (entity.data.containerDetails)
        } else list
    }

    /**
     * initViews closes the screen with a data error when this preference's checkingByPiece is 1.
     */
    private val prefEntity: CheckingPrefEntity by lazy {
        DataStore.getInstance().get<CheckingPrefEntity>(CacheKeys.CHECKING_PREF)
    }

    /** Serials already taken for the container, on this screen or an earlier opening of it. */
    private val uniqueSet: HashSet<String> by lazy {
        // Built once on first use; after that it stays in step with _serials only through the
        // paired addAll calls at the end of a serial round.
        _serials.mapTo(HashSet<String>()) { it.serialNumber }
    }

    /**
     * The serial list held in DataStore; each completed serial round appends to it in place.
     */
    private val _serials: MutableList<Serial> by lazy {
        DataStore.getInstance().get<MutableList<Serial>>(CacheKeys.CHECKING_SERIALS)
    }

    private val warehouseCode: String by lazy {
        SessionManager.instance.currentUser?.session?.warehouseCode ?: ""
    }

    /**
     * Supplies the QR parse rules, the barcode map keyed by scanned item code, and the fallback
     * rows for list.
     */
    private val entity: CheckingEntity by lazy {
        DataStore.getInstance().get<CheckingEntity>(CacheKeys.CHECKING_ENTITY)
    }

    /**
     * Built once and reused by both serial modes; building it also fills serialEdit, serialIndex,
     * pgContainer and packageList. The unit picker lists the ids of the first row's packing units
     * and preselects EA when present. With no units it offers only EA, and if nothing was
     * preselected the first listed unit is shown.
     */
    private val serialDialog: AlertDialog by lazy {
        val dialogBuilder = AlertDialog.Builder(this)

        val contentView = layoutInflater.inflate(R.layout.view_edit, null)

        serialEdit = contentView.findViewById<View>(R.id.editText) as CustomEditText
        serialIndex = contentView.findViewById<View>(R.id.index) as TextView
        pgContainer = contentView.findViewById<View>(R.id.packageContainer)
        packageList = contentView.findViewById<View>(R.id.package_list) as TextView
        val moreIv: ImageView = contentView.findViewById<View>(R.id.more) as ImageView
        ViewUtils.show(moreIv)

        val picker = OptionPicker(this, findViewById<BaseToolBar>(R.id.toolbar))
        val d: MutableList<String> = ArrayList()
        val units = list[0].packingCode?.units
        if (units != null) {
            for (packing in units) {
                d.add(ViewUtils.nonNull(packing.id))
                // EA wins the preselection wherever it appears among the units.
                if (packing.id == "EA") packageList?.text = packing.id
            }
        }

        if (d.size == 0) {
            picker.setItems(listOf("EA"))
        } else {
            picker.setItems(d)
        }

        val txt = packageList?.text?.toString()?.trim()
        if (ViewUtils.isEmpty(txt)) {
            packageList?.text = picker.items[0]
        }

        // Window position of the content view, read while the dialog is being built and handed to
        // the unit list's click listener with the picker.
        val widthAndHeight = IntArray(2)
        contentView.getLocationInWindow(widthAndHeight)

        packageList?.setOnClickListener(
            SerialDialogCilckListener(
                picker,
                contentView,
                widthAndHeight,
                moreIv
            )
        )

        // Picking a unit changes what getSelectedUnitQty returns for the next serial entered.
        picker.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                picker.dismiss()
                moreIv.setImageResource(R.drawable.more_fold)
                packageList?.text = picker.items[position]
            }
        })

        picker.setOnDismissListener(SerialDialogDismissListener(moreIv))

        dialogBuilder.setView(contentView)
        val serialDialog = dialogBuilder.create()
        // Touches outside the dialog do not close it, so a round in progress is not dropped by a
        // stray tap.
        serialDialog.setCanceledOnTouchOutside(false)
        serialDialog
    }

    /**
     * Barcode entry with unit EA and unit quantity 1 for the first row's own item code;
     * findBarcodeEntity returns it when a QR code carries that item code directly.
     */
    private val EA: BarcodeEntity by lazy {
        val eaBarcode = BarcodeEntity()
        eaBarcode.barcode = list[0].itemCode
        eaBarcode.itemCode = list[0].itemCode
        eaBarcode.quantityUM = "EA"
        eaBarcode.unitQty = 1
        eaBarcode.companyCode = list[0].companyCode

        eaBarcode
    }

    /**
     * 分发扫描数量
     * @param list
     * @param qty
     */
    private fun distributeScannedQty(list: List<Item>?, qty: Int) {
        var qty = qty
        if (list == null || list.size == 0 || qty == 0) return

        // Fills rows in list order, each taking at most its remaining quantity. Example: rows with
        // quantity 5 and 4 checked, then quantity 3 and 0 checked, and qty 3: the first row takes
        // 1 and the second takes 2. Any qty left after the last row is not booked anywhere.
        for (item in list) {
            if (item.scannedQty <= item.quantity) {
                // t is 0 for a row that is exactly full, so that row takes nothing and the loop
                // moves on.
                val t = Math.min(item.quantity - item.scannedQty, qty)
                item.scannedQty += t
                qty -= t
                if (qty == 0) break
            }
        }
    }

    /**
     * An empty pattern accepts any serial. On a mismatch this method shows the format error
     * itself, so callers only play the error sound.
     */
    private fun checkSerialFormat(sn: String, pattern: String?): Boolean {
        if (ViewUtils.isEmpty(pattern)) {
            return true
        } else if (StringUtils.matches(sn, pattern)) {
            return true
        }

        showToast(String.format(StringUtils.getString(R.string.sn_format_error), sn))

        return false
    }

    /**
     *  记录序列号
     * @param list
     * @param qty
     * @param showToast
     */
    private fun autoRecordSerial(list: List<Item>?, qty: Int, showToast: Boolean) {
        // Manual serial round for qty units. Each Enter in the dialog adds either one typed serial
        // in the picked unit or all serials of a QR code. The round commits only when the running
        // index equals qty exactly. The data_error toast shows whatever showToast is; the flag
        // gates sounds and the plain-serial overflow toast.
        if (list == null || list.size == 0) {
            showToast(R.string.data_error)
            if (showToast) SoundPlayer.instance.playError()
            return
        }

        // confirmInput never passes 0; a zero qty closes the screen without booking anything.
        if (qty == 0) {
            if (showToast) SoundPlayer.instance.playError()
            finish()
            return
        }

        // Quantities are spread over copies holding only id, scannedQty and quantity, so an
        // unfinished round leaves the real rows untouched.
        val itemList = copyEntities(list)
        val itemUniqueSet = HashSet<String>() // 行维度序列号唯一
        val itemSerialList: MutableList<Serial> = ArrayList() // 行维度序列号

        // Running total of units covered by serials in this round, shown as index / qty.
        var index = 0
        serialDialog.show()
        serialEdit?.setText("")
        // The unit picker row is shown only in this mode; autoSerial hides it.
        pgContainer?.let { ViewUtils.show(it) }
        serialIndex?.text = "$index / $qty"

        if (showToast) SoundPlayer.instance.playSuccess()

        serialEdit?.let {
            // Each Enter reads and clears the field before any check, so a rejected entry has to
            // be entered again.
            ViewUtils.setOnEnterListener(it) {
                val text = serialEdit?.let {
                    ViewUtils.getText(it)
                }
                serialEdit?.setText("")
                if (ViewUtils.isEmpty(text)) {
                    showToast(R.string.serial_cant_be_null)
                    SoundPlayer.instance.playError()
                    return@setOnEnterListener
                }

                val rules = entity.data?.qrcodeAnalyzeRules
                // ScanResult.EMPTY means the text did not parse under the entity's rules, so it is
                // taken as one plain serial.
                val r = ScanResult.parse(text, rules)
                if (ScanResult.EMPTY == r) {
                    // Duplicates are checked against both earlier rounds (uniqueSet) and this
                    // round (itemUniqueSet).
                    if (uniqueSet.contains(text) || itemUniqueSet.contains(text)) {
                        showToast(R.string.series_unique)
                        SoundPlayer.instance.playError()
                        return@setOnEnterListener
                    }

                    if (!checkSerialFormat(text!!, list[0].serialNumPattern)) {
                        SoundPlayer.instance.playError()
                        return@setOnEnterListener
                    }

                    // 转换后的数量
                    var tQty = getSelectedUnitQty()
                    if (tQty == 0) {
                        showToast(R.string.barcode_quantity_convert_error)
                        SoundPlayer.instance.playError()
                        return@setOnEnterListener
                    }

                    // A serial that would push past qty is refused rather than partly counted; for
                    // example, with index 8 and qty 10, a unit of 6 is rejected.
                    if (index + tQty > qty) {
                        if (showToast) showToast(R.string.nums_out_of)
                        SoundPlayer.instance.playError()
                        return@setOnEnterListener
                    }

                    // For units above one, the copies are sorted with ItemComparator before
                    // distribution, which can change which rows receive the quantity first.
                    if (1 != tQty) sortEntities(itemList)
                    val serial = Serial()
                    serial.unitQty = tQty
                    serial.actualQty = tQty
                    serial.companyCode = list[0].companyCode
                    serial.itemCode = list[0].itemCode
                    serial.serialNumber = text
                    itemSerialList.add(serial)
                    itemUniqueSet.add(text)

                    distributeScannedQty(itemList!!, tQty)
                    index += tQty
                    serialIndex?.setText("$index / $qty")
                    SoundPlayer.instance.playSuccess()

                } else {
                    // QR branch: the code must name this item, carry at least one serial, and
                    // report a count equal to the number of serials read.
                    if (!isItemMatched(r)) {
                        SoundPlayer.instance.playError()
                        showToast(R.string.item_not_matched)
                        return@setOnEnterListener
                    }

                    val sns = r.serialNumbers
                    if (sns == null || sns.isEmpty()) {
                        // 序列号解析失败
                        showToast(R.string.serial_analysis_failed)
                        SoundPlayer.instance.playError()
                        return@setOnEnterListener
                    }

                    if (r.count != sns.size) {
                        SoundPlayer.instance.playError()
                        showToast(R.string.serial_count_not_matched)
                        return@setOnEnterListener
                    }

                    // All serials are checked before any is recorded, so a QR code with one bad
                    // serial adds none.
                    for (sn in sns) {
                        if (uniqueSet.contains(sn) || itemUniqueSet.contains(sn)) {
                            showToast(R.string.series_unique)
                            SoundPlayer.instance.playError()
                            return@setOnEnterListener
                        }
                        if (!checkSerialFormat(sn, list[0].serialNumPattern)) {
                            SoundPlayer.instance.playError()
                            return@setOnEnterListener
                        }
                    }

                    // Without a unit code, the unit quantity comes from the barcode entry for the
                    // scanned item code. With one, it comes from the first row's packing unit of
                    // that id.
                    if (ViewUtils.isEmpty(r.unitCode)) {
                        // 不带单位的二维码
                        val entity = findBarcodeEntity(r)
                        if (entity == null) {
                            // 没有单位
                            showToast(R.string.barcode_quantity_convert_error)
                            SoundPlayer.instance.playError()
                            return@setOnEnterListener
                        }

                        // 转换后的数量
                        val tQty = sns.size * entity.unitQty

                        // Example: 3 serials under a barcode with unitQty 12 give tQty 36, which
                        // is refused if index + 36 exceeds qty.
                        if (index + tQty > qty) {
                            showToast(R.string.nums_out_of)
                            SoundPlayer.instance.playError()
                            return@setOnEnterListener
                        }

                        for (sn in sns) {
                            val serial = Serial()
                            serial.unitQty = entity.unitQty
                            serial.actualQty = entity.unitQty
                            serial.companyCode = list[0].companyCode
                            serial.itemCode = list[0].itemCode
                            serial.serialNumber = sn
                            serial.unitCode =entity.quantityUM
                            itemSerialList.add(serial)
                            itemUniqueSet.add(sn)
                        }

                        index += tQty
                        distributeScannedQty(itemList!!, tQty)
                    } else {
                        // 带单位的二维码
                        var tQty: Int = -1
                        // tQty stays -1 when no packing unit of the first row has the QR code's
                        // unit code.
                        if (list[0].packingCode?.units != null) {
                            for (packing in list[0].packingCode.units) {
                                if (packing.id == r.unitCode) {
                                    tQty = packing.unitQty
                                    break
                                }
                            }
                        }
                        if (-1 == tQty) {
                            showToast(R.string.can_not_find_um)
                            SoundPlayer.instance.playError()
                            return@setOnEnterListener
                        }

                        // Example: count 2 with a packing unit of 6 gives 12. Here count equals
                        // the number of serials, as checked above.
                        val total = r.count * tQty
                        if (index + total > qty) {
                            showToast(R.string.nums_out_of)
                            SoundPlayer.instance.playError()
                            return@setOnEnterListener
                        }

                        // Each serial records the per-unit quantity, not the QR code's total.
                        for (sn in sns) {
                            val serial = Serial()
                            serial.unitQty = tQty
                            serial.actualQty = tQty
                            serial.companyCode = list[0].companyCode
                            serial.itemCode = list[0].itemCode
                            serial.serialNumber = sn
                            serial.unitCode = r.unitCode
                            itemSerialList.add(serial)
                            itemUniqueSet.add(sn)
                        }
                        index += total
                        distributeScannedQty(itemList!!, total)
                    }

                    serialIndex?.setText("$index / $qty")
                    SoundPlayer.instance.playSuccess()
                }

                // Commit happens only on an exact hit; the overflow checks above keep index from
                // passing qty.
                if (index == qty) {
                    serialDialog?.dismiss()

                    // Serials and their ids enter the shared collections together, so later rounds
                    // treat them as taken.
                    _serials.addAll(itemSerialList)
                    uniqueSet.addAll(itemUniqueSet)

                    // Scanned quantities are copied back by id. Every row's id is present because
                    // the copies were made from these same rows.
                    val scannedMap = HashMap<String, Int>()
                    itemList!!.forEach { i ->
                        scannedMap[i.id] = i.scannedQty
                    }
                    list.forEach { i ->
                        i.scannedQty = scannedMap[i.id]!!
                    }

                    // Posted only after the rows and serials have been updated.
                    EventDispatcher.post(EventCodes.CHECKING_DONE)
                    finish()
                }
            }
        }
    }

    private fun autoSerial(
        list: List<Item>?,
        qty: Int,
        mode: Int,
        showToast: Boolean
    ) {
        // Automatic serial round, using the same copy-then-commit scheme as autoRecordSerial.
        // Enter handling is delegated to AutoSerialAction, which keeps its own running index
        // starting from 0. Unlike autoRecordSerial, a zero qty plays the success sound before
        // closing.
        if (list == null || list.size == 0) {
            showToast(R.string.data_error)
            if (showToast) SoundPlayer.instance.playError()
            return
        }

        if (qty == 0) {
            if (showToast) SoundPlayer.instance.playSuccess()
            finish()
            return
        }

        val itemList = copyEntities(list)
        val itemUniqueSet = HashSet<String>() // 行维度序列号唯一
        val itemSerialList: MutableList<Serial> = ArrayList() // 行维度序列号

        var index = 0
        serialDialog.show()
        serialEdit?.setText("")
        // The unit picker row is hidden, so each serial counts in whatever unit packageList
        // already shows. That is EA or the first unit set when the dialog was built, or the last
        // unit picked in an earlier round.
        pgContainer?.let { ViewUtils.hide(it) }
        serialIndex?.text = "$index / $qty"

        serialEdit?.let { it ->
            ViewUtils.setOnEnterListener(
                it,
                AutoSerialAction(
                    this,
                    itemUniqueSet,
                    mode,
                    list,
                    qty,
                    index,
                    itemSerialList,
                    itemList,
                    showToast
                )
            )
        }
    }

    /**
     * There are only two ways to match: the scanned item code equals the row's item code, or a
     * barcode listed under the scanned item code has the row's item code.
     */
    private fun isItemMatched(r: ScanResult): Boolean {
        // 1. 校验码
        if (StringUtils.isEqual(r.itemCode, list[0].itemCode)) return true

        // 2. 内码和序列号的关系
        val list = entity.data?.barcodes?.get(ViewUtils.nonNull(r.itemCode))
        // The local list shadows the property, and this.list[0] is the row. Company code is not
        // compared here, unlike in findBarcodeEntity, so a QR code can match and still fail the
        // unit lookup there.
        if (list?.isNotEmpty() == true) {
            for (barcode in list) {
                if (StringUtils.isEqual(barcode.itemCode, this.list[0].itemCode)) return true
            }
        }
        return false
    }

    /**
     * Null gives null and empty gives an empty list. Other fields of the copies keep Item's
     * defaults, so the copies serve only quantity distribution and the write-back by id.
     */
    private fun copyEntities(list: List<Item>?): MutableList<Item>? {
        return if (list == null) {
            null
        } else if (list.size == 0) {
            ArrayList<Item>()
        } else {
            val itemList = ArrayList<Item>()
            for (item in list) {
                val copy = Item()
                copy.id = item.id
                copy.scannedQty = item.scannedQty
                copy.quantity = item.quantity
                itemList.add(copy)
            }
            itemList
        }
    }

    /**
     * 确认输入
     */
    private fun confirmInput(showToast: Boolean) {
        // showToast is true for Enter in the quantity field and false for the confirm button; here
        // it gates only the sounds.
        if (findViewById<CountInputView>(R.id.editQuantity).isInputEmpty()) {
            if (showToast) SoundPlayer.instance.playError()
            showToast(R.string.qty_cant_be_null)
            return
        }

        val count = findViewById<CountInputView>(R.id.editQuantity).getInputCount()
        // The field is cleared as soon as the count is read, even if the count is then rejected.
        findViewById<CountInputView>(R.id.editQuantity).setText("")
        if (count == 0) {
            if (showToast) SoundPlayer.instance.playError()
            showToast(R.string.count_cant_be_zero)
            return
        }

        // With the rows from the initViews example (open quantity 11), a count of 12 is refused.
        if (count > openQty) {
            if (showToast) SoundPlayer.instance.playError()
            showToast(R.string.nums_out_of)
            return
        }

        val item = list[0]
        // trackSerialNum 2 with preImportSerialNum 1 (mode 21), or 3 with serialNumType 1 (mode
        // 31), use automatic serials. Other cases of 2 or 3 need manually recorded serials. Any
        // other trackSerialNum books the count straight onto the real rows.
        if (2 == item.trackSerialNum || 3 == item.trackSerialNum) {
            if (2 == item.trackSerialNum && 1 == item.preImportSerialNum) {
                autoSerial(list, count, 21, showToast)
            } else if (3 == item.trackSerialNum && 1 == item.serialNumType) {
                autoSerial(list, count, 31, showToast)
            } else {
                autoRecordSerial(list, count, showToast)
            }
        } else {
            distributeScannedQty(list, count)
            if (showToast) SoundPlayer.instance.playSuccess()
            EventDispatcher.post(EventCodes.CHECKING_DONE)
            finish()
        }
    }

    /**
     * 获取选中单位数量
     */
    private fun getSelectedUnitQty(): Int {
        // Reads the unit shown in the dialog. EA always counts 1 without consulting the packing
        // units, and an unknown unit gives 0, which every caller rejects.
        val unit = packageList?.text.toString().trim()
        if (unit == "EA") return 1

        if (list.isNotEmpty()) {
            val units = list[0].packingCode?.units
            if (units != null) {
                for (packing in units) {
                    if (unit == packing.id) {
                        return packing.unitQty
                    }
                }
            }
        }

        return 0
    }

    /**
     * 获取条码信息
     */
    private fun findBarcodeEntity(r: ScanResult?): BarcodeEntity? {
        if (r == null || ScanResult.EMPTY == r) return null

        // Company code must match as well as item code for a listed barcode to be returned.
        if (StringUtils.isEqual(r.itemCode, list[0].itemCode)) return EA

        val barcodeList = entity.data?.barcodes?.get(ViewUtils.nonNull(r.itemCode))
        if (barcodeList?.isNotEmpty() == true) {
            for (barcodeEntity in barcodeList) {
                if (StringUtils.isEqual(barcodeEntity.itemCode, list[0].itemCode)
                    && StringUtils.isEqual(barcodeEntity.companyCode, list[0].companyCode)
                )
                    return barcodeEntity
            }
        }
        return null
    }

    /**
     * 进行数值大小排序
     * @param list
     */
    private fun sortEntities(list: MutableList<Item>?) {
        // Sorts in place; both callers pass the round's copies, never the real rows.
        if (list == null || list.size <= 1) return

        Collections.sort(list, ItemComparator())
    }

    override fun focusInput() {
        // Makes the quantity field the input view for the base activity.
        setInputView(findViewById<CountInputView>(R.id.editQuantity))
    }

    override fun initViews() {
        // Reading list here triggers its lazy load, and entity's load only if CHECKING_ITEMS is
        // empty. An empty result closes the screen, which protects every later list[0].
        if (prefEntity == null || list.isEmpty()) {
            showToast(R.string.data_error)
            finish()
            return
        }

        if (1 == prefEntity.checkingByPiece) {
            showToast(R.string.data_error)
            finish()
            return
        }

        initToolbar(
            findViewById<BaseToolBar>(R.id.toolbar),
            R.string.checking
        )

        // Example: a row with quantity 10 and 4 checked plus a row with quantity 5 and 0 checked
        // give scanned 4, open 11 and total 15. The total is shown as 4 / 15 after QtyFormatter
        // applies the first row's qtyRatio.
        var totalQty = 0
        for (item: Item? in list) {
            scandedQty += item!!.scannedQty
            openQty += item.quantity - item.scannedQty
            totalQty += item.quantity
        }

        findViewById<TextView>(R.id.itemCode).setText(list[0].itemCode)
        findViewById<TextView>(R.id.itemName).setText(list[0].itemName)
        findViewById<TextView>(R.id.quantity).setText(
            QtyFormatter.format(
                openQty,
                list[0].qtyRatio
            )
        )
        // The checked line stays hidden until something has been checked.
        if (scandedQty == 0) {
            ViewUtils.hide(findViewById<AutoLinearLayout>(R.id.checkedContainer))
        } else {
            findViewById<TextView>(R.id.checkedQty).setText(
                QtyFormatter.format(
                    scandedQty,
                    list[0].qtyRatio
                ) + " / " + QtyFormatter.format(totalQty, list[0].qtyRatio)
            )
        }

        ViewUtils.setOnEnterListener(findViewById<CountInputView>(R.id.editQuantity)) {
            confirmInput(true)
        }

        // The button path passes false, so it runs the same checks without sounds.
        findViewById<ImageView>(R.id.confirmToNext).setOnClickListener { v -> confirmInput(false) }

        // The pick location is shown only when a single row is involved.
        if (1 == list.size) {
            ViewUtils.show(findViewById<TextView>(R.id.originalPickLoc))
            findViewById<TextView>(R.id.originalPickLoc).setText(list[0].originalPickLoc)
        } else {
            ViewUtils.hide(findViewById<TextView>(R.id.originalPickLoc))
        }

        findViewById<CountInputView>(R.id.editQuantity).setQtyRatio(list[0].qtyRatio)
        // With qtyRatio 1 or less, the field is prefilled with 1.
        if (list[0].qtyRatio <= 1) findViewById<CountInputView>(R.id.editQuantity).setText("1")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_checking_task_detail
    }

    /**
     * Enter in the serial dialog in the automatic serial modes (21: the item's serials were
     * imported before; 31: serial type 1). Each entry is one plain serial in the dialog's unit,
     * with no QR reading and no pattern check; as in autoRecordSerial, nothing is recorded until
     * the round reaches qty, and then the rows take their checked quantities and the screen closes.
     */
    private class AutoSerialAction(
        private val activity: CheckingTaskDetailActivity,
        private val itemUniqueSet: HashSet<String>,
        mode: Int,
        private val list: List<Item>,
        private val qty: Int,
        private var index: Int,
        private val itemSerialList: MutableList<Serial>,
        private val itemList: MutableList<Item>?,
        private val showToast: Boolean
    ) : () -> Unit {

        /**
         * Checks run in this order: empty, duplicate, unknown unit, then overflow. Only the
         * overflow toast depends on showToast. The index field starts from the value passed in and
         * advances only here, apart from the local index in autoSerial.
         */
        override fun invoke() {
            val edit = activity.serialEdit ?: return
            val text = ViewUtils.getText(edit)
            edit.setText("")
            val error = when {
                text.isEmpty() -> R.string.serial_cant_be_null
                activity.uniqueSet.contains(text) || itemUniqueSet.contains(text) -> R.string.series_unique
                activity.getSelectedUnitQty() == 0 -> R.string.barcode_quantity_convert_error
                else -> 0
            }
            if (error != 0) {
                activity.showToast(error)
                SoundPlayer.playError()
                return
            }
            val unitQty = activity.getSelectedUnitQty()
            if (index + unitQty > qty) {
                if (showToast) activity.showToast(R.string.nums_out_of)
                SoundPlayer.playError()
                return
            }
            // As in autoRecordSerial, units above one sort the copies before the quantity is
            // spread.
            if (unitQty != 1) activity.sortEntities(itemList)
            itemSerialList.add(Serial().apply {
                this.unitQty = unitQty
                actualQty = unitQty
                companyCode = list[0].companyCode
                itemCode = list[0].itemCode
                serialNumber = text
            })
            itemUniqueSet.add(text)
            activity.distributeScannedQty(itemList, unitQty)
            index += unitQty
            activity.serialIndex?.text = "$index / $qty"
            SoundPlayer.playSuccess()
            // On reaching qty exactly, this performs the same commit as autoRecordSerial: serials
            // and ids join the shared collections, the real rows take the copies' quantities, and
            // the screen closes.
            if (index == qty) {
                activity.serialDialog.dismiss()
                activity._serials.addAll(itemSerialList)
                activity.uniqueSet.addAll(itemUniqueSet)
                // getValue finds every id because the copies were made from these rows.
                val checked = itemList.orEmpty().associate { it.id to it.scannedQty }
                list.forEach { it.scannedQty = checked.getValue(it.id) }
                EventDispatcher.post(EventCodes.CHECKING_DONE)
                activity.finish()
            }
        }
    }
}
