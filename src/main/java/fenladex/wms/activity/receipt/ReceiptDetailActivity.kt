/*
 * Shows the receipt line held in currentItem, which must be set before this screen opens, as
 * label/value rows in a two-column grid. doConfirm checks the typed quantity against the line's
 * open quantity and posts it to the confirm endpoint. On success it moves the quantity from open
 * to received on that same line object and closes the screen. Both the confirm button and Enter in
 * the quantity field lead to doConfirm.
 */
package fenladex.wms.activity.receipt

import android.widget.Button
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseToolBar
import fenladex.wms.base.typed.TypedAdapter
import fenladex.wms.databinding.ReceiptAttrItem2Binding
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.checkin.ReceiptDetailEntity
import fenladex.wms.widget.CustomEditText
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.inputText
import unnamed.onEnter

/**
 * 收货: one receipt line shown as label/value rows; the user enters the quantity received and
 * confirms it to the server, then goes back to the list.
 */
class ReceiptDetailActivity : ReceiptBaseActivity() {
    /**
     * Assigned in initViews; doConfirm and focusInput read it, so they depend on initViews having
     * run first.
     */
    lateinit var qtyInput: CustomEditText

    /** One label/value row; type 0 is plain text. */
    class Data(var label: String, var type: Int) {
        /**
         * row() turns a null value into "", so the value view is never given null.
         */
        var value: String? = ""
    }

    /**
     * Built on first use in initViews. A binding that is not a ReceiptAttrItem2Binding is left as
     * inflated, with no text set.
     */
    private val adapter: TypedAdapter<Data> by lazy {
        object : TypedAdapter<Data>(this) {
            override fun getItemLayoutId(i: Int): Int = R.layout.receipt_attr_item2

            override fun bindItem(i: Int, position: Int, binding: ViewDataBinding, t: Data) {
                if (binding is ReceiptAttrItem2Binding) {
                    binding.tvLabel.text = t.label
                    binding.tvValue.text = t.value
                }
            }
        }
    }

    override fun initViews() {
        val toolbar = findViewById<BaseToolBar>(R.id.toolbar)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        qtyInput = findViewById(R.id.qty)
        initToolbar(toolbar, R.string.receipt_detail)
        // Two spans put the rows side by side, so the five rows fill three grid rows and the last
        // one holds a single cell.
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = adapter
        // Read once here. With no current line every value shows empty, and doConfirm later
        // returns without any message.
        val item = currentItem
        adapter.setData(listOf(
            row(R.string.item_code, item?.itemCode),
            row(R.string.item_name, item?.itemName),
            row(R.string.open_qty, item?.openQty?.toString()),
            row(R.string.received_qty, item?.receivedQty?.toString()),
            row(R.string.unit, item?.unitDesc)
        ))
        findViewById<Button>(R.id.confirm).setOnClickListener { doConfirm() }
        qtyInput.onEnter { doConfirm() }
    }

    private fun row(label: Int, value: String?): Data {
        val item = Data(getString(label), 0)
        item.value = value ?: ""
        return item
    }

    private fun doConfirm() {
        val item = currentItem ?: return
        val text = qtyInput.inputText()
        if (text.isEmpty()) {
            showToast(R.string.can_not_be_null)
            return
        }
        // The text must parse as an Int: "2.5", "abc" or a number past Int range give null, and
        // "0" or "-3" are refused as well; each case clears the field.
        val qty = text.toIntOrNull()
        if (qty == null || qty <= 0) {
            qtyInput.setText("")
            showToast(R.string.input_type_error)
            return
        }
        // The bound is inclusive: with openQty 10, a quantity of 10 passes and 11 is refused.
        if (qty > item.openQty) {
            qtyInput.setText("")
            showToast(R.string.quantity_can_received_not_sufficient_for_receipt)
            return
        }
        HttpClient.getInstance().url("wms/tm/checkIn/confirm")
            .param("receiptDetailId", item.id)
            .param("qty", qty)
            .tag(getRequestTag())
            .loading(showProgressDialog())
            .execute(object : ResultCallback<ResultEntity>() {
                override fun onFailure(msg: String?) {
                    showToast(msg)
                }

                override fun onSuccess(result: ResultEntity?, raw: String?) {
                    if (result == null) {
                        showToast(raw)
                    } else if (result.code != "0") {
                        showToast(result.msg ?: raw)
                    } else {
                        // The list shows the same line objects, so it reflects the new quantities.
                        item.openQty = item.openQty - qty
                        item.receivedQty = item.receivedQty + qty
                        showToast(R.string.action_success)
                        finish()
                    }
                }
            })
    }

    override fun focusInput() {
        setInputView(qtyInput)
    }

    override fun getLayoutId(): Int = R.layout.activity_receipt_detail

    companion object {
        /**
         * A shared static that ReceiptListActivity sets before opening this screen. It keeps its
         * value after the screen closes.
         */
        var currentItem: ReceiptDetailEntity.Data.Item? = null
    }
}
