package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences "wpt_time_store": the state a web-performance work order keeps between runs
 * and process restarts (current result CSV, resume indexes, previous task id, counters, last
 * result), the current recipe web-test CSV, and the times the app records (screen on, switch on,
 * service destroyed, last WPT_EXECUTED report).
 */
public class ScreenTimeStore {
    private static final String PREFS_NAME = "wpt_time_store";
    private static final String KEY_CSV_PATH = "csv_path";
    private static final String KEY_RECIPE_CSV_PATH = "recipe_csv_path";
    private static final String KEY_LAST_SCREEN_ON_TIME = "last_screen_on_time";
    private static final String KEY_SWITCH_ON_TIME = "switch_on_time";
    private static final String KEY_LAST_DESTROY_TIME = "last_destroy_time";
    private static final String KEY_LAST_EXECUTION_TIME = "last_execution_time";
    private static final String KEY_PREVIOUS_TASK_ID = "previous_task_id";
    private static final String KEY_LAST_INDEX_I = "last_index_i";
    private static final String KEY_LAST_INDEX_J = "last_index_j";
    private static final String KEY_LAST_RESULT = "last_result";
    private static final String KEY_START_COUNT = "start_count";
    private static final String KEY_END_COUNT = "end_count";
    private static final String KEY_TEST_COUNT = "test_count";

    public static ScreenTimeStore instance;
    public SharedPreferences prefs;

    public ScreenTimeStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static ScreenTimeStore getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenTimeStore(context);
        }
        return instance;
    }

    public String getCsvPath() {
        return prefs.getString(KEY_CSV_PATH, null);
    }

    public void setCsvPath(String csvPath) {
        prefs.edit().putString(KEY_CSV_PATH, csvPath).apply();
    }

    /**
     * The recipe web-test CSV, kept apart from the work order's so neither run appends to the
     * other's file.
     */
    public String getRecipeCsvPath() {
        return prefs.getString(KEY_RECIPE_CSV_PATH, null);
    }

    public void setRecipeCsvPath(String csvPath) {
        prefs.edit().putString(KEY_RECIPE_CSV_PATH, csvPath).apply();
    }

    /**
     * 0 when never recorded.
     */
    public Long getLastScreenOnTime() {
        return prefs.getLong(KEY_LAST_SCREEN_ON_TIME, 0L);
    }

    public void setLastScreenOnTime(long time) {
        prefs.edit().putLong(KEY_LAST_SCREEN_ON_TIME, time).apply();
    }

    public long getSwitchOnTime() {
        return prefs.getLong(KEY_SWITCH_ON_TIME, 0L);
    }

    public void saveSwitchOnTime(long time) {
        prefs.edit().putLong(KEY_SWITCH_ON_TIME, time).apply();
    }

    public void setLastDestroyTime(long time) {
        prefs.edit().putLong(KEY_LAST_DESTROY_TIME, time).apply();
    }

    /**
     * 0 until the first successful WPT_EXECUTED report.
     */
    public long getLastExecutionTime() {
        return prefs.getLong(KEY_LAST_EXECUTION_TIME, 0L);
    }

    public void setLastExecutionTime(long time) {
        prefs.edit().putLong(KEY_LAST_EXECUTION_TIME, time).apply();
    }

    /**
     * Null when no task has run yet.
     */
    public Integer getPreviousTaskId() {
        return prefs.contains(KEY_PREVIOUS_TASK_ID) ? prefs.getInt(KEY_PREVIOUS_TASK_ID, 0) : null;
    }

    public void setPreviousTaskId(Integer taskId) {
        if (taskId == null) {
            prefs.edit().remove(KEY_PREVIOUS_TASK_ID).apply();
        } else {
            prefs.edit().putInt(KEY_PREVIOUS_TASK_ID, taskId).apply();
        }
    }

    public int getLastIndexI() {
        return prefs.getInt(KEY_LAST_INDEX_I, 0);
    }

    public void setLastIndexI(int index) {
        prefs.edit().putInt(KEY_LAST_INDEX_I, index).apply();
    }

    public int getLastIndexJ() {
        return prefs.getInt(KEY_LAST_INDEX_J, 0);
    }

    public void setLastIndexJ(int index) {
        prefs.edit().putInt(KEY_LAST_INDEX_J, index).apply();
    }

    public String getLastResult() {
        return prefs.getString(KEY_LAST_RESULT, null);
    }

    public void setLastResult(String result) {
        prefs.edit().putString(KEY_LAST_RESULT, result).apply();
    }

    public void setStartCount(int count) {
        prefs.edit().putInt(KEY_START_COUNT, count).apply();
    }

    public void setEndCount(int count) {
        prefs.edit().putInt(KEY_END_COUNT, count).apply();
    }

    public void setTestCount(int count) {
        prefs.edit().putInt(KEY_TEST_COUNT, count).apply();
    }

    /**
     * Forgets the work-order run state; the recorded times are kept.
     */
    public void clear() {
        prefs.edit().remove(KEY_CSV_PATH).remove(KEY_PREVIOUS_TASK_ID).remove(KEY_LAST_INDEX_I)
                .remove(KEY_LAST_INDEX_J).remove(KEY_LAST_RESULT).remove(KEY_START_COUNT)
                .remove(KEY_END_COUNT).remove(KEY_TEST_COUNT).apply();
    }
}
