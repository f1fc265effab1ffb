// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (firebase-config).
// Nothing is fetched: a value is the activated one, else the default the app set, else "".
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.remoteconfig.internal.b;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        // The settings are only stored. Nothing is fetched, so the minimum fetch interval has no
        // effect here, while the library uses it to limit how often fetches reach the server.
        this.settings = settings;
    }

    public synchronized void setDefaults(Map<String, Object> defaultValues) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : defaultValues.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /** Completes at once: no configs are fetched, so none are activated (false). */
    public Task<Boolean> fetchAndActivate() {
        Map<String, String> active;
        synchronized (this) {
            active = new HashMap<>(activated);
        }
        return combine(this, completed(null), completed(active), null);
    }

    public synchronized String getString(String key) {
        if (activated.containsKey(key)) {
            return activated.get(key);
        }
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }

    /** After a fetch: the fetch's response is not passed on. */
    public static Task<Void> createTask(b.a fetchResponse) {
        return completed(null);
    }

    /**
     * Activation: fetched configs (a map of values) that are present and differ from the active
     * ones become the active ones (true); otherwise nothing changes (false).
     */
    @SuppressWarnings("unchecked")
    public static Task<Boolean> combine(FirebaseRemoteConfig owner, Task fetchedTask, Task activeTask, Task unused) {
        if (!fetchedTask.isSuccessful() || fetchedTask.getResult() == null) {
            return completed(false);
        }
        Map<String, String> fetched = (Map<String, String>) fetchedTask.getResult();
        if (activeTask.isSuccessful() && fetched.equals(activeTask.getResult())) {
            return completed(false);
        }
        synchronized (owner) {
            owner.activated.clear();
            owner.activated.putAll(fetched);
        }
        return completed(true);
    }

    private static <T> Task<T> completed(T value) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(value);
        return source.getTask();
    }
}
