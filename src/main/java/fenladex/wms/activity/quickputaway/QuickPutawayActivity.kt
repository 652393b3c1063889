/*
 * Takes a scanned container code and runs a two-step putaway: first a status query for that
 * container in the current warehouse, then a confirm request whose result opens the putaway detail
 * screen. doConfirm hands the code to checkStatus and passes the confirm request as a callback.
 * CheckStatusCallback runs that callback at once, or only after ClearTaskCallback reports that a
 * clear request succeeded. Every request carries requestTag. Any failure or non-"0" code shows a
 * toast and stops the chain.
 */
package fenladex.wms.activity.quickputaway

import android.view.View
import android.widget.Button
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import fenladex.wms.R
import fenladex.wms.activity.MainActivity
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.checkin.PutawayEntity
import fenladex.wms.entity.replish.ReplishOpenTaskEntity
import fenladex.wms.widget.CustomEditText
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.ServerConfig
import unnamed.ViewUtils

class QuickPutawayActivity : BaseKtActivity() {

    lateinit var reset: Button
    lateinit var editText: CustomEditText

    private fun doConfirm() {
        val code = editText.getText().toString().trim()
        // The field is emptied before the check, so it is cleared even when the input was blank
        // and only a toast is shown.
        editText.setText("")
        if (code.isNotEmpty()) {
            // The confirm request is held in this lambda, so it is sent only if the status check
            // chain calls onDone.
            checkStatus(code) {
                // 确认
                HttpClient.postJson()
                    .url(ServerConfig.endpoints.confirmUrl(code))
                    .tag(requestTag)
                    .execute(PutawayCallback(this))
            }
        } else {
            showToast(R.string.can_not_be_null)
        }
    }

    /**
     * Queries receipt containers for the given code and warehouse, then lets CheckStatusCallback
     * decide whether onDone runs. onDone is never run if a request in the chain fails or returns a
     * code other than "0".
     */
    fun checkStatus(code: String, onDone: () -> Unit) {
        // 状态检测
        HttpClient.postJson()
            .url(ServerConfig.endpoints.checkUrl())
            .tag(requestTag)
            .params(HashMap<String, Any?>().also { params ->
                // 拼接查询参数
                params["nodePath"] = "TaskmanNextBase.TTX.query:ReceiptContainerQuery"
                // Only rows with status below 900 are selected, and LIMIT 1 caps the result at one
                // row.
                params["sql"] = "SELECT rc.id , rc.status FROM receipt_container rc WHERE rc.status < 900 AND _CBT_CONDITION_POINT_CUT('ReadonlyPointCut', 'rc') LIMIT 1"
                // The ReadonlyPointCut key ties these AND-ed conditions to the matching
                // placeholder in the SQL. The warehouse value is sent as null when
                // MainActivity.currentWarehouse is null.
                params["conditions"] = mapOf(
                    "ReadonlyPointCut" to mapOf(
                        "op" to "AND",
                        "list" to listOf(
                            mapOf(
                                "name" to "containerCode",
                                "op" to "=",
                                "value" to code
                            ),
                            mapOf(
                                "name" to "warehouseCode",
                                "op" to "=",
                                "value" to MainActivity.currentWarehouse?.code
                            )
                        )
                    )
                )
            })
            .execute(CheckStatusCallback(onDone, this))
    }

    override fun focusInput() {
        setInputView(editText)
    }

    override fun initViews() {
        editText = findViewById(R.id.editText)
        reset = findViewById(R.id.reset)

        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.lpncode)

        reset.setOnClickListener {
            editText.setText("")
        }

        (findViewById<View>(R.id.confirm) as Button).setOnClickListener {
            doConfirm()
        }

        ViewUtils.setOnEnterListener(editText) {
            doConfirm()
        }

        editText.setHint(R.string.lpncode)
    }

    /**
     * The base class submit action follows the same path as the confirm button and the Enter key.
     */
    override fun onSubmit() {
        doConfirm()
    }

    /**
     * Delegates to the reset button's listener, so this action and the button clear the field the
     * same way.
     */
    override fun onResetAction() {
        reset.callOnClick()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_receipt_code
    }

    /**
     * Handles the confirm response, which is only requested after the status check chain has
     * called onDone.
     */
    private class PutawayCallback(private val activity: QuickPutawayActivity) : ResultCallback<PutawayEntity>() {

        override fun onFailure(message: String?) {
            activity.showToast(message)
        }

        override fun onSuccess(response: PutawayEntity?, raw: String?) {
            if (response == null) {
                // 返回结果为空
                activity.showToast(raw)
            } else if (response.code != "0") {
                // 请求失败，显示失败原因
                activity.showToast(response.msg ?: raw)
            } else {
                // 请求成功，跳转下一页面
                QuickPutDetailActivity.setItems(response.data)
                // The items are handed over through QuickPutDetailActivity.setItems before the
                // screen is opened.
                activity.openActivity(QuickPutDetailActivity::class.java)
            }
        }
    }

    private class CheckStatusCallback(
        private val onDone: () -> Unit,
        private val activity: QuickPutawayActivity
    ) : ResultCallback<ReplishOpenTaskEntity>() {

        override fun onFailure(message: String?) {
            activity.showToast(message)
        }

        override fun onSuccess(response: ReplishOpenTaskEntity?, raw: String?) {
            if (response == null) {
                // 返回结果为空
                activity.showToast(raw)
                return
            } else if (response.code != "0") {
                // 请求失败，显示失败原因
                activity.showToast(response.msg ?: raw)
                return
            }
            // Picks the id of the last returned container whose status is 300, or 0 when none
            // matches. For example, data [{id 17, status 300}] gives 17, while data [{id 17,
            // status 100}] or an empty or null list gives 0.
            val receiptId = (response?.data)?.filter { it.status == 300 }?.map { it.id }?.lastOrNull() ?: 0
            // A value of 0 lets confirmation go ahead at once. Otherwise that id is posted as a
            // one-element list, such as [17], to the clear endpoint, and confirmation waits for
            // ClearTaskCallback.
            if (receiptId == 0) {
                // 没有状态为300的收货容器，直接确认上架
                onDone.invoke()
            } else {
                // 先提交状态为300的收货容器ID
                HttpClient.postJson()
                    .url(ServerConfig.endpoints.clearUrl())
                    .body(listOf(receiptId))
                    .tag(activity.requestTag)
                    .execute(ClearTaskCallback(activity, onDone))
            }
        }

        /**
         * Runs onDone only when the clear request returns code "0". A failed clear shows a toast,
         * and the confirm request is never sent.
         */
        private class ClearTaskCallback(private val activity: QuickPutawayActivity, private val onDone: () -> Unit) : ResultCallback<ResultEntity>() {

            override fun onFailure(message: String?) {
                activity.showToast(message)
            }

            override fun onSuccess(response: ResultEntity?, raw: String?) {
                if (response == null) {
                    activity.showToast(raw)
                } else if (response.code != "0") {
                    activity.showToast(response.msg ?: raw)
                } else {
                    onDone.invoke()
                }
            }
        }
    }
}
