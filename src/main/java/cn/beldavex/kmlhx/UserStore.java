package cn.beldavex.kmlhx;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user's store (SharedPreferences): uid, token and the profile other screens show. */
public class UserStore {

    private static final String NAME = "user_info";
    private static final UserStore INSTANCE = new UserStore();
    private SharedPreferences preferences;

    public static UserStore getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** Removes the signed-in user (logout, account cancellation). */
    public void clear(Context context) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
