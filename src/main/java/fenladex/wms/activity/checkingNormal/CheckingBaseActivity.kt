package fenladex.wms.activity.checkingNormal

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.entity.checking.CheckCodeEntity
import fenladex.wms.entity.checking.CheckingEntity
import fenladex.wms.entity.checking.CheckingPrefEntity
import fenladex.wms.entity.containerReview.ContainerDetailEntity
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.EventCodes
import unnamed.EventDispatcher
import unnamed.EventObserver
import unnamed.SessionManager

/**
 * Base of the checking-by-shipment screens (pref, shipment code, container list, case review,
 * item quantity): the checking state they share, kept in DataStore (the pref chosen, the shipment
 * code and its pending containers, the container being checked), the params and headers of the
 * shipment look-up, and the hook by which the container list hears that a container of the
 * shipment has been checked (it registers itself for CHECKING_CONTAINER_UPDATED and the like).
 */
abstract class CheckingBaseActivity : BaseKtActivity(), EventObserver {

    /** The pref chosen, sent with the shipment look-up. */
    val requestParams: Map<String, Any?>
        get() = mapOf("prefId" to checkingPrefEntity?.id)

    /** The warehouse the user works in, sent with the shipment look-up. */
    val requestHeaders: Map<String, String>
        get() = SessionManager.instance.currentUser?.session?.warehouseCode
            ?.let { mapOf("warehouseCode" to it) } ?: mapOf()

    /** A container of the shipment has been checked: the container list loads the pending ones again. */
    open fun checkPendingContainer(eventType: Int) {
    }

    /** The events this screen registered itself for (the list's container updates). */
    public override fun onEvent(code: Int) {
        checkPendingContainer(code)
    }

    override fun onDestroy() {
        for (code in UPDATE_EVENTS) {
            EventDispatcher.unregister(code, this)
        }
        super.onDestroy()
    }

    companion object shared {
        private val UPDATE_EVENTS = intArrayOf(
            EventCodes.CHECKING_CONTAINER_UPDATED, EventCodes.CONTAINER_CHECKED, EventCodes.CONTAINER_REVIEW_FINISHED
        )

        private val store: DataStore get() = DataStore.getInstance()

        var checkingPrefEntity: CheckingPrefEntity?
            get() = store.get(CacheKeys.CHECKING_PREF)
            set(value) = store.put(CacheKeys.CHECKING_PREF, value)

        val shipmentCode: String?
            get() = store.get(CacheKeys.SHIPMENT_CODE)

        fun setShipmentCode(code: String?) = store.put(CacheKeys.SHIPMENT_CODE, code)

        /** The shipment's containers still to be checked. */
        var checkCodeEntity: CheckCodeEntity?
            get() = store.get(CacheKeys.CHECK_CODE_ENTITY)
            set(value) = store.put(CacheKeys.CHECK_CODE_ENTITY, value)

        /**
         * The container being checked (currentEntity). Setting it starts its checking: the start time (OQC_START_AT),
         * the photo name (OPERATION_NUMBER) and no serials taken yet; a whole case also goes under
         * CONTAINER_DETAIL, with its container id and the QR rules, for the serial collection.
         */
        fun currentEntity(): CheckingEntity? = store.get(CacheKeys.CHECKING_ENTITY)

        fun setCurrentEntity(value: CheckingEntity?) {
            store.put(CacheKeys.CHECKING_ENTITY, value)
            store.put(CacheKeys.OQC_START_AT, SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date()))
            store.put(CacheKeys.CHECKING_SERIALS, ArrayList<Any>())
            store.put(CacheKeys.OPERATION_NUMBER, value?.data?.containerHeader?.containerCode)
            val detail = value?.data?.containerDetail
            if (detail != null) {
                detail.containerId = value.data.containerHeader?.containerId ?: 0
                detail.qrcodeAnalyzeRules = value.data.qrcodeAnalyzeRules
            }
            store.put(CacheKeys.CONTAINER_DETAIL, detail?.let { ContainerDetailEntity(it) })
        }
    }
}
