/*
 * Builds a request from the resolved address, runs it on OkHttp's threads, streams a successful
 * body into the file and posts the outcome through the main-thread handler. A non-success status
 * becomes an IOException carrying the code, so callers get one error type for transport and HTTP
 * failures.
 */
package fenladex.wms.net

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import unnamed.ServerConfig
import unnamed.WhitelistHostnameVerifier

/**
 * Downloads an address (or a server path) into a file; the callback gets null or the error, on
 * the main thread.
 */
object DownloadManager {
    /**
     * Built on first download, with the custom hostname verifier applied to every request.
     */
    private val client by lazy { OkHttpClient.Builder().hostnameVerifier(WhitelistHostnameVerifier()).build() }
    private val handler = Handler(Looper.getMainLooper())

    fun download(url: String, file: File, callback: (Exception?) -> Unit) {
        val request = Request.Builder().url(ServerConfig.resolve(url)).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.post { callback(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                val error = try {
                    response.use {
                        if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
                        // outputStream truncates any existing file before the body is copied.
                        file.outputStream().use { out -> it.body!!.byteStream().copyTo(out) }
                    }
                    null
                } catch (e: IOException) {
                    e
                }
                handler.post { callback(error) }
            }
        })
    }
}
