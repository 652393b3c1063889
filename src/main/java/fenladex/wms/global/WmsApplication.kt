package fenladex.wms.global

import android.app.Application

/**
 * The app's Application, named in the manifest: it holds itself as the app context that screens
 * and helpers reach without one of their own.
 */
class WmsApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: WmsApplication
    }
}
