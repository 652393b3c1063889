package fenladex.wms.utils.oss

import android.os.Handler
import android.os.Looper
import java.io.File
import unnamed.UploadListener

/**
 * Uploads files to the image store; busy while an upload runs. The path transform maps each
 * file's store path before it is sent.
 */
abstract class Uploader {
    @Volatile
    private var busy = false
    protected var transform: (String) -> String = { it }
        private set

    /** True for the stand-in used when no image store is set up. */
    open fun isUndefined() = false

    fun isBusy() = busy

    fun setPathTransform(transform: (String) -> String) {
        this.transform = transform
    }

    abstract fun upload(files: List<File>, listener: UploadListener?)

    /** Runs the upload work on the main thread after the current message, busy meanwhile. */
    protected fun execute(work: () -> Unit) {
        busy = true
        handler.post {
            try {
                work()
            } finally {
                busy = false
            }
        }
    }

    companion object {
        private val handler = Handler(Looper.getMainLooper())
    }
}
