package fenladex.wms.utils.oss

import unnamed.HttpClient
import unnamed.JsonParser
import unnamed.ResultCallback

/**
 * Gives the uploader for the image store the server names: the store client (ImageStore, a
 * stand-in) when the settings give the store's endpoint, else UnDefine, which reports every file as
 * not uploaded.
 */
object OSS {

    /** The uploader for the given image-store settings (a map or an OssInfoEntity). */
    fun createUploader(info: Any?): Uploader? {
        val settings = info?.let { JsonParser.fromJson(JsonParser.toJson(it), Map::class.java) }
        val endpoint = settings?.get("endpoint") as String?
        return if (endpoint.isNullOrEmpty()) UnDefine else ImageStore(endpoint, settings?.get("folder") as String?)
    }

    /** Loads the image-store settings, then hands over its uploader, or the error message. */
    fun requestUploader(tag: Any?, listener: Listener) {
        HttpClient.get().url("wms/config_value/INTERFACE/IMAGE_SERVER_CONFIG").tag(tag)
            .execute(object : ResultCallback<Map<String, Any?>>() {
                override fun onSuccess(result: Map<String, Any?>?, raw: String?) {
                    val uploader = createUploader(result)
                    if (uploader == null) listener.onError(raw ?: "") else listener.onReady(uploader)
                }

                override fun onFailure(msg: String?) {
                    listener.onError(msg ?: "")
                }
            })
    }

    interface Listener {
        fun onReady(uploader: Uploader)

        fun onError(msg: String)
    }
}
