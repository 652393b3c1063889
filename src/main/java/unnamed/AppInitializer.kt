package unnamed

import fenladex.wms.global.Config

/**
 * Work done once per process after login: loads the warehouse configuration.
 */
class AppInitializer private constructor() {
    private var started = false

    fun start() {
        if (started) return
        started = true
        Config.load(this) {}
    }

    companion object {
        val instance by lazy { AppInitializer() }
    }
}
