package unnamed

/**
 * Work done once per process after login. The warehouse configuration is not part of it:
 * WarehouseSelectedCallback loads it once the warehouse is chosen, which at start comes later.
 */
class AppInitializer private constructor() {

    fun start() {}

    companion object {
        val instance by lazy { AppInitializer() }
    }
}
