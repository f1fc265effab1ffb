/*
 * Stores recipe and script progress, network choice and nearest-server data in the private
 * "recipe_preference" SharedPreferences file. One shared instance is created lazily by
 * getInstance, which must set the static Context before the constructor runs. Each setter opens a
 * fresh editor, writes its keys and saves them. Most use apply, which updates memory at once and
 * writes to disk in the background; a few use commit, which writes on the calling thread. Getters
 * return a fixed default (0, false or null) for any key never written.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welvador.aftm.bean.NearestServerHolder;

public class RecipePreferences {

    /**
     * These are the keys inside the preference file. Renaming one leaves values already stored
     * under the old name unread.
     */
    private static final String KEY_IS_PRIMARY_NETWORK = "jio";
    private static final String KEY_IS_OTHER_NETWORK = "nonJio";
    private static final String KEY_IS_PRIMARY_NETWORK_SWITCH = "jio_network_switch";
    private static final String KEY_IS_OTHER_NETWORK_SWITCH = "nonJio_network_switch";
    private static final String KEY_SHUTDOWN_TIME = "ShutdownTime";
    private static final String KEY_PENDING_NOTIFICATIONS = "pending_notifications";
    private static final String KEY_IS_DEFAULT_SERVER = "key_is_default_server";
    private static final String KEY_IS_NEAREST_SERVER_CALLED = "key_is_nearest_server_called";
    private static final String KEY_RECIPE_JOB_ON_TIME = "recipe_job_on_time";
    private static final String KEY_LAST_ITERATION_NUMBER = "last_iteration_number";
    private static final String KEY_LAST_NEAREST_SERVER = "last_nearest_server";
    private static final String KEY_LAST_RECIPE_INDEX = "last_recipe_index";
    private static final String KEY_LAST_SCRIPT_COUNT = "last_script_count";
    private static final String KEY_LAST_SCRIPT_INDEX = "last_script_index";
    private static final String KEY_PREVIOUS_LAT = "key_previous_lat";
    private static final String KEY_PREVIOUS_LONG = "key_previous_long";
    private static final String KEY_JSESSIONID = "j_session_id";
    private static final String KEY_LAST_NEAREST_SERVER_FETCH_TIME = "nearestServerFetchTime";
    private static final String KEY_NEAREST_SERVER_FROM = "nearestServerFrom";
    private static final String KEY_RECIPE_FILE_NAME = "recipe_file_name";
    private static final String KEY_CURRENT_ATTEMPT = "current_attempt";

    public String tag = RecipePreferences.class.getSimpleName();
    /**
     * Created by the first getInstance call and reused after that, so prefs stays bound to the
     * first Context supplied.
     */
    public static RecipePreferences instance;
    public SharedPreferences prefs;
    // Context used to retrieve preference values
    public static Context appContext;

    public RecipePreferences() {
        // Reads the static appContext, so this throws NullPointerException unless that field has
        // already been set, as getInstance does.
        prefs = appContext.getSharedPreferences("recipe_preference", Context.MODE_PRIVATE);
    }

    // getting context and creating Singleton instance
    public static RecipePreferences getInstance(Context context) {
        // Assigned on every call, even when the instance already exists. appContext therefore
        // holds the latest caller's Context while prefs keeps the first one.
        appContext = context;
        if (instance == null) {
            instance = new RecipePreferences();
        }
        return instance;
    }

    /**
     * Writes both network flags in one editor and one apply, so after this the primary flag is
     * true and the other is false together.
     */
    public void setPrimaryNetwork() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_IS_PRIMARY_NETWORK, true);
        editor.putBoolean(KEY_IS_OTHER_NETWORK, false);
        editor.apply();
    }

    /**
     * Same pairing as setPrimaryNetwork, but on the separate switch keys. The plain network flags
     * are left as they were.
     */
    public void setPrimaryNetworkSwitch() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_IS_PRIMARY_NETWORK_SWITCH, true);
        editor.putBoolean(KEY_IS_OTHER_NETWORK_SWITCH, false);
        editor.apply();
    }


    /**
     * Mirror of setPrimaryNetwork: the other-network flag becomes true and the primary flag false
     * in the same save.
     */
    public void setOtherNetwork() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_IS_OTHER_NETWORK, true);
        editor.putBoolean(KEY_IS_PRIMARY_NETWORK, false);
        editor.apply();
    }

    /**
     * Mirror of setPrimaryNetworkSwitch: only the two switch keys change.
     */
    public void setOtherNetworkSwitch() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_IS_OTHER_NETWORK_SWITCH, true);
        editor.putBoolean(KEY_IS_PRIMARY_NETWORK_SWITCH, false);
        editor.apply();
    }


    public void setShutdownTime(long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_SHUTDOWN_TIME, time);
        // commit blocks until the time has been written to disk.
        editor.commit();
        editor.apply();
    }

    /**
     * Replaces the stored count outright rather than adding to it; for example, 3 then 5 leaves 5.
     */
    public void setPendingNotifications(int current) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_PENDING_NOTIFICATIONS, current);
        editor.apply();
    }

    public void clearPendingNotifications() {
        SharedPreferences.Editor editor = prefs.edit();
        // Removing the key makes getPendingNotifications fall back to its default of 0.
        editor.remove(KEY_PENDING_NOTIFICATIONS);
        editor.apply();
    }

    public boolean getIsDefaultServer() {
        // Stays false until setIsDefaultServer(true) has been saved.
        boolean isDefaultServer = prefs.getBoolean(KEY_IS_DEFAULT_SERVER, false);
        Logger.logDebug(tag, "getIsDefaultServer(): " + isDefaultServer);
        return isDefaultServer;
    }


    public boolean getIsNearestServerCalled() {
        // Stays false until setIsNearestServerCalled(true) has been saved.
        boolean isNearestServerCalled = prefs.getBoolean(KEY_IS_NEAREST_SERVER_CALLED, false);
        Logger.logDebug(tag, "getIsNearestServerCalled(): " + isNearestServerCalled);
        return isNearestServerCalled;
    }
    public long getRecipeJobOnTime() {
        // A result of 0 means setRecipeJobOnTime has not stored a time yet.
        return prefs.getLong(KEY_RECIPE_JOB_ON_TIME, 0L);
    }

    public int getLastIteration() {
        int iteration = prefs.getInt(KEY_LAST_ITERATION_NUMBER, 0);
        Logger.logDebug(tag, "getLastIteration() iteration: " + iteration);
        return iteration;
    }

    /**
     * Returns null when nothing is stored or the stored text is not valid JSON for
     * NearestServerHolder. Only JsonSyntaxException is caught, so other runtime errors from Gson
     * reach the caller.
     */
    public NearestServerHolder getLastNearestServer() {
        NearestServerHolder serverHolder = null;

        try {
            String nearestServer = prefs.getString(KEY_LAST_NEAREST_SERVER, null);
            Logger.logDebug(tag, "getLastNearestServer() nearestServer: " + nearestServer);
            if (nearestServer != null) {
                Gson gson = new Gson();
                // Gson builds a new holder from the stored text on every call, so changing the
                // returned object does not change what is saved.
                serverHolder = gson.fromJson(nearestServer, NearestServerHolder.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Logger.logDebug(tag, "getLastNearestServer() JsonSyntaxException: " + e.getMessage());
        }
        return serverHolder;
    }

    /**
     * This getter, getLastScriptCount and getLastScriptIndex each return 0 when nothing has been
     * saved under their key.
     */
    public int getLastRecipeIndex() {
        int index = prefs.getInt(KEY_LAST_RECIPE_INDEX, 0);
        Logger.logDebug(tag, "getLastRecipeIndex() index: " + index);
        return index;
    }

    public int getLastScriptCount() {
        int count = prefs.getInt(KEY_LAST_SCRIPT_COUNT, 0);
        Logger.logDebug(tag, "getLastScriptCount() count: " + count);
        return count;
    }

    public int getLastScriptIndex() {
        int index = prefs.getInt(KEY_LAST_SCRIPT_INDEX, 0);
        Logger.logDebug(tag, "getLastScriptIndex() index: " + index);
        return index;
    }

    /**
     * Returns 0 both before any count is set and after clearPendingNotifications.
     */
    public int getPendingNotifications() {
        return prefs.getInt(KEY_PENDING_NOTIFICATIONS, 0);
    }

    public String getPreviousLat() {
        // Returns the text written by setPreviousLatLong, for example "12.5", so callers must
        // parse it. It is null if nothing was written.
        String prevLat = prefs.getString(KEY_PREVIOUS_LAT, null);
        Logger.logDebug(tag, "getPreviousLatOfServer(): " + prevLat);
        return prevLat;
    }

    public String getPreviousLong() {
        // Same text form as getPreviousLat, read from the longitude key.
        String prevLong = prefs.getString(KEY_PREVIOUS_LONG, null);
        Logger.logDebug(tag, "getPreviousLatOfServer(): " + prevLong);
        return prevLong;
    }

    /**
     * Returns its argument unchanged, so the call can sit inline in a condition or assignment.
     */
    public boolean setIsDefaultServer(boolean isDefault) {
        Logger.logDebug(tag, "setIsDefaultServer(): " + isDefault);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_IS_DEFAULT_SERVER, isDefault);
        editor.apply();
        return isDefault;
    }
    /**
     * Like setIsDefaultServer, it hands back the value it stored.
     */
    public boolean setIsNearestServerCalled(boolean isNearestServerCalled) {
        Logger.logDebug(tag, "setIsNearestServerCalled(): " + isNearestServerCalled);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_IS_NEAREST_SERVER_CALLED, isNearestServerCalled);
        editor.apply();
        return isNearestServerCalled;
    }

    /**
     * Uses commit only, so the session id is on disk before this returns. Passing null removes the
     * key, as SharedPreferences does for a null string value.
     */
    public void setJSessionId(String sessionId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_JSESSIONID, sessionId);
        editor.commit();
    }

    public void setRecipeJobOnTime(long time) {
        SharedPreferences.Editor editor = prefs.edit();
        // commit blocks until the time is written, so it survives even if the process stops right
        // after this call.
        editor.putLong(KEY_RECIPE_JOB_ON_TIME, time);
        editor.commit();
        editor.apply();
    }
    /**
     * Read back by getLastIteration, which returns 0 until this has been called.
     */
    public void setLastIteration(int iteration) {
        Logger.logDebug(tag, "setLastIteration() iteration: " + iteration);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_LAST_ITERATION_NUMBER, iteration);
        editor.apply();
    }

    /**
     * Should be JSON that getLastNearestServer can parse into NearestServerHolder. Anything else
     * makes that getter return null.
     */
    public void setLastNearestServer(String nearestServer) {
        // Stored exactly as given, with no check that it parses.
        Logger.logDebug(tag, "setLastNearestServer() nearestServer: " + nearestServer);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_LAST_NEAREST_SERVER, nearestServer);
        editor.apply();
    }

    /**
     * Read back by getLastRecipeIndex. Any int is accepted, including negatives.
     */
    public void setLastRecipeIndex(int index) {
        Logger.logDebug(tag, "setLastRecipeIndex() index: " + index);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_LAST_RECIPE_INDEX, index);
        editor.apply();
    }

    /**
     * Read back by getLastScriptCount and overwrites the earlier count.
     */
    public void setLastScriptCount(int count) {
        Logger.logDebug(tag, "setLastScriptCount() count: " + count);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_LAST_SCRIPT_COUNT, count);
        editor.apply();
    }

    /**
     * Read back by getLastScriptIndex. It is saved separately from the script count, so the two
     * may be written at different times.
     */
    public void setLastScriptIndex(int index) {
        Logger.logDebug(tag, "setLastScriptIndex() index: " + index);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_LAST_SCRIPT_INDEX, index);
        editor.apply();
    }

    /**
     * Saved with apply, unlike setRecipeJobOnTime, so the disk write happens after this returns.
     */
    public void setNearestServerFetchTime(long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_LAST_NEAREST_SERVER_FETCH_TIME, time);
        editor.apply();
    }

    /**
     * Overwrites any earlier source string. Passing null removes the key.
     */
    public void setNearestServerFrom(String from) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_NEAREST_SERVER_FROM, from);
        editor.apply();
    }

    public void setPreviousLatLong(Double prevLat, Double prevLong) {

        Logger.logDebug(tag, "setPreviousLatLongOfServer(): ");
        SharedPreferences.Editor editor = prefs.edit();
        // String.valueOf turns 12.5 into "12.5", but a null Double into the four-character text
        // "null", which getPreviousLat then returns instead of null.
        String strPrevLat = String.valueOf(prevLat);
        String strPrevLong = String.valueOf(prevLong);
        // Both coordinates go into one editor, so a single apply saves the pair together.
        editor.putString(KEY_PREVIOUS_LAT, strPrevLat);
        editor.putString(KEY_PREVIOUS_LONG, strPrevLong);
        editor.apply();
    }

    public void setRecipeFileName(String fileName) {
        Logger.logDebug(tag, "setRecipeFileName() fileName: " + fileName);
        SharedPreferences.Editor editor = prefs.edit();
        // Overwrites any earlier file name. Passing null removes the key.
        editor.putString(KEY_RECIPE_FILE_NAME, fileName);
        editor.apply();
    }

    /**
     * The attempt number of the DL/UL test now running.
     */
    public void setCurrentAttempt(int attempt) {
        Logger.logDebug(tag, "setCurrentAttempt() attempt: " + attempt);
        SharedPreferences.Editor editor = prefs.edit();
        // Replaces the previous attempt number; for example, attempt 2 overwrites a stored 1.
        editor.putInt(KEY_CURRENT_ATTEMPT, attempt);
        editor.apply();
    }


}
