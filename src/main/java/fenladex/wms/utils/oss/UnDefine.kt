package fenladex.wms.utils.oss

import java.io.File

import unnamed.FileUploader
import unnamed.UploadListener

object UnDefine : FileUploader() {
    override fun isUndefined(): Boolean { return true }

    override fun upload(files: List<File>, listener: UploadListener?) {
        execute {
            // Both branches report every file with an empty result list, so empty input behaves
            // the same.
            if (files.size == 0) {
                listener?.onResult(files, emptyList())
            } else
                listener?.onResult(files, emptyList())
        }
    }
}
