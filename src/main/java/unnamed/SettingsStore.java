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

    /** The settings saved, as JSON text ("{}" when none are). */
    public String getJsonData() {
        return prefs.getString("settings", "{}");
    }

    public void clear() {
        prefs.edit().remove("settings").commit();
    }
}
