/*
 * Reads the speed, latency and browsing test settings from one private SharedPreferences file.
 * Each getter reads its key and falls back to a fixed default when nothing is stored, so no getter
 * ever returns null. A shared instance is held in a static field and handed out by getInstance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thresholds of the speed, latency and browsing tests, kept in SharedPreferences "test_config"
 * (the keys are named like the fields of ExternalConfig). Until a value is stored the
 * getters give the defaults below: 4 download and 4 upload threads (as HttpThreadPool falls back
 * to), 10 s FTP connection wait, samples from 10 % to 90 % of the sorted list for the averages,
 * 30 s browse limit, 10 pings and a 10 s latency test.
 */
public class TestConfig {
    private static final String PREFS_NAME = "test_config";
    public static final String KEY_NUM_OF_DL_THREAD = "numOfDlThread";
    public static final String KEY_NUM_OF_UL_THREAD = "numOfUlThread";
    public static final String KEY_FTP_CONN_WAITING_TIME = "ftpConnWaitingTime";
    public static final String KEY_BOTTOM_PERCENT_TO_AVG = "bottomPercentToAvg";
    public static final String KEY_TOP_PERCENT_TO_AVG = "topPercentToAvg";
    public static final String KEY_MAX_BROWSE_TIME = "maxBrowseTime";
    public static final String KEY_PING_COUNT = "pingCount";
    public static final String KEY_PING_TEST_TIME_OUT = "pingTestTimeOut";

    /**
     * Created lazily by getInstance, not synchronized, and bound to the context passed on the
     * first call.
     */
    public static TestConfig instance;
    public SharedPreferences prefs;

    public TestConfig(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static TestConfig getInstance(Context context) {
        if (instance == null) {
            instance = new TestConfig(context);
        }
        return instance;
    }

    /**
     * Download threads.
     */
    public int getDlConfigValue() {
        // Default 4 when nothing is stored. The key must hold an int: SharedPreferences throws
        // ClassCastException when the stored type differs, and the same holds for every getter
        // here.
        return prefs.getInt(KEY_NUM_OF_DL_THREAD, 4);
    }

    /**
     * Upload threads.
     */
    public int getUlConfigValue() {
        return prefs.getInt(KEY_NUM_OF_UL_THREAD, 4);
    }

    /**
     * Milliseconds to wait for the FTP connection.
     */
    public long getFtpTimeout() {
        // Read with getLong, so the value must have been stored with putLong. An int stored under
        // this key makes the call throw.
        return prefs.getLong(KEY_FTP_CONN_WAITING_TIME, 10000L);
    }

    /**
     * Fraction of the sorted samples cut off at the low end.
     */
    public Float getLowerCutOffFactor() {
        // With the defaults and 20 sorted samples, 0.1 × 20 = 2 and 0.9 × 20 = 18 mark the ends of
        // the averaged range.
        return prefs.getFloat(KEY_BOTTOM_PERCENT_TO_AVG, 0.1f);
    }

    /**
     * Fraction of the sorted samples where the averaged range ends.
     */
    public Float getUpperCutOffFactor() {
        return prefs.getFloat(KEY_TOP_PERCENT_TO_AVG, 0.9f);
    }

    /**
     * Milliseconds a browsing result may take.
     */
    public long getMaxBrowseTime() {
        return prefs.getLong(KEY_MAX_BROWSE_TIME, 30000L);
    }

    public int getPingIterations() {
        // Number of pings sent, 10 when nothing is stored.
        return prefs.getInt(KEY_PING_COUNT, 10);
    }

    /**
     * Milliseconds the latency test runs.
     */
    public Long getPingTestTimeOut() {
        return prefs.getLong(KEY_PING_TEST_TIME_OUT, 10000L);
    }
}
