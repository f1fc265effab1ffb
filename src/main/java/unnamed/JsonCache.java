/*
 * Process-wide JSON store shared by all threads through one ConcurrentHashMap; getJson returns
 * null for an absent key, and a null key or value throws.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class JsonCache {

    public static final ConcurrentHashMap<String, JSONObject> jsonCache = new ConcurrentHashMap<>();

    public static JSONObject getJson(String key) {
        return jsonCache.get(key);
    }

    public static void putJson(String key, JSONObject json) {
        jsonCache.put(key, json);
    }

}
