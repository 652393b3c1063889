/*
 * Lets the user enter an outbound code, checks it with the server and opens
 * ContainerReviewInputActivity once a record is known, passing it through DataStore. The confirm
 * button and the enter key both call checkOutstockCode, which clears the field and sends the
 * request under requestLock. A reply flagged as an error with an empty or "null" message is read
 * as a list of candidates, and a StatsSelectDialog lets the user pick one before the next screen
 * opens. Sounds play only when the call came from the enter key.
 */
package fenladex.wms.activity.containerReview

import android.widget.ImageView
import android.widget.TextView

import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.containerReview.ContainerReviewEntity
import fenladex.wms.entity.containerReview.MultiContainerReviewEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText

import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.HttpClient
import unnamed.JsonParser
import unnamed.OnItemSelectListener
import unnamed.ResultCallback
import unnamed.StatsSelectDialog
import unnamed.ViewUtils

class ContainerReviewActivity : BaseKtActivity() {
    override fun getLayoutId(): Int = R.layout.activity_container_review

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.containerReview)
        findViewById<TextView>(R.id.key).setText(R.string.outstck_code)
        // The button passes false, so no sounds play; the enter listener below passes true, which
        // turns on the error, warning and success sounds.
        findViewById<ImageView>(R.id.confirmToNext).setOnClickListener {
            checkOutstockCode(false)
        }
        val etValue = findViewById<CustomEditText>(R.id.value)
        ViewUtils.setOnEnterListener(etValue) {
            checkOutstockCode(true)
        }
    }

    override fun focusInput() {
        setInputView(findViewById<CustomEditText>(R.id.value))
    }

    private fun checkOutstockCode(fromScan: Boolean) {
        val etValue = findViewById<CustomEditText>(R.id.value)
        val outstockCode = ViewUtils.getText(etValue)
        // The field is cleared before any check, so a rejected code must be entered again; only
        // the copy in outstockCode is sent.
        etValue.setText("")

        if (ViewUtils.isEmpty(outstockCode)) {
            if (fromScan) SoundPlayer.instance.playError()
            showToast(R.string.please_input_outstock_code)
            return
        }

        // The lock is checked here and set before the request, so a second entry while one is
        // pending shows try_again_later instead of sending a duplicate call. Both callbacks reset
        // it to false before doing anything else, so it is released on every reply.
        if (requestLock().get()) {
            if (fromScan) SoundPlayer.instance.playError()
            showToast(R.string.try_again_later)
            return
        }
        requestLock().set(true)
        val dialog = showProgressDialog()
        HttpClient.getInstance()
            .url("wms/rf/containerReview/checkOutstckCode")
            .param("shipmentCode", outstockCode)
            .execute(object : ResultCallback<ResultEntity>() {
                override fun onFailure(msg: String?) {
                    dialog.dismiss()
                    requestLock().set(false)
                    if (fromScan) SoundPlayer.instance.playError()
                    showToast(msg)
                }

                override fun onSuccess(entity: ResultEntity?, msg: String?) {
                    dialog.dismiss()
                    requestLock().set(false)
                    // With no parsed entity, the raw response text is shown as the message.
                    if (entity == null) {
                        if (fromScan) SoundPlayer.instance.playError()
                        showToast(msg)
                    } else if (entity.isError) {
                        // An error with an empty or literal "null" message means several
                        // candidates, so the raw text is parsed again as
                        // MultiContainerReviewEntity. Any other error message is shown as it is.
                        if (ViewUtils.isEmpty(entity.msg) || "null" == entity.msg) {
                            // 多个公司
                            val resultEntity = JsonParser.fromJson(msg, MultiContainerReviewEntity::class.java)
                            if (resultEntity == null) {
                                if (fromScan) SoundPlayer.instance.playError()
                                showToast(msg)
                            } else {
                                // 多个公司，选择
                                val items = resultEntity.data
                                if (items.isNullOrEmpty()) {
                                    if (fromScan) SoundPlayer.instance.playError()
                                    showToast(R.string.data_error)
                                } else {
                                    val statsSelectDialog = StatsSelectDialog(this@ContainerReviewActivity)
                                    val itemNames = arrayListOf<String>()
                                    for (item in items) {
                                        // The label prefers companyCode and falls back to
                                        // companyName when the code is empty; for example, items
                                        // with codes "" and "A1" show the first item's name, then
                                        // "A1".
                                        itemNames.add(if (ViewUtils.isEmpty(item.companyCode)) item.companyName else item.companyCode)
                                    }
                                    statsSelectDialog.setItems(itemNames)
                                    statsSelectDialog.setTitle(R.string.please_select_company)
                                    statsSelectDialog.setOnItemSelectListener(object : OnItemSelectListener {
                                        override fun onItemSelected(position: Int, item: String?) {
                                            statsSelectDialog.dismiss()
                                            // itemNames was built in the same order as
                                            // resultEntity.data, so position maps the chosen label
                                            // back to its item. The code and the whole item are
                                            // both cached before openActivity.
                                            DataStore.getInstance().put(CacheKeys.CONTAINER_REVIEW_CODE, resultEntity.data[position].code)
                                            DataStore.getInstance().put(CacheKeys.CONTAINER_REVIEW_DATA, resultEntity.data[position])
                                            openActivity(ContainerReviewInputActivity::class.java)
                                        }
                                    })
                                    statsSelectDialog.show()
                                    // A warning sound, not success, because the user still has to
                                    // choose an entry.
                                    if (fromScan) SoundPlayer.instance.playWarning()
                                }
                            }
                        } else {
                            if (fromScan) SoundPlayer.instance.playError()
                            showToast(entity.msg)
                        }
                    } else {
                        // For a reply not flagged as an error, the raw text is parsed as
                        // ContainerReviewEntity, whose own isError flag is checked again.
                        val resultEntity = JsonParser.fromJson(msg, ContainerReviewEntity::class.java)
                        if (resultEntity == null) {
                            if (fromScan) SoundPlayer.instance.playError()
                            showToast(msg)
                        } else if (resultEntity.isError) {
                            if (fromScan) SoundPlayer.instance.playError()
                            showToast(resultEntity.msg)
                        } else {
                            if (fromScan) SoundPlayer.instance.playSuccess()
                            // The same two keys as the selection path are written, so the next
                            // screen receives the same data whichever path led here.
                            DataStore.getInstance().put(CacheKeys.CONTAINER_REVIEW_CODE, resultEntity.data.code)
                            DataStore.getInstance().put(CacheKeys.CONTAINER_REVIEW_DATA, resultEntity.data)
                            openActivity(ContainerReviewInputActivity::class.java)
                        }
                    }
                }
            })
    }
}
