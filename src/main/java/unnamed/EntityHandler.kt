package unnamed

/**
 * Keeps task entities in DataStore under their class (a list under its elements' class), for screens that read them by class.
 */
object EntityHandler {

    fun handle(entity: Any?) {
        val type = (if (entity is List<*>) entity.firstOrNull() else entity)?.javaClass ?: return
        DataStore.getInstance().put(key(type, entity is List<*>), entity)
    }

    fun <T> getObj(cls: Class<T>): T = DataStore.getInstance().get(key(cls, false))

    fun <T> getList(cls: Class<T>): List<T> = DataStore.getInstance().get(key(cls, true))

    private fun key(type: Class<*>, list: Boolean) = (if (list) "list:" else "entity:") + type.name
}
