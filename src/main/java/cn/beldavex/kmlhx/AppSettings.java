/*
 * Wraps one private preferences file as a process-wide singleton; init(Context) must run before
 * any get, put or getList call, since preferences stays null until then. Values are stored as
 * Boolean or String, and lists are kept as JSON text that Gson decodes.
 */
package cn.beldavex.kmlhx;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The app's settings store (SharedPreferences). */
public class AppSettings {

    private static final AppSettings INSTANCE = new AppSettings();
    private SharedPreferences preferences;

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.preferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /** Reads a Boolean or String setting, or the default when it is not stored. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        // Checked first, so an absent key returns the caller's default object itself, even when
        // that default is null.
        if (!preferences.contains(key)) {
            return defaultValue;
        }
        // The default's runtime type picks the getter: a Boolean default reads a boolean, and
        // anything else, including null, reads a String. The stored type must match, or
        // SharedPreferences throws ClassCastException.
        if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(preferences.getBoolean(key, (Boolean) defaultValue));
        }
        return (T) preferences.getString(key, (String) defaultValue);
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** Reads a setting stored as a JSON list. */
    public <T> List<T> getList(String key, Class<T> cls) {
        // An absent key decodes the empty JSON array, so callers get an empty list rather than
        // null. TypeToken builds List<cls>, so Gson creates elements of that class instead of
        // generic maps.
        return new Gson().fromJson(preferences.getString(key, "[]"),
                TypeToken.getParameterized(List.class, cls).getType());
    }
}
