package fenladex.wms.utils.oss

import java.io.File

import fenladex.wms.utils.oss.Uploader
import unnamed.UploadListener

object UnDefine : Uploader() {
    override fun isUndefined(): Boolean { return true }

    override fun upload(files: List<File>, listener: UploadListener?) {
        execute {
            // Both branches report every file with an empty result list, so empty input behaves
            // the same.
            if (files.size == 0) {
                listener?.onFinish(files, emptyMap())
            } else
                listener?.onFinish(files, emptyMap())
        }
    }
}
