package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Event bus between screens: post(code) reaches, on the main thread, the observers registered for
 * that code.
 */
public final class EventDispatcher {
    private static final SparseArray<List<EventObserver>> observers = new SparseArray<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventDispatcher() {
    }

    public static synchronized void register(int code, EventObserver observer) {
        List<EventObserver> list = observers.get(code);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(code, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public static synchronized void unregister(int code, EventObserver observer) {
        List<EventObserver> list = observers.get(code);
        if (list != null) {
            list.remove(observer);
        }
    }

    /**
     * Delivers at once when called on the main thread, otherwise through the main looper.
     */
    public static void post(final int code) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(code);
        } else {
            mainHandler.post(() -> deliver(code));
        }
    }

    private static void deliver(int code) {
        List<EventObserver> targets;
        synchronized (EventDispatcher.class) {
            List<EventObserver> list = observers.get(code);
            if (list == null) {
                return;
            }
            // A copy, so an observer may unregister while the event is delivered.
            targets = new ArrayList<>(list);
        }
        for (EventObserver observer : targets) {
            if (observer.isEnabled(code)) {
                observer.onEvent(code);
            }
        }
    }
}
