/*
 * Shows the details of a container under review, taken from the shared DataStore cache, and lets
 * the operator confirm the item by scanning or typing a code. The code is first matched through
 * the container's barcode analysis rules. If no rule recognises it, the raw code is used. The
 * resulting code must match the item code or one of its barcodes. Under double checking, a second
 * checker must be logged in through the dialog, which writes that user to DataStore. An accepted
 * code is cached under SCANNED_CODE. It then either opens serial collection or is posted to the
 * server behind a request lock.
 */
package fenladex.wms.activity.containerReview

import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import kotlinx.android.synthetic.main.activity_container_detail.*
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.UserEntity
import fenladex.wms.entity.containerReview.ContainerDetailEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.SecondLoginDialog as InputUserDialog
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.EventCodes
import unnamed.HttpClient
import unnamed.InfoRow
import unnamed.ResultCallback
import unnamed.ScanResult
import unnamed.StringUtils
import unnamed.isEmptyText
import unnamed.onEnter as onScanDone
import unnamed.inputText as textValue

class ContainerReviewDetailActivity: BaseKtActivity() {
    /**
     * Read once from the cache on first use. The cast lets a missing entry become null, and
     * initViews checks for that before any !! access below.
     */
    private val entity: ContainerDetailEntity? by lazy {
            DataStore.getInstance().get(CacheKeys.CONTAINER_DETAIL) as ContainerDetailEntity?
    }
    /**
     * Built on first show. onLogin stores the session user under SECONDARY_CHECKER, the same key
     * that handleScan checks and submitReview sends as doubleOqcBy.
     */
    private val dialog: AlertDialog by lazy {
        InputUserDialog.builder(this)
            .setLoginListener(object : InputUserDialog.LoginListener {
                override fun onLogin(user: UserEntity) {
                    DataStore.getInstance().put(CacheKeys.SECONDARY_CHECKER, user.session.user)
                }
            }).build()
    }

    override fun focusInput() {
        setInputView(editText)
    }

    override fun initViews() {
        initToolbar(toolbar, R.string.containerReview)
        // Closes the screen when the cached entity or its data is missing. The return is required
        // because every later line dereferences data with !!.
        if (null == entity?.data) {
            showError(R.string.data_error)
            finish()
            return
        }

        company.text = entity!!.data!!.companyCode
        itemCode.text = entity!!.data!!.itemCode
        // The scan or enter path passes true and the button passes false. The flag only decides
        // whether sounds are played.
        editText.onScanDone({
            handleScan(true)
        })
        confirmToNext.setOnClickListener {
            handleScan(false)
        }

        var row = InfoRow(this, R.string.itemName, entity!!.data!!.itemName)
        container.addView(row.getView())
        // Each optional field gets a row only when it has text, so rows appear in this fixed order
        // with gaps skipped.
        if (!entity!!.data!!.batch.isEmptyText()) {
            row = InfoRow(this, R.string.batch, entity?.data?.batch)
            container.addView(row.getView())
        }
        if (!entity!!.data!!.lot.isEmptyText()) {
            row = InfoRow(this, R.string.lot, entity?.data?.lot)
            container.addView(row.getView())
        }
        if (!entity!!.data!!.manufactureDate.isEmptyText()) {
            row = InfoRow(this, R.string.manufacturedate, entity?.data?.manufactureDate)
            container.addView(row.getView())
        }
        if (!entity!!.data!!.agingDate.isEmptyText()) {
            row = InfoRow(this, R.string.agingdate, entity?.data?.agingDate)
            container.addView(row.getView())
        }
        if (!entity!!.data!!.expirationDate.isEmptyText()) {
            row = InfoRow(this, R.string.expirationdate, entity?.data?.expirationDate)
            container.addView(row.getView())
        }
        if (!entity!!.data!!.attribute1.isEmptyText()) {
            row = InfoRow(this, R.string.attribute1, entity?.data?.attribute1)
            container.addView(row.getView())
        }
        if (!entity!!.data!!.attribute2.isEmptyText()) {
            row = InfoRow(this, R.string.attribute2, entity?.data?.attribute2)
            container.addView(row.getView())
        }
        if (!entity!!.data!!.attribute3.isEmptyText()) {
            row = InfoRow(this, R.string.attribute3, entity?.data?.attribute3)
            container.addView(row.getView())
        }
        if (!entity!!.data!!.attribute4.isEmptyText()) {
            row = InfoRow(this, R.string.attribute4, entity?.data?.attribute4)
            container.addView(row.getView())
        }
        if (!entity!!.data!!.attribute5.isEmptyText()) {
            row = InfoRow(this, R.string.attribute5, entity?.data?.attribute5)
            container.addView(row.getView())
        }
        if (!entity!!.data!!.attribute6.isEmptyText()) {
            row = InfoRow(this, R.string.attribute6, entity?.data?.attribute6)
            container.addView(row.getView())
        }
        if (!entity!!.data!!.attribute7.isEmptyText()) {
            row = InfoRow(this, R.string.attribute7, entity?.data?.attribute7)
            container.addView(row.getView())
        }
        if (!entity!!.data!!.attribute8.isEmptyText()) {
            row = InfoRow(this, R.string.attribute8, entity?.data?.attribute8)
            container.addView(row.getView())
        }
        // With quantity 5 and unitDesc "box" this shows "5 ( box )". A null part is printed as
        // "null" by the string template.
        row = InfoRow(this, R.string.quantity, "${entity?.data?.quantity} ( ${entity?.data?.unitDesc} )")
        container.addView(row.getView())

        row = InfoRow(this, R.string.inventorySts, entity?.data?.inventorySts)
        container.addView(row.getView())

        // Any event delivered to onEvent closes this screen.
        registerEvent(EventCodes.CONTAINER_REVIEW_FINISHED)
    }

    private fun handleScan(fromDevice: Boolean) {
        // The field is cleared before validation, so every error path leaves it empty for the next
        // scan.
        val scanResult = editText.textValue()
        editText.setText("")
        if (scanResult.isEmptyText()) {
            if (fromDevice)
                SoundPlayer.playError()
            showError(R.string.itemCode_cant_be_null)
            return
        }
        // EMPTY means none of the container's rules recognised the scan, so the whole string is
        // treated as the item code.
        val wrapper = ScanResult.parse(scanResult, entity?.data?.qrcodeAnalyzeRules)
        if (ScanResult.EMPTY == wrapper) { // 通过条码规则无法识别，作为EAN处理
            if (!isValidItemCode(scanResult)) {
                if (fromDevice)
                    SoundPlayer.playError()
                showError(R.string.itemCode_error)
                return
            }
            // Method 2 needs a logged-in second checker. Without one, the scan is dropped (the
            // field is already cleared), the login dialog opens, and the operator must scan again
            // after logging in.
            if (2 == entity!!.data!!.checkingMethod // 2-双人复核
                && TextUtils.isEmpty(DataStore.getInstance().get(CacheKeys.SECONDARY_CHECKER) as CharSequence?)) {
                if (fromDevice)
                    SoundPlayer.playError()
                showError(R.string.please_login_secondary_checker)
                dialog.show()
                return
            }
            // The full raw scan is cached here, not just the validated code.
            DataStore.getInstance().put(CacheKeys.SCANNED_CODE, scanResult)
            // Any nonzero serial type hands over to serial collection instead of submitting from
            // this screen.
            if (getSerialType() != 0) {
                openActivity(ContainerSerialCollectActivity::class.java)
            } else {
                submitReview(fromDevice)
            }
        } else {
            // Only the item code extracted by the rule is validated, yet the raw scan is still
            // what gets cached below.
            val item = wrapper.itemCode
            if (!isValidItemCode(item)) {
                if (fromDevice)
                    SoundPlayer.playError()
                showError(R.string.itemCode_error)
                return
            }
            if (2 == entity!!.data!!.checkingMethod // 2-双人复核
                && TextUtils.isEmpty(DataStore.getInstance().get(CacheKeys.SECONDARY_CHECKER) as CharSequence?)) {
                if (fromDevice)
                    SoundPlayer.playError()
                showError(R.string.please_login_secondary_checker)
                dialog.show()
                return
            }
            DataStore.getInstance().put(CacheKeys.SCANNED_CODE, scanResult)
            if (getSerialType() != 0) {
                openActivity(ContainerSerialCollectActivity::class.java)
            } else {
                submitReview(fromDevice)
            }
        }
    }

    /**
     * This activity registers only the review-finished event, so receiving an event simply
     * finishes it.
     */
    override fun onEvent(eventType: Int) {
        finish()
    }

    private fun submitReview(fromDevice: Boolean) {
        // The lock rejects a second submit while one is in flight. Both callbacks clear it, so it
        // is released on success and on failure.
        if (requestLock().get()) {
            if (fromDevice)
                SoundPlayer.playError()
            showError(R.string.try_again_later)
            return
        }
        requestLock().set(true)
        val dialog = showProgressDialog()
        // oqcStartAt and doubleOqcBy come from the cache. Under single checking doubleOqcBy may be
        // null.
        val request = HttpClient.getInstance().url("wms/rf/containerReview/checked")
            .param("oqcStartAt", DataStore.getInstance().get(CacheKeys.OQC_START_AT) as String?)
            .param("containerId", entity?.data?.containerId)
            .param("doubleOqcBy", DataStore.getInstance().get(CacheKeys.SECONDARY_CHECKER))
        request.execute(object : ResultCallback<ResultEntity>() {
            override fun onSuccess(entity: ResultEntity?, jsonString: String) {
                dialog.dismiss()
                requestLock().set(false)
                // A null parsed result falls back to showing the raw response text.
                if (null == entity) {
                    if (fromDevice)
                        SoundPlayer.playError()
                    showError(jsonString)
                } else if (entity.isError) {
                    if (fromDevice)
                        SoundPlayer.playError()
                    showError(entity.msg)
                } else {
                    // Only on success does the screen close. Error results keep it open so the
                    // operator can retry.
                    if (fromDevice)
                        SoundPlayer.playSuccess()
                    showSuccess(R.string.action_success)
                    finish()
                }
            }

            // Network or transport failures follow the same cleanup as success: release the lock,
            // dismiss progress, report the message.
            override fun onFailure(errMsg: String) {
                if (fromDevice)
                    SoundPlayer.playError()
                requestLock().set(false)
                dialog.dismiss()
                showError(errMsg)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_container_detail
    }

    /**
     * trackSerialNum 2 with preImportSerialNum 1 gives 21, and 3 with serialNumType 1 gives 31.
     * Any other 2 or 3 gives 11, and every other value gives 0. Only zero versus nonzero is tested
     * in this class.
     */
    private fun getSerialType(): Int {
        if (2 == entity!!.data!!.trackSerialNum || 3 == entity!!.data!!.trackSerialNum) {
            if (2 == entity!!.data!!.trackSerialNum && 1 == entity!!.data!!.preImportSerialNum) {
                return 21
            }
            if (3 == entity!!.data!!.trackSerialNum && 1 == entity!!.data!!.serialNumType) {
                return 31
            }
            return 11
        } else {
            return 0
        }
    }

    /**
     * The item code is compared through StringUtils.isSameCode, while barcodes need exact
     * equality. A null or empty barcode list means only the item code can match.
     */
    private fun isValidItemCode(s: String): Boolean {
        if (StringUtils.isSameCode(s, entity?.data?.itemCode)) {
            return true
        } else {
            val list = entity?.data?.itemBarcode
            if (list != null && list.size != 0) {
                for (v in list) {
                    if (v.barcode == s) {
                        return true
                    }
                }
            }
        }
        return false
    }
}
