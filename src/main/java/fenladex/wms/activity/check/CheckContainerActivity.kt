/*
 * Scans container codes one at a time against a shipment and keeps a checked/total counter up to
 * date. The shipment entity is read from DataStore under CONTAINER_CHECKED_ENTITY, so it must be
 * stored there before this screen starts. Each scan posts the shipment id and code to the checking
 * endpoint, and the reply carries the new checked count. When that count equals the total,
 * CHECK_REFRESH is posted and the screen closes. The view button stores the container list under
 * CONTAINER_LIST and opens CheckViewActivity, which reads it back.
 */
package fenladex.wms.activity.check

import android.widget.TextView
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.BaseResultEntity
import fenladex.wms.entity.check.CheckContainerEntity
import fenladex.wms.entity.check.ContainerCheckedEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.EventCodes
import unnamed.EventDispatcher
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.ViewUtils

/**
 * 出库核对：逐个扫描集装箱号进行核对。
 */
class CheckContainerActivity : BaseKtActivity() {

    /**
     * Resolved once, on first access, so a later change to the DataStore entry is not seen by this
     * screen.
     */
    private val containerEntity by lazy { DataStore.getInstance().get<ContainerCheckedEntity>(CacheKeys.CONTAINER_CHECKED_ENTITY) }

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.outstock_check)
        // A missing entity or data gives a null id, and the screen closes at once; all later code
        // reads getCheckedEntity().data without null checks and relies on this early exit.
        val id = getCheckedEntity()?.data?.id
        if (id == null) {
            showToast(R.string.data_error)
            finish()
            return
        }
        findViewById<TextView>(R.id.outstck_code)
            .text = DataStore.getInstance().get(CacheKeys.SHIPMENT_CODE) as CharSequence?
        ViewUtils.setOnEnterListener(findViewById<CustomEditText>(R.id.editText)) { scanContainer() }
        findViewById<TextView>(R.id.view)
            .setOnClickListener {
                loadContainerList()
            }

        // Starting counter from the cached entity, e.g. checkedQty 3 and totalContainers 10 show
        // "3 / 10".
        findViewById<TextView>(R.id.index)
            .text = "${getCheckedEntity().data.checkedQty} / ${getCheckedEntity().data.totalContainers}"
    }

    override fun focusInput() {
        focusInput(findViewById<CustomEditText>(R.id.editText))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_check_container
    }

    private fun scanContainer() {
        val containerCode = ViewUtils.textOf(findViewById<CustomEditText>(R.id.editText))
        // The field is cleared before validation, so it is empty for the next scan even when this
        // one is rejected.
        findViewById<CustomEditText>(R.id.editText).setText("")
        if (ViewUtils.isEmpty(containerCode)) {
            SoundPlayer.playError()
            showToast(R.string.containerCode_cant_be_null)
            return
        }
        // Both requests check requestLock() and pass it to loading, so a scan made while the lock
        // is set is dropped without a sound or message.
        if (requestLock().get()) {
            return
        }

        HttpClient.post()
            .url("wms/rf/checking/checkContainer")
            .param("shipmentId", getCheckedEntity().data.id)
            .param("containerCode", containerCode)
            .tag(requestTag)
            .loading(createProgressDialog()).loading(requestLock())
            .execute(object : ResultCallback<BaseResultEntity>() {
                override fun onSuccess(result: BaseResultEntity?, msg: String?) {
                    if (result == null) {
                        SoundPlayer.playError()
                        showError(msg)
                    } else if (result.isError) {
                        SoundPlayer.playError()
                        showError(result.msg)
                    } else {
                        SoundPlayer.playSuccess()
                        // 返回的是已核对数量，全部核对完成后通知并关闭页面
                        try {
                            // The checked count is expected as a Double, e.g. 4.0 becomes 4. Null
                            // or any other type throws here and the catch swallows it, so the
                            // success sound plays but the counter and message are skipped.
                            val index = (result.data as Double).toInt()
                            findViewById<TextView>(R.id.index)
                                .text = "${index} / ${getCheckedEntity().data.totalContainers}"
                            showSuccess(R.string.action_success)
                            // Only an exact match closes the screen: with a total of 10, a reply
                            // of 10 posts the refresh and finishes, while 9 does not.
                            if (index == getCheckedEntity().data.totalContainers) {
                                EventDispatcher.post(EventCodes.CHECK_REFRESH)
                                finish()
                            }
                        } catch (e: Exception) {
                            // 返回数据不符合预期时忽略
                        }
                    }
                }

                override fun onFailure(msg: String?) {
                    SoundPlayer.playError()
                    showError(msg)
                }
            })
    }

    private fun loadContainerList() {
        if (requestLock().get()) {
            return
        }
        HttpClient.get()
            .url("wms/rf/checking/shippingContainerHeaderList/${getCheckedEntity().data.id}")
            .loading(createProgressDialog()).loading(requestLock())
            .tag(requestTag)
            .execute(object : ResultCallback<CheckContainerEntity>() {
                override fun onSuccess(result: CheckContainerEntity?, msg: String?) {
                    if (result == null) {
                        showError(msg)
                    } else if (result.isError) {
                        showError(result.msg)
                    } else if (result.data == null || result.data.size == 0) {
                        showToast(R.string.data_error)
                    } else {
                        // The list is handed to CheckViewActivity through DataStore, not through
                        // the intent.
                        DataStore.getInstance().put(CacheKeys.CONTAINER_LIST, result.data)
                        openActivity(CheckViewActivity::class.java)
                    }
                }

                override fun onFailure(msg: String?) {
                    showError(msg)
                }
            })
    }

    private fun getCheckedEntity() = containerEntity
}
