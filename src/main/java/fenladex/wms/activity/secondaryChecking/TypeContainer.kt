/*
 * Confirms a whole container of type PL or CS during secondary checking. The checking data is read
 * once from the cache, and the host activity closes if that data is incomplete or of another
 * container type. Otherwise the screen shows the container code, the first detail's item fields
 * and an input for the scanned item code. The Enter key on that input and the confirm button both
 * validate the scan, then post the container confirmation, passing a flag that is true only on the
 * Enter path and decides whether sounds play. A shared request lock stops a second confirmation
 * while one is pending, and a successful reply closes the activity.
 */
package fenladex.wms.activity.secondaryChecking

import android.annotation.SuppressLint
import android.widget.EditText
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_custom_replish.*
import fenladex.wms.R
import fenladex.wms.base.SupportFragment
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.secondaryChecking.SecondaryCheckingEntity
import fenladex.wms.utils.SoundPlayer
import unnamed.InputItem as AttributeInput
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.HttpClient
import unnamed.QtyFormatter
import unnamed.ResultCallback
import unnamed.StringUtils as TextUtil
import unnamed.gone
import unnamed.inputText
import unnamed.isEmptyText
import unnamed.onEnter as setOnEnterListener

/**
 * 按整箱、整托处理
 */
class TypeContainer : SupportFragment() {

    //扫描输入物料编码的输入框
    private var editText: EditText? = null
    //从DataStore中读取的复核数据
    private val containerDetail: SecondaryCheckingEntity? by lazy {
        // Lazy, so the cache is read on first access only and later changes under this key are not
        // seen; a stored value of another type throws on the cast, while a missing one gives null.
        DataStore.getInstance().get(CacheKeys.CONTAINER_DETAIL) as SecondaryCheckingEntity?
    }

    override fun getLayoutId(): Int = R.layout.activity_custom_replish

    override fun initViews() {
        initToolbar(toolbar, R.string.secondary_checking)
        //防止containerDetail为空或containerDetails的大小为空或containerHeader为空
        if (containerDetail?.data?.containerHeader == null || containerDetail?.data?.containerDetails == null || (containerDetail?.data?.containerDetails?.size?:0) == 0 ) {
            showToast(R.string.data_error)
            hostActivity().finish()
        } else {
            // Any other container type, including null, is rejected the same way as missing data.
            if (("PL" != containerDetail!!.data.containerHeader.containerType) && ("CS" != containerDetail!!.data.containerHeader.containerType)) {
                showToast(R.string.data_error)
                hostActivity().finish()
            }else{
                // These controls are hidden because this screen handles only one item row.
                index.gone()
                btn0.gone()
                btn1.gone()
                btn2.gone()
                // Rows come from the first detail only, so a container with three details shows
                // just the first one's item, and rows with empty values are skipped.
                addDetailRow(R.string.containerCode, containerDetail!!.data.containerHeader.containerCode)
                addDetailRow(R.string.itemCode, containerDetail!!.data.containerDetails[0].itemCode)
                val attrItemCode = object : AttributeInput(context, R.string.itemCode) {
                    override fun validate(): Boolean {
                        return validateItemFromScan(true)
                    }
                }
                // editText is assigned only on this branch, so it stays null when the data was
                // rejected.
                editText = attrItemCode.getEditText()
                container.addView(attrItemCode.getView())
                addDetailRow(R.string.itemName, containerDetail!!.data.containerDetails[0].itemName)
                addDetailRow(R.string.quantity, QtyFormatter.format(containerDetail!!.data.containerDetails[0].quantity,
                        containerDetail!!.data.containerDetails[0].qtyRatio))
                addDetailRow(R.string.inventorySts, containerDetail!!.data.containerDetails[0].inventorySts)
                // The scan path passes true so errors and success also play sounds.
                editText?.setOnEnterListener {
                    if (validateItemFromScan(true)){
                        submitContainer(true)
                    }
                }
                // The button path passes false and stays silent.
                confirmToNext.setOnClickListener { v ->
                    if (validateItemFromScan(false)){
                        submitContainer(false)
                    }
                }
            }
        }
    }

    private fun validateItemFromScan(flag: Boolean): Boolean {
        val code = editText?.inputText()
        // The input is cleared before checking, so a rejected code has to be scanned again.
        editText?.setText("")
        if(code.isEmptyText()){
            showToast(R.string.itemCode_cant_be_null)
            if (flag){
                SoundPlayer.playError()
            }
            return false
        }else{
            // The raw scan is first parsed with the cached QR analysis rules, then compared to the
            // first detail's item code.
            val itemCode = TextUtil.analyzeCode(code, containerDetail?.data?.qrcodeAnalyzeRules)
            if (TextUtil.isSameCode(itemCode, containerDetail!!.data.containerDetails[0].itemCode)){
                return true
            }else{
                // Only the map keys are compared; any matching barcode key is accepted as the same
                // item.
                for ((key,value) in containerDetail!!.data.barcodes) {
                    if (TextUtil.isSameCode(itemCode, key)) {
                        return true
                    }
                }
                showToast(R.string.item_not_matched)
                if (flag){
                    SoundPlayer.playError()
                }
                return false
            }
        }
    }

    private fun submitContainer(flag:Boolean){
        // The lock comes from requestLock(), so a request in flight anywhere that shares it blocks
        // this one.
        if (requestLock().get()) {
            showToast(R.string.try_again_later)
            if (flag){
                SoundPlayer.playError()
            }
            return
        }
        // The lock is set before the call and cleared in both callbacks, so every reply path
        // releases it.
        requestLock().set(true)
        val progressDialog = showProgressDialog()
        // The request sends the container id, the second-check start time from the header and the
        // bench code from the cache.
        HttpClient.getInstance()
                .url("wms/rf/checking/secondPackingConfirm")
                .param("containerId", containerDetail!!.data.containerHeader.containerId)
                .param("secondOqcStartAt", containerDetail!!.data.containerHeader.secondOqcStartAt)
                .param("secondOqcBench", DataStore.getInstance().get(CacheKeys.BENCH_CODE))
                .execute(object : ResultCallback<ResultEntity>() {
                    override fun onFailure(t: String?) {
                        progressDialog.dismiss()
                        // The lock is released before the error is shown so the user can retry at
                        // once.
                        requestLock().set(false)
                        showError(t)
                        if (flag){
                            SoundPlayer.playError()
                        }
                    }

                    override fun onSuccess(o: ResultEntity?, t: String?) {
                        progressDialog.dismiss()
                        requestLock().set(false)
                        // A missing body is handled like a failure and shows the raw response
                        // text.
                        if (null == o) {
                            showError(t)
                            if (flag){
                                SoundPlayer.playError()
                            }
                        } else {
                            if (o.isError) {
                                showError(o.msg)
                                if (flag){
                                    SoundPlayer.playError()
                                }
                            }else{
                                showSuccess(R.string.action_success)
                                if (flag){
                                    SoundPlayer.playSuccess()
                                }
                                // The activity closes only when the server reports no error.
                                hostActivity().finish()
                            }
                        }
                    }
                })
    }

    private fun addDetailRow(label: Int, value: String?) {
        // The label resource is turned into text only when there is a value to show.
        if (value.isEmptyText()) {
            return
        }
        addDetailItem(TextUtil.getString(label), value)
    }

    /**
     * 增加一行label和value
     * @param label 标签
     * @param value 值
     */
    @SuppressLint("InflateParams")
    private fun addDetailItem(label: String, value: String?) {
        if (value.isEmptyText()) {
            return
        }
        // The row is inflated with no parent and appended, so rows appear in call order around the
        // scan input.
        val view = layoutInflater.inflate(R.layout.view_custom_display_item, null)
        view.findViewById<TextView>(R.id.left).text = label
        view.findViewById<TextView>(R.id.right).text = value
        container.addView(view)
    }

    override fun initEditText() {
        // Registers the scan field as the input view; it is null if the data was rejected.
        setInputView(editText)
    }
}
