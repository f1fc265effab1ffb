/*
 * Covers the less common branches of the broadcast receivers: boot with no mobile number, the
 * speed-test notification while a test runs or when offline, the server choice on a network
 * switch, and a delayed push registration. Each test starts from freshProcess; those that need the
 * network start StubServer themselves, and tearDown stops it and removes the WorkManager set up
 * for the test. Receivers are reached either by a broadcast through the application or by calling
 * NetworkSwitcher.onReceive directly, with static flags on HomeActivity, NetworkSpeedTester and
 * NetworkSwitcher set beforehand to pick the branch.
 */
package com.welvador.aftm.receivers;

import static com.welvador.aftm.AppTestSupport.app;
import static com.welvador.aftm.AppTestSupport.idle;
import static com.welvador.aftm.receivers.ReceiversTestSupport.freshProcess;
import static com.welvador.aftm.receivers.ReceiversTestSupport.mobile;
import static com.welvador.aftm.receivers.ReceiversTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.work.WorkManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.activity.HomeActivity;
import com.welvador.aftm.driveutils.NetworkSwitcher;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubhost.StubServer;
import unnamed.NetworkSpeedTester;
import unnamed.AppPermissions;

/** The branches the receivers rest on: connection, stored number, running test, network switch. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverBranchesTest {

    @Before
    public void setUp() {
        freshProcess();
    }

    @After
    public void tearDown() {
        StubServer.stop();
        AppTestSupport.noWorkManager();
    }

    /** Offline and with no mobile number stored, boot still sets the flags but schedules and asks nothing. */
    @Test
    public void bootOfflineWithoutMobileNumberOnlySetsFlags() throws Exception {
        // The server is started only to prove that nothing reaches it.
        StubServer.start();
        mobile(null);
        // The WorkManager is set up before the broadcast, so any unique work the boot receiver
        // queued would show below.
        WorkManager workManager = AppTestSupport.instantWorkManager();

        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        assertTrue(prefs("network_state").getBoolean("wpt_enabled", false));
        // get blocks on the future for the unique work named workOrderStart; an empty list means
        // it was never queued.
        assertTrue(workManager.getWorkInfosForUniqueWork("workOrderStart").get().isEmpty());
        assertTrue(StubServer.received().isEmpty());
    }

    /**
     * While a speed test runs the notification is ignored; without a network it only says so.
     * Neither opens a screen.
     */
    @Test
    public void speedTestNotificationIgnoredWhileTestRunsAndOfflineOnlyToasts() {
        mobile("Airtel");
        // A pending acknowledgement is stored, and with testRunning set the broadcast still
        // produces no toast.
        prefs("customer_care").edit().putString("pending_ack", "4711").commit();
        HomeActivity.testRunning = true;
        app().sendBroadcast(new Intent("com.welvador.nvengineer.startspeedtest"));
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        HomeActivity.testRunning = false;
        mobile(null);
        // With the flag cleared and no network, the broadcast gets only the offline toast.
        app().sendBroadcast(new Intent("com.welvador.nvengineer.startspeedtest"));
        idle();
        assertEquals("Network Not Available", ShadowToast.getTextOfLatestToast());

        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * A Jio LTE network after a consumer-server network drops the chosen server and switches to the
     * drive servers; a second change on the same network keeps the new choice.
     */
    @Test
    public void networkChangeDropsServerOnlyWhenServerTypeChanges() {
        mobile("Jio 4G");
        // nonJio_network_switch set to true records that the previous network used the consumer
        // servers.
        prefs("jioNonJioPreferenes").edit().putBoolean("nonJio_network_switch", true).commit();
        NetworkSpeedTester.serverHost = "192.0.2.7:8084";
        // Marking the push as sent keeps this onReceive from scheduling the registration that the
        // last test covers.
        NetworkSwitcher.pushNotificationSent = true;

        new NetworkSwitcher().onReceive(app(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("", NetworkSpeedTester.serverHost);
        // The other switch flag is now true, so the next change sees no change of server type.
        assertTrue(prefs("jioNonJioPreferenes").getBoolean("jio_network_switch", false));

        NetworkSpeedTester.serverHost = "192.0.2.8:8084";
        // A second change on the same kind of network keeps the newly chosen server.
        new NetworkSwitcher().onReceive(app(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("192.0.2.8:8084", NetworkSpeedTester.serverHost);
    }

    /** Offline when the 10 seconds are up: nothing is sent, and the next change tries again. */
    @Test
    public void pushRegistrationWaitsForTheNextChangeWhenOffline() throws Exception {
        StubServer.start();
        mobile("Airtel");
        AppPermissions.initialize(app());
        // The push token is set before the change, so the registration has one to send.
        FirebaseInstanceId.setToken("push-token-1");

        new NetworkSwitcher().onReceive(app(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The connection drops before the 10-second delay is up, so the delayed send finds no
        // network.
        mobile(null);
        // idleFor advances the main looper's clock by 10 seconds, running the delayed
        // registration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // pushNotificationSent stays false, so the next network change schedules the registration
        // again.
        assertFalse(NetworkSwitcher.pushNotificationSent);

        mobile("Airtel");
        new NetworkSwitcher().onReceive(app(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNotNull(StubServer.await("/rest/DeviceRest/shareRegId", 10_000));
        // Exactly one request arrived, so the earlier offline attempt sent nothing.
        assertEquals(1, StubServer.received("/rest/DeviceRest/shareRegId").size());
    }
}
