/*
 * Stores ad-hoc web test runs and a list of custom URLs in a local SQLite database with two
 * tables: one for test history, one for custom URLs. The public methods build ContentValues or
 * "column=?" clauses and pass them to the shared insertRow, updateRows, deleteRows, queryAllRows,
 * rawQueryAll and rawQueryWhere helpers at the bottom. Those helpers open the readable or writable
 * database on each call. A history row is stored field by field, except its list of WebTestResult
 * objects, which is kept as one Gson JSON string and parsed back in cursorToAdHocTestHistory.
 * Reading the full history also deletes rows older than seven days, along with their CSV files.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.aftm.recipes.beans.DefaultUrls;
import com.welvador.aftm.recipes.beans.WebTestResult;
import com.welvador.aftm.wpt.beans.AdHocTestHistory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AdHocDbHelper extends SQLiteOpenHelper {

    /**
     * Context passed to the constructor; updateUrlPositions uses it to reach the shared instance
     * through getInstance.
     */
    public Context context;
    /**
     * Stays null until getInstance first runs; after that every getInstance call returns this same
     * object.
     */
    public static AdHocDbHelper adHocDbHelper;
    private static final String DATABASE_NAME = "WPT_OnBording_ad_hoc.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an older database
     * file is opened.
     */
    private static final int DATABASE_VERSION = 5;

    //Ad-Hoc Test History Table
    private static final String KEY_AD_TEST_HISTORY_ID = "history_id";
    /**
     * Holds epoch milliseconds: getAllAdHocTestHistory sorts on it and compares it with
     * System.currentTimeMillis().
     */
    private static final String KEY_AD_TEST_STARTED_ON = "started_on";
    private static final String KEY_AD_TEST_ENDED_ON = "ended_on";
    private static final String KEY_AD_TEST_NETWORK_TYPE = "network_type";
    private static final String KEY_AD_TEST_OPERATOR_NAME = "operator_name";
    private static final String KEY_AD_TEST_LATITUDE = "latitude";
    private static final String KEY_AD_TEST_LONGITUDE = "longitude";
    private static final String KEY_AD_TEST_ADDRESS = "address";
    private static final String KEY_AD_TEST_GPS_STATUS = "gps_status";
    private static final String KEY_AD_TEST_TOTAL_URL_COUNT = "url_total_count";
    private static final String KEY_AD_TEST_PASSED_URL_COUNT = "passed_url_count";
    private static final String KEY_AD_TEST_MAKE = "make";
    private static final String KEY_AD_TEST_MODEL = "model";
    private static final String KEY_AD_TEST_BAND_INFO = "band_info";

    private static final String KEY_AD_TEST_MCC = "mcc";
    private static final String KEY_AD_TEST_MNC = "mnc";
    private static final String KEY_AD_TEST_CELL_ID = "cell_id";
    private static final String KEY_AD_TEST_PCI = "pci";
    private static final String KEY_AD_TEST_TAC = "tac";
    private static final String KEY_AD_TEST_LAC = "lac";
    private static final String KEY_AD_TEST_PSC = "psc";

    private static final String KEY_AD_TEST_FINAL_AVG_RSRP = "final_avg_rsrp";
    private static final String KEY_AD_TEST_FINAL_AVG_RSRQ = "final_avg_rsrq";
    private static final String KEY_AD_TEST_FINAL_AVG_SINR = "final_avg_sinr";
    private static final String KEY_AD_TEST_FINAL_AVG_RSSI = "final_avg_rssi";

    private static final String KEY_AD_TEST_FINAL_AVG_RSCP = "final_avg_rscp";
    private static final String KEY_AD_TEST_FINAL_AVG_ECNO = "final_avg_ecno";
    private static final String KEY_AD_TEST_FINAL_AVG_ECIO = "final_avg_ecio";

    private static final String KEY_AD_TEST_FINAL_AVG_RXLEVEL = "final_avg_rx_level";
    private static final String KEY_AD_TEST_FINAL_AVG_RXQUALITY = "final_avg_rx_quality";

    private static final String KEY_AD_TEST_WIFI_FINAL_AVG_RSSI = "wifi_final_avg_rssi";
    private static final String KEY_AD_TEST_WIFI_FINAL_AVG_SNR = "wifi_final_avg_snr";

    /**
     * Holds the JSON text of the whole WebTestResult list for one test run.
     */
    private static final String KEY_AD_TEST_RESULT_LIST = "webtestresult_list";




    //Ad-Hoc Test Custom Url Table
    private static final String KEY_AD_TEST_CUSTOM_URL_ID = "id";
    /**
     * The id column is an INTEGER PRIMARY KEY, so SQLite assigns it when insertCustomUrl supplies
     * only this url value.
     */
    private static final String KEY_AD_TEST_CUSTOM_URL = "url";


    private static final String TABLE_AD_TEST_HISTORY = "table_adhoc_test_history";
    private static final String TABLE_AD_TEST_CUSTOM_URL = "table_adhoc_test_custom_url";

    /**
     * Creates the shared helper on first use. The context of that first caller is kept for all
     * later callers. insertAdHocTestHistory and insertCustomUrl write through this static field
     * rather than through this, so getInstance must have run before either is called.
     */
    public static AdHocDbHelper getInstance(Context context) {

        if (adHocDbHelper == null) {
            adHocDbHelper = new AdHocDbHelper(context);
        }
        return adHocDbHelper;
    }

    public AdHocDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context=context;
    }

    // Method is called during creation of the database
    @Override
    public void onCreate(SQLiteDatabase database) {

        Logger.logDebug("AdHocDBController", "onCreate() START");

        // Both statements use IF NOT EXISTS, so onUpgrade can run onCreate again on a database
        // that already has the tables. Under SQLite's affinity rules, LONG gets NUMERIC affinity
        // and DOUBLE gets REAL affinity. history_id is an INTEGER PRIMARY KEY, so it is assigned
        // on insert. insertAdHocTestHistory writes only the times, GPS status, URL counts, signal
        // averages and JSON list, so the other columns hold NULL in the rows it adds.
        String CREATE_AD_HOC_TEST_RESULT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_AD_TEST_HISTORY  + "("
                + KEY_AD_TEST_HISTORY_ID + " INTEGER PRIMARY KEY,"
                + KEY_AD_TEST_STARTED_ON + " LONG,"
                + KEY_AD_TEST_ENDED_ON + " LONG,"
                + KEY_AD_TEST_NETWORK_TYPE + " TEXT,"
                + KEY_AD_TEST_OPERATOR_NAME + " TEXT,"
                + KEY_AD_TEST_LATITUDE + " DOUBLE,"
                + KEY_AD_TEST_LONGITUDE + " DOUBLE,"
                + KEY_AD_TEST_ADDRESS + " TEXT,"
                + KEY_AD_TEST_GPS_STATUS + " TEXT,"
                + KEY_AD_TEST_TOTAL_URL_COUNT + " INTEGER,"
                + KEY_AD_TEST_PASSED_URL_COUNT + " INTEGER,"
                + KEY_AD_TEST_MAKE + " TEXT,"
                + KEY_AD_TEST_MODEL + " TEXT,"
                + KEY_AD_TEST_BAND_INFO + " TEXT,"
                + KEY_AD_TEST_MCC + " INTEGER,"
                + KEY_AD_TEST_MNC + " INTEGER,"
                + KEY_AD_TEST_CELL_ID + " INTEGER,"
                + KEY_AD_TEST_PCI + " INTEGER,"
                + KEY_AD_TEST_TAC + " INTEGER,"
                + KEY_AD_TEST_LAC + " INTEGER,"
                + KEY_AD_TEST_PSC + " INTEGER,"
                + KEY_AD_TEST_FINAL_AVG_RSRP + " INTEGER,"
                + KEY_AD_TEST_FINAL_AVG_RSRQ + " INTEGER,"
                + KEY_AD_TEST_FINAL_AVG_SINR + " DOUBLE,"
                + KEY_AD_TEST_FINAL_AVG_RSSI + " INTEGER,"
                + KEY_AD_TEST_FINAL_AVG_RSCP + " INTEGER,"
                + KEY_AD_TEST_FINAL_AVG_ECNO + " INTEGER,"
                + KEY_AD_TEST_FINAL_AVG_ECIO + " INTEGER,"
                + KEY_AD_TEST_FINAL_AVG_RXLEVEL + " INTEGER,"
                + KEY_AD_TEST_FINAL_AVG_RXQUALITY + " INTEGER,"
                + KEY_AD_TEST_WIFI_FINAL_AVG_RSSI + " INTEGER,"
                + KEY_AD_TEST_RESULT_LIST + " TEXT,"
                + KEY_AD_TEST_WIFI_FINAL_AVG_SNR + " INTEGER"
                +  ")";




        String CREATE_TABLE_AD_CUSTOM_URL = "CREATE TABLE IF NOT EXISTS " + TABLE_AD_TEST_CUSTOM_URL
                + "(" + KEY_AD_TEST_CUSTOM_URL_ID + " INTEGER PRIMARY KEY,"+KEY_AD_TEST_CUSTOM_URL + " TEXT)";


        // The history table is created first, then the custom URL table; neither statement depends
        // on the other.
        database.execSQL(CREATE_AD_HOC_TEST_RESULT_TABLE);
        database.execSQL(CREATE_TABLE_AD_CUSTOM_URL);
        Logger.logDebug("AdHocDBController", "onCreate(): tables created");

    }





    // Method is called during an upgrade of the database, e.g. if you increase the database version
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

            // No table is dropped here, so existing history and custom URLs survive the upgrade.
            if (oldVersion < newVersion) {
                // Add the wifi_final_avg_snr column to the history table if it is missing
                addColumnIfMissing(database, TABLE_AD_TEST_HISTORY, KEY_AD_TEST_WIFI_FINAL_AVG_SNR, "INTEGER");

                // Creates any table that the older database lacks; tables that already exist are
                // left untouched because of IF NOT EXISTS.
                onCreate(database);

            }

        }


    /**
     * Runs a LIMIT 0 query, which returns no rows but still gives a cursor carrying the table's
     * column names. getColumnIndex then reports whether the column is present. Any exception, such
     * as a missing table, is logged and the method returns false.
     */
    public static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            return cursor.getColumnIndex(columnName) != -1;
        } catch (Exception e) {
            Logger.logDebug("AdHocDBController", "Exception: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when the query threw.
        return false;
    }

    public final void addColumnIfMissing(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        if (!columnExists(db, tableName, columnName)) {
            // DEFAULT NULL makes existing rows read NULL in the new column, and
            // cursorToAdHocTestHistory skips NULL columns through isColumnNull.
            String addColumnSQL = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType + " DEFAULT NULL";
            db.execSQL(addColumnSQL);
        }
    }

    /**
     * The column must be present in the cursor, and the cursor must sit on a row.
     */
    public final boolean isColumnNull(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        return cursor.isNull(columnIndex);
    }


    //AD_HOC TEST HISTORY table queries
    public boolean adHocTestHistoryExists(Integer adHocTestHistoryId) {
        boolean exists;

        // The id is turned into text and bound to the "?" placeholder; any matching row, counted
        // by getCount, makes the result true.
        Cursor cursor = rawQueryWhere(TABLE_AD_TEST_HISTORY, KEY_AD_TEST_HISTORY_ID + "=?", new String[]{adHocTestHistoryId + ""});
        if (cursor.getCount() > 0) {
            exists = true;
        }else {
            exists = false;
        }
        return exists;
    }
    public long deleteHistory(long adHocTestHistoryId) {
        // Returns the number of rows deleted, or 0 when no row has that id.
        return deleteRows(TABLE_AD_TEST_HISTORY, KEY_AD_TEST_HISTORY_ID + "=?", new String[]{adHocTestHistoryId + ""});
    }

    public List<AdHocTestHistory> getAllAdHocTestHistory() {
        // Rows come newest first because of the descending sort on started_on.
        Cursor cursor = queryAllRows(TABLE_AD_TEST_HISTORY, KEY_AD_TEST_STARTED_ON + " DESC");
        List<AdHocTestHistory> list = new ArrayList<>();

        AdHocTestHistory adHocTestHistory;
        while (cursor != null && cursor.moveToNext()) {
            try {
                adHocTestHistory = cursorToAdHocTestHistory(cursor);
                // 86400000L * 7 is 604,800,000 ms, or seven days. For example, a run started eight
                // days ago is removed from the table and its CSV file deleted, and it is not
                // returned.
                if ((adHocTestHistory.getStartedOn()) < (System.currentTimeMillis() - 86400000L * 7)) {
                    deleteHistory(adHocTestHistory.getId().intValue());
                    // The CSV file is located by the run's start time.
                    AdHocTestCsvManager.deleteAdHocCsvFile(adHocTestHistory.getStartedOn());
                } else {
                    // A run whose start time is still ahead of the clock is left out of the list
                    // but stays in the table.
                    if(adHocTestHistory.getStartedOn()!=null && adHocTestHistory.getStartedOn() < System.currentTimeMillis()){
                        list.add(adHocTestHistory);
                    }
                }
            } catch (Exception exption) {
                // A row that fails to convert is logged and skipped; the loop goes on with the
                // next row.
                Logger.logError("AdHocDBController", "getAllAdHocTestHistory() Exception: " + exption.getMessage());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        Logger.logDebug("AdHocDBController", "getAllAdHocTestHistory(): list size= " + list.size());
        return list;
    }

    public AdHocTestHistory getAdHocTestHistoryById(long adhoctesthistoryId) {
        // history_id is the primary key, so at most one row matches. The result stays null when
        // none does.
        Cursor cursor = rawQueryWhere(TABLE_AD_TEST_HISTORY, KEY_AD_TEST_HISTORY_ID + " = ?", new String[]{adhoctesthistoryId + ""});
        AdHocTestHistory adHocTestHistory = null;
        while (cursor != null && cursor.moveToNext()) {
            try {
                adHocTestHistory = cursorToAdHocTestHistory(cursor);
            } catch (Exception exception) {
                Logger.logError("AdHocDBController", "getAdHocTestHistoryById() Exception: " + exception.getMessage());
            }
            Logger.logDebug("AdHocDBController", "getAdHocTestHistoryById(): " + adHocTestHistory.toString());
        }
        return adHocTestHistory;
    }


    /**
     * Returns the new row id, or -1 if the insert fails (SQLiteDatabase.insert). history_id is not
     * supplied, so SQLite assigns it.
     */
    public long insertAdHocTestHistory(AdHocTestHistory adHocTestHistory) {
        Logger.logDebug("AdHocDBController", "insertAdHocTestHistory() START");
        Logger.logDebug("AdHocDBController", "insertAdHocTestHistory() AdHocTestHistory:" + adHocTestHistory.toString());
        ContentValues values = new ContentValues();
        values.put(KEY_AD_TEST_STARTED_ON, adHocTestHistory.getStartedOn());
        values.put(KEY_AD_TEST_ENDED_ON, adHocTestHistory.getEndedOn());
        values.put(KEY_AD_TEST_GPS_STATUS, adHocTestHistory.getGpsStatus());
        values.put(KEY_AD_TEST_TOTAL_URL_COUNT, adHocTestHistory.getTotalUrlCount());
        values.put(KEY_AD_TEST_PASSED_URL_COUNT, adHocTestHistory.getPassedUrlCount());
        values.put(KEY_AD_TEST_FINAL_AVG_RSRP, adHocTestHistory.getFinalAvgRsrp());
        values.put(KEY_AD_TEST_FINAL_AVG_RSRQ, adHocTestHistory.getFinalAvgRsrq());
        values.put(KEY_AD_TEST_FINAL_AVG_SINR, adHocTestHistory.getFinalAvgSinr());
        values.put(KEY_AD_TEST_FINAL_AVG_RSSI, adHocTestHistory.getFinalAvgRssi());
        values.put(KEY_AD_TEST_FINAL_AVG_RSCP, adHocTestHistory.getFinalAvgRscp());
        values.put(KEY_AD_TEST_FINAL_AVG_ECNO, adHocTestHistory.getFinalAvgEcNo());
        values.put(KEY_AD_TEST_FINAL_AVG_ECIO, adHocTestHistory.getFinalAvgEcIo());
        values.put(KEY_AD_TEST_FINAL_AVG_RXLEVEL, adHocTestHistory.getFinalAvgRxLevel());
        values.put(KEY_AD_TEST_FINAL_AVG_RXQUALITY, adHocTestHistory.getFinalAvgRxquality());
        values.put(KEY_AD_TEST_WIFI_FINAL_AVG_RSSI, adHocTestHistory.getWifiFinalAvgRssi());
        values.put(KEY_AD_TEST_WIFI_FINAL_AVG_SNR, adHocTestHistory.getWifiFinalAvgSnr());

        Gson gson=new Gson();
        // The whole list becomes one JSON text value; cursorToAdHocTestHistory reverses this with
        // a TypeToken for ArrayList<WebTestResult>.
        String webTestResultList = gson.toJson(adHocTestHistory.getWebTestResultList());
        values.put(KEY_AD_TEST_RESULT_LIST, webTestResultList);

        Logger.logDebug("AdHocDBController", "insertAdHocTestHistory() END");
        return adHocDbHelper.insertRow(TABLE_AD_TEST_HISTORY, values);
    }

    /**
     * Reads the row the cursor currently points at. Each column is copied only when it is not
     * NULL, so the setters for NULL columns are never called and those fields keep the defaults of
     * a new AdHocTestHistory. The Range suppression silences the lint warning that getColumnIndex
     * may return -1.
     */
    @SuppressLint("Range")
    public final AdHocTestHistory cursorToAdHocTestHistory(Cursor cursor) {
        AdHocTestHistory adHocTestHistory = new AdHocTestHistory();
        if (!isColumnNull(cursor, KEY_AD_TEST_HISTORY_ID)) {
            adHocTestHistory.setId(cursor.getInt(cursor.getColumnIndex(KEY_AD_TEST_HISTORY_ID)));
        }
        if (!isColumnNull(cursor, KEY_AD_TEST_STARTED_ON)) {
            adHocTestHistory.setStartedOn(cursor.getLong(cursor.getColumnIndex(KEY_AD_TEST_STARTED_ON)));
        }
        if (!isColumnNull(cursor, KEY_AD_TEST_ENDED_ON)) {
            adHocTestHistory.setEndedOn(cursor.getLong(cursor.getColumnIndex(KEY_AD_TEST_ENDED_ON)));
        }
        if (!isColumnNull(cursor, KEY_AD_TEST_GPS_STATUS)) {
            adHocTestHistory.setGpsStatus(cursor.getString(cursor.getColumnIndex(KEY_AD_TEST_GPS_STATUS)));
        }
        if (!isColumnNull(cursor, KEY_AD_TEST_TOTAL_URL_COUNT)) {
            adHocTestHistory.setTotalUrlCount(cursor.getInt(cursor.getColumnIndex(KEY_AD_TEST_TOTAL_URL_COUNT)));
        }
        if (!isColumnNull(cursor, KEY_AD_TEST_PASSED_URL_COUNT)) {
            adHocTestHistory.setPassedUrlCount(cursor.getInt(cursor.getColumnIndex(KEY_AD_TEST_PASSED_URL_COUNT)));
        }
        if (!isColumnNull(cursor, KEY_AD_TEST_FINAL_AVG_RSRP)) {
            adHocTestHistory.setFinalAvgRsrp(cursor.getInt(cursor.getColumnIndex(KEY_AD_TEST_FINAL_AVG_RSRP)));
        }
        if (!isColumnNull(cursor, KEY_AD_TEST_FINAL_AVG_RSRQ)) {
            adHocTestHistory.setFinalAvgRsrq(cursor.getInt(cursor.getColumnIndex(KEY_AD_TEST_FINAL_AVG_RSRQ)));
        }
        if (!isColumnNull(cursor, KEY_AD_TEST_FINAL_AVG_SINR)) {
            adHocTestHistory.setFinalAvgSinr(cursor.getDouble(cursor.getColumnIndex(KEY_AD_TEST_FINAL_AVG_SINR)));
        }
        if (!isColumnNull(cursor, KEY_AD_TEST_FINAL_AVG_RSSI)) {
            adHocTestHistory.setFinalAvgRssi(cursor.getInt(cursor.getColumnIndex(KEY_AD_TEST_FINAL_AVG_RSSI)));
        }
        if (!isColumnNull(cursor, KEY_AD_TEST_FINAL_AVG_RSCP)) {
            adHocTestHistory.setFinalAvgRscp(cursor.getInt(cursor.getColumnIndex(KEY_AD_TEST_FINAL_AVG_RSCP)));
        }
        if (!isColumnNull(cursor, KEY_AD_TEST_FINAL_AVG_ECNO)) {
            adHocTestHistory.setFinalAvgEcNo(cursor.getInt(cursor.getColumnIndex(KEY_AD_TEST_FINAL_AVG_ECNO)));
        }
        if (!isColumnNull(cursor, KEY_AD_TEST_FINAL_AVG_ECIO)) {
            adHocTestHistory.setFinalAvgEcIo(cursor.getInt(cursor.getColumnIndex(KEY_AD_TEST_FINAL_AVG_ECIO)));
        }
        if (!isColumnNull(cursor, KEY_AD_TEST_FINAL_AVG_RXLEVEL)) {
            adHocTestHistory.setFinalAvgRxLevel(cursor.getInt(cursor.getColumnIndex(KEY_AD_TEST_FINAL_AVG_RXLEVEL)));
        }
        if (!isColumnNull(cursor, KEY_AD_TEST_FINAL_AVG_RXQUALITY)) {
            adHocTestHistory.setFinalAvgRxquality(cursor.getInt(cursor.getColumnIndex(KEY_AD_TEST_FINAL_AVG_RXQUALITY)));
        }

        if (!isColumnNull(cursor, KEY_AD_TEST_WIFI_FINAL_AVG_RSSI)) {
            adHocTestHistory.setWifiFinalAvgRssi(cursor.getInt(cursor.getColumnIndex(KEY_AD_TEST_WIFI_FINAL_AVG_RSSI)));
        }

        if (!isColumnNull(cursor, KEY_AD_TEST_WIFI_FINAL_AVG_SNR)) {
            adHocTestHistory.setWifiFinalAvgSnr(cursor.getInt(cursor.getColumnIndex(KEY_AD_TEST_WIFI_FINAL_AVG_SNR)));
        }


        // A NULL JSON column yields null here, and the web test result list is then left unset.
        String fetchedWebTestResultList = cursor.getString(cursor.getColumnIndex(KEY_AD_TEST_RESULT_LIST));
        Logger.logDebug("AdHocDBController","webtestresult_list"+fetchedWebTestResultList);

        if(fetchedWebTestResultList!=null){
            // The TypeToken carries the generic element type past erasure, so Gson builds
            // WebTestResult objects rather than generic maps.
            Type type=new TypeToken<ArrayList<WebTestResult>>(){}.getType();
            List<WebTestResult>webTestResultList=new Gson().fromJson(fetchedWebTestResultList,type);
            Logger.logDebug("AdHocDBController", "cursorToAdhHocTestHistory: "+webTestResultList);
            adHocTestHistory.setWebTestResultList(webTestResultList);
        }
        Logger.logDebug("AdHocDBController", "getting adHocTestHistory from db : " + adHocTestHistory.toString());
        return adHocTestHistory;
    }



    //AD_HOC TEST CUSTOM URL table queries
    public void updateCustomUrl(Integer adHocCustomUrlId, String adHocCustomUrl)
    {
        // Changes only the url text of the row with this id; an unknown id updates nothing.
        ContentValues values = new ContentValues();
        values.put(KEY_AD_TEST_CUSTOM_URL, adHocCustomUrl);
        updateRows(TABLE_AD_TEST_CUSTOM_URL, values, KEY_AD_TEST_CUSTOM_URL_ID + "=?", new String[]{adHocCustomUrlId + ""});




    }
    /**
     * Rewrites url texts in place by position: the i-th entry of updatedUrls goes into the row of
     * the i-th stored url, so row ids stay fixed and only texts move. For example, stored rows id
     * 3 "a" and id 5 "b" with updatedUrls ["b", "a"] leave id 3 as "b" and id 5 as "a". The stored
     * list must have at least as many entries as updatedUrls.
     */
    public void updateUrlPositions(List<DefaultUrls> updatedUrls) {
        Logger.logDebug("AdHocDBController", "updateUrlPosition()");

        // Read before any update so the row ids are taken in their stored order.
        ArrayList<DefaultUrls> customUrlList = AdHocDbHelper.getInstance(context).getAllCustomUrls();

        if (updatedUrls != null && updatedUrls.size() > 0) {
            for (int i = 0; i < updatedUrls.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(KEY_AD_TEST_CUSTOM_URL, updatedUrls.get(i).getUrlName());

                updateRows(TABLE_AD_TEST_CUSTOM_URL, values, KEY_AD_TEST_CUSTOM_URL_ID + "=?", new String[]{customUrlList.get(i).getId() + ""});

            }

            // Re-reads the table only to log the result.
            Logger.logDebug("AdHocDBController", "after update list is :- " + AdHocDbHelper.getInstance(context).getAllCustomUrls().toString());
        }
    }



    public long deleteCustomUrl(Integer adHocCustomUrlId)
    {
        // Returns the number of rows removed.
        return deleteRows(TABLE_AD_TEST_CUSTOM_URL, KEY_AD_TEST_CUSTOM_URL_ID + "=?", new String[]{adHocCustomUrlId +""});
    }




    public ArrayList<DefaultUrls> getAllCustomUrls()
    {
        // No sort order is given, so SQLite decides the row order, and updateUrlPositions relies
        // on that order.
        Cursor cursor = queryAllRows(TABLE_AD_TEST_CUSTOM_URL, null);

        ArrayList<DefaultUrls> list = new ArrayList<>();
        while (cursor != null && cursor.moveToNext())
        {
            try
            {
                DefaultUrls defaultUrls = cursorToDefaultUrls(cursor);
                list.add(defaultUrls);
            }
            catch (Exception exption)
            {
                Logger.logError("AdHocDBController", "getAllAdHocTestHistory() Exception: " + exption.getMessage());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        Logger.logDebug("AdHocDBController", "getAllAdHocTestHistory(): list size= " + list.size());
        return list;
    }


    /**
     * Stores only the url text; SQLite assigns the id. The result is the new row id, or -1 on
     * failure. No duplicate check happens here; customUrlExists provides one.
     */
    public long insertCustomUrl(DefaultUrls defaultUrls)
    {
        Logger.logDebug("AdHocDBController", "insertAdHocTestCustomUrl() START");
        Logger.logDebug("AdHocDBController", "insertAdHocTestCustomUrl() AdHocTestHistory:" + defaultUrls.toString());
        ContentValues values = new ContentValues();
        values.put(KEY_AD_TEST_CUSTOM_URL, defaultUrls.getUrlName());

        Logger.logDebug("AdHocDBController", "insertAdHocTestCustomUrl() END");

        return adHocDbHelper.insertRow(TABLE_AD_TEST_CUSTOM_URL, values);
    }


    public final DefaultUrls cursorToDefaultUrls(Cursor cursor) {
        DefaultUrls paDataList = new DefaultUrls();
        // Reads the id and url of the cursor's current row into a new DefaultUrls.
        paDataList.setId(cursor.getInt(cursor.getColumnIndex(KEY_AD_TEST_CUSTOM_URL_ID)));
        paDataList.setUrlName(cursor.getString(cursor.getColumnIndex(KEY_AD_TEST_CUSTOM_URL)));
        Logger.logDebug("AdHocDBController", "getting tasks from db : " + paDataList.toString());
        return paDataList;
    }


    public boolean customUrlExists(String customUrl) {
        boolean exists;
        // Matches the exact url text. Concatenating with "" turns a null argument into the text
        // "null".
        Cursor cursor = rawQueryWhere(TABLE_AD_TEST_CUSTOM_URL, KEY_AD_TEST_CUSTOM_URL + "=?", new String[]{customUrl + ""});
        if (cursor.getCount() > 0) {
            exists = true;
        }else {
            exists = false;
        }
        return exists;
    }

    /**
     * Returns the number of custom URL rows; on an empty table moveToFirst is false and 0 is
     * returned.
     */
    public Integer getCustomUrlCount() {
        Integer lastId = 0;
        Cursor cursor = rawQueryAll(TABLE_AD_TEST_CUSTOM_URL);
        if (cursor.moveToFirst()) {
            lastId = cursor.getCount();
        }
        return lastId;
    }
    //END


    // shared method oprators
    public final long insertRow(String tableName, ContentValues values)
    {

        // getWritableDatabase opens the database on first use, which triggers onCreate or
        // onUpgrade, and reuses it afterwards.
        SQLiteDatabase db = getWritableDatabase();
        return db.insert(tableName, null, values);
    }

    public final long updateRows(String tableName, ContentValues values, String awhere, String[] whereArgs)
    {
        SQLiteDatabase db = getWritableDatabase();
        // Returns the number of rows changed.
        return db.update(tableName, values, awhere, whereArgs);
    }

    public final long deleteRows(String tableName, String awhere, String[] whereArgs)
    {

        SQLiteDatabase db = getWritableDatabase();
        // Returns the number of rows deleted.
        return db.delete(tableName, awhere, whereArgs);
    }

    public final Cursor queryAllRows(String tableName, String sortingOrder)
    {

        SQLiteDatabase database = getReadableDatabase();

        // A null sortingOrder leaves out ORDER BY.
        return database.query(tableName, null, null, null, null, null, sortingOrder);
    }

    public final Cursor rawQueryAll(String tableName) {

        SQLiteDatabase database = getReadableDatabase();
        // Returns every row of the named table; the caller owns the cursor.
        return database.rawQuery("select * from " + tableName, null);
    }

    public final Cursor rawQueryWhere(String tableNae, String awhere, String[] whereArgs) {

        SQLiteDatabase database = getReadableDatabase();
        // The table name and where clause are pasted into the SQL, and values are bound through
        // whereArgs, so awhere needs one "?" for each argument.
        return database.rawQuery("select * from " + tableNae + " where " + awhere, whereArgs);
    }
    //END
}
