package cn.beldavex.kmlhx;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user's store (SharedPreferences): uid, token and the profile other screens show. */
public class df {

    private static final String NAME = "user_info";
    private static final df INSTANCE = new df();
    private SharedPreferences preferences;

    public static df O000000o() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String O000000o(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void O00000Oo(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** Removes the signed-in user (logout, account cancellation). */
    public void O000000o(Context context) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
