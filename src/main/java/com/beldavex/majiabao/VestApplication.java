/*
 * Runs once per process before any activity: it initialises both preference stores, registers the
 * activity tracker, and on first launch copies the bundled settings.json into AppSettings. The
 * order matters, because the flag check needs AppSettings ready, and HttpManager and OssUtils read
 * these settings later.
 */
package com.beldavex.majiabao;

import android.app.Application;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;

import cn.beldavex.kmlhx.ActivityTracker;
import cn.beldavex.kmlhx.AppSettings;
import cn.beldavex.kmlhx.UserStore;

/** The app's start: sets up the stores, tracks the activity in front, stores the shipped settings. */
public class VestApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppSettings.init(this);
        UserStore.init(this);
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        // The flag is written only after every entry is stored, so a failed import is retried at
        // the next start.
        if (!AppSettings.getInstance().get("settings_stored", Boolean.FALSE)) {
            storeSettings();
        }
    }

    /** Stores assets/settings.json (lists as JSON text) on first run. */
    private void storeSettings() {
        try (Reader reader = new InputStreamReader(getAssets().open("settings.json"), "UTF-8")) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                // Primitives are stored as their string form, so true becomes the String "true";
                // arrays and objects keep their JSON text so getList can decode them.
                AppSettings.getInstance().put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            AppSettings.getInstance().put("settings_stored", true);
        } catch (IOException e) {
            // A missing or unreadable asset stops startup with this exception instead of letting
            // the app run without settings.
            throw new IllegalStateException("settings.json missing", e);
        }
    }
}
