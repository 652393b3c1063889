package fenladex.wms.utils

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.io.File
import java.net.URL
import java.util.concurrent.Executors
import unnamed.ServerConfig

/**
 * Loads a local image file, or a server image by its id (from the server's file store, as the app's
 * other server files, e.g. mongo/file/download/apk/), into an ImageView off the main thread, scaled
 * down to at most MAX_SIDE pixels a side.
 */
object ImageLoader {
    private const val MAX_SIDE = 1024
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun load(file: File, view: ImageView) = load(view) { file.readBytes() }

    fun load(imageId: String?, view: ImageView) {
        if (imageId.isNullOrEmpty()) return
        load(view) { URL(ServerConfig.resolve("mongo/file/download/image/$imageId")).readBytes() }
    }

    private fun load(view: ImageView, read: () -> ByteArray) {
        executor.execute {
            val bytes = runCatching(read).getOrNull() ?: return@execute
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
            var sample = 1
            while (maxOf(options.outWidth, options.outHeight) / sample > MAX_SIDE) sample *= 2
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply { inSampleSize = sample })
            mainHandler.post { view.setImageBitmap(bitmap) }
        }
    }
}
