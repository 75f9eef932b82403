package com.beldavex.majiabao;

import android.app.Application;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;

import cn.beldavex.kmlhx.cu;
import cn.beldavex.kmlhx.cy;
import cn.beldavex.kmlhx.df;

/** The app's start: sets up the stores, tracks the activity in front, stores the shipped settings. */
public class VestApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        cy.init(this);
        df.init(this);
        registerActivityLifecycleCallbacks(cu.O000000o());
        if (!cy.O000000o().O000000o("settings_stored", Boolean.FALSE)) {
            storeSettings();
        }
    }

    /** Stores assets/settings.json (lists as JSON text) on first run. */
    private void storeSettings() {
        try (Reader reader = new InputStreamReader(getAssets().open("settings.json"), "UTF-8")) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                cy.O000000o().O00000Oo(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            cy.O000000o().O000000o("settings_stored", true);
        } catch (IOException e) {
            throw new IllegalStateException("settings.json missing", e);
        }
    }
}
