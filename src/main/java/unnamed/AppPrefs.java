/*
 * Keeps one shared wrapper around the private "AdHocTest" preferences file. getInstance builds it
 * on the first call and returns that same object afterwards, whatever context is passed later. Of
 * the declared keys, only historyIdKey is read or written here. If opening the file fails, the
 * error is logged and prefs and prefsEditor stay null.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    public static AppPrefs instance;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public String prefsName = "AdHocTest";
    public String logTag = AppPrefs.class.getSimpleName();

    public String launchFirstTimeKey = "isAppLaunchFirstTime";
    public String launchFirstTimeUrlKey = "isAppLaunchFirstTimeForUrl";
    public String userIdKey = "userId";
    public String userNameKey = "userName";
    public String androidIdKey = "android_id";
    public String historyIdKey = "histroyId";

    public AppPrefs(Context context) {
        try {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
        }catch (Exception e) {
            Logger.logDebug(logTag, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public static AppPrefs getInstance(Context context) {

        if (instance == null)
            instance = new AppPrefs(context);

        return instance;
    }

    public Integer getHistoryId() {
        // Returns -1 when no history id has been stored yet.
        int id = prefs.getInt(historyIdKey, -1);
        return id;
    }

    public void setHistoryId(Integer id) {
        prefsEditor.putInt(historyIdKey, id);
        prefsEditor.commit();
        prefsEditor.apply();
    }
}
