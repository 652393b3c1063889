package fenladex.wms.utils.oss

import unnamed.HttpClient
import unnamed.ResultCallback

/**
 * Gives the uploader for the image store the server names. No store client is built in, so it is
 * the stand-in UnDefine, which reports every file as not uploaded.
 */
object OSS {

    /** The uploader for the given image-store settings. */
    fun createUploader(info: Any?): Uploader? = UnDefine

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
