package fenladex.wms.utils.oss

import java.io.File

import fenladex.wms.utils.oss.Uploader
import unnamed.UploadListener

object UnDefine : Uploader() {
    override fun isUndefined(): Boolean { return true }

    override fun upload(files: List<File>, listener: UploadListener?) {
        execute {
            // Every file is reported with an empty result list, empty input too.
            listener?.onFinish(files, emptyMap())
        }
    }
}
