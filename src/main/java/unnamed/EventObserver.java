package unnamed;

/**
 * Receives the event codes it is registered for with EventDispatcher.
 */
public interface EventObserver {
    void onEvent(int code);

    /**
     * A disabled observer is skipped when the code is posted.
     */
    default boolean isEnabled(int code) {
        return true;
    }
}
