package unnamed

/**
 * Whether the session changed since it was last saved; the main screen saves it when it resumes.
 */
object UpdateFlags {
    @Volatile
    private var pending = false

    fun markPending() {
        pending = true
    }

    fun isPending() = pending

    fun clearPending() {
        pending = false
    }
}
