/*
 * The outbound code and company stored by the earlier step are shown, and each container scanned
 * or confirmed is checked against that shipment on the server. A detail it accepts is stored with
 * its server-given start time, and ContainerReviewDetailActivity opens on top. The field is
 * cleared each time, so the next container can be scanned on return. Sounds play only when the
 * check began from a scan, not from the confirm button.
 */
package fenladex.wms.activity.containerReview

import android.view.ViewGroup
import android.widget.ImageView
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.containerReview.ContainerDetailEntity
import fenladex.wms.entity.containerReview.ContainerReviewEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.HttpClient
import unnamed.InfoRow
import unnamed.ResultCallback
import unnamed.ViewUtils

/**
 * Second step of container review: the outbound code and company chosen on ContainerReviewActivity
 * are shown, and a container of that shipment is scanned. The server's container detail goes under
 * CONTAINER_DETAIL and its review start time under OQC_START_AT for ContainerReviewDetailActivity.
 * The screen stays open for the shipment's next container.
 */
class ContainerReviewInputActivity : BaseKtActivity() {

    /**
     * Both values are read lazily and only once, so the screen keeps those it first saw.
     */
    private val shipmentCode: String? by lazy {
        DataStore.getInstance().get<String?>(CacheKeys.CONTAINER_REVIEW_CODE)
    }
    private val shipment: ContainerReviewEntity.Data? by lazy {
        DataStore.getInstance().get<ContainerReviewEntity.Data?>(CacheKeys.CONTAINER_REVIEW_DATA)
    }

    override fun getLayoutId(): Int = R.layout.activity_container_review_input

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.containerReview)
        // Past this guard shipment is non-null, which the !! below relies on; without both values
        // the screen closes at once.
        if (ViewUtils.isEmpty(shipmentCode) || shipment == null) {
            showError(R.string.data_error)
            finish()
            return
        }
        val rows = findViewById<ViewGroup>(R.id.container)
        rows.addView(InfoRow(this, R.string.outstck_code, shipmentCode).getView())
        rows.addView(InfoRow(this, R.string.company, shipment!!.companyCode).getView())
        // The button passes false, so its errors and successes make no sound.
        findViewById<ImageView>(R.id.confirmToNext).setOnClickListener { checkContainer(false) }
        ViewUtils.setOnEnterListener(findViewById<CustomEditText>(R.id.editText)) { checkContainer(true) }
    }

    override fun focusInput() {
        setInputView(findViewById<CustomEditText>(R.id.editText))
    }

    /**
     * Looks the scanned container up in the shipment; a container of another shipment or company
     * is refused with the server's message. Sounds play only for scans.
     */
    private fun checkContainer(fromScan: Boolean) {
        val editText = findViewById<CustomEditText>(R.id.editText)
        val containerCode = ViewUtils.getText(editText)
        // The field is cleared before validating, so a refused code must be scanned again.
        editText.setText("")
        if (ViewUtils.isEmpty(containerCode)) {
            if (fromScan) SoundPlayer.playError()
            showError(R.string.containerCode_cant_be_null)
            return
        }
        // While the lock handed to loading below is set by an earlier request, a new check is
        // refused with a try-again message rather than sent twice.
        if (requestLock().get()) {
            if (fromScan) SoundPlayer.playError()
            showError(R.string.try_again_later)
            return
        }
        HttpClient.getInstance().url("wms/rf/containerReview/checkContainerCode")
            .param("shipmentCode", shipmentCode)
            .param("companyCode", shipment?.companyCode)
            .param("containerCode", containerCode)
            .tag(requestTag)
            .loading(requestLock())
            .loading(showProgressDialog())
            .execute(object : ResultCallback<ContainerDetailEntity>() {
                override fun onFailure(msg: String?) {
                    refuse(fromScan, msg)
                }

                override fun onSuccess(entity: ContainerDetailEntity?, raw: String?) {
                    // A null body, an error result or a missing data part each end here through
                    // refuse, with the raw text, the server message or a data-error text
                    // respectively.
                    when {
                        entity == null -> return refuse(fromScan, raw)
                        entity.isError -> return refuse(fromScan, entity.msg)
                        entity.data == null -> return refuse(fromScan, getString(R.string.data_error))
                    }
                    if (fromScan) SoundPlayer.playSuccess()
                    // The detail and the server's oqcStartAt are stored before the next screen
                    // opens, since that screen reads them from DataStore.
                    DataStore.getInstance().put(CacheKeys.CONTAINER_DETAIL, entity)
                    DataStore.getInstance().put(CacheKeys.OQC_START_AT, entity.data.oqcStartAt)
                    openActivity(ContainerReviewDetailActivity::class.java)
                }
            })
    }

    /**
     * All failure paths share this, so the error sound follows the same scan-only rule as success.
     */
    private fun refuse(fromScan: Boolean, message: String?) {
        if (fromScan) SoundPlayer.playError()
        showError(message)
    }
}
