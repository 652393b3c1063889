package fenladex.wms.utils

import android.os.Handler
import android.os.Looper
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.SessionManager

/**
 * Keeps the login session alive while the app is in use: every few minutes it reads the current
 * user from the server.
 */
class Timer private constructor() {
    private val handler = Handler(Looper.getMainLooper())

    private val tick = object : Runnable {
        override fun run() {
            val user = SessionManager.instance.currentUser?.session?.user
            if (!user.isNullOrEmpty()) {
                HttpClient.get().url("rest/cbt/ttx_user/$user").tag(this@Timer).execute(object : ResultCallback<String>() {})
            }
            handler.postDelayed(this, PERIOD)
        }
    }

    fun start() {
        handler.removeCallbacks(tick)
        handler.postDelayed(tick, PERIOD)
    }

    fun stop() {
        handler.removeCallbacks(tick)
        HttpClient.cancel(this)
    }

    companion object {
        private const val PERIOD = 5 * 60 * 1000L

        val instance by lazy { Timer() }
    }
}
