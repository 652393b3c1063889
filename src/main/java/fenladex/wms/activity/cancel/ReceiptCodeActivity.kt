/*
 * Queries a receipt code for its received container lines, lets the user tick lines, and sends the
 * ticked ids with the code to be undone. selectedIds is the shared selection state: bindItem reads
 * it to draw each checkbox, the row and check-all clicks change it, and every query response
 * clears it. After a successful cancel the same code is loaded again, so the list shows only what
 * is left.
 */
package fenladex.wms.activity.cancel

import android.widget.Button
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.ReceiptCancelItemBinding
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.cancel.ReceiptCancelEntity
import fenladex.wms.widget.CustomEditText
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.onEnter

/** 撤销入库: scan a receipt code, tick the lines received on it and have the server undo them. */
class ReceiptCodeActivity : BaseKtActivity() {
    lateinit var editText: CustomEditText
    lateinit var checkAll: CheckBox
    // The code whose lines are shown; the cancel and the reload after it use it.
    private var receiptCode = ""
    /**
     * Holds the ids of the ticked rows. A linked set ignores duplicates and keeps tick order for
     * the joined ids parameter: ticking id 12, then id 7, sends "12,7".
     */
    private val selectedIds: MutableSet<Long> = linkedSetOf()

    private val adapter: BaseBindingAdapter<ReceiptCancelEntity.DataBean, ReceiptCancelItemBinding> by lazy {
        object : BaseBindingAdapter<ReceiptCancelEntity.DataBean, ReceiptCancelItemBinding>(this) {
            override fun getItemLayoutId(): Int = R.layout.receipt_cancel_item

            override fun bindItem(item: ReceiptCancelEntity.DataBean, binding: ReceiptCancelItemBinding, position: Int) {
                // The tick comes from selectedIds, not from the view, so a recycled row never
                // carries over another row's tick.
                binding.checkBox.isChecked = selectedIds.contains(item.id)
                binding.containerCode.text = item.containerCode
                binding.itemCode.text = item.itemCode
                binding.itemName.text = item.itemName
                binding.qty.text = item.qty.toString()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_cancel_receipt

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.cancle_receipt)
        editText = findViewById(R.id.editText)
        checkAll = findViewById(R.id.checkAll)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // A tap on a row ticks or unticks it.
        adapter.setOnItemClickListener { position ->
            val id = adapter.getItem(position).id
            // remove returns false when the id was not ticked, so one call unticks a ticked row
            // and the fallback ticks an unticked one.
            if (!selectedIds.remove(id)) selectedIds.add(id)
            // Check-all follows the selection. With 3 rows, ticking the third gives size 3 ==
            // itemCount and turns it on; unticking any row turns it off.
            checkAll.isChecked = selectedIds.size == adapter.itemCount
            adapter.notifyItemChanged(position)
        }
        checkAll.setOnClickListener {
            // The set is rebuilt from the box's new state: every row's id when it is on, empty
            // when it is off.
            selectedIds.clear()
            if (checkAll.isChecked) adapter.data.forEach { selectedIds.add(it.id) }
            // Every checkbox may have changed, so all rows are redrawn.
            adapter.notifyDataSetChanged()
        }
        findViewById<Button>(R.id.confirm).setOnClickListener { doQuery() }
        findViewById<Button>(R.id.cancelReceipt).setOnClickListener { doCancel() }
        editText.onEnter { doQuery() }
    }

    override fun focusInput() {
        editText.requestFocus()
    }

    private fun doQuery() {
        val code = editText.text.toString().trim()
        // The input is cleared at once so the next scan starts fresh, even when the entered code
        // turns out to be empty.
        editText.setText("")
        if (code.isEmpty()) {
            showToast(R.string.can_not_be_null)
            return
        }
        loadLines(code)
    }

    /** Asks for the lines received on the code and shows them with none ticked. */
    private fun loadLines(code: String) {
        HttpClient.getInstance().url("wms/tm/receiving/findReceivedContainers")
            .param("receiptCode", code)
            .tag(requestTag)
            .execute(object : ResultCallback<ReceiptCancelEntity>() {
                override fun onFailure(msg: String?) {
                    showError(msg)
                }

                override fun onSuccess(entity: ReceiptCancelEntity?, raw: String?) {
                    // The selection is cleared on every response, errors included, so no old ticks
                    // survive a new query.
                    selectedIds.clear()
                    checkAll.isChecked = false
                    if (entity == null) {
                        showError(raw)
                    } else if (entity.code != "0") {
                        showError(entity.msg ?: raw)
                    } else {
                        // receiptCode changes only on a successful answer, so after a failed query
                        // a cancel still uses the code of the list on screen.
                        receiptCode = code
                        adapter.setData(entity.data)
                        // setData runs even for an empty answer, replacing the old rows; the toast
                        // then explains the blank list.
                        if (entity.data.isNullOrEmpty()) showToast(R.string.no_detial_for_receipt)
                    }
                }
            })
    }

    /** Sends the ticked lines' ids to be undone, then reloads the receipt's lines. */
    private fun doCancel() {
        // With nothing ticked, no request is sent.
        if (selectedIds.isEmpty()) {
            showToast(R.string.please_select_a_item)
            return
        }
        HttpClient.getInstance().url("wms/tm/receiving/cancelReceived")
            .param("receiptCode", receiptCode)
            .param("ids", selectedIds.joinToString(","))
            .tag(requestTag)
            .execute(object : ResultCallback<ResultEntity>() {
                override fun onFailure(msg: String?) {
                    showError(msg)
                }

                override fun onSuccess(entity: ResultEntity?, raw: String?) {
                    if (entity == null) {
                        showError(raw)
                    } else if (entity.code != "0") {
                        showError(entity.msg ?: raw)
                    } else {
                        showToast(R.string.action_success)
                        // Loading the same code again clears the ticks and shows the lines still
                        // received.
                        loadLines(receiptCode)
                    }
                }
            })
    }
}
