/*
 * Runs the app's broadcast receivers and its work-order worker inside Robolectric and checks what
 * each leaves behind: preference values, started activities and services, enqueued WorkManager
 * work and requests the stub server saw. setUp() resets the process before every test, and
 * tearDown() stops the stub server and removes the test WorkManager. Tests that expect requests
 * start StubServer first and pick a network with mobile(). Each broadcast is followed by idle()
 * before any assertion, so the main looper has run the receivers by then.
 */
package com.welvador.aftm.receivers;

import static com.welvador.aftm.AppTestSupport.app;
import static com.welvador.aftm.AppTestSupport.await;
import static com.welvador.aftm.AppTestSupport.idle;
import static com.welvador.aftm.receivers.ReceiversTestSupport.freshProcess;
import static com.welvador.aftm.receivers.ReceiversTestSupport.mobile;
import static com.welvador.aftm.receivers.ReceiversTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.activity.HomeActivity;
import com.welvador.aftm.iptool.IPToolActivity;
import com.welvador.aftm.recipes.services.RecipeWorkorderService;
import com.welvador.aftm.wifianalyzer.utils.ConnectivityActionReceiver;
import com.welvador.aftm.wifianalyzer.utils.WifiConnectionMoniter;
import com.welvador.aftm.wifianalyzer.utils.WifiMoniter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubhost.StubServer;
import unnamed.NetworkSpeedTester;
import unnamed.WifiEventHandler;
import unnamed.WptSyncManager;

/** Each receiver and worker the system starts, run as the host runs it. */
@RunWith(RobolectricTestRunner.class)
public class SystemReceiversTest {

    @Before
    public void setUp() {
        freshProcess();
    }

    @After
    public void tearDown() {
        // Runs after every test, including those that never started the server or a WorkManager.
        StubServer.stop();
        AppTestSupport.noWorkManager();
    }

    /** Job 1: boot sets the WPT flags, schedules the work-order worker and asks for an update. */
    @Test
    public void bootSetsFlagsSchedulesWorkOrdersAndChecksForUpdate() throws Exception {
        StubServer.start();
        mobile("Airtel");
        WorkManager workManager = AppTestSupport.instantWorkManager();
        // These values are seeded before the broadcast: a stored mobile number, and a WPT test
        // marked running so the test can see boot clear it.
        prefs("preference_nv_common").edit().putLong("MobileNo", 9876543210L).commit();
        prefs("wpt_test_state").edit().putBoolean("is_test_running", true).commit();

        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        // Each default is the opposite of the expected value, so a key the receiver never wrote
        // fails the assertion instead of passing on the default.
        assertTrue(prefs("network_state").getBoolean("wpt_enabled", false));
        assertNotNull(prefs("network_state").getString("network_type", null));
        assertFalse(prefs("wpt_test_state").getBoolean("is_test_running", true));
        assertTrue(prefs("wpt_time_store").getLong("switch_on_time", 0) > 0);
        // Exactly one entry under the unique name shows the worker was scheduled once, not once
        // per boot step.
        List<WorkInfo> work = workManager.getWorkInfosForUniqueWork("workOrderStart").get();
        assertEquals(1, work.size());
        // Waits up to 10 000 ms for the update check, which must then be a GET with the appOS
        // query parameter and the Signature header compared below.
        StubServer.Request update = StubServer.await("/rest/ConfigRest/getConfigEntry/NV_ENTERPRISE", 10_000);
        assertNotNull(update);
        assertEquals("GET", update.method);
        assertEquals("/api/rest/ConfigRest/getConfigEntry/NV_ENTERPRISE", update.path);
        assertEquals("ANDROID", update.queryParam("appOS"));
        assertEquals("Ne!Velocity", update.header("Signature"));
    }

    /**
     * Job 2: on a network change (IPToolActivity's NetworkSwitcher) the server chosen for the other
     * network is dropped, and one push registration goes out 10 seconds later.
     */
    @Test
    public void networkChangeResetsServerAndRegistersPushOnceAfterTenSeconds() throws Exception {
        StubServer.start();
        mobile("Airtel");
        // This token is the one expected later in the registration body and stored under deviceID.
        FirebaseInstanceId.setToken("push-token-1");
        prefs("jioNonJioPreferenes").edit().putBoolean("jio_network_switch", true).commit();
        // The server host starts non-empty, so its reset to the empty string is visible.
        NetworkSpeedTester.serverHost = "192.0.2.7:8084";
        // The activity is set up before any broadcast, because its NetworkSwitcher is what
        // receives the connectivity changes below.
        Robolectric.buildActivity(IPToolActivity.class).setup();

        // Two changes come in a row, so the single registration asserted later shows that the
        // second change did not schedule another.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("", NetworkSpeedTester.serverHost);
        assertTrue(prefs("jioNonJioPreferenes").getBoolean("nonJio_network_switch", false));
        // Advances the main looper's clock by 9 s, one second short of the delay, so no
        // registration request may have gone out yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(StubServer.received("/rest/DeviceRest/shareRegId").isEmpty());

        // The tenth second makes the delayed registration due; the request then reaches the stub
        // server off the looper, hence await rather than an immediate check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(StubServer.await("/rest/DeviceRest/shareRegId", 10_000));
        // Polled for up to 10 000 ms rather than read once, since it may be written after the
        // server has already seen the request.
        await(() -> prefs("prefGCM").getBoolean("issharedFeedbackNotification", false), 10_000);
        List<StubServer.Request> shared = StubServer.received("/rest/DeviceRest/shareRegId");
        assertEquals(1, shared.size());
        assertEquals("POST", shared.get(0).method);
        assertTrue(shared.get(0).bodyText().contains("push-token-1"));
        assertEquals("push-token-1", prefs("prefGCM").getString("deviceID", null));
    }

    /** Job 3: the speed-test notification acknowledges its message, then opens HomeActivity. */
    @Test
    public void speedTestNotificationAcknowledgesAndOpensHome() throws Exception {
        StubServer.start();
        mobile("Airtel");
        // The same message id is queued on the stub server and stored as the pending
        // acknowledgement, so the acknowledgement path below carries it.
        StubServer.addCareMessage("4711");
        prefs("customer_care").edit().putString("pending_ack", "4711").commit();

        app().sendBroadcast(new Intent("com.welvador.nvengineer.startspeedtest"));
        idle();

        // getNextStartedActivity() hands back the activity started since the shadow was last
        // asked, here the one the receiver opened.
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("notification_speedtest", home.getStringExtra("key_speedtest_notification"));
        StubServer.Request ack = StubServer.await("/rest/CustomerCareRest/updateMessageStatus/4711/RECIEVED", 10_000);
        assertNotNull(ack);
        assertEquals("GET", ack.method);
        // Polled rather than read once, as the status may be stored after the acknowledgement
        // request arrives.
        await(() -> "success".equals(prefs("customer_care").getString("ack_status", null)), 10_000);
    }

    /** Job 4: the drive-test app's broadcast stores its running flag. */
    @Test
    public void driveTestIntentStoresRunningFlag() {
        // The extra is true against a default of false below, so the stored value can only have
        // come from the broadcast.
        app().sendBroadcast(new Intent("com.welvador.nvgeobonddrive.driveTestIntent").putExtra("isTestRunning", true));
        idle();

        assertTrue(prefs("Settings").getBoolean("isTestRunning", false));
    }

    /** Job 5: the periodic work-order work, run by WorkManager, starts RecipeWorkorderService. */
    @Test
    public void workOrderWorkerStartsRecipeService() throws Exception {
        // The work manager is obtained before scheduling, so the work enqueued below runs under
        // it; tearDown() removes it again.
        WorkManager workManager = AppTestSupport.instantWorkManager();

        WptSyncManager.getInstance(app()).scheduleWorkOrderStart();

        WorkInfo work = workManager.getWorkInfosForUniqueWork("workOrderStart").get().get(0);
        // Periodic work returns to ENQUEUED after each run, so the started service, not this
        // state, shows that the worker ran.
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(RecipeWorkorderService.class.getName(), service.getComponent().getClassName());
    }

    /** Job 6: the tap on the work-order permission alert opens HomeActivity from the notification. */
    @Test
    public void permissionAlertTapOpensHome() {
        app().sendBroadcast(new Intent("com.jio.iptools.notificationPermission"));
        idle();

        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Expected-true extras default to false and the expected-false one defaults to true, so a
        // missing extra fails.
        assertTrue(home.getBooleanExtra("fromWebPerformanceNotification", false));
        assertTrue(home.getBooleanExtra("isWebPerformanceInstalled", false));
        assertFalse(home.getBooleanExtra("fromWebPerformanceLogoutNotification", true));
    }

    /** Job 6: the Wi-Fi analyser's receivers hand their broadcasts to the handler they are given. */
    @Test
    public void wifiReceiversHandOnTheirBroadcasts() {
        List<String> handled = new ArrayList<>();
        // Records each call with the method it reached and the intent's action, so the list shows
        // which receiver forwarded which broadcast and in what order.
        WifiEventHandler handler = new WifiEventHandler() {
            @Override
            public void handleConnectivityAction(Intent intent) {
                handled.add("connectivity " + intent.getAction());
            }

            @Override
            public void handleWifiConnectionChange(Intent intent) {
                handled.add("connection " + intent.getAction());
            }

            @Override
            public void handleWifiChange(Intent intent) {
                handled.add("wifi " + intent.getAction());
            }
        };
        ConnectivityActionReceiver connectivity = new ConnectivityActionReceiver();
        // Handlers are set before registration, so no delivered broadcast reaches a receiver
        // without one.
        connectivity.connectivityHandler = handler;
        WifiConnectionMoniter connection = new WifiConnectionMoniter();
        connection.connectivityHandler = handler;
        WifiMoniter wifi = new WifiMoniter();
        wifi.wifiHandler = handler;
        app().registerReceiver(connectivity, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        app().registerReceiver(connection, new IntentFilter(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION));
        app().registerReceiver(wifi, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));

        // Sent in the order the expected list names them; each action matches exactly one
        // receiver's filter, so each handler method is expected once.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app().sendBroadcast(new Intent(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION));
        app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle();

        assertEquals(Arrays.asList("connectivity " + ConnectivityManager.CONNECTIVITY_ACTION,
                "connection " + WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION,
                "wifi " + WifiManager.WIFI_STATE_CHANGED_ACTION), handled);
    }
}
