/*
 * SQLiteOpenHelper that creates the phone_stats table and appends one row per PhoneStatsBean.
 * getInstance keeps a single helper, and the database is opened on the first insert. Each row
 * flattens the bean's coverage and data-usage parts into columns, with the insert time added.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvador.aftm.dashboard.beans.PhoneStatsBean;

/**
 * SQLite store of the phone-stats snapshots ("PhoneStats.db", table phone_stats).
 */
public class PhoneStatsStore extends SQLiteOpenHelper {
    public static final String TAG = PhoneStatsStore.class.getSimpleName();
    public static final String DATABASE_NAME = "PhoneStats.db";
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_PHONE_STATS = "phone_stats";

    public static PhoneStatsStore instance;

    public PhoneStatsStore(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized PhoneStatsStore getInstance(Context context) {
        if (instance == null) {
            // The application context is used so that the single instance never holds an activity
            // alive.
            instance = new PhoneStatsStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // LONG is not a SQLite type name, so those columns get numeric affinity and the long
        // values are stored as integers. is_roaming holds 1 or 0.
        db.execSQL("CREATE TABLE " + TABLE_PHONE_STATS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, saved_on LONG, "
                + "network_type TEXT, coverage_time LONG, is_roaming INTEGER, rx_bytes LONG, tx_bytes LONG)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every stored snapshot before the table is created again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PHONE_STATS);
        onCreate(db);
    }

    public long insert(PhoneStatsBean bean) {
        ContentValues values = new ContentValues();
        // saved_on is the time of the insert, not the timestamp the snapshot was built for.
        values.put("saved_on", System.currentTimeMillis());
        values.put("network_type", bean.coverageInfoBean.getNetworkType());
        values.put("coverage_time", bean.coverageInfoBean.getCoverageTime());
        values.put("is_roaming", bean.coverageInfoBean.isRoaming() ? 1 : 0);
        values.put("rx_bytes", bean.dataUsageInfoBean.getRxBytes());
        values.put("tx_bytes", bean.dataUsageInfoBean.getTxBytes());
        // getWritableDatabase opens or creates the file on first use; insert returns -1 on
        // failure, which is logged and returned as it is.
        long rowId = getWritableDatabase().insert(TABLE_PHONE_STATS, null, values);
        Logger.logDebug(TAG, "insert() rowId: " + rowId);
        return rowId;
    }
}
