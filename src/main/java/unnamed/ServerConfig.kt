package unnamed

import android.content.Context
import fenladex.wms.entity.pick.PickTaskEntity
import fenladex.wms.global.WmsApplication

/**
 * The server address (setting `config`/`base_url`) and the paths of the endpoints that are not
 * written out where they are called.
 */
class ServerConfig {

    companion object {
        const val DEFAULT_URL = "https://wms.example/"

        private var current: String? = null

        /**
         * Set by the address dialog before it tests a new address; until then the stored setting.
         */
        var baseUrl: String
            get() = current ?: WmsApplication.instance.getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString("base_url", null).takeUnless { it.isNullOrEmpty() } ?: DEFAULT_URL
            set(value) {
                current = value
            }

        /**
         * A full address stays as it is; a path is joined to the server address.
         */
        @JvmStatic
        fun resolve(path: String): String {
            if (path.startsWith("http://") || path.startsWith("https://")) return path
            val base = baseUrl
            return (if (base.endsWith("/")) base else "$base/") + path.removePrefix("/")
        }

        fun attributeTemplateUrl() = "wms/rf/count/getAttributeTemplate"

        /** The TTX query service: a nodePath, SQL and conditions in a JSON body. */
        val query = "rest/cbt/ttx/query"
    }

    object Api {
        /** The owners as {"code","data":[{companyCode,companyName}]}, like Replenish.companyList (path assumed). */
        fun companyListUrl() = "wms/rf/pick/findCompanyList"
        fun pickModeUrl() = "wms/rf/pick/getCompaniesPickMode"
        fun orderTaskUrl(companyCode: String?) = "wms/rf/pick/findOpenTaskList?type=ORDER&companyCode=$companyCode"
        fun loadTaskUrl(companyCode: String?) = "wms/rf/pick/findOpenTaskList?type=LOAD&companyCode=$companyCode"
    }

    object PickApi {
        fun taskListUrl(load: PickTaskEntity.Task?, companyCode: String?) = "wms/rf/pick/findOpenTaskList?loadId=${load?.id}&companyCode=$companyCode"
        fun taskDetailUrl(taskId: String) = "wms/rf/pick/findTaskDetailList?taskId=$taskId"
    }

    object Pick {
        fun replishUrl() = "wms/rf/pick/replenish"
        fun confirmUrl() = "wms/rf/pick/confirm"
        fun transitionConfirmUrl() = "wms/rf/pick/transitionConfirm"
        fun unlockUrl() = "wms/rf/pick/unlockTaskDetails"
    }

    /** Quick putaway of received containers. */
    object endpoints {
        fun confirmUrl(code: String) = "wms/rf/quickPutaway/confirm/$code"
        fun checkUrl() = query
        fun clearUrl() = "wms/rf/quickPutaway/clear"
    }

    object Replenish {
        object companyList {
            fun url() = "wms/rf/replenishment/findCompanyList"
        }

        fun prefUrl() = "wms/rf/replenishment/pref"
        val openTasks = "wms/rf/replenishment/findOpenTaskList"
        val config = "wms/rf/replenishment/config"
        val tasksByLocation = "wms/rf/replenishment/findTasksByLocation"
    }

    object SecondarySuspend {
        fun changeContainerShipments() = "wms/rf/secondarySuspend/changeContainer/shipments"
        fun changeContainerTaskCodes() = "wms/rf/secondarySuspend/changeContainer/taskCodes"
        fun shipmentDetailUrl() = "wms/rf/secondarySuspend/changeContainer/shipmentDetail"
        fun changeContainerUrl() = "wms/rf/secondarySuspend/changeContainer/confirm"
        fun containerDetail() = "wms/rf/secondarySuspend/containerDetail"
        fun containerDetailTaskCodes() = "wms/rf/secondarySuspend/containerDetail/taskCodes"
        fun submitUrl() = "wms/rf/secondarySuspend/submit"
        fun containerDetailUrl() = "wms/rf/secondarySuspend/itemContainerDetail"
    }
}
