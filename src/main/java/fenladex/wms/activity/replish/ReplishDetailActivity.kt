/*
 * Shows one replenishment line taken from replishData, which must be set before opening, with its
 * quantity prefilled from fromQty. confirm sends the line id and the typed quantity to
 * batchConfirmPick, under the pref chosen in PrefActivity. On success it posts REPLISH_TASK_LIST
 * and closes the screen; any other result only shows a message.
 */
package fenladex.wms.activity.replish

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.ResultEntity
import unnamed.EventCodes
import unnamed.EventDispatcher
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.TaskDetailListEntity

/**
 * 补货确认: one replenishment line (from the detail list, or from the pick screen's replenish)
 * is confirmed with the quantity moved from its from-location to its to-location.
 */
class ReplishDetailActivity : BaseKtActivity() {

    companion object {
        /**
         * A shared static. When it is null the fields stay blank and the request is sent with null
         * ids.
         */
        var replishData: TaskDetailListEntity.Item? = null
    }

    private lateinit var qtyView: EditText

    override fun getLayoutId(): Int = R.layout.activity_replish_detail

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.replish_detail)
        val detail = replishData
        findViewById<TextView>(R.id.task_code).text = detail?.taskCode
        findViewById<TextView>(R.id.item_code).text = detail?.itemCode
        findViewById<TextView>(R.id.item_name).text = detail?.itemName
        findViewById<TextView>(R.id.from_loc).text = detail?.fromLoc
        findViewById<TextView>(R.id.to_loc).text = detail?.toLoc
        qtyView = findViewById(R.id.qty)
        // Prefilled with the line's full from-quantity; the user may change it before confirming.
        qtyView.setText(detail?.fromQty?.toString())
        findViewById<Button>(R.id.confirm).setOnClickListener { confirm() }
    }

    private fun confirm() {
        // Only emptiness is checked here; the text goes to the server as typed, without a numeric
        // check.
        val qty = qtyView.text.toString().trim()
        if (qty.isEmpty()) {
            showToast(R.string.can_not_be_null)
            return
        }
        HttpClient.getInstance().url("wms/rf/replenishment/batchConfirmPick")
            .tag(requestTag)
            .param("prefId", PrefActivity.selectedPref?.id)
            .param("ids", replishData?.id)
            .param("qty", qty)
            .loading(showProgressDialog())
            .execute(object : ResultCallback<ResultEntity>() {
                override fun onFailure(msg: String?) {
                    showToast(msg)
                }

                override fun onSuccess(entity: ResultEntity?, raw: String?) {
                    if (entity == null) {
                        showToast(raw)
                    } else if (entity.code != "0") {
                        showToast(entity.msg ?: raw)
                    } else {
                        showToast(R.string.replish_confirmed)
                        EventDispatcher.post(EventCodes.REPLISH_TASK_LIST)
                        finish()
                    }
                }
            })
    }
}
