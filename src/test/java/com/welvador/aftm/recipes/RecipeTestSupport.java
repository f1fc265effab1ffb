/*
 * Helpers shared by the recipe work-order tests. phone() resets the process and builds the phone
 * state. request() and service() keep the main looper running until the stub server or the shadow
 * application shows the expected event. The rest build a logged-in user or job parameters, or read
 * the recipe database directly. All are static and keep no state beyond what they put into the
 * app's singletons and Robolectric's shadows.
 */
package com.welvador.aftm.recipes;

import static com.welvador.aftm.AppTestSupport.app;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.holders.Associate;
import com.welvador.aftm.holders.GeoBondUserDetails;

import java.lang.reflect.Constructor;

import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWifiInfo;

import stubhost.StubServer;
import unnamed.DbController;
import unnamed.RecipeDatabaseHelper;

/**
 * Shared set-up of the recipe work-order tests: a fresh process (AppTestSupport) and a phone on
 * Wi-Fi with a non-Jio operator, exact alarms allowed, WorkManager running its work at once.
 */
final class RecipeTestSupport {

    private RecipeTestSupport() {
    }

    /** The phone: Wi-Fi "Office" connected, operator "Airtel", permissions granted, an ANDROID_ID. */
    static void phone() {
        // freshProcess comes first, so the settings below land on the new process's services.
        AppTestSupport.freshProcess();
        AppTestSupport.grantedPhone();
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName("Airtel");
        shadowOf(telephony).setSimOperatorName("Airtel");
        AppTestSupport.wifiNetwork();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("Office");
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        // Exact alarms are allowed, so code that checks canScheduleExactAlarms goes on to
        // schedule.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        AppTestSupport.instantWorkManager();
    }

    /** Runs the main looper until the stub server has answered a request whose host and path contain part. */
    static StubServer.Request request(String part, long timeoutMs) throws InterruptedException {
        // A one-element holder: the lambda cannot assign a local but can fill the array.
        StubServer.Request[] answered = new StubServer.Request[1];
        AppTestSupport.await(() -> {
            try {
                // A zero timeout checks the recorded requests once per poll instead of blocking,
                // so the looper keeps running between checks.
                return (answered[0] = StubServer.await(part, 0)) != null;
            } catch (InterruptedException e) {
                // The condition cannot throw checked exceptions, so an interrupt is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }, timeoutMs);
        return answered[0];
    }

    /** Waits for the next start (stopped false) or stop of a service of this class; others are passed over. */
    static Intent service(Class<?> type, boolean stopped, long timeoutMs) throws InterruptedException {
        Intent[] found = new Intent[1];
        AppTestSupport.await(() -> {
            Intent next;
            // Each call drains the recorded intents in order. Intents of other classes are
            // consumed, and a later call will not see them.
            while ((next = stopped ? shadowOf(app()).getNextStoppedService() : shadowOf(app()).getNextStartedService()) != null) {
                // Intents with no component are skipped.
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, timeoutMs);
        return found[0];
    }

    /** The engineer logged in (the login stores the user in DbController). */
    static void loggedInUser() {
        Associate associate = new Associate();
        associate.setUsername("engineer");
        associate.setEmail("engineer@corp.example");
        GeoBondUserDetails user = new GeoBondUserDetails();
        user.setUserId(7);
        user.setUserType("RIL");
        user.setAccessToken("access");
        user.setRefreshToken("refresh");
        user.setCheckSum("sum");
        user.setAssociate(associate);
        DbController.getInstance(app()).saveUser(user);
    }

    /** What the job scheduler hands the job: its id, nothing else. */
    static JobParameters jobParameters(int jobId) throws Exception {
        // Takes the constructor with the most parameters, starting from the first one declared.
        Constructor<?> constructor = JobParameters.class.getDeclaredConstructors()[0];
        for (Constructor<?> candidate : JobParameters.class.getDeclaredConstructors()) {
            if (candidate.getParameterCount() > constructor.getParameterCount()) {
                constructor = candidate;
            }
        }
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        boolean idSet = false;
        // Only the first int parameter gets jobId; later ints get 0, booleans false, and
        // everything else stays null. For example (int, boolean, int) becomes (jobId, false, 0).
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                args[i] = idSet ? 0 : jobId;
                idSet = true;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            }
        }
        // The constructor is not public, so access is forced.
        constructor.setAccessible(true);
        return (JobParameters) constructor.newInstance(args);
    }

    /** The scripts of a stored work order as "script_wo_id:script_upload_status,...", in script order. */
    static String scripts(long workOrderId) {
        StringBuilder text = new StringBuilder();
        // Scripts are joined to their recipe, which holds the work-order key; ordering by
        // script_id gives script order. With no rows the result is an empty string.
        try (Cursor cursor = RecipeDatabaseHelper.getInstance(app()).getReadableDatabase().rawQuery(
                "SELECT s.script_wo_id, s.script_upload_status FROM table_recipe_script s JOIN table_recipe_recipes r"
                        + " ON s.recipe_id = r.recipe_id WHERE r.workorder_id = ? ORDER BY s.script_id",
                new String[]{String.valueOf(workOrderId)})) {
            while (cursor.moveToNext()) {
                // A comma goes before every entry but the first.
                text.append(text.length() > 0 ? "," : "").append(cursor.getString(0)).append(':').append(cursor.getString(1));
            }
        }
        return text.toString();
    }

    /** One column of the recipe work-order row with this primary key (null when there is no row). */
    static String workOrderColumn(long workOrderId, String column) {
        try (Cursor cursor = RecipeDatabaseHelper.getInstance(app()).getReadableDatabase().rawQuery(
                "SELECT " + column + " FROM table_recipe_workorder WHERE workorder_id = ?",
                new String[]{String.valueOf(workOrderId)})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
