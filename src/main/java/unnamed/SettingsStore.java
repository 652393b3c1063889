package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import fenladex.wms.global.WmsApplication;

/**
 * The user's settings as one JSON text (e.g. the chosen warehouse), kept in the config prefs.
 */
public class SettingsStore {

    private static SettingsStore instance;

    private final SharedPreferences prefs =
            WmsApplication.instance.getSharedPreferences("config", Context.MODE_PRIVATE);

    public static synchronized SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    public void save(String json) {
        prefs.edit().putString("settings", json).commit();
    }

    /** The stored JSON text, or null when nothing is stored. */
    public String read() {
        return prefs.getString("settings", null);
    }

    public void clear() {
        prefs.edit().remove("settings").commit();
    }
}
