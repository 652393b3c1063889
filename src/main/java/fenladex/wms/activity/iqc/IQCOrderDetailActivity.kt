/*
 * Lists the detail lines of one quality-inspection order that an earlier screen stored in
 * DataStore under IQC_ENTITY, and starts the inspection of one line. A line is chosen by scanning
 * or typing a code, or by tapping a row; either way getIqcDetailList is asked for matching
 * entries, the answer is stored in DataStore, and IQCItemActivity is opened, directly or after a
 * pick in a chooser dialog. The list always keeps a placeholder header row at adapter position 0,
 * and the two toggles narrow the rows below it by inspection method through currentType. Lines
 * with inspection method 2 need a secondary inspector stored in DataStore before they can be
 * opened; otherwise the login dialog is shown. When IQC_SUBMITTED arrives, the order and its entry
 * list are reloaded, and the previously opened entry is either refreshed, with IQC_DETAIL_UPDATE
 * posted, or cleared, and the screen then closes.
 */
package fenladex.wms.activity.iqc

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_quantity_control_detail.*
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.databinding.ViewDisplay3211Binding
import fenladex.wms.entity.iqc.IQCDetailEntity
import fenladex.wms.entity.iqc.IQCEntity
import fenladex.wms.entity.iqc.IQCEntity1
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.RecyclerViewDivider
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.EventCodes
import unnamed.EventDispatcher
import unnamed.HttpClient
import unnamed.ItemChooserDialog
import unnamed.ListItemListener
import unnamed.OnItemClickListener
import unnamed.ParamsBuilder
import unnamed.QtyFormatter
import unnamed.ResultCallback
import unnamed.StringUtils
import unnamed.gone
import unnamed.isEmptyText
import unnamed.onEnter
import unnamed.visible
import unnamed.inputText

class IQCOrderDetailActivity : BaseKtActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_quantity_control_detail
    }

    /**
     * Filter states held in currentType; typeDouble and typeSecondary are compared directly with a
     * detail's iqcMethod in filterByType, while typeNone means no filter.
     */
    private val typeNone = 0
    private val typeDouble = 2
    private val typeSecondary = 3

    /**
     * Set only by the two toggle listeners, read by filterByType, which onEvent also calls, so a
     * reload keeps the chosen filter.
     */
    private var currentType = typeNone

    /**
     * Falls back to an empty IQCEntity1 when nothing is stored; initViews then finds no details,
     * shows a data error and closes the screen.
     */
    private val entity by lazy { DataStore.getInstance().get(CacheKeys.IQC_ENTITY) as IQCEntity1? ?: IQCEntity1() }
    /**
     * Row 0 is a blank Detail used as the header: bindItem ignores its fields and shows the column
     * titles, and every other position shows a real detail line.
     */
    private val adapter: BaseBindingAdapter<IQCEntity.Detail, ViewDisplay3211Binding> by lazy {
        val adapter = object : BaseBindingAdapter<IQCEntity.Detail, ViewDisplay3211Binding>(this) {
            override fun bindItem(iqcDetail: IQCEntity.Detail, binding: ViewDisplay3211Binding?, position: Int) {
                // 设置条目UI中到value
                if (position != 0) {
                    binding?.leftText?.text = iqcDetail.itemName
                    binding?.centerText?.setText(
                            when (iqcDetail.iqcMethod) {
                                1 -> R.string.single_qc
                                2 -> R.string.double_qc
                                3 -> R.string.secondary_qc
                                else -> R.string.unknow_type
                            })
                    // Quantity still to inspect, e.g. iqcQty 10 and checkedQty 4 give 6, formatted
                    // with the line's qtyRatio; an over-count such as 10 - 12 = -2 is shown as
                    // "0".
                    val remain = iqcDetail.iqcQty - iqcDetail.checkedQty
                    if (remain >= 0) {
                        binding?.rightText?.text = QtyFormatter.format(remain, iqcDetail.qtyRatio, null)
                    } else {
                        binding?.rightText?.text = "0"
                    }
                } else {
                    binding?.leftText?.setText(R.string.itemName)
                    binding?.centerText?.setText(R.string.quality_inspection)
                    binding?.rightText?.setText(R.string.no_to_be_inspected)
                }
            }

            override fun getItemLayoutId(): Int {
                return R.layout.view_display3_211
            }
        }
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                // index 0 指向 表头
                if (position == 0)
                    return
                // The row's own line in the order (the list may show only the filtered lines)
                val index = entity.data.details.indexOfFirst { it.id == this@IQCOrderDetailActivity.adapter.data[position].id }
                // In item-code mode the row's item code is put into the input first; submitScan
                // reads and clears the input in both branches, and in auto mode it sends the
                // line's id and itemCode.
                if (1 == entity.data.details[0].userDef1) {
                    editText.setText(this@IQCOrderDetailActivity.adapter.data.getOrNull(position)?.itemCode)
                    submitScan(false, true, index)
                } else {
                    submitScan(false, true, index)
                }
            }
        })

        adapter
    }
    /**
     * Used when one lookup returns more than one entry, so the user picks the one to open.
     */
    private val selectDialog: ItemChooserDialog by lazy { ItemChooserDialog(this) }
    /**
     * Shown whenever a method-2 line is opened without a secondary inspector in DataStore, and by
     * the secondary_login button.
     */
    private val dialog by lazy {
        AlertDialog.Builder(this).create()
    }

    override fun initViews() {
        initToolbar(toolbar, R.string.quantity_control)
        // 显示: 质检单号
        quantity_control_order.text =
                " ${StringUtils.getString(R.string.quantity_control_order_code)}: ${entity.data?.details?.getOrNull(0)?.iqcCode}"
        // 如果details为空,关闭该Activity
        if (entity.data?.details != null && entity.data.details.size != 0) {
            // userDef1 of the first line decides what the input expects: 1 an item code, 2 an LPN,
            // otherwise a generic code; submitScan applies the same rule to its empty-input
            // message and to the request key.
            type_notice.setText(when (entity.data.details[0].userDef1) {
                1 -> R.string.itemCode
                2 -> R.string.lpn
                else -> R.string.code
            })
        } else {
            // The return keeps the listeners and the list setup below from running on an order
            // with no lines.
            showToast(R.string.data_error)
            finish()
            return
        }

        // The two toggles exclude each other: tapping double from none or secondary selects
        // double, and tapping it again goes back to none.
        double_quantity.setOnClickListener {
            if (currentType == typeNone || currentType == typeSecondary) {
                currentType = typeDouble

                filterByType()
            } else if (currentType == typeDouble) {
                currentType = typeNone

                filterByType()
            }
        }
        // Same logic for the secondary toggle, e.g. secondary on, then tap it again gives none and
        // all lines.
        second_quantity.setOnClickListener {
            if (currentType == typeNone || currentType == typeDouble) {
                currentType = typeSecondary

                filterByType()
            } else if (currentType == typeSecondary) {
                currentType = typeNone

                filterByType()
            }
        }

        // Lets the user log in the secondary inspector before picking a method-2 line.
        secondary_login.setOnClickListener { dialog.show() }

        // 填装数据
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(RecyclerViewDivider(this))
        recyclerView.adapter = adapter
        // The blank Detail added first becomes the header row that filterByType and the click
        // listener rely on at position 0.
        adapter.data.clear()
        adapter.addItem(IQCEntity.Detail())
        adapter.addItems(entity.data.details)

        // Manual confirm sends the typed text with scanded false, so no success or error sound is
        // played.
        confirmToNext.setOnClickListener {
            submitScan(false, false, -1)
        }
        // Enter from the scanner sends with scanded true, which turns on the sounds in submitScan
        // and handleDetailEntity.
        editText.onEnter {
            submitScan(true, false, -1)
        }

        // The secondary login button is shown only if at least one line uses inspection method 2.
        secondary_login.gone()

        for (it in entity.data.details) {
            if (it.iqcMethod == 2) {
                secondary_login.visible()

                break
            }
        }

        // With a single line it is opened at once; a method-2 line here needs both inspectors
        // stored, otherwise only the login dialog appears.
        if (1 == entity.data.details.size) {
            val detail = entity.data.details[0]
            if (2 == detail.iqcMethod &&
                    ((DataStore.getInstance().get(CacheKeys.primaryQcer) as String?).isEmptyText() ||
                            (DataStore.getInstance().get(CacheKeys.secondaryQcer) as String?).isEmptyText())) {
                dialog.show()

            } else {
                submitScan(false, true, 0)
            }
        }

        // Makes onEvent run when IQC_SUBMITTED is posted, typically after the item screen submits
        // an inspection.
        registerEvent(EventCodes.IQC_SUBMITTED)
    }

    override fun focusInput() {
        focusInput(editText)
    }

    /**
     * Rebuilds the rows below the kept header from entity.data.details, e.g. methods [1, 2, 3, 2]
     * with typeDouble give the header plus the two method-2 lines, and updates both checkbox
     * images to match currentType.
     */
    private fun filterByType() {
        val tableHead = adapter.data[0]
        adapter.data.clear()
        adapter.addItem(tableHead)

        if (currentType == typeNone) {
            checkbox_double_quantity.setImageResource(R.drawable.checkbox_unselected)
            checkbox_second_quantity.setImageResource(R.drawable.checkbox_unselected)

            adapter.addItems(entity.data.details)
        } else if (currentType == typeSecondary) {
            checkbox_double_quantity.setImageResource(R.drawable.checkbox_unselected)
            checkbox_second_quantity.setImageResource(R.drawable.checkbox_selected)

            adapter.addItems(entity.data.details.filter {
                (it.iqcMethod) == typeSecondary
            })
        } else if (currentType == typeDouble) {
            checkbox_double_quantity.setImageResource(R.drawable.checkbox_selected)
            checkbox_second_quantity.setImageResource(R.drawable.checkbox_unselected)

            adapter.addItems(entity.data.details.filter {
                (it.iqcMethod) == typeDouble
            })
        }
    }

    /**
     * 提交扫描内容(扫描条码或手动点击操作)
     *
     * @param scanded true: 键盘扫描按的回车
     * @param auto    true: 手动点击操作
     * @param index   指向手动选中的条目
     */
    private fun submitScan(scanded: Boolean, auto: Boolean, index: Int) {
        // The input is parsed with the order's qrcodeAnalyzeRules and then cleared, so every
        // submission starts from an empty field.
        val containerCode = editText.inputText()
        val mContainerCode = StringUtils.analyzeCode(containerCode, entity.data.qrcodeAnalyzeRules)
        editText.setText("")
        // Auto (row tap or single line) needs no input but stops on a method-2 line without a
        // secondary inspector; the scan path instead requires a non-empty parsed code.
        if (auto) {
            // 检查，如果item的检验方式为双人,则要求双人复检的ui可见
            val detail = entity.data.details[index]
            if (2 == detail.iqcMethod &&
                    (DataStore.getInstance().get(CacheKeys.secondaryQcer) as String?).isEmptyText()) {
                if (scanded)
                    SoundPlayer.playError()
                showToast(R.string.please_login_secondary_qcer)

                dialog.show()
                return
            }
        } else {
            // 如果容器号为空
            if (mContainerCode.isEmptyText()) {
                showToast(when (entity.data.details[0].userDef1) {
                    1 -> R.string.itemCode_cant_be_null
                    2 -> R.string.lpn_cannot_be_null
                    else -> R.string.can_not_be_null
                })
                if (scanded)
                    SoundPlayer.playError()
                return
            }
        }

        // 检测是否重复操作
        if (requestLock().get()) {
            return
        }

        HttpClient.getInstance()
                .url("wms/rf/iqc/getIqcDetailList")
                .params(object : ParamsBuilder {
                    override fun fill(params: MutableMap<String, Any>) {
                        // A row selection sends that line's id and itemCode; a scan sends the
                        // parsed code as code in item-code mode, else as containerCode.
                        if (auto) {
                            // 手动操作, 只需要发这个方位的detail就可以
                            params["id"] = entity.data.details[index].id
                            params["code"] = entity.data.details[index].itemCode
                        } else {
                            // 扫描
                            if (1 == entity.data.details[0].userDef1) {
                                params["code"] = mContainerCode
                            } else {
                                params["containerCode"] = mContainerCode
                            }
                        }

                        // The order code is always taken from the first line, as all lines share
                        // one order.
                        params["iqcCode"] = entity.data.details[0].iqcCode
                    }
                })
                .tag(getRequestTag())
                .loading(requestLock())
                .execute(object : ResultCallback<IQCDetailEntity>() {
                    override fun onSuccess(result: IQCDetailEntity?, resultMsg: String?) {
                        // A null result, an error result or an empty list each only show a
                        // message, with an error sound for scans.
                        if (result == null) {
                            showToast(resultMsg)
                            if (scanded)
                                SoundPlayer.playError()
                        } else {
                            if (result.isError) {
                                showToast(result.msg)
                                if (scanded)
                                    SoundPlayer.playError()
                            } else {
                                // 检查data是否空
                                if (result.data == null || result.data.size == 0) {
                                    showToast(R.string.data_error)
                                    if (scanded)
                                        SoundPlayer.playError()
                                } else {
                                    // The full answer is kept under detailList; the copy passed on
                                    // has its own list, so handleDetailEntity can shrink it to the
                                    // chosen entry without changing the stored one.
                                    DataStore.getInstance().put(CacheKeys.detailList, result)

                                    // 创建一个"临时"实体: 为了保留原来的result数据
                                    val tempEntity = IQCDetailEntity()
                                    tempEntity.data = ArrayList()
                                    tempEntity.data.addAll(result.data)

                                    handleDetailEntity(tempEntity, scanded)
                                }
                            }
                        }
                    }

                    override fun onFailure(resultMsg: String?) {
                        showToast(resultMsg)
                        if (scanded)
                            SoundPlayer.playError()
                    }
                })
    }

    /**
     * 收到响应出已经有值的的实体,进行处理
     *
     * @param detailEntity 已有值的实体,
     * @param scanded      是否扫描  (成功失败会加入音效)
     */
    private fun handleDetailEntity(detailEntity: IQCDetailEntity, scanded: Boolean) {
        // 检查data是否空
        if (detailEntity.data == null || detailEntity.data.size == 0) {
            if (scanded)
                SoundPlayer.playError()
            showToast(R.string.data_error)
        } else {
            // Stored under IQC_DETAIL_ENTITY before the inspector check, so the entry stays stored
            // even when opening is refused.
            if (scanded)
                SoundPlayer.playSuccess()
            DataStore.getInstance().put(CacheKeys.IQC_DETAIL_ENTITY, detailEntity)
            // 如果list 里面只有一项则直接打开IQCItemActivity
            if (1 == detailEntity.data.size) {
                val item = detailEntity.data[0]

                // A single entry skips the chooser but still needs a secondary inspector for
                // method 2.
                val detail = item.iqcDetail
                // 检查，如果item的检验方式为双人,则要求双人复检的ui可见
                if (2 == detail.iqcMethod &&
                        (DataStore.getInstance().get(CacheKeys.secondaryQcer) as String?).isEmptyText()) {
                    if (scanded)
                        SoundPlayer.playError()
                    showToast(R.string.please_login_secondary_qcer)

                    dialog.show()
                    return
                }

                openActivity(IQCItemActivity::class.java)
            } else {
                // position indexes detailEntity.data in the same order as the rows built below, so
                // the picked row maps straight to its entry.
                selectDialog.setItemListener(object : ListItemListener {
                    override fun onItemSelected(position: Int, detail: Array<out String>) {
                        selectDialog.dismiss()

                        val item = detailEntity.data[position]

                        val iqcDetail = item.iqcDetail
                        // 检查，如果item的检验方式为双人,则要求双人复检的ui可见
                        if (2 == iqcDetail.iqcMethod &&
                                (DataStore.getInstance().get(CacheKeys.secondaryQcer) as String?).isEmptyText()) {
                            if (scanded)
                                SoundPlayer.playError()
                            showToast(R.string.please_login_secondary_qcer)

                            dialog.show()
                            return
                        }

                        // The chosen item replaces the list, so the entity stored under
                        // IQC_DETAIL_ENTITY above is left with one entry; onEvent later reads
                        // data[0] of it.
                        detailEntity.data.clear()
                        detailEntity.data.add(item)

                        openActivity(IQCItemActivity::class.java)
                    }
                })
                // Each chooser row has two strings: item code and name on two lines, and an empty
                // second column; a null iqcDetail shows as "null" through the string template.
                val list = mutableListOf<Array<String>>()
                detailEntity.data.forEach {
                    val arr = Array(2, { "" })
                    arr[0] = "${it.iqcDetail?.itemCode}\n${it.iqcDetail?.itemName}"
                    arr[1] = ""

                    list.add(arr)
                }

                selectDialog.setItems(list)
                selectDialog.show()
            }
        }
    }

    /**
     * Runs for the registered event without looking at eventType: reloads the order header and
     * lines, then the entry list, to keep both screens current.
     */
    override fun onEvent(eventType: Int) {
        HttpClient.getInstance()
                .url("wms/rf/iqc/getIqcDetail")
                .tag(getRequestTag())
                .param("iqcCode", entity.data.details[0].iqcCode)
                .execute(object : ResultCallback<IQCEntity1>() {
                    // Here entity is the response parameter, which shadows the activity field. The
                    // fresh data is copied into the field, and the adapter gets the fresh details.
                    override fun onSuccess(entity: IQCEntity1?, resultMsg: String?) {
                        // An unusable reply closes the screen, since the list can no longer be
                        // trusted.
                        if (entity == null || entity.isError) {
                            finish()
                        } else {
                            // 检查data是否空
                            if (entity.data?.details == null || entity.data.details.size == 0) {
                                finish()
                            } else {
                                // The field's list is refilled in place, so code still holding
                                // that list sees the new lines, and filterByType then re-applies
                                // the current filter under the header.
                                this@IQCOrderDetailActivity.entity.data.details.run { clear(); addAll(entity.data.details) }
                                adapter.data.clear()
                                adapter.addItem(IQCEntity.Detail())
                                adapter.addItems(entity.data.details)
                                filterByType()
                                // 更新数据
                                HttpClient.getInstance()
                                        .url("wms/rf/iqc/getIqcDetailList")
                                        .tag(getRequestTag())
                                        .params(object : ParamsBuilder {
                                            override fun fill(params: MutableMap<String, Any>) {
                                                // entity is the reply here, so the order code comes
                                                // from the fresh data.
                                                params["iqcCode"] = entity.data.details[0].iqcCode
                                            }
                                        })
                                        .execute(object : ResultCallback<IQCDetailEntity>() {
                                            override fun onSuccess(
                                                    detailEntity: IQCDetailEntity?,
                                                    resultMsg: String?
                                            ) {
                                                // 如果加载数据接口加载出错,直接finish
                                                if (detailEntity == null) {
                                                    showToast(resultMsg)
                                                    finish()
                                                } else {
                                                    if (detailEntity.isError) {
                                                        showToast(detailEntity.msg)
                                                        finish()
                                                    } else {
                                                        // 检查data是否空
                                                        if (detailEntity.data == null || detailEntity.data.size == 0) {
                                                            showToast(R.string.data_error)
                                                            finish()
                                                        } else {
                                                            // The new entry list replaces the one stored by the
                                                            // last lookup.
                                                            DataStore.getInstance().put(CacheKeys.detailList, detailEntity)

                                                            val selectedDetail = DataStore.getInstance().get(CacheKeys.IQC_DETAIL_ENTITY) as IQCDetailEntity?

                                                            var ok = false
                                                            // Looks for the entry that IQCItemActivity was
                                                            // opened with; it is the only element left in that
                                                            // stored entity's data.
                                                            detailEntity.data?.forEach {
                                                                // A detail counts as the same one only if id, iqcId
                                                                // and receiptId all match. On a match it is replaced
                                                                // with the fresh copy and IQC_DETAIL_UPDATE is posted.
                                                                if (selectedDetail!!.data[0].iqcDetail.id == it.iqcDetail.id) {
                                                                    if (selectedDetail.data[0].iqcDetail.iqcId == it.iqcDetail.iqcId) {
                                                                        if (selectedDetail.data[0].iqcDetail.receiptId == it.iqcDetail.receiptId) {
                                                                            ok = true

                                                                            selectedDetail.data.clear()
                                                                            selectedDetail.data.add(it)

                                                                            EventDispatcher.post(EventCodes.IQC_DETAIL_UPDATE)
                                                                        }
                                                                    }
                                                                }
                                                            }

                                                            // If the opened entry is no longer returned, for
                                                            // example because it is fully inspected, the stored
                                                            // entry is cleared and this screen closes.
                                                            if (!ok) {
                                                                DataStore.getInstance().put(CacheKeys.IQC_DETAIL_ENTITY, null)
                                                                finish()
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            // A network failure on the second request only shows
                                            // the message and keeps the screen open with the lines
                                            // already refreshed.
                                            override fun onFailure(resultMsg: String?) {
                                                showToast(resultMsg)
                                            }
                                        })
                            }
                        }
                    }

                    // A failure on the order reload keeps the old lines on screen.
                    override fun onFailure(resultMsg: String?) {
                        showToast(resultMsg)
                    }
                })
    }
}
