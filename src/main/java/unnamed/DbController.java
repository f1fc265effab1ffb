/*
 * Keeps the app's local SQLite store: it creates and migrates the schema, and converts between
 * database rows and the app's beans for users, test history, vendor prefixes, maintenance codes
 * and recipe work orders. Callers reach it through getInstance, which hands out one shared helper,
 * and nearly every read and write then goes through that helper's readable or writable database.
 * Most writes funnel into insertRow, updateRows and deleteRows, and most queries into queryAll,
 * queryWhere and queryOrderedByStartDate, whose cursors the read and to mappers turn into objects
 * one row at a time. User credentials pass through CryptoUtils on the way in, and most of them
 * again on the way out. onCreate builds the tables, and onUpgrade adds columns to older files
 * before rebuilding the vendor and maintenance-code tables.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welvador.aftm.MyApplication;
import com.welvador.aftm.bean.LoginResponseHolder;
import com.welvador.aftm.bean.TestHistory;
import com.welvador.aftm.bean.UserDetails;
import com.welvador.aftm.holders.Associate;
import com.welvador.aftm.holders.GeoBondUserDetails;
import com.welvador.aftm.holders.UserDetailsWPT;
import com.welvador.aftm.recipes.beans.Recipe;
import com.welvador.aftm.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.aftm.recipes.beans.Script;
import com.welvador.aftm.recipes.utils.RecipeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Utility functions on database e.g. insert/update/delete a row in tables
 *
 */

public class DbController extends SQLiteOpenHelper {

    /**
     * The shared helper that getInstance creates on first use and that findJcCode queries through;
     * volatile so that an assignment made by one thread is seen by the others.
     */
    public static volatile DbController instance;
    /**
     * Column names of vendor_table in the order onCreate declares them: the row id, the vendor
     * name and the stored MAC prefix.
     */
    public static final String[] vendorColumns = new String[] { "_id", "vendor_name",
            "mac" };
    /**
     * Context kept for onUpgrade's SharedPreferences write and for the RecipeUtils and
     * NetworkTestHelper lookups made while rows are being read.
     */
    public Context context;

    /**
     * Opens the database file named below at schema version 48. The framework runs onCreate when
     * the file is new and onUpgrade when the stored version is lower, so raising 48 is what
     * triggers a migration on devices that already hold data.
     */
    public DbController(Context context) {
        super(context, "NetVelocityEngineer.db", null, 48);
        this.context = context;
    }

    /**
     * Returns the one shared helper, creating it on the first call from MyApplication.appContext.
     * The method is synchronized and also checks again under a class lock, so two threads cannot
     * both construct it; every later call returns the same object.
     */
    public static synchronized DbController getInstance(Context ctx) {
        if (instance == null) {
            synchronized (DbController.class) {
                if (instance == null)
                    instance = new DbController(MyApplication.appContext);
            }
        }
        return instance;
    }

    /**
     * Reports whether a table has a column by running a query with LIMIT 0, which returns no rows
     * but still carries the column names the cursor can look up; for example, table_user and
     * username gives true once that column exists. Any failure, such as a missing table, yields
     * false, and the finally block closes the cursor on every path.
     */
    public static boolean columnExists(SQLiteDatabase db, String table, String column) {
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            // getColumnIndex gives -1 when the name is not among the result's columns, so any
            // other index means the column exists.
            return c.getColumnIndex(column) != -1;
        } catch (Exception e) {
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Stores a new access and refresh token pair, both passed through CryptoUtils.encrypt, and
     * stamps modified_time with the current epoch millis. The row is matched on user_name equal to
     * the given string exactly; saveUser fills that column with CryptoUtils.encrypt of the
     * username, so the caller must pass the stored form for a row to change. Returns the number of
     * rows updated, 0 when none match.
     */
    public long updateAccessToken(String user, String accessToken, String refreshToken) {
        ContentValues values = new ContentValues();
        values.put("modified_time", new Date().getTime());
        values.put("access_token", CryptoUtils.encrypt(accessToken));
        values.put("refresh_token", CryptoUtils.encrypt(refreshToken));
        Logger.logDebug("DBController", "updating access token:" + user);
        Logger.logDebug("DBController", "encrypted user:" + user);
        return updateRows("table_user", values, "user_name=?", new String[] { user });
    }

    /**
     * Saves the signed-in user as the only row of table_user: if getUserDetails finds any row,
     * every row is overwritten by an update with no where clause, otherwise one row is inserted.
     * Tokens, user name and checksum go through CryptoUtils.encrypt, while the associate's email
     * goes into username as given. The result is the updated row count on the update path, but the
     * new rowid, or -1 on failure, on the insert path, so the two numbers mean different things.
     */
    public long saveUser(GeoBondUserDetails user) {
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserId());
        values.put("user_type", user.getUserType());
        values.put("refresh_token", CryptoUtils.encrypt(user.getRefreshToken()));
        values.put("access_token", CryptoUtils.encrypt(user.getAccessToken()));
        // Epoch millis of this save, read back later by readGeoBondUser as the user's modified
        // time.
        values.put("modified_time", new Date().getTime());
        values.put("user_name", CryptoUtils.encrypt(user.getAssociate().getUsername()));
        values.put("check_sum", CryptoUtils.encrypt(user.getCheckSum()));
        values.put("username", user.getAssociate().getEmail());
        // getUserDetails returns null both for an empty table and when its read throws, so a read
        // failure also sends this save down the insert path.
        if (getUserDetails() != null) {
            Log.d("DBController", "Updating user...");
            return updateRows("table_user", values, null, null);
        } else {
            Log.d("DBController", "Inserting user...");
            return insertRow("table_user", values);
        }
    }

    /**
     * Sets user_id on the rows whose user_name equals userName. Concatenating with an empty string
     * turns a null userName into the text "null" rather than a bound null. Returns the count of
     * rows changed, 0 when nothing matches.
     */
    public long updateUserId(LoginResponseHolder profile, String userName) {
        ContentValues values = new ContentValues();
        values.put("user_id", profile.getUserid());
        long rowCount = updateRows("table_user", values, "user_name=?", new String[] { "" + userName });
        return rowCount;
    }

    @SuppressLint("Range")
    public final UserDetails toUserDetails(Cursor cursor) {
        UserDetails userDetails = new UserDetails();
        userDetails.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
        userDetails.setUser(CryptoUtils.decrypt(cursor.getString(cursor.getColumnIndex("user_name"))));
        userDetails.setCheckSum(CryptoUtils.decrypt(cursor.getString(cursor.getColumnIndex("check_sum"))));
        return userDetails;
    }

    /**
     * Deletes the matching rows through the writable database and returns how many were removed; a
     * null where removes every row of the table.
     */
    public final long deleteRows(String tableName, String where, String[] whereArgs) {
        return getWritableDatabase().delete(tableName, where, whereArgs);
    }

    /**
     * Empties table_user and returns how many user rows were removed; after this getUserDetails
     * returns null and saveUser will insert.
     */
    public long deleteAllUsers() {
        return deleteRows("table_user", null, null);
    }

    /**
     * Flags one history row as uploaded by setting is_uploaded to 1, which removes it from
     * getHistoryNotUploaded and, if it has a workorderId, makes it eligible for
     * deleteUploadedHistory. A null id becomes the text "null", which matches no integer
     * history_id. Returns the number of rows changed.
     */
    public long markHistoryUploaded(Long historyId) {
        ContentValues values = new ContentValues();
        values.put("is_uploaded", 1);
        return updateRows("table_history", values, "history_id=?", new String[] { historyId + "" });
    }

    /**
     * Deletes history rows that started strictly before the given epoch value; for example, 1000
     * removes a row with started_on 999 but keeps one with 1000. The value is a long, so
     * concatenating it into the clause yields a plain number. If the database is locked the trace
     * is printed and 0 is returned, while other exceptions reach the caller.
     */
    public long deleteHistoryBefore(long startedOn) {
        long id = 0;
        try {
            id = getWritableDatabase().delete("table_history", "started_on < " + startedOn, null);
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
        }

        return id;
    }
    /**
     * Removes history that is both uploaded (is_uploaded = 1) and tied to a work order, so
     * uploaded rows with a null workorderId stay. Any exception is logged and swallowed, and the
     * method returns nothing, so the caller gets no signal of how many rows went or whether the
     * delete failed.
     */
    public void deleteUploadedHistory() {
        try {
            getWritableDatabase().delete("table_history", "workorderId IS NOT NULL AND is_uploaded = 1", null);
        } catch (Exception e) {
            Logger.logDebug("DBController", "Exception -->" + e.getMessage());
        }
    }

    /**
     * Add new column to existing table, it's used while upgrading database (@link onUpgrade(SQLiteDatabase, int, int))
     *
     * @param db - SQLite database
     * @param tableName - table you like to add column
     * @param columnName - column name
     * @param type - column type
     */
    public final void addColumnIfMissing(SQLiteDatabase db, String tableName, String columnName, String type) {
        // Checked first because SQLite has no ADD COLUMN IF NOT EXISTS, and adding a column that
        // already exists throws.
        boolean flag = columnExists(db, tableName, columnName);
        if (!flag) {
            // Existing rows read the new column as NULL; for example, adding band TEXT to
            // table_history gives every older row band NULL, which readTestHistory turns into a
            // null field.
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + type + " DEFAULT NULL");
        }
    }

    /**
     * Looks up the vendor for a MAC address by reducing it with MacPrefixFormatter.toOuiPrefix,
     * the same form insertVendor stores, so lookups and inserts agree on the key. mac is UNIQUE,
     * so at most one row can match.
     */
    public String getVendorName(String macAddress) {
        SQLiteDatabase db = getReadableDatabase();
        String cql = "mac=?";
        String[] args = new String[] { MacPrefixFormatter.toOuiPrefix(macAddress) };
        String vendorName = null;
        Cursor rs = db.query("vendor_table", new String[] { "vendor_name" }, cql, args, null, null, null);
        // moveToFirst is false on an empty result, which leaves vendorName null as the not-found
        // answer.
        if (rs.moveToFirst()) {
            vendorName = rs.getString(rs.getColumnIndexOrThrow("vendor_name"));
        }
        rs.close();
        return vendorName;
    }

    /**
     * Returns every recipe work order ordered by start_date, each fully loaded with its recipes
     * and scripts by readRecipeWorkOrder, which costs one extra query per work order plus one per
     * recipe. An empty table gives an empty list.
     */
    public List<RecipeWorkOrderHolder> getRecipeWorkOrders() {
        Cursor rs = queryOrderedByStartDate("table_recipe_workorder", null, null);
        List<RecipeWorkOrderHolder> recipeWorkOrders = new ArrayList<>();
        // The null check sits in the loop condition, so a null cursor simply produces the empty
        // list.
        while ((rs != null) && (rs.moveToNext())) {
            recipeWorkOrders.add(readRecipeWorkOrder(rs));
        }
        if (rs != null) {
            rs.close();
        }
        return recipeWorkOrders;
    }

    /**
     * Reads the first row of table_user as a GeoBondUserDetails with checksum and tokens decoded
     * by readGeoBondUser. Returns null when the table is empty; any exception is logged and also
     * yields null, so a caller cannot tell the two cases apart.
     */
    public GeoBondUserDetails getGeoBondUser() {
        GeoBondUserDetails user = null;
        try {
            Cursor cursor = queryAll("table_user");
            if (cursor.moveToNext()) {
                user = readGeoBondUser(cursor);
            }
            cursor.close();
        } catch (Exception mySQLException) {
            Logger.logDebug("DBController", "" + mySQLException.toString());
        }
        return user;
    }

    /**
     * Collects every history row whose is_uploaded is NULL; rows set to 1 by markHistoryUploaded,
     * or holding any other non-null value such as 0, are left out. A row that throws while being
     * mapped is skipped after printing its trace, so the list can be shorter than the number of
     * matching rows.
     */
    public List<TestHistory> getHistoryNotUploaded() {
        Log.d("DBController", "getHistoryNotUploaded()");
        Cursor rs = queryWhere("table_history", "is_uploaded is null", null);
        List<TestHistory> testHistory = new ArrayList<TestHistory>();
        while (rs.moveToNext()) {
            try {
                testHistory.add(readTestHistory(rs));
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        rs.close();
        return testHistory;
    }

    @SuppressLint("Range")
    public final boolean isNullColumn(Cursor cursor, String columnName) {
        return cursor.isNull(cursor.getColumnIndex(columnName));
    }

    /**
     * Returns how many rows wpt_user_details holds, or 0 when it is empty or the query throws; the
     * moveToNext guard only decides whether getCount is consulted.
     */
    public long countWptUserDetails() {
        long count = 0;
        try {
            Cursor cursor = queryAll("wpt_user_details");
            if (cursor.moveToNext()) {
                count = cursor.getCount();
            }
            cursor.close();
        } catch (Exception mySQLException) {
            Logger.logDebug("DBController", "" + mySQLException.toString());
        }
        return count;
    }

    @SuppressLint("Range")
    public final RecipeWorkOrderHolder loadRecipes(RecipeWorkOrderHolder recipeWorkOrder) {
        List<Recipe> recipes = new ArrayList<>();
        // The primary key is concatenated to text so it can be bound as the placeholder argument.
        Cursor cursor = queryWhere("table_recipe_recipes", "workorderId=?", new String[]{recipeWorkOrder.getWorkOrderIdPK() + ""});
        while (cursor.moveToNext()) {
            Recipe recipe = new Recipe();
            List<Script> scripts = new ArrayList<>();
            recipe.setId(cursor.getString(cursor.getColumnIndex("recipe_name")));
            // The script lookup uses the integer recipeId column of the recipe row, not the
            // recipe_name that became the Recipe's id.
            Cursor cursor1 = queryWhere("table_recipe_script", "recipeId=?", new String[]{cursor.getInt(cursor.getColumnIndex("recipeId")) + ""});
            while (cursor1.moveToNext()) {
                Script script = readScript(cursor1);
                scripts.add(script);
            }
            recipe.setScripts(scripts);
            recipes.add(recipe);
            cursor1.close();
        }
        cursor.close();
        recipeWorkOrder.setRecipes(recipes);
        return recipeWorkOrder;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("DBController", "onCreate() start");

        // One row per MAC prefix: mac is UNIQUE, so insertVendor cannot store the same prefix
        // twice, and vendor_name must be present.
        String vendorTableCreateQuery = "CREATE TABLE IF NOT EXISTS "
                + "vendor_table (" + "_id INTEGER PRIMARY KEY NOT NULL,"
                + "mac" + " TEXT UNIQUE NOT NULL,"
                + "vendor_name" + " TEXT NOT NULL"
                + ")";

        // Maintenance-code pairs searched by findJcCode. Both columns are NOT NULL, so a bean with
        // a null state or maintenance point makes that row's insert fail.
        String wptUserDetailsCreateQuery = "CREATE TABLE IF NOT EXISTS "
                + "wpt_user_details (" + "_id INTEGER PRIMARY KEY NOT NULL,"
                + "JC_Code" + " TEXT NOT NULL,"
                + "MaintenanceID" + " TEXT NOT NULL"
                + ")";

        // One row per test run. history_id INTEGER PRIMARY KEY aliases SQLite's rowid, so the id
        // insertRow returns is the new history_id. Every other column allows NULL, which
        // readTestHistory maps to null fields. Type names such as LONG, DOUBLE and FLOAT are
        // accepted through SQLite's affinity rules: LONG gets NUMERIC affinity, DOUBLE and FLOAT
        // get REAL.
        String testHistoryTableCreateQuery = "CREATE TABLE IF NOT EXISTS table_history("
                                            + "history_id INTEGER PRIMARY KEY,"
                                            + "started_on LONG,"
                                            + "ended_on LONG,"
                                            + "mnc LONG,"
                                            + "mcc LONG,"
                                            + "pci INTEGER,"
                                            + "cell_id INTEGER,"
                                            + "tac INTEGER,"
                                            + "lac INTEGER,"
                                            + "psc INTEGER,"
                                            + "latitude DOUBLE,"
                                            + "longitude DOUBLE,"
                                            + "security_type TEXT,"
                                            + "ssid TEXT,"
                                            + "bssid TEXT,"
                                            + "channel INTEGER,"
                                            + "min_snr INTEGER, "
                                            + "max_snr INTEGER, "
                                            + "avg_snr INTEGER, "
                                            + "min_noise REAL, "
                                            + "max_noise REAL, "
                                            + "avg_noise REAL,"
                                            + "min_signal FLOAT,"
                                            + "max_signal FLOAT,"
                                            + "avg_signal FLOAT,"
                                            + "frequency INTEGER,"
                                            + "min_linkSpeed FLOAT,"
                                            + "max_linkSpeed FLOAT,"
                                            + "avg_linkSpeed FLOAT,"
                                            + "min_rsrp INTEGER, "
                                            + "max_rsrp INTEGER, "
                                            + "avg_rsrp INTEGER, "
                                            + "min_rsrq INTEGER, "
                                            + "max_rsrq INTEGER, "
                                            + "avg_rsrq INTEGER, "
                                            + "min_rssi INTEGER, "
                                            + "max_rssi INTEGER, "
                                            + "avg_rssi INTEGER,"
                                            + "min_sinr FLOAT,"
                                            + "max_sinr FLOAT,"
                                            + "avg_sinr FLOAT,"
                                            + "min_rxlevel INTEGER,"
                                            + "max_rxlevel INTEGER,"
                                            + "avg_rxlevel INTEGER,"
                                            + "min_rxq INTEGER,"
                                            + "max_rxq INTEGER,"
                                            + "avg_rxq INTEGER,"
                                            + "min_rscp INTEGER,"
                                            + "max_rscp INTEGER,"
                                            + "avg_rscp INTEGER,"
                                            + "min_ecno INTEGER,"
                                            + "max_ecno INTEGER,"
                                            + "avg_ecno INTEGER,"
                                            + "min_ecio INTEGER,"
                                            + "max_ecio INTEGER,"
                                            + "avg_ecio INTEGER,"
                                            + "network_subtype TEXT,"
                                            + "network_type TEXT,"
                                            + "min_ul_rate DOUBLE,"
                                            + "max_ul_rate DOUBLE,"
                                            + "avg_ul_rate DOUBLE,"
                                            + "min_dl_rate DOUBLE,"
                                            + "max_dl_rate DOUBLE,"
                                            + "avg_dl_rate DOUBLE,"
                                            + "dl_points TEXT,"
                                            + "ul_points TEXT,"
                                            + "min_latency DOUBLE,"
                                            + "max_latency DOUBLE,"
                                            + "avg_latency DOUBLE,"
                                            + "pckt_transmitted DOUBLE,"
                                            + "pckt_received DOUBLE,"
                                            + "pckt_loss DOUBLE,"
                                            + "latency_time DOUBLE,"
                                            + "jitter DOUBLE,"
                                            + "client_operator_name TEXT,"
                                            + "client_ping_ip_address TEXT,"
                                            + "destination_ping_ip_address TEXT,"
                                            + "browsing_url1 TEXT,"
                                            + "browsing_url2 TEXT,"
                                            + "browsing_url3,"
                                            + "url1_responsecode INTEGER,"
                                            + "url2_responsecode INTEGER,"
                                            + "url3_responsecode INTEGER,"
                                            + "url1_browsing_time REAL,"
                                            + "url2_browsing_time REAL,"
                                            + "url3_browsing_time REAL,"
                                            + "avg_browsing_time REAL,"
                                            + "is_uploaded INTEGER,"
                                            + "imsi TEXT,"
                                            + "imei TEXT,"
                                            + "make TEXT,"
                                            + "model TEXT,"
                                            + "device_os TEXT,"
                                            + "address TEXT,"
                                            + "star_rating INTEGER,"
                                            + "netvelocityId TEXT, "
                                            + "versionName TEXT, "
                                            + "nvModule TEXT, "
                                            + "baseband TEXT, "
                                            + "buildNumber TEXT, "
                                            + "cpuUsage TEXT, "
                                            + "memoryUsage TEXT, "
                                            + "macAddress TEXT,"
                                            + "isDualSimCardReady INTEGER, "
                                            + "isEcNoCaptured INTEGER,"
                                            + "isRxQualityCaptured INTEGER,"
                                            + "isWiFiRssiCaptured INTEGER,"
                                            + "isWiFiSnrCaptured INTEGER,"
                                            + "gpsStatus TEXT,"
                                            + "band TEXT,"
                                            + "mobileNumber TEXT,"
                                            + "internalIp TEXT,"
                                            + "user_comment TEXT,"
                                            + "charger_connected_status INTEGER,"
                                            + "battery_level TEXT,"
                                            + "voltage TEXT,"
                                            + "temperature TEXT,"
                                            + "user_id LONG,"
                                            + "active_test_type TEXT,"
                                            + "neighboursInfo TEXT,"
                                            + "nearestServerCity TEXT,"
                                            + "nearestServerIP TEXT,"
                                            + "networkTypeWhenWifi TEXT,"
                                            + "operatorNameWhenWifi TEXT,"
                                            + "ipV4 TEXT,"
                                            + "ipV6 TEXT,"
                                            + "location_source TEXT, "
                                            + "wifi_min_rssi INTEGER, "
                                            + "wifi_max_rssi INTEGER, "
                                            + "wifi_avg_rssi INTEGER,"
                                            + "notification_id TEXT,"
                                            + "isEnterprise TEXT,"
                                            + "deviceChipset TEXT,"
                                            + "deviceSerialNo TEXT,"
                                            + "deviceSOCModel TEXT,"
                                            + "deviceCoreArch TEXT,"
                                            + "isManual TEXT, "
                                            + "ueLocationIndoorOutdoor TEXT, "
                                            + "ueCellType TEXT, "
                                            + "nearestServerFrom TEXT, "
                                            + "nearestServerFetchTime LONG, "
                                            + "serverlatitude DOUBLE, "
                                            + "serverlongitude DOUBLE, "
                                            + "sites TEXT,"
                                            + "isDciEnabled INTEGER,"
                                            + "wifiScanList TEXT, "
                                            + "mfrName TEXT, "
                                            + "modelNumber TEXT, "
                                            + "serialNumber TEXT, "
                                            + "deviceMac TEXT, "
                                            + "eanNumber TEXT, "
                                            + "workorderId TEXT, "
                                            + "recipeId TEXT, "
                                            + "unique_wo_id TEXT, "
                                            + "internal_ip TEXT, "
                                            + "external_ip TEXT, "
                                            + "android_id TEXT)";


        // Holds the signed-in user with no key; saveUser keeps it at one row by updating all rows
        // whenever any exist. user_name, check_sum and both tokens hold CryptoUtils output, while
        // username holds the email as given.
        String userTableCreateQuery = "CREATE TABLE IF NOT EXISTS table_user("
                                    + "user_id LONG ,"
                                    + "user_name TEXT,"
                                    + "check_sum TEXT,"
                                    + "user_type TEXT,"
                                    + "refresh_token TEXT,"
                                    + "access_token TEXT, "
                                    + "modified_time LONG,"
                                    + "username TEXT"
                                    + ")";

        // Pairs a user id with a last sync time; neither column carries a key or a constraint.
        String tableUserSyncStatusCreateQuery = "CREATE TABLE IF NOT EXISTS table_user_sync_status("
                                    + "user_id LONG,"
                                    + "last_sync_time LONG"
                                    + ")";

        // Feedback reports with ratings, problem flags and radio readings; feedback_id INTEGER
        // PRIMARY KEY aliases the rowid, and onUpgrade adds many of these columns to older files.
        String feedbacksTableCreateQuery = "CREATE TABLE IF NOT EXISTS table_feedback("
                + "feedback_id INTEGER PRIMARY KEY,"
                + "where_happened TEXT,"
                + "when_happened LONG,"
                + "test_area TEXT,"
                + "problem_type TEXT,"
                + "problem_subtype TEXT,"
                + "notes TEXT,"
                + "imsi TEXT,"
                + "imei TEXT,"
                + "make TEXT,"
                + "model TEXT,"
                + "device_os TEXT,"
                + "operator_name TEXT ,"
                + "network_type TEXT,"
                + "mcc INTEGER,"
                + "mnc INTEGER,"
                + "latitude DOUBLE,"
                + "longitude DOUBLE,"
                + "starRating FLOAT,"
                + "feedback_type TEXT,"
                + "star_rating_data FLOAT,"
                + "star_rating_coverage FLOAT,"
                + "voice_unable_to_make_call INTEGER,"
                + "voice_call_drop INTEGER,"
                + "voice_poor_audio INTEGER,"
                + "voice_mute INTEGER,"
                + "voice_one_way_audio INTEGER,"
                + "data_slow_speed INTEGER,"
                + "data_unable_to_connect INTEGER,"
                + "poor_coverage_indoor INTEGER,"
                + "poor_coverage_outdoor INTEGER,"
                + "pci INTEGER, "
                + "cellId INTEGER,"
                + "tac INTEGER,"
                + "wifi_connected INTEGER,"
                + "wifi_name TEXT,"
                + "rssi_wifi INTEGER,"
                + "snr_wifi INTEGER,"
                + "ul_rate DOUBLE,"
                + "dl_rate DOUBLE,"
                + "version_name TEXT,"
                + "nv_module TEXT,"
                + "baseband TEXT,"
                + "build_number TEXT,"
                + "mobile_number TEXT,"
                + "rsrp_lte INTEGER,"
                + "rsrq_lte INTEGER,"
                + "rssi_lte INTEGER,"
                + "sinr_lte DOUBLE,"
                + "rxlevel_2g INTEGER,"
                + "rxquality_2g INTEGER,"
                + "rscp_3g INTEGER,"
                + "ecno_3g INTEGER,"
                + "band TEXT,"
                + "charger_connected_status INTEGER,"
                + "battery_level TEXT,"
                + "voltage TEXT,"
                + "temperature TEXT,"
                + "network_type_when_Wifi TEXT"
                + ")";

        // Profile fields with no key or constraint, so the schema itself allows duplicate rows.
        String myProfileTableCreateQuery = "CREATE TABLE IF NOT EXISTS table_my_profile("
                + "facebook_uid TEXT, "
                + "netvelocity_uid TEXT,"
                + "first_name TEXT, "
                + "last_name TEXT, "
                + "name TEXT, "
                + "email TEXT, "
                + "gender TEXT, "
                + "accesstoken TEXT, "
                + "profilepic TEXT, "
                + "imei TEXT, "
                + "imsi TEXT, "
                + "make TEXT, "
                + "model TEXT, "
                + "os TEXT, "
                + "social_network TEXT,"
                + "thumbnail_url TEXT"
                + ")";

        // onCreate runs inside the framework's transaction, so an exception from any of these
        // statements rolls back all of them and the file is not marked as created.
        db.execSQL(vendorTableCreateQuery);
        // Added wpt_user_details table in order to store user details of wpt
        db.execSQL(wptUserDetailsCreateQuery);
        db.execSQL(testHistoryTableCreateQuery);
        db.execSQL(userTableCreateQuery);
        db.execSQL(tableUserSyncStatusCreateQuery);

        db.execSQL(feedbacksTableCreateQuery);
        //my profile
        db.execSQL(myProfileTableCreateQuery);

        Log.d("DBController", "onCreate(): tables created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SharedPreferences settings = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The flag is committed synchronously before any schema change, so it is set even if a
        // later statement throws.
        editor.putBoolean("keyIsLaunchedFirstTime", true);
        editor.commit();

        // The framework calls onUpgrade only when the stored version is lower than the new one, so
        // this branch runs on each call.
        if (oldVersion < newVersion) {
            Logger.logDebug("DBController", "onUpgrade(): updating database");
            // All column additions share one try block: if one throws, the remaining ones are
            // skipped, but the drops and onCreate below still run.
            try {
                // table_history columns are added one by one because onCreate's IF NOT EXISTS will
                // not touch a table that already exists.
                addColumnIfMissing(db, "table_history", "mobileNumber", "TEXT");
                addColumnIfMissing(db, "table_history", "band", "TEXT");
                addColumnIfMissing(db, "table_history", "gpsStatus", "TEXT");
                addColumnIfMissing(db, "table_history", "isWiFiSnrCaptured", "INTEGER");
                addColumnIfMissing(db, "table_history", "isWiFiRssiCaptured", "INTEGER");
                addColumnIfMissing(db, "table_history", "isRxQualityCaptured", "INTEGER");
                addColumnIfMissing(db, "table_history", "isEcNoCaptured", "INTEGER");
                addColumnIfMissing(db, "table_history", "isDualSimCardReady", "INTEGER");
                addColumnIfMissing(db, "table_history", "macAddress", "TEXT");
                addColumnIfMissing(db, "table_history", "memoryUsage", "TEXT");
                addColumnIfMissing(db, "table_history", "cpuUsage", "TEXT");
                addColumnIfMissing(db, "table_history", "buildNumber", "TEXT");
                addColumnIfMissing(db, "table_history", "baseband", "TEXT");
                addColumnIfMissing(db, "table_history", "nvModule", "TEXT");
                addColumnIfMissing(db, "table_history", "versionName", "TEXT");
                addColumnIfMissing(db, "table_history", "internalIp", "TEXT");
                addColumnIfMissing(db, "table_history", "netvelocityId", "TEXT");
                addColumnIfMissing(db, "table_history", "user_comment", "TEXT");
                addColumnIfMissing(db, "table_history", "charger_connected_status", "INTEGER");
                addColumnIfMissing(db, "table_history", "battery_level", "TEXT");
                addColumnIfMissing(db, "table_history", "voltage", "TEXT");
                addColumnIfMissing(db, "table_history", "temperature", "TEXT");
                addColumnIfMissing(db, "table_history", "active_test_type", "TEXT");
                addColumnIfMissing(db, "table_history", "user_id", "LONG");
                addColumnIfMissing(db, "table_history", "neighboursInfo", "TEXT");
                addColumnIfMissing(db, "table_history", "nearestServerCity", "TEXT");
                addColumnIfMissing(db, "table_history", "nearestServerIP", "TEXT");
                addColumnIfMissing(db, "table_history", "networkTypeWhenWifi", "TEXT");
                addColumnIfMissing(db, "table_history", "operatorNameWhenWifi", "TEXT");
                addColumnIfMissing(db, "table_history", "ipV4", "TEXT");
                addColumnIfMissing(db, "table_history", "ipV6", "TEXT");
                addColumnIfMissing(db, "table_history", "location_source", "TEXT");
                addColumnIfMissing(db, "table_history", "wifi_min_rssi", "INTEGER");
                addColumnIfMissing(db, "table_history", "wifi_max_rssi", "INTEGER");
                addColumnIfMissing(db, "table_history", "wifi_avg_rssi", "INTEGER");
                addColumnIfMissing(db, "table_history", "notification_id", "TEXT");
                addColumnIfMissing(db, "table_history", "isEnterprise", "TEXT");
                addColumnIfMissing(db, "table_history", "deviceChipset", "TEXT");
                addColumnIfMissing(db, "table_history", "deviceSerialNo", "TEXT");
                addColumnIfMissing(db, "table_history", "deviceSOCModel", "TEXT");
                addColumnIfMissing(db, "table_history", "deviceCoreArch", "TEXT");
                addColumnIfMissing(db, "table_history", "isManual", "TEXT");
                addColumnIfMissing(db, "table_history", "ueLocationIndoorOutdoor", "TEXT");
                addColumnIfMissing(db, "table_history", "ueCellType", "TEXT");
                addColumnIfMissing(db, "table_history", "nearestServerFrom", "TEXT");
                addColumnIfMissing(db, "table_history", "nearestServerFetchTime", "LONG");
                addColumnIfMissing(db, "table_history", "serverlatitude", "DOUBLE");
                addColumnIfMissing(db, "table_history", "serverlongitude", "DOUBLE");
                addColumnIfMissing(db, "table_history", "sites", "TEXT");
                addColumnIfMissing(db, "table_history", "isDciEnabled", "INTEGER");
                addColumnIfMissing(db, "table_history", "wifiScanList", "TEXT");
                addColumnIfMissing(db, "table_history", "mfrName", "TEXT");
                addColumnIfMissing(db, "table_history", "modelNumber", "TEXT");
                addColumnIfMissing(db, "table_history", "serialNumber", "TEXT");
                addColumnIfMissing(db, "table_history", "deviceMac", "TEXT");
                addColumnIfMissing(db, "table_history", "eanNumber", "TEXT");
                addColumnIfMissing(db, "table_history", "workorderId", "TEXT");
                addColumnIfMissing(db, "table_history", "recipeId", "TEXT");
                addColumnIfMissing(db, "table_history", "unique_wo_id", "TEXT");
                addColumnIfMissing(db, "table_history", "internal_ip", "TEXT");
                addColumnIfMissing(db, "table_history", "external_ip", "TEXT");
                addColumnIfMissing(db, "table_history", "android_id", "TEXT");
                // Adds the username column that saveUser fills with the associate's email.
                addColumnIfMissing(db, "table_user", "username", "TEXT");
                // table_feedback columns follow; each call is a no-op on a file that already has
                // the column.
                addColumnIfMissing(db, "table_feedback", "star_rating_data", "FLOAT");
                addColumnIfMissing(db, "table_feedback", "star_rating_coverage", "FLOAT");
                addColumnIfMissing(db, "table_feedback", "voice_unable_to_make_call", "INTEGER");
                addColumnIfMissing(db, "table_feedback", "voice_call_drop", "INTEGER");
                addColumnIfMissing(db, "table_feedback", "voice_poor_audio", "INTEGER");
                addColumnIfMissing(db, "table_feedback", "voice_mute", "INTEGER");
                addColumnIfMissing(db, "table_feedback", "voice_one_way_audio", "INTEGER");
                addColumnIfMissing(db, "table_feedback", "data_slow_speed", "INTEGER");
                addColumnIfMissing(db, "table_feedback", "data_unable_to_connect", "INTEGER");
                addColumnIfMissing(db, "table_feedback", "poor_coverage_indoor", "INTEGER");
                addColumnIfMissing(db, "table_feedback", "poor_coverage_outdoor", "INTEGER");
                addColumnIfMissing(db, "table_feedback", "pci", "INTEGER");
                addColumnIfMissing(db, "table_feedback", "cellId", "INTEGER");
                addColumnIfMissing(db, "table_feedback", "tac", "INTEGER");
                addColumnIfMissing(db, "table_feedback", "wifi_connected", "INTEGER");
                addColumnIfMissing(db, "table_feedback", "wifi_name", "TEXT");
                addColumnIfMissing(db, "table_feedback", "rssi_wifi", "INTEGER");
                addColumnIfMissing(db, "table_feedback", "snr_wifi", "INTEGER");
                addColumnIfMissing(db, "table_feedback", "ul_rate", "DOUBLE");
                addColumnIfMissing(db, "table_feedback", "dl_rate", "DOUBLE");
                addColumnIfMissing(db, "table_feedback", "version_name", "TEXT");
                addColumnIfMissing(db, "table_feedback", "nv_module", "TEXT");
                addColumnIfMissing(db, "table_feedback", "baseband", "TEXT");
                addColumnIfMissing(db, "table_feedback", "build_number", "TEXT");
                addColumnIfMissing(db, "table_feedback", "mobile_number", "TEXT");
                addColumnIfMissing(db, "table_feedback", "rsrp_lte", "INTEGER");
                addColumnIfMissing(db, "table_feedback", "rsrq_lte", "INTEGER");
                addColumnIfMissing(db, "table_feedback", "rssi_lte", "INTEGER");
                addColumnIfMissing(db, "table_feedback", "sinr_lte", "DOUBLE");
                addColumnIfMissing(db, "table_feedback", "rxlevel_2g", "INTEGER");
                addColumnIfMissing(db, "table_feedback", "rxquality_2g", "INTEGER");
                addColumnIfMissing(db, "table_feedback", "rscp_3g", "INTEGER");
                addColumnIfMissing(db, "table_feedback", "ecno_3g", "INTEGER");
                addColumnIfMissing(db, "table_feedback", "band", "TEXT");
                addColumnIfMissing(db, "table_feedback", "charger_connected_status", "INTEGER");
                addColumnIfMissing(db, "table_feedback", "battery_level", "TEXT");
                addColumnIfMissing(db, "table_feedback", "voltage", "TEXT");
                addColumnIfMissing(db, "table_feedback", "temperature", "TEXT");
                addColumnIfMissing(db, "table_feedback", "network_type_when_Wifi", "TEXT");
                addColumnIfMissing(db, "table_my_profile", "thumbnail_url", "TEXT");
            } catch (Exception e) {
                Logger.logDebug("DBController", "Exception in onUpgrade");
                e.printStackTrace();
            }
            // Dropping before onCreate is what empties these tables; without the drop, IF NOT
            // EXISTS would keep their old rows and layout.
            db.execSQL("DROP TABLE IF EXISTS " + "vendor_table");
            db.execSQL("DROP TABLE IF EXISTS " + "table_wifi_history");
            db.execSQL("DROP TABLE IF EXISTS " + "wpt_user_details");
            // Recreates the dropped tables with the current layout; tables that survived are
            // skipped, which is why their new columns are added individually above.
            onCreate(db);
        }
    }

    @SuppressLint("Range")
    public final Script readScript(Cursor cursor) {
        Script script = new Script();
        if (isNullColumn(cursor, "script_id")) {
            script.setId(null);
        } else {
            script.setId(cursor.getLong(cursor.getColumnIndex("script_id")));
        }
        if (isNullColumn(cursor, "script_name")) {
            script.setName(null);
        } else {
            script.setName(cursor.getString(cursor.getColumnIndex("script_name")));
        }
        if (isNullColumn(cursor, "count")) {
            script.setCount(null);
        } else {
            script.setCount(cursor.getLong(cursor.getColumnIndex("count")));
        }
        if (isNullColumn(cursor, "time")) {
            script.setTime(null);
        } else {
            script.setTime((cursor.getLong(cursor.getColumnIndex("time"))));
        }
        if (isNullColumn(cursor, "duration")) {
            script.setDuration(null);
        } else {
            script.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
        }
        if (isNullColumn(cursor, "callSetupTime")) {
            script.setCallSetupTime(null);
        } else {
            script.setCallSetupTime(cursor.getLong(cursor.getColumnIndex("callSetupTime")));
        }
        // NULL resolutions leave the list null rather than empty, so callers must check for null.
        if (isNullColumn(cursor, "resolutions")) {
            script.setResolutions(null);
        } else {
            String resolutionList = cursor.getString(cursor.getColumnIndex("resolutions"));
            List<String> resolutions = RecipeUtils.getInstance(context).splitCommaSeparated(resolutionList);
            script.setResolutions(resolutions);
        }
        if (isNullColumn(cursor, "file_size")) {
            script.setFileSize(null);
        } else {
            script.setFileSize(cursor.getLong(cursor.getColumnIndex("file_size")));
        }
        if (isNullColumn(cursor, "video_test_url")) {
            script.setUrl(null);
        } else {
            script.setUrl(cursor.getString(cursor.getColumnIndex("video_test_url")));
        }
        if (isNullColumn(cursor, "wpt_test_url")) {
            script.setWptUrl(null);
        } else {
            script.setWptUrl(cursor.getString(cursor.getColumnIndex("wpt_test_url")));
        }
        if (isNullColumn(cursor, "script_upload_status")) {
            script.setUploadStatus(null);
        } else {
            // script_upload_status is read as an integer and keeps NULL as null, so a script with
            // no status can be told apart from one with 0.
            script.setUploadStatus(cursor.getInt(cursor.getColumnIndex("script_upload_status")));
        }
        if (isNullColumn(cursor, "unique_wo_id")) {
            script.setUniqueWoId(null);
        } else {
            script.setUniqueWoId(cursor.getString(cursor.getColumnIndex("unique_wo_id")));
        }
        return script;
    }

    @SuppressLint("Range")
    public final RecipeWorkOrderHolder readRecipeWorkOrder(Cursor cursor) {
        RecipeWorkOrderHolder recipeWorkOrder = new RecipeWorkOrderHolder();
        // workorderId becomes the primary key that loadRecipes matches recipes against, and
        // workorder_name becomes the holder's id.
        recipeWorkOrder.setWorkOrderIdPK(cursor.getLong(cursor.getColumnIndex("workorderId")));
        recipeWorkOrder.setId(cursor.getString(cursor.getColumnIndex("workorder_name")));
        recipeWorkOrder.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
        recipeWorkOrder.setWaitingPeriod(cursor.getLong(cursor.getColumnIndex("waiting_period")));
        recipeWorkOrder.setStartDate((cursor.getLong(cursor.getColumnIndex("start_date"))));
        recipeWorkOrder.setModifiedDate(cursor.getString(cursor.getColumnIndex("modified_date")));
        recipeWorkOrder.setIteration((cursor.getLong(cursor.getColumnIndex("iteration"))));
        recipeWorkOrder.setEndDate(cursor.getLong(cursor.getColumnIndex("end_date")));
        recipeWorkOrder.setTaskId(cursor.getLong(cursor.getColumnIndex("task_id")));
        recipeWorkOrder.setDuration((cursor.getLong(cursor.getColumnIndex("duration"))));
        recipeWorkOrder.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        // upload_status is stored on the holder as its script upload status.
        recipeWorkOrder.setScriptUploadStatus(cursor.getInt(cursor.getColumnIndex("upload_status")));
        recipeWorkOrder.setStartDateTestStartTime(cursor.getLong(cursor.getColumnIndex("start_date_test_start_time")));
        recipeWorkOrder.setEndDateTestStartTime(cursor.getLong(cursor.getColumnIndex("end_date_test_start_time")));
        recipeWorkOrder.setBusyHourTime(cursor.getLong(cursor.getColumnIndex("busy_hour")));
        recipeWorkOrder.setOperatorSimSlot(cursor.getString(cursor.getColumnIndex("operator_sim_slot")));
        recipeWorkOrder.setIsDualSim(cursor.getString(cursor.getColumnIndex("is_dual_sim")));
        // The cursor is still on this row when loadRecipes opens its own cursors, which do not
        // move it, so getRecipeWorkOrders can go on stepping after this returns.
        return loadRecipes(recipeWorkOrder);
    }

    @SuppressLint("Range")
    public final GeoBondUserDetails readGeoBondUser(Cursor cursor) {
        GeoBondUserDetails user = new GeoBondUserDetails();
        user.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
        Associate associate = new Associate();
        associate.setUsername(cursor.getString(cursor.getColumnIndex("user_name")));
        user.setAssociate(associate);
        user.setCheckSum(CryptoUtils.decrypt(cursor.getString(cursor.getColumnIndex("check_sum"))));
        // The access and refresh tokens go through the same check independently, so one can be
        // decrypted while the other is kept as stored.
        String encryptedAccessToken = cursor.getString(cursor.getColumnIndex("access_token"));
        if (NetworkTestHelper.getInstance(context).isDecodable(encryptedAccessToken)) {
            user.setAccessToken(CryptoUtils.decrypt(encryptedAccessToken));
        } else {
            user.setAccessToken(encryptedAccessToken);
        }

        String encryptedRefreshToken = cursor.getString(cursor.getColumnIndex("refresh_token"));
        if (NetworkTestHelper.getInstance(context).isDecodable(encryptedRefreshToken)) {
            user.setRefreshToken(CryptoUtils.decrypt(encryptedRefreshToken));
        } else {
            user.setRefreshToken(encryptedRefreshToken);
        }

        // modified_time is the epoch millis written by saveUser or updateAccessToken.
        user.setModifiedTime(cursor.getLong(cursor.getColumnIndex("modified_time")));
        user.setUserType(cursor.getString(cursor.getColumnIndex("user_type")));

        return user;
    }

    /**
     * Reads the first table_user row through toUserDetails; returns null when the table is empty
     * or the read throws. saveUser relies on this to choose between update and insert.
     */
    public UserDetails getUserDetails() {
        UserDetails user = null;
        try {
            Cursor cursor = queryAll("table_user");
            if (cursor.moveToNext()) {
                user = toUserDetails(cursor);
            }
            cursor.close();
        } catch (Exception mySQLException) {
            Logger.logDebug("DBController", "" + mySQLException.toString());
        }

        return user;
    }

    /**
     * Returns the JC_Code of the first wpt_user_details row whose JC_Code or MaintenanceID equals
     * the input after SQLite's upper(), which upper-cases ASCII letters; for example, "ab12"
     * matches a stored "AB12", but a stored "ab12" is not matched. Returns null when nothing
     * matches or reading the row throws. The query runs through the shared instance rather than
     * this object.
     */
    public String findJcCode(String digits) {
        String result = null;
        String getJcCodeWPTQuery = "select " + "JC_Code" + "," + "MaintenanceID" + " from " + "wpt_user_details"
                + " where " + "JC_Code" + " = upper (?) " + "or " + "MaintenanceID" + "  = upper(?)";
        // bound as text so a null id matches like the literal "null"
        String arg = String.valueOf(digits);
        Cursor cursor = instance.getWritableDatabase().rawQuery(getJcCodeWPTQuery, new String[] { arg, arg });
        // getCount makes the query run; a zero count skips reading, so the result stays null.
        if (cursor != null && cursor.getCount() > 0) {
            try {
                cursor.moveToFirst();
                String jC_Code = cursor.getString(cursor.getColumnIndex("JC_Code"));

                result = jC_Code;
            } catch (Exception ex) {
                result = null;
            }
        }
        if (cursor != null) {
            cursor.close();
        }


        return result;
    }

    @SuppressLint("Range")
    public final TestHistory readTestHistory(Cursor cursor) {
        TestHistory testHistory = new TestHistory();

        if (isNullColumn(cursor, "user_id")) {
            testHistory.setUserid(null);
        } else {
            // user_id is read with getInt and widened to long before it is set.
            testHistory.setUserid(((long) cursor.getInt(cursor.getColumnIndex("user_id"))));
        }
        if (isNullColumn(cursor, "history_id")) {
            testHistory.setId(null);
        } else {
            testHistory.setId(cursor.getInt(cursor.getColumnIndex("history_id")));
        }
        if (isNullColumn(cursor, "started_on")) {
            testHistory.setStartedOn(null);
        } else {
            testHistory.setStartedOn(cursor.getLong(cursor.getColumnIndex("started_on")));
        }
        // mnc and mcc are declared LONG in the table but are read here with getInt.
        if (isNullColumn(cursor, "mnc")) {
            testHistory.setMnc(null);
        } else {
            testHistory.setMnc(cursor.getInt(cursor.getColumnIndex("mnc")));
        }
        if (isNullColumn(cursor, "mcc")) {
            testHistory.setMcc(null);
        } else {
            testHistory.setMcc(cursor.getInt(cursor.getColumnIndex("mcc")));
        }
        if (isNullColumn(cursor, "ended_on")) {
            testHistory.setEndedOn(null);
        } else {
            testHistory.setEndedOn(cursor.getLong(cursor.getColumnIndex("ended_on")));
        }
        // Cell identity columns pci, cell_id, tac, lac and psc all use the NULL-to-null pattern
        // with getInt.
        if (isNullColumn(cursor, "pci")) {
            testHistory.setPci(null);
        } else {
            testHistory.setPci(cursor.getInt(cursor.getColumnIndex("pci")));
        }
        if (isNullColumn(cursor, "cell_id")) {
            testHistory.setCellId(null);
        } else {
            testHistory.setCellId(cursor.getInt(cursor.getColumnIndex("cell_id")));
        }
        if (isNullColumn(cursor, "tac")) {
            testHistory.setTac(null);
        } else {
            testHistory.setTac(cursor.getInt(cursor.getColumnIndex("tac")));
        }
        if (isNullColumn(cursor, "lac")) {
            testHistory.setLac(null);
        } else {
            testHistory.setLac(cursor.getInt(cursor.getColumnIndex("lac")));
        }
        if (isNullColumn(cursor, "psc")) {
            testHistory.setPsc(null);
        } else {
            testHistory.setPsc(cursor.getInt(cursor.getColumnIndex("psc")));
        }
        // Coordinates are read as doubles, so a test without a location fix keeps both fields null
        // instead of 0.0.
        if (isNullColumn(cursor, "latitude")) {
            testHistory.setLatitude(null);
        } else {
            testHistory.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        }
        if (isNullColumn(cursor, "longitude")) {
            testHistory.setLongitude(null);
        } else {
            testHistory.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        }
        if (isNullColumn(cursor, "address")) {
            testHistory.setAddress(null);
        } else {
            testHistory.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        }
        // LTE, 3G and 2G signal statistics follow, each stored as a min, max and avg triple under
        // matching column names.
        if (isNullColumn(cursor, "min_rsrp")) {
            testHistory.setMinRsrp(null);
        } else {
            testHistory.setMinRsrp(cursor.getInt(cursor.getColumnIndex("min_rsrp")));
        }
        if (isNullColumn(cursor, "max_rsrp")) {
            testHistory.setMaxRsrp(null);
        } else {
            testHistory.setMaxRsrp(cursor.getInt(cursor.getColumnIndex("max_rsrp")));
        }
        if (isNullColumn(cursor, "avg_rsrp")) {
            testHistory.setAvgRsrp(null);
        } else {
            testHistory.setAvgRsrp(cursor.getInt(cursor.getColumnIndex("avg_rsrp")));
        }
        if (isNullColumn(cursor, "min_rsrq")) {
            testHistory.setMinRsrq(null);
        } else {
            testHistory.setMinRsrq(cursor.getInt(cursor.getColumnIndex("min_rsrq")));
        }
        if (isNullColumn(cursor, "max_rsrq")) {
            testHistory.setMaxRsrq(null);
        } else {
            testHistory.setMaxRsrq(cursor.getInt(cursor.getColumnIndex("max_rsrq")));
        }
        if (isNullColumn(cursor, "avg_rsrq")) {
            testHistory.setAvgRsrq(null);
        } else {
            testHistory.setAvgRsrq(cursor.getInt(cursor.getColumnIndex("avg_rsrq")));
        }
        if (isNullColumn(cursor, "min_rscp")) {
            testHistory.setMinRscp(null);
        } else {
            testHistory.setMinRscp(cursor.getInt(cursor.getColumnIndex("min_rscp")));
        }
        if (isNullColumn(cursor, "max_rscp")) {
            testHistory.setMaxRscp(null);
        } else {
            testHistory.setMaxRscp(cursor.getInt(cursor.getColumnIndex("max_rscp")));
        }
        if (isNullColumn(cursor, "avg_rscp")) {
            testHistory.setAvgRscp(null);
        } else {
            testHistory.setAvgRscp(cursor.getInt(cursor.getColumnIndex("avg_rscp")));
        }
        if (isNullColumn(cursor, "min_ecno")) {
            testHistory.setMinEcNo(null);
        } else {
            testHistory.setMinEcNo(cursor.getInt(cursor.getColumnIndex("min_ecno")));
        }
        if (isNullColumn(cursor, "max_ecno")) {
            testHistory.setMaxEcNo(null);
        } else {
            testHistory.setMaxEcNo(cursor.getInt(cursor.getColumnIndex("max_ecno")));
        }
        if (isNullColumn(cursor, "avg_ecno")) {
            testHistory.setAvgEcNo(null);
        } else {
            testHistory.setAvgEcNo(cursor.getInt(cursor.getColumnIndex("avg_ecno")));
        }
        if (isNullColumn(cursor, "min_ecio")) {
            testHistory.setMinEcIo(null);
        } else {
            testHistory.setMinEcIo(cursor.getInt(cursor.getColumnIndex("min_ecio")));
        }
        if (isNullColumn(cursor, "max_ecio")) {
            testHistory.setMaxEcIo(null);
        } else {
            testHistory.setMaxEcIo(cursor.getInt(cursor.getColumnIndex("max_ecio")));
        }
        if (isNullColumn(cursor, "avg_ecio")) {
            testHistory.setAvgEcIo(null);
        } else {
            testHistory.setAvgEcIo(cursor.getInt(cursor.getColumnIndex("avg_ecio")));
        }
        if (isNullColumn(cursor, "min_rxlevel")) {
            testHistory.setMinRxLevel(null);
        } else {
            testHistory.setMinRxLevel(cursor.getInt(cursor.getColumnIndex("min_rxlevel")));
        }
        if (isNullColumn(cursor, "max_rxlevel")) {
            testHistory.setMaxRxLevel(null);
        } else {
            testHistory.setMaxRxLevel(cursor.getInt(cursor.getColumnIndex("max_rxlevel")));
        }
        if (isNullColumn(cursor, "avg_rxlevel")) {
            testHistory.setAvgRxLevel(null);
        } else {
            testHistory.setAvgRxLevel(cursor.getInt(cursor.getColumnIndex("avg_rxlevel")));
        }
        if (isNullColumn(cursor, "min_rxq")) {
            testHistory.setMinRxquality(null);
        } else {
            testHistory.setMinRxquality(cursor.getInt(cursor.getColumnIndex("min_rxq")));
        }
        if (isNullColumn(cursor, "max_rxq")) {
            testHistory.setMaxRxquality(null);
        } else {
            testHistory.setMaxRxquality(cursor.getInt(cursor.getColumnIndex("max_rxq")));
        }
        if (isNullColumn(cursor, "avg_rxq")) {
            testHistory.setAvgRxquality(null);
        } else {
            testHistory.setAvgRxquality(cursor.getInt(cursor.getColumnIndex("avg_rxq")));
        }
        if (isNullColumn(cursor, "min_rssi")) {
            testHistory.setMinRssi(null);
        } else {
            testHistory.setMinRssi(cursor.getInt(cursor.getColumnIndex("min_rssi")));
        }
        if (isNullColumn(cursor, "max_rssi")) {
            testHistory.setMaxRssi(cursor.getInt(cursor.getColumnIndex("max_rssi")));
        } else {
            testHistory.setMaxRssi(cursor.getInt(cursor.getColumnIndex("max_rssi")));
        }
        if (isNullColumn(cursor, "avg_rssi")) {
            testHistory.setAvgRssi(null);
        } else {
            testHistory.setAvgRssi(cursor.getInt(cursor.getColumnIndex("avg_rssi")));
        }
        // SINR columns are declared FLOAT, which has REAL affinity, and are read with getDouble.
        if (isNullColumn(cursor, "min_sinr")) {
            testHistory.setMinSinr(null);
        } else {
            testHistory.setMinSinr(cursor.getDouble(cursor.getColumnIndex("min_sinr")));
        }
        if (isNullColumn(cursor, "max_sinr")) {
            testHistory.setMaxSinr(null);
        } else {
            testHistory.setMaxSinr(cursor.getDouble(cursor.getColumnIndex("max_sinr")));
        }
        if (isNullColumn(cursor, "avg_sinr")) {
            testHistory.setAvgSinr(null);
        } else {
            testHistory.setAvgSinr(cursor.getDouble(cursor.getColumnIndex("avg_sinr")));
        }
        // network_subtype goes to its own field, and network_type goes to the bean's type field.
        if (isNullColumn(cursor, "network_subtype")) {
            testHistory.setNetworkSubtype(null);
        } else {
            testHistory.setNetworkSubtype(cursor.getString(cursor.getColumnIndex("network_subtype")));
        }
        if (isNullColumn(cursor, "network_type")) {
            testHistory.setType(null);
        } else {
            testHistory.setType(cursor.getString(cursor.getColumnIndex("network_type")));
        }
        // Throughput rates are read as doubles; the dl_points and ul_points columns hold text that
        // is passed through unchanged.
        if (isNullColumn(cursor, "min_ul_rate")) {
            testHistory.setMinUlRate(null);
        } else {
            testHistory.setMinUlRate(cursor.getDouble(cursor.getColumnIndex("min_ul_rate")));
        }
        if (isNullColumn(cursor, "max_ul_rate")) {
            testHistory.setMaxUlRate(null);
        } else {
            testHistory.setMaxUlRate(cursor.getDouble(cursor.getColumnIndex("max_ul_rate")));
        }
        if (isNullColumn(cursor, "avg_ul_rate")) {
            testHistory.setAvgUlRate(null);
        } else {
            testHistory.setAvgUlRate(cursor.getDouble(cursor.getColumnIndex("avg_ul_rate")));
        }
        if (isNullColumn(cursor, "min_dl_rate")) {
            testHistory.setMinDlRate(null);
        } else {
            testHistory.setMinDlRate(cursor.getDouble(cursor.getColumnIndex("min_dl_rate")));
        }
        if (isNullColumn(cursor, "max_dl_rate")) {
            testHistory.setMaxDlRate(null);
        } else {
            testHistory.setMaxDlRate(cursor.getDouble(cursor.getColumnIndex("max_dl_rate")));
        }
        if (isNullColumn(cursor, "avg_dl_rate")) {
            testHistory.setAvgDlRate(null);
        } else {
            testHistory.setAvgDlRate(cursor.getDouble(cursor.getColumnIndex("avg_dl_rate")));
        }
        if (isNullColumn(cursor, "dl_points")) {
            testHistory.setDlPoints(null);
        } else {
            testHistory.setDlPoints(cursor.getString(cursor.getColumnIndex("dl_points")));
        }
        if (isNullColumn(cursor, "ul_points")) {
            testHistory.setUlPoints(null);
        } else {
            testHistory.setUlPoints(cursor.getString(cursor.getColumnIndex("ul_points")));
        }
        // Ping results: latency statistics, packet counts and loss, all read as doubles.
        if (isNullColumn(cursor, "min_latency")) {
            testHistory.setMinLatency(null);
        } else {
            testHistory.setMinLatency(cursor.getDouble(cursor.getColumnIndex("min_latency")));
        }
        if (isNullColumn(cursor, "max_latency")) {
            testHistory.setMaxLatency(null);
        } else {
            testHistory.setMaxLatency(cursor.getDouble(cursor.getColumnIndex("max_latency")));
        }
        if (isNullColumn(cursor, "avg_latency")) {
            testHistory.setAvgLatency(null);
        } else {
            testHistory.setAvgLatency(cursor.getDouble(cursor.getColumnIndex("avg_latency")));
        }
        if (isNullColumn(cursor, "pckt_transmitted")) {
            testHistory.setPcktTransmitted(null);
        } else {
            testHistory.setPcktTransmitted(cursor.getDouble(cursor.getColumnIndex("pckt_transmitted")));
        }
        if (isNullColumn(cursor, "pckt_received")) {
            testHistory.setPcktReceived(null);
        } else {
            testHistory.setPcktReceived(cursor.getDouble(cursor.getColumnIndex("pckt_received")));
        }
        if (isNullColumn(cursor, "pckt_loss")) {
            testHistory.setPcktLoss(null);
        } else {
            testHistory.setPcktLoss(cursor.getDouble(cursor.getColumnIndex("pckt_loss")));
        }
        // latency_time goes to the bean's time field, the same field insertTestHistory writes to
        // that column.
        if (isNullColumn(cursor, "latency_time")) {
            testHistory.setTime(null);
        } else {
            testHistory.setTime(cursor.getDouble(cursor.getColumnIndex("latency_time")));
        }
        if (isNullColumn(cursor, "jitter")) {
            testHistory.setJitter(null);
        } else {
            testHistory.setJitter(cursor.getDouble(cursor.getColumnIndex("jitter")));
        }
        // Operator name and the ping endpoints of the test, read as text.
        if (isNullColumn(cursor, "client_operator_name")) {
            testHistory.setClientOperatorName(null);
        } else {
            testHistory.setClientOperatorName(cursor.getString(cursor.getColumnIndex("client_operator_name")));
        }
        if (isNullColumn(cursor, "client_ping_ip_address")) {
            testHistory.setClientPingIpAddress(null);
        } else {
            testHistory.setClientPingIpAddress(cursor.getString(cursor.getColumnIndex("client_ping_ip_address")));
        }
        if (isNullColumn(cursor, "destination_ping_ip_address")) {
            testHistory.setDestinationPingIpAddress(null);
        } else {
            testHistory.setDestinationPingIpAddress(cursor.getString(cursor.getColumnIndex("destination_ping_ip_address")));
        }
        // Wi-Fi identity: security type, SSID, BSSID and channel.
        if (isNullColumn(cursor, "security_type")) {
            testHistory.setSecurityType(null);
        } else {
            testHistory.setSecurityType(cursor.getString(cursor.getColumnIndex("security_type")));
        }
        if (isNullColumn(cursor, "ssid")) {
            testHistory.setSsid(null);
        } else {
            testHistory.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
        }
        if (isNullColumn(cursor, "bssid")) {
            testHistory.setBssid(null);
        } else {
            testHistory.setBssid(cursor.getString(cursor.getColumnIndex("bssid")));
        }
        if (isNullColumn(cursor, "channel")) {
            testHistory.setChannel(null);
        } else {
            testHistory.setChannel(cursor.getInt(cursor.getColumnIndex("channel")));
        }
        if (isNullColumn(cursor, "min_rssi")) {
            testHistory.setMinRssi(null);
        } else {
            testHistory.setMinRssi(cursor.getInt(cursor.getColumnIndex("min_rssi")));
        }
        if (isNullColumn(cursor, "max_rssi")) {
            testHistory.setMaxRssi(null);
        } else {
            testHistory.setMaxRssi(cursor.getInt(cursor.getColumnIndex("max_rssi")));
        }
        if (isNullColumn(cursor, "avg_rssi")) {
            testHistory.setAvgRssi(null);
        } else {
            testHistory.setAvgRssi(cursor.getInt(cursor.getColumnIndex("avg_rssi")));
        }
        // SNR values are read as integers, and noise values as doubles to match their REAL
        // columns.
        if (isNullColumn(cursor, "min_snr")) {
            testHistory.setMinSnr(null);
        } else {
            testHistory.setMinSnr(cursor.getInt(cursor.getColumnIndex("min_snr")));
        }
        if (isNullColumn(cursor, "max_snr")) {
            testHistory.setMaxSnr(null);
        } else {
            testHistory.setMaxSnr(cursor.getInt(cursor.getColumnIndex("max_snr")));
        }
        if (isNullColumn(cursor, "avg_snr")) {
            testHistory.setAvgSnr(null);
        } else {
            testHistory.setAvgSnr(cursor.getInt(cursor.getColumnIndex("avg_snr")));
        }
        if (isNullColumn(cursor, "min_noise")) {
            testHistory.setMinNoise(null);
        } else {
            testHistory.setMinNoise(cursor.getDouble(cursor.getColumnIndex("min_noise")));
        }
        if (isNullColumn(cursor, "max_noise")) {
            testHistory.setMaxNoise(null);
        } else {
            testHistory.setMaxNoise(cursor.getDouble(cursor.getColumnIndex("max_noise")));
        }
        if (isNullColumn(cursor, "avg_noise")) {
            testHistory.setAvgNoise(null);
        } else {
            testHistory.setAvgNoise(cursor.getDouble(cursor.getColumnIndex("avg_noise")));
        }
        // frequency is an INTEGER column, and the link-speed triple uses FLOAT columns read as
        // doubles.
        if (isNullColumn(cursor, "frequency")) {
            testHistory.setFrequency(null);
        } else {
            testHistory.setFrequency(cursor.getInt(cursor.getColumnIndex("frequency")));
        }
        if (isNullColumn(cursor, "min_linkSpeed")) {
            testHistory.setMinLinkspeed(null);
        } else {
            testHistory.setMinLinkspeed(cursor.getDouble(cursor.getColumnIndex("min_linkSpeed")));
        }
        if (isNullColumn(cursor, "max_linkSpeed")) {
            testHistory.setMaxLinkspeed(null);
        } else {
            testHistory.setMaxLinkspeed(cursor.getDouble(cursor.getColumnIndex("max_linkSpeed")));
        }
        if (isNullColumn(cursor, "avg_linkSpeed")) {
            testHistory.setAvgLinkspeed(null);
        } else {
            testHistory.setAvgLinkspeed(cursor.getDouble(cursor.getColumnIndex("avg_linkSpeed")));
        }
        // Three browsing targets, each with its URL, response code and load time.
        if (isNullColumn(cursor, "browsing_url1")) {
            testHistory.setUrl1(null);
        } else {
            testHistory.setUrl1(cursor.getString(cursor.getColumnIndex("browsing_url1")));
        }
        if (isNullColumn(cursor, "browsing_url2")) {
            testHistory.setUrl2(null);
        } else {
            testHistory.setUrl2(cursor.getString(cursor.getColumnIndex("browsing_url2")));
        }
        if (isNullColumn(cursor, "browsing_url3")) {
            testHistory.setUrl3(null);
        } else {
            testHistory.setUrl3(cursor.getString(cursor.getColumnIndex("browsing_url3")));
        }
        if (isNullColumn(cursor, "url1_responsecode")) {
            testHistory.setUrl1ResponseCode(null);
        } else {
            testHistory.setUrl1ResponseCode(cursor.getInt(cursor.getColumnIndex("url1_responsecode")));
        }
        if (isNullColumn(cursor, "url2_responsecode")) {
            testHistory.setUrl2ResponseCode(null);
        } else {
            testHistory.setUrl2ResponseCode(cursor.getInt(cursor.getColumnIndex("url2_responsecode")));
        }
        if (isNullColumn(cursor, "url3_responsecode")) {
            testHistory.setUrl3ResponseCode(null);
        } else {
            testHistory.setUrl3ResponseCode(cursor.getInt(cursor.getColumnIndex("url3_responsecode")));
        }
        if (isNullColumn(cursor, "url1_browsing_time")) {
            testHistory.setUrl1BrowseTime(null);
        } else {
            testHistory.setUrl1BrowseTime(cursor.getDouble(cursor.getColumnIndex("url1_browsing_time")));
        }
        if (isNullColumn(cursor, "url2_browsing_time")) {
            testHistory.setUrl2BrowseTime(null);
        } else {
            testHistory.setUrl2BrowseTime(cursor.getDouble(cursor.getColumnIndex("url2_browsing_time")));
        }
        if (isNullColumn(cursor, "url3_browsing_time")) {
            testHistory.setUrl3BrowseTime(null);
        } else {
            testHistory.setUrl3BrowseTime(cursor.getDouble(cursor.getColumnIndex("url3_browsing_time")));
        }
        // is_uploaded keeps NULL as null rather than 0, so a row read back can still be told apart
        // from one holding 0.
        if (isNullColumn(cursor, "is_uploaded")) {
            testHistory.setIsUploaded(null);
        } else {
            testHistory.setIsUploaded(cursor.getInt(cursor.getColumnIndex("is_uploaded")));
        }
        // Device identity and OS fields, all text.
        if (isNullColumn(cursor, "imsi")) {
            testHistory.setImsi(null);
        } else {
            testHistory.setImsi(cursor.getString(cursor.getColumnIndex("imsi")));
        }
        if (isNullColumn(cursor, "imei")) {
            testHistory.setImei(null);
        } else {
            testHistory.setImei(cursor.getString(cursor.getColumnIndex("imei")));
        }
        if (isNullColumn(cursor, "make")) {
            testHistory.setMake(null);
        } else {
            testHistory.setMake(cursor.getString(cursor.getColumnIndex("make")));
        }
        if (isNullColumn(cursor, "model")) {
            testHistory.setModel(null);
        } else {
            testHistory.setModel(cursor.getString(cursor.getColumnIndex("model")));
        }
        if (isNullColumn(cursor, "device_os")) {
            testHistory.setDeviceOS(null);
        } else {
            testHistory.setDeviceOS(cursor.getString(cursor.getColumnIndex("device_os")));
        }
        // star_rating is an INTEGER column read with getInt.
        if (isNullColumn(cursor, "star_rating")) {
            testHistory.setStarRating(null);
        } else {
            testHistory.setStarRating(cursor.getInt(cursor.getColumnIndex("star_rating")));
        }
        // App and device build details, all stored and read as text.
        if (isNullColumn(cursor, "netvelocityId")) {
            testHistory.setNetvelocityId(null);
        } else {
            testHistory.setNetvelocityId(cursor.getString(cursor.getColumnIndex("netvelocityId")));
        }
        if (isNullColumn(cursor, "versionName")) {
            testHistory.setVersionName(null);
        } else {
            testHistory.setVersionName(cursor.getString(cursor.getColumnIndex("versionName")));
        }
        if (isNullColumn(cursor, "nvModule")) {
            testHistory.setNvModule(null);
        } else {
            testHistory.setNvModule(cursor.getString(cursor.getColumnIndex("nvModule")));
        }
        if (isNullColumn(cursor, "baseband")) {
            testHistory.setBaseband(null);
        } else {
            testHistory.setBaseband(cursor.getString(cursor.getColumnIndex("baseband")));
        }
        if (isNullColumn(cursor, "buildNumber")) {
            testHistory.setBuildNumber(null);
        } else {
            testHistory.setBuildNumber(cursor.getString(cursor.getColumnIndex("buildNumber")));
        }
        if (isNullColumn(cursor, "cpuUsage")) {
            testHistory.setCpuUsage(null);
        } else {
            testHistory.setCpuUsage(cursor.getString(cursor.getColumnIndex("cpuUsage")));
        }
        if (isNullColumn(cursor, "memoryUsage")) {
            testHistory.setMemoryUsage(null);
        } else {
            testHistory.setMemoryUsage(cursor.getString(cursor.getColumnIndex("memoryUsage")));
        }
        if (isNullColumn(cursor, "macAddress")) {
            testHistory.setMacAddress(null);
        } else {
            testHistory.setMacAddress(cursor.getString(cursor.getColumnIndex("macAddress")));
        }

        // The flag is read as an integer without a NULL check: only a stored 1 gives true, so 0
        // and any other value give false. insertTestHistory always writes 0 or 1 to this column.
        Integer dual_sim_ready = cursor.getInt(cursor.getColumnIndex("isDualSimCardReady"));
        if (dual_sim_ready == 1) {
            testHistory.setIsDualSimCardReady(true);
        } else {
            testHistory.setIsDualSimCardReady(false);
        }

        // Same 0/1 convention as the dual-SIM flag, also written as 0 or 1 by insertTestHistory.
        Integer isRxQualityCaptured = cursor.getInt(cursor.getColumnIndex("isRxQualityCaptured"));
        if (isRxQualityCaptured == 1) {
            testHistory.setRxQualityCaptured(true);
        } else {
            testHistory.setRxQualityCaptured(false);
        }

        Integer isEcnoCaptured = cursor.getInt(cursor.getColumnIndex("isEcNoCaptured"));
        if (isEcnoCaptured == 1) {
            testHistory.setEcNoCaptured(true);
        } else {
            testHistory.setEcNoCaptured(false);
        }

        // Both Wi-Fi capture flags are read before either is applied; as above, only 1 means true.
        Integer isWiFiRssiCaptured = cursor.getInt(cursor.getColumnIndex("isWiFiRssiCaptured"));
        Integer isWiFiSnrCaptured = cursor.getInt(cursor.getColumnIndex("isWiFiSnrCaptured"));

        if (isWiFiRssiCaptured == 1) {
            testHistory.setWiFiRssiCapturedHistory(true);
        } else {
            testHistory.setWiFiRssiCapturedHistory(false);
        }

        if (isWiFiSnrCaptured == 1) {
            testHistory.setWiFiSnrCapturedHistory(true);
        } else {
            testHistory.setWiFiSnrCapturedHistory(false);
        }

        // gpsStatus, band and mobileNumber are among the columns onUpgrade adds to older files, so
        // rows stored before that read them as null.
        if (isNullColumn(cursor, "gpsStatus")) {
            testHistory.setGpsStatus(null);
        } else {
            testHistory.setGpsStatus(cursor.getString(cursor.getColumnIndex("gpsStatus")));
        }

        if (isNullColumn(cursor, "band")) {
            testHistory.setBand(null);
        } else {
            testHistory.setBand(cursor.getString(cursor.getColumnIndex("band")));
        }

        if (isNullColumn(cursor, "mobileNumber")) {
            testHistory.setMobileNumber(null);
        } else {
            testHistory.setMobileNumber(cursor.getString(cursor.getColumnIndex("mobileNumber")));
        }

        if (isNullColumn(cursor, "internalIp")) {
            testHistory.setInternalIp(null);
        } else {
            testHistory.setInternalIp(cursor.getString(cursor.getColumnIndex("internalIp")));
        }

        if (isNullColumn(cursor, "user_comment")) {
            testHistory.setUserComment(null);
        } else {
            testHistory.setUserComment(cursor.getString(cursor.getColumnIndex("user_comment")));
        }

        // charger_connected_status uses the same 0/1 convention that insertTestHistory writes.
        Integer isOn = cursor.getInt(cursor.getColumnIndex("charger_connected_status"));
        if (isOn == 1) {
            testHistory.setChargerConnected(true);
        } else {
            testHistory.setChargerConnected(false);
        }

        // Battery level, voltage and temperature are TEXT columns and stay strings on the bean.
        if (isNullColumn(cursor, "battery_level")) {
            testHistory.setBatteryLevel(null);
        } else {
            testHistory.setBatteryLevel(cursor.getString(cursor.getColumnIndex("battery_level")));
        }

        if (isNullColumn(cursor, "voltage")) {
            testHistory.setVoltage(null);
        } else {
            testHistory.setVoltage(cursor.getString(cursor.getColumnIndex("voltage")));
        }
        if (isNullColumn(cursor, "temperature")) {
            testHistory.setTemperature(null);
        } else {
            testHistory.setTemperature(cursor.getString(cursor.getColumnIndex("temperature")));
        }
        if (isNullColumn(cursor, "active_test_type")) {
            testHistory.setActiveTestType(null);
        } else {
            testHistory.setActiveTestType(cursor.getString(cursor.getColumnIndex("active_test_type")));
        }
        // Nearest server details and the network seen while on Wi-Fi, all text.
        if (isNullColumn(cursor, "neighboursInfo")) {
            testHistory.setNeighboursInfo(null);
        } else {
            testHistory.setNeighboursInfo(cursor.getString(cursor.getColumnIndex("neighboursInfo")));
        }
        if (isNullColumn(cursor, "nearestServerCity")) {
            testHistory.setNearestServerCity(null);
        } else {
            testHistory.setNearestServerCity(cursor.getString(cursor.getColumnIndex("nearestServerCity")));
        }
        if (isNullColumn(cursor, "nearestServerIP")) {
            testHistory.setNearestServerIP(null);
        } else {
            testHistory.setNearestServerIP(cursor.getString(cursor.getColumnIndex("nearestServerIP")));
        }
        if (isNullColumn(cursor, "networkTypeWhenWifi")) {
            testHistory.setNetworkTypeWhenWifi(null);
        } else {
            testHistory.setNetworkTypeWhenWifi(cursor.getString(cursor.getColumnIndex("networkTypeWhenWifi")));
        }
        if (isNullColumn(cursor, "operatorNameWhenWifi")) {
            testHistory.setOperatorNameWhenWifi(null);
        } else {
            testHistory.setOperatorNameWhenWifi(cursor.getString(cursor.getColumnIndex("operatorNameWhenWifi")));
        }
        if (isNullColumn(cursor, "ipV4")) {
            testHistory.setIpV4(null);
        } else {
            testHistory.setIpV4(cursor.getString(cursor.getColumnIndex("ipV4")));
        }
        if (isNullColumn(cursor, "ipV6")) {
            testHistory.setIpV6(null);
        } else {
            testHistory.setIpV6(cursor.getString(cursor.getColumnIndex("ipV6")));
        }
        if (isNullColumn(cursor, "location_source")) {
            testHistory.setLocationSource(null);
        } else {
            testHistory.setLocationSource(cursor.getString(cursor.getColumnIndex("location_source")));
        }
        // Wi-Fi RSSI triple held in its own wifi_ columns, separate from the min_, max_ and
        // avg_rssi columns.
        if (isNullColumn(cursor, "wifi_min_rssi")) {
            testHistory.setWifiMinRssi(null);
        } else {
            testHistory.setWifiMinRssi(cursor.getInt(cursor.getColumnIndex("wifi_min_rssi")));
        }
        if (isNullColumn(cursor, "wifi_max_rssi")) {
            testHistory.setWifiMaxRssi(null);
        } else {
            testHistory.setWifiMaxRssi(cursor.getInt(cursor.getColumnIndex("wifi_max_rssi")));
        }
        if (isNullColumn(cursor, "wifi_avg_rssi")) {
            testHistory.setWifiAvgRssi(null);
        } else {
            testHistory.setWifiAvgRssi(cursor.getInt(cursor.getColumnIndex("wifi_avg_rssi")));
        }

        // isEnterprise and isManual are TEXT columns and are passed through as strings, not turned
        // into booleans.
        if (isNullColumn(cursor, "isEnterprise")) {
            testHistory.setIsEnterprise(null);
        } else {
            testHistory.setIsEnterprise(cursor.getString(cursor.getColumnIndex("isEnterprise")));
        }
        if (isNullColumn(cursor, "notification_id")) {
            testHistory.setTestNotificationId(null);
        } else {
            testHistory.setTestNotificationId(cursor.getString(cursor.getColumnIndex("notification_id")));
        }
        if (isNullColumn(cursor, "deviceChipset")) {
            testHistory.setDeviceChipSet(null);
        } else {
            testHistory.setDeviceChipSet(cursor.getString(cursor.getColumnIndex("deviceChipset")));
        }
        if (isNullColumn(cursor, "deviceSerialNo")) {
            testHistory.setDeviceSerialNo(null);
        } else {
            testHistory.setDeviceSerialNo(cursor.getString(cursor.getColumnIndex("deviceSerialNo")));
        }
        if (isNullColumn(cursor, "deviceSOCModel")) {
            testHistory.setDeviceSocModel(null);
        } else {
            testHistory.setDeviceSocModel(cursor.getString(cursor.getColumnIndex("deviceSOCModel")));
        }
        if (isNullColumn(cursor, "deviceCoreArch")) {
            testHistory.setDeviceCoreArch(null);
        } else {
            testHistory.setDeviceCoreArch(cursor.getString(cursor.getColumnIndex("deviceCoreArch")));
        }
        if (isNullColumn(cursor, "isManual")) {
            testHistory.setIsManual(null);
        } else {
            testHistory.setIsManual(cursor.getString(cursor.getColumnIndex("isManual")));
        }
        if (isNullColumn(cursor, "ueLocationIndoorOutdoor")) {
            testHistory.setUeLocationIndoorOutdoor(null);
        } else {
            testHistory.setUeLocationIndoorOutdoor(cursor.getString(cursor.getColumnIndex("ueLocationIndoorOutdoor")));
        }
        if (isNullColumn(cursor, "ueCellType")) {
            testHistory.setUeCellType(null);
        } else {
            testHistory.setUeCellType(cursor.getString(cursor.getColumnIndex("ueCellType")));
        }
        if (isNullColumn(cursor, "nearestServerFrom")) {
            testHistory.setNearestServerFrom(null);
        } else {
            testHistory.setNearestServerFrom(cursor.getString(cursor.getColumnIndex("nearestServerFrom")));
        }
        // nearestServerFetchTime is read as a long, and the server coordinates as doubles.
        if (isNullColumn(cursor, "nearestServerFetchTime")) {
            testHistory.setNearestServerFetchTime(null);
        } else {
            testHistory.setNearestServerFetchTime(cursor.getLong(cursor.getColumnIndex("nearestServerFetchTime")));
        }
        if (isNullColumn(cursor, "serverlatitude")) {
            testHistory.setServerlatitude(null);
        } else {
            testHistory.setServerlatitude(cursor.getDouble(cursor.getColumnIndex("serverlatitude")));
        }
        if (isNullColumn(cursor, "serverlongitude")) {
            testHistory.setServerlongitude(null);
        } else {
            testHistory.setServerlongitude(cursor.getDouble(cursor.getColumnIndex("serverlongitude")));
        }
        if (isNullColumn(cursor, "sites")) {
            testHistory.setSites(null);
        } else {
            testHistory.setSites(cursor.getString(cursor.getColumnIndex("sites")));
        }

        // insertTestHistory writes 0 to isDciEnabled on every insert, so rows it created read back
        // false here.
        Integer isDciEnabled = cursor.getInt(cursor.getColumnIndex("isDciEnabled"));
        if (isDciEnabled == 1) {
            testHistory.setIsDciEnabled(true);
        } else {
            testHistory.setIsDciEnabled(false);
        }

        // wifiScanList is kept as one text value and passed through unchanged.
        if (isNullColumn(cursor, "wifiScanList")) {
            testHistory.setWifiScanList(null);
        } else {
            testHistory.setWifiScanList(cursor.getString(cursor.getColumnIndex("wifiScanList")));
        }
        if (isNullColumn(cursor, "mfrName")) {
            testHistory.setMfrName(null);
        } else {
            testHistory.setMfrName(cursor.getString(cursor.getColumnIndex("mfrName")));
        }
        if (isNullColumn(cursor, "modelNumber")) {
            testHistory.setModelNumber(null);
        } else {
            testHistory.setModelNumber(cursor.getString(cursor.getColumnIndex("modelNumber")));
        }

        if (isNullColumn(cursor, "serialNumber")) {
            testHistory.setSerialNumber(null);
        } else {
            testHistory.setSerialNumber(cursor.getString(cursor.getColumnIndex("serialNumber")));
        }
        if (isNullColumn(cursor, "deviceMac")) {
            testHistory.setDeviceMac(null);
        } else {
            testHistory.setDeviceMac(cursor.getString(cursor.getColumnIndex("deviceMac")));
        }
        if (isNullColumn(cursor, "eanNumber")) {
            testHistory.setEanNumber(null);
        } else {
            testHistory.setEanNumber(cursor.getString(cursor.getColumnIndex("eanNumber")));
        }
        // workorderId, recipeId and unique_wo_id link a test to recipe work orders; a non-null
        // workorderId is also what deleteUploadedHistory requires.
        if (isNullColumn(cursor, "workorderId")) {
            testHistory.setWorkorderId(null);
        } else {
            testHistory.setWorkorderId(cursor.getString(cursor.getColumnIndex("workorderId")));
        }
        if (isNullColumn(cursor, "recipeId")) {
            testHistory.setRecipeId(null);
        } else {
            testHistory.setRecipeId(cursor.getString(cursor.getColumnIndex("recipeId")));
        }
        if (isNullColumn(cursor, "unique_wo_id")) {
            testHistory.setUniqueWoId(null);
        } else {
            testHistory.setUniqueWoId(cursor.getString(cursor.getColumnIndex("unique_wo_id")));
        }
        // internal_ip goes to setDeviceInternalIp, separate from the internalIp column read
        // earlier.
        if (isNullColumn(cursor, "internal_ip")) {
            testHistory.setDeviceInternalIp(null);
        } else {
            testHistory.setDeviceInternalIp(cursor.getString(cursor.getColumnIndex("internal_ip")));
        }
        if (isNullColumn(cursor, "external_ip")) {
            testHistory.setExternalIp(null);
        } else {
            testHistory.setExternalIp(cursor.getString(cursor.getColumnIndex("external_ip")));
        }

        if (isNullColumn(cursor, "android_id")) {
            testHistory.setAndroidId(null);
        } else {
            testHistory.setAndroidId(cursor.getString(cursor.getColumnIndex("android_id")));
        }
        return testHistory;
    }

    /**
     * Inserts one row and returns its rowid, or -1 when SQLiteDatabase.insert fails, for example
     * on a constraint violation.
     */
    public final long insertRow(String tableName, ContentValues values) {
        return getWritableDatabase().insert(tableName, null, values);
    }

    /**
     * Stores a vendor under the MAC's prefix form, the same form getVendorName looks up. Because
     * mac is UNIQUE, a second insert for the same prefix fails and returns -1 while the first row
     * stays.
     */
    public long insertVendor(String macAddress, String vendorName) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("mac", MacPrefixFormatter.toOuiPrefix(macAddress));
        values.put("vendor_name", vendorName);
        return db.insert("vendor_table", null, values);
    }

    /**
     * Copies every TestHistory field into a new table_history row and returns its history_id, or
     * -1 on failure. Nullable getters are stored as given, so null becomes SQL NULL; boolean flags
     * are stored as 1 or 0 so readTestHistory can map them back.
     */
    public long insertTestHistory(TestHistory testHistory) {
        // The whole bean is logged through its toString before the insert.
        Logger.logDebug("DBController", "insertTestHistory : " + testHistory);
        ContentValues values = new ContentValues();
        // user_id is written first; like every nullable getter in this method, a null value
        // becomes SQL NULL.
        values.put("user_id", testHistory.getUserid());
        values.put("started_on", testHistory.getStartedOn());
        values.put("ended_on", testHistory.getEndedOn());
        values.put("mnc", testHistory.getMnc());
        values.put("mcc", testHistory.getMcc());
        values.put("pci", testHistory.getPci());
        values.put("cell_id", testHistory.getCellId());
        values.put("tac", testHistory.getTac());
        values.put("lac", testHistory.getLac());
        values.put("latitude", testHistory.getLatitude());
        values.put("longitude", testHistory.getLongitude());
        // Signal statistics go under the same column names readTestHistory reads them from; for
        // example, getMinRsrp goes to min_rsrp.
        values.put("min_rsrp", testHistory.getMinRsrp());
        values.put("max_rsrp", testHistory.getMaxRsrp());
        values.put("avg_rsrp", testHistory.getAvgRsrp());
        values.put("min_rsrq", testHistory.getMinRsrq());
        values.put("max_rsrq", testHistory.getMaxRsrq());
        values.put("avg_rsrq", testHistory.getAvgRsrq());
        values.put("min_rssi", testHistory.getMinRssi());
        values.put("max_rssi", testHistory.getMaxRssi());
        values.put("avg_rssi", testHistory.getAvgRssi());
        values.put("min_sinr", testHistory.getMinSinr());
        values.put("max_sinr", testHistory.getMaxSinr());
        values.put("avg_sinr", testHistory.getAvgSinr());
        values.put("min_rscp", testHistory.getMinRscp());
        values.put("max_rscp", testHistory.getMaxRscp());
        values.put("avg_rscp", testHistory.getAvgRscp());
        values.put("psc", testHistory.getPsc());
        values.put("min_ecno", testHistory.getMinEcNo());
        values.put("max_ecno", testHistory.getMaxEcNo());
        values.put("avg_ecno", testHistory.getAvgEcNo());
        values.put("min_rxlevel", testHistory.getMinRxLevel());
        values.put("max_rxlevel", testHistory.getMaxRxLevel());
        values.put("avg_rxlevel", testHistory.getAvgRxLevel());
        values.put("min_rxq", testHistory.getMinRxquality());
        values.put("max_rxq", testHistory.getMaxRxquality());
        values.put("avg_rxq", testHistory.getAvgRxquality());
        values.put("min_ecio", testHistory.getMinEcIo());
        values.put("max_ecio", testHistory.getMaxEcIo());
        values.put("avg_ecio", testHistory.getAvgEcIo());
        values.put("network_subtype", testHistory.getNetworkSubtype());
        // The bean's type field goes to network_type.
        values.put("network_type", testHistory.getType());
        values.put("min_ul_rate", testHistory.getMinUlRate());
        values.put("max_ul_rate", testHistory.getMaxUlRate());
        values.put("avg_ul_rate", testHistory.getAvgUlRate());
        values.put("min_dl_rate", testHistory.getMinDlRate());
        values.put("max_dl_rate", testHistory.getMaxDlRate());
        // The point lists sit between max_dl_rate and avg_dl_rate here; the order of puts does not
        // affect the insert.
        values.put("dl_points", testHistory.getDlPoints());
        values.put("ul_points", testHistory.getUlPoints());
        values.put("avg_dl_rate", testHistory.getAvgDlRate());
        values.put("min_latency", testHistory.getMinLatency());
        values.put("max_latency", testHistory.getMaxLatency());
        values.put("avg_latency", testHistory.getAvgLatency());
        values.put("pckt_transmitted", testHistory.getPcktTransmitted());
        values.put("pckt_received", testHistory.getPcktReceived());
        values.put("pckt_loss", testHistory.getPcktLoss());
        values.put("latency_time", testHistory.getTime());
        values.put("jitter", testHistory.getJitter());
        values.put("client_operator_name", testHistory.getClientOperatorName());
        values.put("client_ping_ip_address", testHistory.getClientPingIpAddress());
        values.put("destination_ping_ip_address", testHistory.getDestinationPingIpAddress());
        values.put("security_type", testHistory.getSecurityType());
        values.put("ssid", testHistory.getSsid());
        values.put("bssid", testHistory.getBssid());
        values.put("channel", testHistory.getChannel());
        values.put("min_snr", testHistory.getMinSnr());
        values.put("max_snr", testHistory.getMaxSnr());
        values.put("avg_snr", testHistory.getAvgSnr());
        values.put("min_noise", testHistory.getMinNoise());
        values.put("max_noise", testHistory.getMaxNoise());
        values.put("avg_noise", testHistory.getAvgNoise());
        values.put("frequency", testHistory.getFrequency());
        values.put("min_linkSpeed", testHistory.getMinLinkspeed());
        values.put("max_linkSpeed", testHistory.getMaxLinkspeed());
        values.put("avg_linkSpeed", testHistory.getAvgLinkspeed());
        values.put("browsing_url1", testHistory.getUrl1());
        values.put("browsing_url2", testHistory.getUrl2());
        values.put("browsing_url3", testHistory.getUrl3());
        values.put("url1_responsecode", testHistory.getUrl1ResponseCode());
        values.put("url2_responsecode", testHistory.getUrl2ResponseCode());
        values.put("url3_responsecode", testHistory.getUrl3ResponseCode());
        values.put("url1_browsing_time", testHistory.getUrl1BrowseTime());
        values.put("url2_browsing_time", testHistory.getUrl2BrowseTime());
        values.put("url3_browsing_time", testHistory.getUrl3BrowseTime());
        // is_uploaded is copied from the bean. A null value here is what makes the row show up in
        // getHistoryNotUploaded.
        values.put("is_uploaded", testHistory.getIsUploaded());
        values.put("imsi", testHistory.getImsi());
        values.put("imei", testHistory.getImei());
        values.put("make", testHistory.getMake());
        values.put("model", testHistory.getModel());
        values.put("device_os", testHistory.getDeviceOS());
        values.put("address", testHistory.getAddress());
        values.put("star_rating", testHistory.getStarRating());
        values.put("netvelocityId", testHistory.getNetvelocityId());
        values.put("versionName", testHistory.getVersionName());
        values.put("nvModule", testHistory.getNvModule());
        values.put("baseband", testHistory.getBaseband());
        values.put("buildNumber", testHistory.getBuildNumber());
        values.put("cpuUsage", testHistory.getCpuUsage());
        values.put("memoryUsage", testHistory.getMemoryUsage());
        values.put("macAddress", testHistory.getMacAddress());

        // isDualSimCardReady is checked for null first, so a null flag is stored as 0.
        if (testHistory.getIsDualSimCardReady() != null && testHistory.getIsDualSimCardReady()) {
            values.put("isDualSimCardReady", 1);
        } else {
            values.put("isDualSimCardReady", 0);
        }

        // The remaining capture flags are written as 1 or 0 from the bean's boolean accessors.
        if (testHistory.isEcNoCaptured()) {
            values.put("isEcNoCaptured", 1);
        } else {
            values.put("isEcNoCaptured", 0);
        }

        if (testHistory.isRxQualityCaptured()) {
            values.put("isRxQualityCaptured", 1);
        } else {
            values.put("isRxQualityCaptured", 0);
        }

        if (testHistory.isWiFiRssiCapturedHistory()) {
            values.put("isWiFiRssiCaptured", 1);
        } else {
            values.put("isWiFiRssiCaptured", 0);
        }

        if (testHistory.isWiFiSnrCapturedHistory()) {
            values.put("isWiFiSnrCaptured", 1);
        } else {
            values.put("isWiFiSnrCaptured", 0);
        }

        values.put("gpsStatus", testHistory.getGpsStatus());

        values.put("band", testHistory.getBand());
        values.put("mobileNumber", testHistory.getMobileNumber());
        values.put("internalIp", testHistory.getInternalIp());
        values.put("user_comment", testHistory.getUserComment());
        // Charger state follows the same 1 or 0 convention that readTestHistory maps back to a
        // boolean.
        if (testHistory.isChargerConnected()) {
            values.put("charger_connected_status", 1);
        } else {
            values.put("charger_connected_status", 0);
        }

        values.put("battery_level", testHistory.getBatteryLevel());

        values.put("voltage", testHistory.getVoltage());
        values.put("temperature", testHistory.getTemperature());
        values.put("active_test_type", testHistory.getActiveTestType());
        values.put("neighboursInfo", testHistory.getNeighboursInfo());
        values.put("nearestServerCity", testHistory.getNearestServerCity());
        values.put("nearestServerIP", testHistory.getNearestServerIP());
        values.put("networkTypeWhenWifi", testHistory.getNetworkTypeWhenWifi());
        values.put("operatorNameWhenWifi", testHistory.getOperatorNameWhenWifi());
        values.put("ipV4", testHistory.getIpV4());
        values.put("ipV6", testHistory.getIpV6());
        values.put("location_source", testHistory.getLocationSource());
        values.put("wifi_min_rssi", testHistory.getWifiMinRssi());
        values.put("wifi_max_rssi", testHistory.getWifiMaxRssi());
        values.put("wifi_avg_rssi", testHistory.getWifiAvgRssi());
        values.put("notification_id", testHistory.getTestNotificationId());
        values.put("isEnterprise", testHistory.getIsEnterprise());
        values.put("deviceChipset", testHistory.getDeviceChipSet());
        values.put("deviceSerialNo", testHistory.getDeviceSerialNo());
        values.put("deviceSOCModel", testHistory.getDeviceSocModel());
        values.put("deviceCoreArch", testHistory.getDeviceCoreArch());
        values.put("isManual", testHistory.getIsManual());
        values.put("ueLocationIndoorOutdoor", testHistory.getUeLocationIndoorOutdoor());
        values.put("ueCellType", testHistory.getUeCellType());
        values.put("nearestServerFrom", testHistory.getNearestServerFrom());
        values.put("nearestServerFetchTime", testHistory.getNearestServerFetchTime());
        values.put("serverlatitude", testHistory.getServerlatitude());
        values.put("serverlongitude", testHistory.getServerlongitude());
        values.put("sites", testHistory.getSites());
        // isDciEnabled is stored as 0 for every row, independent of the bean.
        values.put("isDciEnabled", 0);
        values.put("wifiScanList", testHistory.getWifiScanList());
        values.put("mfrName", testHistory.getMfrName());
        values.put("modelNumber", testHistory.getModelNumber());
        values.put("serialNumber", testHistory.getSerialNumber());
        values.put("deviceMac", testHistory.getDeviceMac());
        values.put("eanNumber", testHistory.getEanNumber());
        // workorderId written here decides whether deleteUploadedHistory can later remove this
        // row.
        values.put("workorderId", testHistory.getWorkorderId());
        values.put("recipeId", testHistory.getRecipeId());
        values.put("unique_wo_id", testHistory.getUniqueWoId());
        values.put("internal_ip", testHistory.getDeviceInternalIp());
        values.put("external_ip", testHistory.getExternalIp());
        values.put("android_id", testHistory.getAndroidId());

        // history_id is absent from values, so SQLite assigns the next rowid and insertRow returns
        // it.
        return insertRow("table_history", values);
    }

    /**
     * Inserts each maintenance-code pair inside one transaction, taking JC_Code from getState and
     * MaintenanceID from getMaintenancePoint. insertRow fetches the writable database again, which
     * is the same open connection, so its inserts join this transaction. Returns the rowid of the
     * last insert, 0 for an empty list, or -1 if that last insert failed; an exception is
     * swallowed and the id reached so far is returned.
     */
    public long insertWptUserDetails(ArrayList<UserDetailsWPT> userDetailsWPTS) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        long id = 0;
        try {
            for (int i = 0; i < userDetailsWPTS.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("JC_Code", userDetailsWPTS.get(i).getState());
                values.put("MaintenanceID", userDetailsWPTS.get(i).getMaintenancePoint());
                id = insertRow("wpt_user_details", values);
            }
            // Marking success before endTransaction is what commits; endTransaction without it
            // rolls back every insert in the loop.
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {

        }
        return id;
    }

    /**
     * Returns a cursor over every column and row of the table, in no guaranteed order; the caller
     * must close it.
     */
    public final Cursor queryAll(String table) {
        return getReadableDatabase().query(table, null, null, null, null, null, null);
    }

    /**
     * Same as queryAll but filtered by a where clause whose ? placeholders are bound from
     * whereArgs in order.
     */
    public final Cursor queryWhere(String table, String where, String[] whereArgs) {
        return getReadableDatabase().query(table, null, where, whereArgs, null, null, null);
    }

    /**
     * Builds the SQL from the table name alone and returns every row ordered by start_date
     * ascending, so the table must have that column; the caller must close the cursor.
     */
    public final Cursor queryOrderedByStartDate(String table, String where, String[] whereArgs) {
        String selectQuery = "select *  from " + table
                + " ORDER BY start_date";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, whereArgs);
        return c;
    }

    /**
     * Updates the matching rows and returns how many changed; a null where updates every row,
     * which saveUser relies on.
     */
    public final long updateRows(String table, ContentValues values, String where, String[] whereArgs) {
        return getWritableDatabase().update(table, values, where, whereArgs);
    }
}
