/*
 * Runs the receiving screen for one receipt detail line: each entry in item_scan is parsed against
 * qrRules, checked, and added to count, while accepted serials go into uniqueSerialSet and
 * serialList. initView must run first, because it fills statsList and umMap and then applies any
 * stored scan result or default packing unit as the starting count. On Enter, checkSerialNumbers
 * handles input when the line both tracks and pre-imports serials, and processItemCode handles it
 * otherwise; both compare against openQty unless overQty is set. confirmReceipt packs count, the
 * chosen inventory status and the serials into CheckInParams in DataStore before onConfirmClicked.
 * onEvent refetches item images.
 */
package fenladex.wms.activity.checkin

import android.view.View
import kotlinx.android.synthetic.main.activity_one_order_detail.*
import fenladex.wms.R
import fenladex.wms.activity.MainActivity
import unnamed.PackingEntity
import fenladex.wms.entity.BaseItemImgEntity
import fenladex.wms.entity.SerialCheckResultEntity
import fenladex.wms.utils.ImageLoader
import fenladex.wms.utils.SoundPlayer
import unnamed.CacheKeys
import unnamed.CheckInParams
import unnamed.DataStore
import unnamed.EventCodes
import unnamed.EventDispatcher
import unnamed.HttpClient
import unnamed.ImageEntry
import unnamed.PreferencesHelper
import unnamed.ResultCallback
import unnamed.ScanResult
import unnamed.StatsSelectDialog
import unnamed.StringUtils
import unnamed.ViewUtils

class OneOrderDetailActivity : ReceiptBaseActivity() {

    private val pref by lazy { PreferencesHelper.getInstance().config }

    override fun getLayoutId() = R.layout.activity_one_order_detail

    /**
     * Running received quantity in base units, built from scan quantity times per-unit quantity.
     * It is compared with openQty, shown in already_scan, and must be non-zero for confirmReceipt.
     */
    private var count = 0
    /**
     * Index into both statsList and the dialog's item list. initView sets it to the status
     * matching the detail or the config default, and it stays 0 when nothing matches.
     */
    private var statsSel = 0

    private val inStockDetailEntity by lazy { PreferencesHelper.getInstance().inStockDetail }
    private val statsSelectDialog by lazy { StatsSelectDialog(this) }
    /**
     * True only when allowOverReceiving is 1; in that case every openQty check in this class is
     * bypassed.
     */
    private val overQty by lazy { pref.allowOverReceiving == 1 }
    private val qrRules by lazy { PreferencesHelper.getInstance().qrRules }
    /**
     * Holds every serial accepted on this screen. It is checked before both the server check and
     * local adds to reject repeats, and it is never cleared here.
     */
    private val uniqueSerialSet by lazy { HashSet<String>() }
    private val statsList by lazy { ArrayList<String>() }
    /**
     * One map per accepted serial. Server-checked entries carry id, while processItemCode entries
     * carry itemCode and companyCode instead. confirmReceipt copies the list into DataStore and
     * scannedUnits.
     */
    private val serialList by lazy { ArrayList<Map<String, Any>>() }
    /**
     * Unit code to unitQty, filled in initView only from the packing whose packingCode equals the
     * detail's. A unit code outside that packing looks up null, and the scan is rejected.
     */
    private val umMap by lazy { HashMap<String, Int>() }
    private var attrFeatureInited = false
    /**
     * Replaced by matchesAttrFeature before its first comparison, so this initial value is never
     * compared against a scan.
     */
    private var attrFeature = "-null-null-null-null-null-null-null-null"

    // The first scanned QR code fixes the attribute feature that later scans must match.
    private fun matchesAttrFeature(qr: ScanResult): Boolean {
        // A detail without an attribute template accepts every QR.
        if (ViewUtils.isEmpty(inStockDetailEntity.attributeTemplateCode)) return true
        if (!attrFeatureInited) {
            // A previously stored scanResult sets the reference feature. Otherwise the current QR
            // becomes the reference and is stored, so later reads of scanResult see it.
            if (PreferencesHelper.getInstance().scanResult == null) {
                attrFeature = qr.attrFeature
                PreferencesHelper.getInstance().scanResult = qr
            } else {
                attrFeature = PreferencesHelper.getInstance().scanResult.attrFeature
            }
            attrFeatureInited = true
        }
        return qr.attrFeature == attrFeature
    }

    override fun focusInput() {
        focusInput(item_scan)
    }

    /**
     * Replaces count rather than adding to it; initView uses this for the starting quantity. If
     * openQty is 10 and newCount is 12, the screen finishes. With overQty, count becomes 12 and
     * the label shows cs_count with 2.
     */
    private fun updateScannedQty(newCount: Int) {
        if (newCount > inStockDetailEntity.openQty && !overQty) {
            showToast(R.string.quantity_can_received_not_sufficient_for_receipt); finish(); return
        }
        count = newCount
        already_scan.text = count.toString() + " (" + inStockDetailEntity.unitDesc + ")"
        focusInput(item_scan)
        val left = inStockDetailEntity.openQty - count
        if (left >= 0) {
            uncollected_lab.setText(R.string.ws_count)
            uncollected_number.text = left.toString() + " (" + inStockDetailEntity.unitDesc + ")"
        } else {
            uncollected_lab.setText(R.string.cs_count)
            uncollected_number.text = (left * -1).toString() + " (" + inStockDetailEntity.unitDesc + ")"
        }
    }

    /**
     * Used only for lines that track and pre-import serials. It clears the input, checks the scan
     * locally, asks the server to confirm the serials, and adds the returned entries to count and
     * serialList only on success.
     */
    private fun checkSerialNumbers() {
        val etxt = item_scan
        val serial = ViewUtils.getText(etxt)
        etxt.setText("")
        if (ViewUtils.isEmpty(serial)) {
            SoundPlayer.playError(); showToast(R.string.serial_cant_be_null); return
        }
        val qr = ScanResult.parse(serial, qrRules)
        // Text that qrRules cannot parse is treated as one raw serial, and only the duplicate
        // check applies to it.
        if (qr == ScanResult.EMPTY) {
            if (uniqueSerialSet.contains(serial)) {
                showToast(R.string.series_unique); SoundPlayer.playError(); return
            }
        } else {
            // A parsed QR must match the attribute feature, carry serials whose number equals qty,
            // and contain no serial already accepted. For example, qty 3 with two serials is
            // rejected.
            if (!matchesAttrFeature(qr)) {
                showToast(R.string.attr_not_match); SoundPlayer.playError(); return
            }
            val serials = qr.serialNumbers
            if (serials.isNullOrEmpty()) {
                showToast(R.string.serial_analysis_failed); SoundPlayer.playError(); return
            }
            if (qr.qty != serials.size) {
                showToast(R.string.serial_count_not_matched); SoundPlayer.playError(); return
            }
            for (s in serials) {
                if (uniqueSerialSet.contains(s)) {
                    showToast(R.string.series_unique); SoundPlayer.playError(); return
                }
            }
        }
        // The dialog is dismissed in both callbacks before any message is shown.
        val dialog = showProgressDialog()
        val sns = if (qr == ScanResult.EMPTY) listOf(serial) else qr.serialNumbers
        HttpClient.post().url("wms/rf/checkIn/checkPreImportSerialNumber")
            .param("serialNums", sns)
            .param("warehouseCode", inStockDetailEntity.warehouseCode)
            .param("companyCode", inStockDetailEntity.companyCode)
            .param("itemCode", inStockDetailEntity.itemCode)
            .param("packingCode", inStockDetailEntity.packingCode)
            .param("receiptId", inStockDetailEntity.receiptId)
            .execute(object : ResultCallback<SerialCheckResultEntity?>() {
                override fun onFailure(msg: String) { SoundPlayer.playError(); dialog.dismiss(); showError(msg) }
                override fun onSuccess(o: SerialCheckResultEntity?, attach: String) {
                    dialog.dismiss()
                    // A null body shows the attach text instead of a message from the response.
                    if (o == null) { SoundPlayer.playError(); showError(attach); return }
                    if (o.isError) { SoundPlayer.playError(); showError(o.msg); return }
                    val sns2 = o.data
                    if (sns2.isNullOrEmpty()) { SoundPlayer.playError(); showToast(R.string.data_error); return }
                    var um = ""
                    var unitQty: Int? = null
                    var total = 0
                    var found = false
                    // For a parsed QR, the per-unit quantity is resolved this way: no unit code
                    // plus the detail's item code gives 1; no unit code plus a barcode match gives
                    // that barcode's unit; a unit code looks up umMap. With qty 2 and umMap giving
                    // 12, total is 24. With count 10 and openQty 30, 34 exceeds openQty and is
                    // rejected unless overQty.
                    if (qr != ScanResult.EMPTY) {
                        if (ViewUtils.isEmpty(qr.unitCode)) {
                            if (StringUtils.isEqual(qr.itemCode, inStockDetailEntity.itemCode)) {
                                um = "EA"; unitQty = 1
                            } else {
                                // The loop does not stop at a match, so the last matching barcode
                                // sets um and unitQty.
                                inStockDetailEntity.barcodes?.forEach {
                                    if (StringUtils.isEqual(it.barcode, qr.itemCode)) {
                                        um = it.quantityUM; unitQty = it.unitQty; found = true
                                    }
                                }
                                if (!found) { showToast(R.string.cant_find_the_code); SoundPlayer.playError(); return }
                            }
                        } else {
                            um = qr.unitCode; unitQty = umMap[qr.unitCode]
                            if (unitQty == null) { showToast(R.string.can_not_find_um); SoundPlayer.playError(); return }
                        }
                        total = qr.qty * unitQty!!
                        if (total + count > inStockDetailEntity.openQty && !overQty) {
                            showToast(R.string.quantity_can_received_not_sufficient_for_receipt)
                            SoundPlayer.playError(); return
                        }
                    } else {
                        // A raw serial's quantity is the sum of unitQty over the entries the
                        // server returned.
                        sns2.forEach { total += it.unitQty }
                        if (total + count > inStockDetailEntity.openQty && !overQty) {
                            showToast(R.string.quantity_can_received_not_sufficient_for_receipt)
                            SoundPlayer.playError(); return
                        }
                    }
                    // count grows once per returned entry, by that entry's unitQty for raw serials
                    // or by the QR's unitQty otherwise. For example, two returned entries at
                    // unitQty 12 raise it by 24.
                    sns2.forEach {
                        uniqueSerialSet.add(it.serialNumber)
                        val m = HashMap<String, Any>()
                        m["packingCode"] = it.packingCode
                        if (qr == ScanResult.EMPTY) { m["unitCode"] = it.unitCode; m["unitQty"] = it.unitQty; count += it.unitQty }
                        else { m["unitCode"] = um; m["unitQty"] = unitQty!!; count += unitQty!! }
                        m["id"] = it.id
                        m["serialNumber"] = it.serialNumber
                        serialList.add(m)
                    }
                    // Same label update as updateScannedQty, but count was accumulated in the loop
                    // above.
                    already_scan.text = count.toString() + " (" + inStockDetailEntity.unitDesc + ")"
                    val left = inStockDetailEntity.openQty - count
                    if (left >= 0) {
                        uncollected_lab.setText(R.string.ws_count)
                        uncollected_number.text = left.toString() + " (" + inStockDetailEntity.unitDesc + ")"
                    } else {
                        uncollected_lab.setText(R.string.cs_count)
                        uncollected_number.text = (left * -1).toString() + " (" + inStockDetailEntity.unitDesc + ")"
                    }
                    SoundPlayer.playSuccess()
                }
            })
    }

    /**
     * Returns the base quantity for a QR: 0 for null or EMPTY, and -1 when the unit cannot be
     * resolved; callers treat anything at or below 0 as unresolved. For example, qty 3 with a
     * barcode of unitQty 6 gives 18. Unlike the barcode loops elsewhere, the first matching
     * barcode returns.
     */
    private fun calcUnitQty(qr: ScanResult?): Int {
        if (qr == ScanResult.EMPTY) return 0
        if (qr == null) return 0
        if (ViewUtils.isEmpty(qr.unitCode)) {
            if (StringUtils.isEqual(inStockDetailEntity.itemCode, qr.itemCode)) return qr.qty
            inStockDetailEntity.barcodes?.forEach { if (StringUtils.isEqual(it.barcode, qr.itemCode)) return qr.qty * it.unitQty }
            return -1
        }
        val unitQty = umMap[qr.unitCode] ?: return -1
        return unitQty * qr.qty
    }

    /**
     * Resolves the unit the same way as calcUnitQty, but returns the unit code and per-unit
     * quantity, or null when unresolved. The result of an item-code match is fixed to unit EA with
     * quantity 1.
     */
    private fun buildLinkageItem(qr: ScanResult?): PackingEntity.PackingUnit? {
        if (qr == null || qr == ScanResult.EMPTY) return null
        if (ViewUtils.isEmpty(qr.unitCode)) {
            if (StringUtils.isEqual(qr.itemCode, inStockDetailEntity.itemCode)) return PackingEntity.PackingUnit().apply { unitCode = "EA"; unitQty = 1 }
            inStockDetailEntity.barcodes?.forEach { if (StringUtils.isEqual(qr.itemCode, it.barcode)) return PackingEntity.PackingUnit().apply { unitCode = it.quantityUM; unitQty = it.unitQty } }
            return null
        }
        val unitQty = umMap[qr.unitCode] ?: return null
        return PackingEntity.PackingUnit().apply { unitCode = qr.unitCode; this.unitQty = unitQty }
    }

    /**
     * Used for lines without serial pre-import. Everything is checked locally, and count changes
     * only after every check for the scan has passed.
     */
    private fun processItemCode() {
        val codeView = item_scan
        val code = ViewUtils.getText(codeView)
        item_scan.setText("")
        // Once count equals openQty exactly, further scans are rejected before parsing unless
        // overQty is set.
        if (count == inStockDetailEntity.openQty && !overQty) {
            SoundPlayer.playError(); showToast(R.string.scaned_over); focusInput(item_scan); return
        }
        if (ViewUtils.isEmpty(code)) { SoundPlayer.playError(); showToast(R.string.itemCode_cant_be_null); return }
        var unitCode = ""
        var unitQty = 1
        var um = 1
        val qr = ScanResult.parse(code, qrRules)
        // Raw text must equal the item code, counting as 1, or match a barcode. A barcode whose
        // unitQty is 0 is treated as not found, and the last match wins.
        if (qr == ScanResult.EMPTY) {
            if (!StringUtils.isEqual(code, inStockDetailEntity.itemCode)) {
                var barcodeQty = 0
                inStockDetailEntity?.barcodes?.forEach { if (StringUtils.isEqual(code, it.barcode)) barcodeQty = it.unitQty }
                if (barcodeQty == 0) { SoundPlayer.playError(); showToast(R.string.cant_find_the_code); return }
                unitQty = barcodeQty
            }
        } else {
            if (!matchesAttrFeature(qr)) { showToast(R.string.attr_not_match); SoundPlayer.playError(); return }
            // unitQty starts as the QR qty and is multiplied by the barcode or umMap unit, while
            // um keeps the per-unit value stored with each serial. For example, qty 4 with a unit
            // of 6 gives unitQty 24 and um 6. An item-code match leaves um at 1 and unitCode at
            // EA.
            unitQty = qr.qty
            if (ViewUtils.isEmpty(qr.unitCode)) {
                if (StringUtils.isEqual(qr.itemCode, inStockDetailEntity.itemCode)) unitCode = "EA"
                else {
                    var found = false
                    inStockDetailEntity.barcodes?.forEach { if (StringUtils.isEqual(qr.itemCode, it.barcode)) { unitQty *= it.unitQty; um = it.unitQty; unitCode = it.quantityUM; found = true } }
                    if (!found) { SoundPlayer.playError(); showToast(R.string.cant_find_the_code); return }
                }
            } else {
                unitCode = qr.unitCode
                um = umMap[qr.unitCode] ?: run { showToast(R.string.can_not_find_um); SoundPlayer.playError(); return }
                unitQty *= um
            }
            val sns = qr.serialNumbers
            // Serials are recorded only when the line tracks them and the QR carries some. The
            // count-equals-qty, duplicate, pattern and quantity checks all run before any serial
            // is added, so a rejected scan leaves serialList unchanged.
            if (1 == inStockDetailEntity.trackSerialNum && sns != null && sns.isNotEmpty()) {
                if (qr.qty != sns.size) { showToast(R.string.serial_count_not_matched); SoundPlayer.playError(); return }
                sns.forEach {
                    if (uniqueSerialSet.contains(it)) { SoundPlayer.playError(); showToast(R.string.series_unique); return }
                    if (!ViewUtils.isEmpty(inStockDetailEntity.serialNumPattern) && !StringUtils.matches(it, inStockDetailEntity.serialNumPattern)) {
                        SoundPlayer.playError()
                        showError(StringUtils.getString(R.string.sn_format_error).format(it)); return
                    }
                }
                if (count + unitQty > inStockDetailEntity.openQty && !overQty) {
                    SoundPlayer.playError(); showToast(R.string.numOutOf); return
                }
                sns.forEach {
                    uniqueSerialSet.add(it)
                    val m = HashMap<String, Any>()
                    m["packingCode"] = inStockDetailEntity.packingCode
                    m["unitCode"] = unitCode
                    m["serialNumber"] = it
                    m["itemCode"] = inStockDetailEntity.itemCode
                    m["companyCode"] = inStockDetailEntity.companyCode
                    m["unitQty"] = um
                    serialList.add(m)
                }
            }
        }
        // Applies to every path, including raw barcodes and QRs without serials.
        if (count + unitQty > inStockDetailEntity.openQty && !overQty) {
            SoundPlayer.playError(); showToast(R.string.numOutOf); return
        }
        count += unitQty
        already_scan.text = count.toString() + " (" + inStockDetailEntity.unitDesc + ")"
        focusInput(item_scan)
        val left = inStockDetailEntity.openQty - count
        if (left >= 0) {
            uncollected_lab.setText(R.string.ws_count)
            uncollected_number.text = left.toString() + " (" + inStockDetailEntity.unitDesc + ")"
        } else {
            uncollected_lab.setText(R.string.cs_count)
            uncollected_number.text = (left * -1).toString() + " (" + inStockDetailEntity.unitDesc + ")"
        }
        SoundPlayer.playSuccess()
    }

    private fun confirmReceipt() {
        if (count == 0) { showToast(R.string.count_cant_be_zero); return }
        // scannedUnits is emptied and refilled with serialList, and the same list is also stored
        // under SERIAL_LIST.
        PreferencesHelper.getInstance().scannedUnits.clear()
        DataStore.getInstance().put(CacheKeys.SERIAL_LIST, serialList)
        PreferencesHelper.getInstance().scannedUnits.addAll(serialList)
        val params = CheckInParams()
        // The receipt id is sent only when initMethod is "1".
        if ("1" == pref.initMethod) params.setReceiptId(inStockDetailEntity.receiptId!!)
        params.setWarehouseCode(inStockDetailEntity.warehouseCode)
        params.setCompanyCode(inStockDetailEntity.companyCode)
        params.setItemCode(inStockDetailEntity.itemCode)
        params.setItemName(inStockDetailEntity.itemName)
        params.setPackingCode(inStockDetailEntity.packingCode)
        if (1 == pref.lpnReceiving) params.setId(inStockDetailEntity.receiptContainerId)
        if (1 == pref.mergeDuringCheckIn) params.setParentLpn(DataStore.getInstance().get(CacheKeys.PARENT_LPN) as String?)
        // With mergeReceiving, count is spread over the collections in order, each read as detail
        // id at index 0 and quantity at index 1. For example, count 15 over [a,10] and [b,10]
        // yields ids a, b with quantities 10, 5. With isSkipDetailId set, only the quantity is
        // added.
        if (1 == pref.mergeReceiving) {
            if (!PreferencesHelper.getInstance().isSkipDetailId) {
                var needToPut = count
                for (collection in inStockDetailEntity.getCollections()) {
                    params.addReceiptDetailId(collection[0])
                    params.getQuantity().add(Math.min(collection[1], needToPut))
                    needToPut -= collection[1]
                    if (needToPut <= 0) break
                }
            } else params.getQuantity().add(count)
        } else {
            // Outside mergeReceiving there is a single quantity entry, with the detail id unless
            // isSkipDetailId is set.
            if (!PreferencesHelper.getInstance().isSkipDetailId) params.addReceiptDetailId(inStockDetailEntity.id!!)
            params.getQuantity().add(count)
        }
        // Both maxQty and remainQty start at the confirmed count.
        PreferencesHelper.getInstance().maxQty = count
        PreferencesHelper.getInstance().remainQty = count
        PreferencesHelper.getInstance().setMode(0)
        params.setFromLocation("RECV-01")
        // Sends the identifier at the selected index, not the description shown on screen.
        params.setInventorySts(statsList[statsSel])
        DataStore.getInstance().put(CacheKeys.CHECK_IN_PARAMS, params)
        if (2 == pref.lpnReceiving) {
            // LPN receiving 2: one entry per detail line, stamped by the LPN and cart steps and sent by the batch confirm.
            val items = params.getReceiptDetailId().mapIndexed { i, id ->
                hashMapOf("container" to toMixReceiptEntity(params).apply { receiptDetailId = id; quantity = params.getQuantity()[i] })
            }
            // The same list is stored under both keys. mapIndexed pairs each detail id with the
            // quantity at the same index, so the list is empty when no detail ids were added.
            DataStore.getInstance().put(CacheKeys.MIX_RECEIPT_ITEMS, items)
            DataStore.getInstance().put(CacheKeys.BATCH_RECEIPT_LIST, items)
        }
        onConfirmClicked()
    }

    override fun initView(contentView: View?) {
        PreferencesHelper.getInstance().bindProgress(this, R.id.progressView, true)
        toolbar
            .setTitle(pref.name)
            .setLeftClickListener(View.OnClickListener { finish() })
            .setRightClickListener(View.OnClickListener { openActivity(MainActivity::class.java) })
        item_inventory_stats.setOnClickListener { statsSelectDialog.show() }
        confirmToNext.setOnClickListener { confirmReceipt() }
        // The scan icon is visible only while the input is blank after trimming.
        ViewUtils.addTextChangedListener(item_scan) { s ->
            val content = s.toString().trim()
            if (ViewUtils.isEmpty(content)) ViewUtils.show(scan)
            else ViewUtils.hide(scan)
        }
        // Routes each Enter to the server-checked serial path or the local path, based on the
        // detail's two serial flags.
        ViewUtils.setOnEnterListener(item_scan) {
            if (1 == inStockDetailEntity.trackSerialNum && 1 == inStockDetailEntity.preImportSerialNum) {
                checkSerialNumbers()
            } else {
                processItemCode()
            }
        }
        if (1 == pref.lpnReceiving) {
            ViewUtils.show(container)
            lpn.text = inStockDetailEntity.containerCode
        } else ViewUtils.hide(container)
        if (1 == pref.consolidateReceiving) ViewUtils.hide(receipt_code)
        else receipt_code.text = StringUtils.getString(R.string.order_code) + DataStore.getInstance().get(CacheKeys.RECEIPT_CODE) as String?
        item_code.text = inStockDetailEntity.itemCode
        item_name.text = inStockDetailEntity.itemName
        // The remaining quantity is shown only with showOpenQty and an initMethod other than "1".
        // count here is still 0, so the label shows the full openQty.
        if (1 == pref.showOpenQty) {
            if ("1" != pref.initMethod) {
                ViewUtils.show(toCheckIn)
                val allScan = inStockDetailEntity.openQty - count
                uncollected_number.text = allScan.toString() + " (" + inStockDetailEntity.unitDesc + ")"
            } else ViewUtils.hide(toCheckIn)
        } else ViewUtils.hide(toCheckIn)
        val items = ArrayList<String>()
        // The detail's own status takes precedence, and the configured default is used when it is
        // empty.
        val inventorySts = if (ViewUtils.isEmpty(inStockDetailEntity.inventorySts)) pref.defaultInventorySts else inStockDetailEntity.inventorySts
        for (i in 0 until inStockDetailEntity.inventoryStsList.size) {
            val entity = inStockDetailEntity.inventoryStsList[i]
            statsList.add(entity.identifier)
            items.add(entity.description)
            // If several identifiers match, the last one wins; if none match, the first status
            // stays selected.
            if (StringUtils.isEqual(entity.identifier, inventorySts)) statsSel = i
        }
        item_inventory_stats.text = items[statsSel]
        statsSelectDialog.setItems(items)
            .setConfirmText(resources.getString(R.string.ok))
        statsSelectDialog.setSelected(statsSel + 1)
        statsSelectDialog.setOnItemSelectListener { pos, text -> statsSel = pos; item_inventory_stats.text = text }
        if (1 == pref.showItemImage) {
            ViewUtils.show(imageView)
            ImageLoader.load(inStockDetailEntity.thumbImageId, imageView)
            imageView.setOnClickListener {
                // The viewer opens at the last image with asMain set to 1, or at the final image
                // when none is marked.
                if (null == inStockDetailEntity.imageIds || inStockDetailEntity.imageIds.size == 0) return@setOnClickListener
                val imgs = ArrayList<ImageEntry>()
                var main = inStockDetailEntity.imageIds.size - 1
                inStockDetailEntity.imageIds?.forEachIndexed { index, e ->
                    imgs.add(ImageEntry(e.imageId, 1 == e.asMain, false))
                    if (1 == e.asMain) main = index
                }
                DataStore.getInstance().put(CacheKeys.IMAGE_LIST, imgs)
                DataStore.getInstance().putInt(CacheKeys.IMAGE_INDEX, main)
                openActivity(ImgViwerActivity::class.java)
            }
        }
        // umMap must be filled before the stored scan result below is applied, because
        // calcUnitQty, buildLinkageItem and the server callback all read it.
        inStockDetailEntity.packingList?.forEach {
            if (StringUtils.isEqual(it.packingCode, inStockDetailEntity.packingCode)) {
                package_list.text = it.packingName
                it.unitList?.forEach { u -> umMap[u.unitCode] = u.unitQty }
            }
        }
        // Apply the stored QR scan result, if any.
        val qr = PreferencesHelper.getInstance().scanResult
        // A stored parsed QR sets the starting count. With tracked serials, the serial count must
        // equal qty and the unit must resolve, then the serials are checked by the server or
        // locally. Without serials, calcUnitQty alone is used. Every failure shows a message and
        // finishes the screen.
        if (qr != null && qr != ScanResult.EMPTY) {
            val sns = qr.serialNumbers
            if (1 == inStockDetailEntity.trackSerialNum && sns != null && sns.isNotEmpty()) {
                if (sns.size != qr.qty) { showToast(R.string.serial_count_not_matched); finish(); return }
                val unitQty = calcUnitQty(qr)
                if (unitQty <= 0) { showToast(R.string.can_not_find_um); finish(); return }
                if (1 == inStockDetailEntity.preImportSerialNum) {
                    val dialog = showProgressDialog()
                    // Sends the stored scanResult's serials, which are the same list as qr's,
                    // since qr was read from it above.
                    HttpClient.post().url("wms/rf/checkIn/checkPreImportSerialNumber")
                        .param("serialNums", PreferencesHelper.getInstance().scanResult.serialNumbers)
                        .param("warehouseCode", inStockDetailEntity.warehouseCode)
                        .param("companyCode", inStockDetailEntity.companyCode)
                        .param("itemCode", inStockDetailEntity.itemCode)
                        .param("packingCode", inStockDetailEntity.packingCode)
                        .param("receiptId", inStockDetailEntity.receiptId)
                        .execute(object : ResultCallback<SerialCheckResultEntity?>() {
                            override fun onFailure(msg: String?) { dialog.dismiss(); showError(msg); finish() }
                            override fun onSuccess(o: SerialCheckResultEntity?, attach: String?) {
                                dialog.dismiss()
                                if (o == null) { showError(attach); finish(); return }
                                if (o.isError) { showError(o.msg); finish(); return }
                                var total = 0
                                o.data?.forEach {
                                    uniqueSerialSet.add(it.serialNumber)
                                    val m = HashMap<String, Any>()
                                    m["packingCode"] = inStockDetailEntity.packingCode
                                    m["id"] = it.id
                                    m["serialNumber"] = it.serialNumber
                                    // Each entry's unit comes from the server entry when the QR
                                    // has no unit code, or from umMap otherwise. A missing umMap
                                    // unit returns from onSuccess after finishing, keeping any
                                    // entries already added.
                                    if (ViewUtils.isEmpty(qr.unitCode)) {
                                        m["unitCode"] = it.unitCode
                                        m["unitQty"] = it.unitQty
                                        total += it.unitQty
                                    } else {
                                        m["unitCode"] = qr.unitCode
                                        m["unitQty"] = umMap[qr.unitCode] ?: run { showToast(R.string.can_not_find_um); finish(); return }
                                        total += m["unitQty"] as Int
                                    }
                                    serialList.add(m)
                                }
                                // total becomes the starting count. updateScannedQty finishes the
                                // screen if it exceeds openQty without overQty.
                                updateScannedQty(total)
                            }
                        })
                } else {
                    // The local path checks every serial against the pattern before adding any of
                    // them.
                    if (!ViewUtils.isEmpty(inStockDetailEntity.serialNumPattern)) {
                        sns.forEach {
                            if (!StringUtils.matches(it, inStockDetailEntity.serialNumPattern)) {
                                showError(StringUtils.getString(R.string.sn_format_error).format(it)); finish(); return
                            }
                        }
                    }
                    val item = buildLinkageItem(qr)
                    if (item == null) { showToast(R.string.can_not_find_um); finish(); return }
                    sns.forEach {
                        uniqueSerialSet.add(it)
                        val m = HashMap<String, Any>()
                        m["packingCode"] = inStockDetailEntity.packingCode
                        m["unitCode"] = item.unitCode!!
                        m["serialNumber"] = it
                        m["unitQty"] = item.unitQty
                        serialList.add(m)
                    }
                    // The starting count is qty times the resolved per-unit quantity; for example,
                    // 5 at 12 gives 60.
                    updateScannedQty(qr.qty * item.unitQty)
                }
            } else {
                // For example, qty 2 on a barcode of unitQty 6 starts count at 12.
                val unitQty = calcUnitQty(qr)
                if (unitQty <= 0) { showToast(R.string.can_not_find_um); finish(); return }
                updateScannedQty(unitQty)
            }
        } else {
            // With no stored QR, the starting count is the stored packing unit's unitQty, and it
            // stays 0 when there is none.
            val default = PreferencesHelper.getInstance().packingUnit
            if (default != null) updateScannedQty(default.unitQty)
        }
        // The photo button appears only when the configured image count exceeds the images already
        // held. PHOTO_HINT is registered at the same time, which ties onEvent below to this
        // screen.
        if (1 == pref.collectItemImage) {
            val needNum = pref.itemImageCount
            if (needNum > (inStockDetailEntity.imageIds?.size ?: 0)) {
                ViewUtils.show(take_photo)
                registerEvent(EventCodes.PHOTO_HINT)
                take_photo.setOnClickListener {
                    // The shortfall is recomputed on each click, because onEvent may have replaced
                    // imageIds since initView ran.
                    var num = pref.itemImageCount
                    num -= inStockDetailEntity.imageIds?.size ?: 0
                    if (num <= 0) return@setOnClickListener
                    DataStore.getInstance().putInt(CacheKeys.IMAGE_COUNT, num)
                    DataStore.getInstance().put(CacheKeys.ITEM_CODE, inStockDetailEntity.itemCode)
                    DataStore.getInstance().put(CacheKeys.COMPANY_CODE, inStockDetailEntity.companyCode)
                    openActivity(ImgTakePhotoActivity::class.java)
                }
            } else ViewUtils.hide(take_photo)
        } else ViewUtils.hide(take_photo)
    }

    /**
     * Ignores eventType and always refetches the item's images, and failures are silent. Non-empty
     * data replaces imageIds, reloads the thumbnail, hides the photo button once enough images
     * exist, and posts IMAGES_LOADED.
     */
    override fun onEvent(eventType: Int) {
        HttpClient.post().url("wms/rf/checkIn/getItemImageInfo")
            .tag(getRequestTag())
            .param("itemCode", inStockDetailEntity.itemCode)
            .param("companyCode", inStockDetailEntity.companyCode)
            .execute(object : ResultCallback<BaseItemImgEntity?>() {
                override fun onFailure(msg: String?) {}
                override fun onSuccess(o: BaseItemImgEntity?, attach: String?) {
                    if (null == o || null == o.data || o.isError) return
                    if (o.data.size == 0) return
                    inStockDetailEntity.imageIds = o.data
                    if (1 == pref.showItemImage) {
                        ViewUtils.show(imageView)
                        ImageLoader.load(inStockDetailEntity.thumbImageId, imageView)
                    }
                    if (pref.itemImageCount <= inStockDetailEntity.imageIds.size) ViewUtils.hide(take_photo)
                    EventDispatcher.post(EventCodes.IMAGES_LOADED)
                }
            })
    }
}
