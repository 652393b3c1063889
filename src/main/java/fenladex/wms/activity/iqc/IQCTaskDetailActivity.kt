/*
 * Shows one incoming quality-control detail line and lets the user record how many units passed
 * and failed, with a failure note. initViews reads three cached objects from DataStore, adds
 * read-only rows according to the task's userDef1, computes qcAbleQty, and builds the two count
 * inputs and the note field. The three validators and submitIqc rely on these fields, so initViews
 * must run before any of them. Pressing Enter moves focus from field to field after each check.
 * The confirm button, or Enter in the note field, calls submitIqc, which posts the counts to
 * wms/rf/iqc/executeIqc and closes the screen on success.
 */
package fenladex.wms.activity.iqc

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.zhy.autolayout.AutoLinearLayout

import kotlin.math.max

import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.iqc.IQCDetailEntity
import fenladex.wms.entity.iqc.IQCEntity1
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CountInputView

import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.EventCodes
import unnamed.EventDispatcher
import unnamed.HttpClient
import unnamed.ParamsBuilder
import unnamed.QtyFormatter
import unnamed.ResultCallback
import unnamed.StringUtils
import unnamed.ViewUtils
import unnamed.SessionManager

class IQCTaskDetailActivity : BaseKtActivity() {
    private var qualifiedQtyInput: CountInputView? = null
    private var unqualifiedQtyInput: CountInputView? = null
    private var unqualifiedDescEdit: EditText? = null
    /**
     * Upper limit for the two counts and for their sum. It is set once in initViews as total minus
     * count of the cached detail line, and stays 0 until then.
     */
    private var qcAbleQty: Int = 0

    /**
     * Fails if the input was never built, if it is empty, if it alone exceeds qcAbleQty, or if it
     * plus a non-empty unqualified count exceeds qcAbleQty. Example: with qcAbleQty 10, qualified
     * 6 and unqualified 5 give 11, so the qualified field is cleared and refocused. The
     * unqualified field is left as it is. The error sound plays only when playSound is true.
     */
    private fun validateQualifiedQty(playSound: Boolean): Boolean {
        val qualifiedInput = qualifiedQtyInput ?: return false
        if (qualifiedInput.isInputEmpty()) {
            showToast(R.string.qualified_qty_cant_be_null)
            if (playSound) {
                SoundPlayer.playError()
            }
            return false
        }
        val qualifiedCount = qualifiedInput.inputCount
        if (qualifiedCount > qcAbleQty) {
            showToast(R.string.nums_out_of)
            if (playSound) {
                SoundPlayer.playError()
            }
            qualifiedQtyInput?.setText("")
            focusInput(qualifiedQtyInput)
            return false
        }
        // The sum is only checked when the unqualified field has text, so an empty unqualified
        // field adds nothing here.
        if (!ViewUtils.isEmpty(unqualifiedQtyInput?.text)) {
            val unqualifiedCount = unqualifiedQtyInput!!.inputCount
            if (qualifiedCount + unqualifiedCount > qcAbleQty) {
                showToast(R.string.nums_out_of)
                if (playSound) {
                    SoundPlayer.playError()
                }
                qualifiedQtyInput?.setText("")
                focusInput(qualifiedQtyInput)
                return false
            }
        }
        return true
    }

    /**
     * A note is required only when a nonzero unqualified count has been entered. An empty or zero
     * unqualified count passes without checking the note.
     */
    private fun validateUnqualifiedDesc(playSound: Boolean): Boolean {
        if (unqualifiedQtyInput?.isInputEmpty() ?: false) {
            return true
        }
        // Elvis binds tighter than ==, so a missing input reads as 0 and passes.
        if (unqualifiedQtyInput?.inputCount ?: 0 == 0) {
            return true
        }
        return if (ViewUtils.isEmpty(unqualifiedDescEdit?.text)) {
                showToast(R.string.can_not_be_null)
                if (playSound) {
                    SoundPlayer.playError()
                }
                focusInput(unqualifiedDescEdit)
                false
            } else {
                true
            }
    }

    /**
     * Unlike the qualified check, an empty unqualified field is not rejected here. On overflow the
     * unqualified field, not the qualified one, is cleared and refocused. Example: qcAbleQty 10
     * with qualified 4 and unqualified 7 gives 11, so the unqualified entry is wiped.
     */
    private fun validateUnqualifiedQty(playSound: Boolean): Boolean {
        val unqualifiedInput = unqualifiedQtyInput ?: return false
        val unqualifiedCount = unqualifiedInput.inputCount
        if (unqualifiedCount > qcAbleQty) {
            showToast(R.string.nums_out_of)
            if (playSound) {
                SoundPlayer.playError()
            }
            unqualifiedInput.setText("")
            focusInput(unqualifiedInput)
            return false
        }
        if (!ViewUtils.isEmpty(qualifiedQtyInput?.text)) {
            val qualifiedCount = qualifiedQtyInput?.inputCount ?: 0
            if (unqualifiedCount + qualifiedCount > qcAbleQty) {
                showToast(R.string.nums_out_of)
                if (playSound) {
                    SoundPlayer.playError()
                }
                unqualifiedInput.setText("")
                focusInput(unqualifiedInput)
                return false
            }
        }
        return true
    }

    /**
     * Runs the three checks in the order qualified, unqualified, note, and stops at the first
     * failure. playSound is false from the confirm button and true from the Enter key on the note
     * field, and it is carried into the network callbacks.
     */
    private fun submitIqc(playSound: Boolean) {
        if (!validateQualifiedQty(playSound)) {
            return
        }
        if (!validateUnqualifiedQty(playSound)) {
            return
        }
        if (!validateUnqualifiedDesc(playSound)) {
            return
        }

        // The !! cannot fail here, because both validators return false when their input is null.
        val totalInput = qualifiedQtyInput!!.inputCount + unqualifiedQtyInput!!.inputCount
        // Example: qualified 0 and unqualified 0 give 0, so the screen closes and no request is
        // sent.
        if (totalInput == 0) {
            finish()
            return
        }

        // Returns early while the lock reads true. The same lock object is handed to loading() for
        // this request.
        if (requestLock().get()) {
            return
        }

        HttpClient
            .getInstance()
            .url("wms/rf/iqc/executeIqc")
            .params(
                object : ParamsBuilder {
                    // Runs when the request is built, so the counts and the note are read from the
                    // inputs at that moment.
                    override fun fill(params: MutableMap<String, Any?>) {
                        // Read from the cache when the request is built, always from the first
                        // data entry and the chosen detail line.
                        val iqcDetailEntity = DataStore
                            .getInstance()
                            .get(CacheKeys.IQC_DETAIL_ENTITY) as IQCDetailEntity
                        params["did"] =
                            iqcDetailEntity.data[0].iqcDetail.id
                        // The line id comes from the separately cached detail line, while did
                        // comes from the first entry of the detail entity.
                        params["id"] =
                            (DataStore.getInstance().get(CacheKeys.IQC_DETAIL_LINE) as IQCDetailEntity.DetailItem.DetailLine).id
                        // When iqcMethod is 2, the current session user is also sent as
                        // secondIqcBy.
                        if (2 ==
                            iqcDetailEntity.data[0]
                                .iqcDetail.iqcMethod
                        ) {
                            params["secondIqcBy"] = SessionManager.instance.currentUser?.session?.user
                        }
                        params["qualifiedQty"] = qualifiedQtyInput?.inputCount
                        params["unqualifiedQty"] = unqualifiedQtyInput?.inputCount
                        val unqualifiedRemark = ViewUtils.getText(unqualifiedDescEdit!!)
                        // An empty note is left out of the map. This return only ends fill; the
                        // parameters already set are still sent.
                        if (StringUtils.isEmpty(unqualifiedRemark)) {
                            return
                        }
                        params["unqualifiedRemark"] = unqualifiedRemark
                    }
                },
            ).tag(getRequestTag())
            .loading(requestLock())
            .execute(
                object : ResultCallback<ResultEntity>() {
                    // Network or transport failure: the message is shown and the screen stays
                    // open, so the user can retry.
                    override fun onFailure(error: String?) {
                        showToast(error)
                        if (playSound) {
                            SoundPlayer.playError()
                        }
                    }

                    override fun onSuccess(
                        result: ResultEntity?,
                        raw: String?,
                    ) {
                        // A body that did not parse into a ResultEntity is shown raw as the error.
                        if (result == null) {
                            showToast(raw)
                            if (playSound) {
                                SoundPlayer.playError()
                            }
                            return
                        }
                        // A server-side rejection shows its msg and keeps the screen open.
                        if (result.isError) {
                            showToast(result.msg)
                            if (playSound) {
                                SoundPlayer.playError()
                            }
                            return
                        }

                        // Broadcasts IQC_SUBMITTED before closing; this happens only on a
                        // non-error result.
                        EventDispatcher.post(EventCodes.IQC_SUBMITTED)
                        finish()
                    }
                },
            )
    }

    /**
     * Formats the quantity together with qtyRatio through QtyFormatter. The row is then added
     * through addLabeledRow, so an empty formatted value adds no row.
     */
    private fun addQuantityRow(
        titleRes: Int,
        quantity: Int,
        qtyRatio: Int,
    ) {
        val value =
            QtyFormatter.format(
                quantity,
                qtyRatio,
            )
        addLabeledRow(titleRes, value)
    }

    /**
     * The title resource is resolved only when the value is non-empty, so missing fields leave no
     * gap on the screen.
     */
    private fun addLabeledRow(
        titleRes: Int,
        value: String?,
    ) {
        if (!StringUtils.isEmpty(value)) {
            val label = StringUtils.getString(titleRes)
            addDisplayRow(label, value)
        }
    }

    /**
     * Inflates a label and value pair and appends it, followed by a divider, to the container.
     * Rows appear in the order they are added.
     */
    private fun addDisplayRow(
        label: String?,
        value: String?,
    ) {
        if (StringUtils.isEmpty(value)) {
            return
        }
        val displayLayout =
            layoutInflater.inflate(R.layout.view_custom_display_item2, null)
        displayLayout.findViewById<TextView>(R.id.left).text = label
        displayLayout.findViewById<TextView>(R.id.right).text = value
        val container = R.id.container
        findViewById<AutoLinearLayout>(container).addView(displayLayout)
        findViewById<AutoLinearLayout>(container).addView(layoutInflater.inflate(R.layout.view_divider, null))
    }

    override fun getLayoutId(): Int = R.layout.activity_attr_collect

    /**
     * The first field to get focus is the qualified count.
     */
    override fun focusInput() {
        focusInput(qualifiedQtyInput)
    }

    /**
     * The toolbar title uses userDef1 of the first task detail: 1 shows the before-receipt title,
     * and any other value shows the after-receipt title.
     */
    override fun initViews() {
        val toolbar = findViewById<BaseToolBar>(R.id.toolbar)
        val iqcEntity1 = DataStore.getInstance().get(CacheKeys.IQC_ENTITY) as IQCEntity1?
        val isQtyBeforeReceipt = 1 == iqcEntity1?.data?.details?.getOrNull(0)?.userDef1
        val toolbarTitleRes =
            if (isQtyBeforeReceipt) {
                R.string.quantity_control_before_receipt
            } else {
                R.string.quantity_control_after_receipt
            }

        initToolbar(toolbar, toolbarTitleRes)

        // The three cached objects are read into locals first, so one null check below can cover
        // all of them. The detail is taken only from the first data entry.
        var detailItem: IQCDetailEntity.DetailItem.DetailLine? = null
        var iqcDetail: IQCDetailEntity.DetailItem.IqcDetail? = null
        var iqcTask: IQCEntity1? = null
        run {
            detailItem = DataStore.getInstance().get(CacheKeys.IQC_DETAIL_LINE) as IQCDetailEntity.DetailItem.DetailLine?
            val iqcDetailEntity: IQCDetailEntity? = DataStore.getInstance().get(CacheKeys.IQC_DETAIL_ENTITY) as IQCDetailEntity?
            if (iqcDetailEntity != null && iqcDetailEntity.data != null && iqcDetailEntity.data.getOrNull(0) != null) {
                iqcDetail = iqcDetailEntity.data.getOrNull(0)?.iqcDetail
            }
            iqcTask = DataStore.getInstance().get(CacheKeys.IQC_ENTITY) as IQCEntity1?
        }

        // This do-while(true) runs its body once and always ends at break@loop. A return inside it
        // leaves initViews entirely, so no listeners are attached on the error paths.
        loop@ do {
            if (detailItem == null || iqcTask == null || iqcDetail == null) {
                showToast(R.string.data_error)
                finish()
                return
            }

            val info: IQCDetailEntity.DetailItem.DetailLine = detailItem!!
            val detailInfo: IQCDetailEntity.DetailItem.IqcDetail = iqcDetail!!
            // Quantity still available for inspection
            qcAbleQty = (info.total?.toInt() ?: 0) - if (StringUtils.isEmpty(info.count)) 0 else info.count!!.toInt()
            // userDef1 1 shows item, packing and unit rows. 2 shows container, batch, date and
            // attribute rows. Any other value is treated as bad data, and the screen closes.
            if (1 == iqcTask!!.data.details.getOrNull(0)?.userDef1) {
                addLabeledRow(R.string.itemName, info.itemName)
                addLabeledRow(R.string.paclage, info.packingCode)
                addLabeledRow(R.string.units, info.quantityUm)
                addLabeledRow(
                    R.string.unitQty,
                    info.unitQty.toString(),
                )
                addQuantityRow(R.string.quantity, info.quantity, info.qtyRatio)
                addQuantityRow(R.string.totalQty, info.total!!.toInt(), info.qtyRatio)
                // Pending quantity is iqcQty minus checkedQty, clamped at zero. Example: iqcQty 8
                // with checkedQty 10 shows 0.
                addQuantityRow(
                    R.string.toQcQty,
                    max(detailInfo.iqcQty - detailInfo.checkedQty, 0),
                    info.qtyRatio,
                )
                addQuantityRow(R.string.qcAbleQty, qcAbleQty, info.qtyRatio)
            } else if (2 == iqcTask!!.data.details.getOrNull(0)?.userDef1) {
                addLabeledRow(
                    R.string.stock_box,
                    info.containerCode,
                )
                addLabeledRow(R.string.itemName, info.itemName)
                addLabeledRow(R.string.batch, info.batch)
                addLabeledRow(R.string.lot, info.lot)
                addLabeledRow(R.string.manufacturedate, info.manufactureDate)
                addLabeledRow(R.string.agingdate, info.agingDate)
                addLabeledRow(
                    R.string.expirationdate,
                    info.expirationDate,
                )
                addLabeledRow(R.string.attribute1, info.attribute1)
                addLabeledRow(R.string.attribute2, info.attribute2)
                addLabeledRow(R.string.attribute3, info.attribute3)
                addLabeledRow(R.string.attribute4, info.attribute4)
                addLabeledRow(R.string.attribute5, info.attribute5)
                addLabeledRow(R.string.attribute6, info.attribute6)
                addLabeledRow(R.string.attribute7, info.attribute7)
                addLabeledRow(R.string.attribute8, info.attribute8)
                addQuantityRow(R.string.totalQty, info.total!!.toInt(), info.qtyRatio)
                addQuantityRow(
                    R.string.toQcQty,
                    max(detailInfo.iqcQty - detailInfo.checkedQty, 0),
                    info.qtyRatio,
                )
                addQuantityRow(R.string.qcAbleQty, qcAbleQty, info.qtyRatio)
            } else {
                showToast(R.string.data_error)
                finish()
                return
            }

            // Both count inputs get the line's qtyRatio, the same ratio used to format the display
            // rows above.
            val qualifiedQtyView =
                layoutInflater.inflate(R.layout.view_custom_count_input, null)
            qualifiedQtyView.findViewById<TextView>(R.id.left).setText(R.string.qualified_qty)
            qualifiedQtyInput = qualifiedQtyView.findViewById<CountInputView>(R.id.right)
            qualifiedQtyInput?.setQtyRatio(info.qtyRatio)
            val container = R.id.container
            findViewById<AutoLinearLayout>(container).addView(qualifiedQtyView)

            val unQualifiedQtyView =
                layoutInflater.inflate(R.layout.view_custom_count_input, null)
            unQualifiedQtyView.findViewById<TextView>(R.id.left).setText(R.string.unqualified_qty)
            unqualifiedQtyInput = unQualifiedQtyView.findViewById<CountInputView>(R.id.right)
            unqualifiedQtyInput?.setQtyRatio(info.qtyRatio)
            // The hint tells the user that leaving the unqualified count blank is allowed.
            unqualifiedQtyInput?.setHint("0")
            findViewById<AutoLinearLayout>(container).addView(unQualifiedQtyView)

            val unQualifiedDescView =
                layoutInflater.inflate(R.layout.view_input_item50, null)
            unQualifiedDescView.findViewById<TextView>(R.id.left).setText(R.string.unqualified_desc)
            unqualifiedDescEdit = unQualifiedDescView.findViewById<EditText>(R.id.right)
            findViewById<AutoLinearLayout>(container).addView(unQualifiedDescView)

            break@loop
        } while (true)

        // The button submits without sound. The Enter chain below checks each field and moves
        // focus forward.
        val confirmButton = findViewById<ImageView>(R.id.confirmToNext)
        confirmButton.setOnClickListener { submitIqc(false) }
        // Enter on the qualified count checks only that field, then moves focus to the unqualified
        // count.
        qualifiedQtyInput?.let { input ->
            ViewUtils.setOnEnterListener(input) {
                if (!validateQualifiedQty(true)) {
                    return@setOnEnterListener
                }
                focusInput(unqualifiedQtyInput)
            }
        }
        // Enter on the unqualified count checks only that field, then moves focus to the note.
        unqualifiedQtyInput?.let { input ->
            ViewUtils.setOnEnterListener(input) {
                if (!validateUnqualifiedQty(true)) {
                    return@setOnEnterListener
                }
                focusInput(unqualifiedDescEdit)
            }
        }
        unqualifiedDescEdit?.let { input ->
            ViewUtils.setOnEnterListener(input) {
                // submitIqc repeats all three checks, including this one, before sending.
                if (validateUnqualifiedDesc(true)) {
                    submitIqc(true)
                }
            }
        }
    }
}
