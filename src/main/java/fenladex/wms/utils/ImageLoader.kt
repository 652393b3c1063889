package fenladex.wms.utils

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.io.File
import java.net.URL
import java.util.concurrent.Executors

/**
 * Loads a local image file or an http(s) URL into an ImageView off the main thread, scaled down to
 * at most MAX_SIDE pixels a side.
 */
object ImageLoader {
    private const val MAX_SIDE = 1024
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun load(file: File, view: ImageView) = load(file.path, view)

    fun load(source: String?, view: ImageView) {
        if (source.isNullOrEmpty()) return
        executor.execute {
            val bytes = runCatching {
                if (source.startsWith("http")) URL(source).readBytes() else File(source).readBytes()
            }.getOrNull() ?: return@execute
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
            var sample = 1
            while (maxOf(options.outWidth, options.outHeight) / sample > MAX_SIDE) sample *= 2
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply { inSampleSize = sample })
            mainHandler.post { view.setImageBitmap(bitmap) }
        }
    }
}
