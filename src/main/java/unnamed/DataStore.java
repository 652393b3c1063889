package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenladex.wms.entity.MenusItem;

/**
 * In-memory store that hands data from one screen to the next under the keys of CacheKeys.
 */
public final class DataStore {
    private static final DataStore instance = new DataStore();

    private final Map<String, Object> values = new HashMap<>();

    private DataStore() {
    }

    public static DataStore getInstance() {
        return instance;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Returns the value stored under key, typed as the caller expects, or null.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key) {
        return (T) values.get(key);
    }

    public synchronized void putInt(String key, int value) {
        values.put(key, value);
    }

    /**
     * Returns the int stored under key, or 0 when none is.
     */
    public synchronized int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    /**
     * The menu entry of the server's menu (the MenusItem list under CacheKeys.MENUS) whose action
     * is the given one, with the settings the screens of that entry read; null when there is none.
     */
    public synchronized MenusItem getMenu(String action) {
        Object menus = values.get(CacheKeys.MENUS);
        if (menus instanceof List) {
            for (Object item : (List<?>) menus) {
                if (item instanceof MenusItem && action.equals(((MenusItem) item).action)) {
                    return (MenusItem) item;
                }
            }
        }
        return null;
    }
}
