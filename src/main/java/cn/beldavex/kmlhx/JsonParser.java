/*
 * Reuses one Gson; the Type overload serves generic targets such as List<T>, which a Class cannot
 * express.
 */
package cn.beldavex.kmlhx;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** JSON parsing, done by Gson. */
public class JsonParser {

    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
