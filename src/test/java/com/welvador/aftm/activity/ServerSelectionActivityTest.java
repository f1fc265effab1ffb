/*
 * Tests the server-selection screen against a stub HTTP server, always opening it the way Settings
 * does so that it gets the phone's position. Each test registers speed servers on the stub, which
 * is started before and stopped after every test. The tests then check which list kind is
 * requested, the order of the list, which server the static `NetworkSpeedTester` fields end up on,
 * and how long a fetched list is kept. Requests run in the background, so results are polled with
 * `AppTestSupport.await` under a 20 s limit rather than read at once.
 */
package com.welvador.aftm.activity;

import static com.welvador.aftm.AppTestSupport.app;
import static com.welvador.aftm.activity.SettingsTestSupport.click;
import static com.welvador.aftm.activity.SettingsTestSupport.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubhost.StubServer;
import unnamed.NetworkSpeedTester;

/**
 * Robolectric runs each test in a simulated Android environment with its own application.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSelectionActivityTest {

    @Before
    public void setUp() throws InterruptedException {
        // The phone is set up before the stub server starts, so its position and identity are in
        // place before any screen opens.
        SettingsTestSupport.phone();
        StubServer.start();
    }

    @After
    public void tearDown() {
        // Stopping the stub after each test keeps the servers registered by one test from
        // answering the next.
        StubServer.stop();
    }

    /** Opens the server list the way Settings does (its row, with the phone's position). */
    private static ServerSelectionActivity openFromSettings() {
        // Going through the Settings row means the intent carries the position extras exactly as
        // Settings builds them.
        SettingActivity settings = openSettings();
        click(settings, R.id.serverSelectionLayout);
        // Taking the intent Settings started, instead of building a new one, keeps the test tied
        // to what Settings actually sends.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ServerSelectionActivity activity = Robolectric.buildActivity(ServerSelectionActivity.class, intent).setup().get();
        // Runs the work the screen posted while it started; replies from the network still need
        // `await`.
        AppTestSupport.idle();
        return activity;
    }

    /** Job 8: the list of the network's servers, nearest first, the nearest applied; a tap applies another. */
    @Test
    public void listIsSortedByDistanceAndAChoiceApplied() throws Exception {
        // This operator name leads to a request for the "nonjio" kind, so the "jio" server added
        // below must be left out of the list.
        SettingsTestSupport.mobile("Airtel");
        StubServer.addSpeedServer("nonjio", "consumer-server.example:8084", 19.0760, 72.8777, "Mumbai");
        StubServer.addSpeedServer("nonjio", "drive-server.example:8084", 13.0827, 80.2707, "Chennai");
        StubServer.addSpeedServer("jio", "127.0.0.1:8084", 12.9716, 77.5946, "Bengaluru");

        ServerSelectionActivity activity = openFromSettings();
        ListView list = activity.findViewById(R.id.manualListView);
        // Waits for exactly two rows, the two "nonjio" servers, which shows the "jio" entry was
        // filtered out.
        AppTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 20_000);

        assertEquals("nonjio", StubServer.last("/api/rest/ServerRest/getNearestServer").formParam("serverType"));
        // A ListView in the test environment has no child views until they are populated, and
        // `getChildAt` below would return null without this.
        shadowOf(list).populateItems();
        assertEquals("Chennai", ((TextView) list.getChildAt(0).findViewById(R.id.cityTV)).getText().toString());
        // Chennai is first because it is the nearest to the phone's test position, 290 km away,
        // and Mumbai follows as the farther server.
        assertEquals("290 km", ((TextView) list.getChildAt(0).findViewById(R.id.distanceTV)).getText().toString());
        assertEquals("Mumbai", ((TextView) list.getChildAt(1).findViewById(R.id.cityTV)).getText().toString());
        // The nearest row is applied without a tap, and auto mode stays on.
        assertEquals("drive-server.example:8084", NetworkSpeedTester.serverHost);
        assertTrue(ServerSelectionActivity.autoMode);

        // Row 1 is Mumbai. Tapping it turns auto mode off in favour of this server and closes the
        // screen.
        shadowOf(list).performItemClick(1);
        assertEquals("consumer-server.example:8084", NetworkSpeedTester.serverHost);
        assertEquals("http://consumer-server.example:8084/assets/joker.jpg", NetworkSpeedTester.downloadUrl);
        assertEquals("Mumbai", NetworkSpeedTester.serverLocation);
        // The chosen server's latitude is stored as a float under the key spelled `lattitude`, so
        // it is compared within 1e-3.
        assertEquals(19.076f, app().getSharedPreferences("latlongPreference", 0).getFloat("lattitude", 0), 1e-3);
        assertTrue(activity.isFinishing());
    }

    /** Job 7: the Auto row asks for the nearest server of the operator's kind (Jio on LTE: drive). */
    @Test
    public void autoPicksNearestDriveServerOnJio() throws Exception {
        // With this operator name, the list kind is "jio", and Auto asks for the drive server.
        SettingsTestSupport.mobile("Jio 4G");
        StubServer.addSpeedServer("jio", "127.0.0.1:8084", 12.9716, 77.5946, "Bengaluru");
        StubServer.addSpeedServer("jio", "drive-server.example:8084", 13.0827, 80.2707, "Chennai");
        // Both the "DriveServer" and "ConsumerServer" entries exist. Only the drive one may be
        // chosen, which shows the kind follows the operator.
        StubServer.addSpeedServer("DriveServer", "drive-server.example:8084", 13.0827, 80.2707, "Chennai");
        StubServer.addSpeedServer("ConsumerServer", "consumer-server.example:8084", 12.97, 77.59, "Bengaluru");
        ServerSelectionActivity activity = openFromSettings();
        // Opening the screen first applies the nearest server of the "jio" list, which is
        // 127.0.0.1. The test waits for that before tapping Auto, so the later host change can
        // only come from Auto.
        AppTestSupport.await(() -> "127.0.0.1:8084".equals(NetworkSpeedTester.serverHost), 20_000);

        click(activity, R.id.autoLayout);
        // The progress bar is hidden once the Auto request has finished.
        AppTestSupport.await(() -> activity.findViewById(R.id.progressbar).getVisibility() == View.GONE, 20_000);

        StubServer.Request nearest = StubServer.last("/api/rest/ServerRest/getNearestServer/DriveServer");
        // The nearest-server request sends the phone's latitude as a form parameter, formatted by
        // `String.valueOf`.
        assertEquals(String.valueOf(SettingsTestSupport.LAT), nearest.formParam("latitude"));
        assertEquals("drive-server.example:8084", NetworkSpeedTester.serverHost);
        assertEquals("Chennai", NetworkSpeedTester.serverLocation);
        assertTrue(app().getSharedPreferences("jioNonJioPreferenes", 0).getBoolean("jio", false));
        // Auto stores the applied server's latitude as a string, together with the network kind
        // flag and the source "Location".
        assertEquals("13.0827", app().getSharedPreferences("Settings", 0).getString("key_previous_lat", null));
        assertEquals("Location", app().getSharedPreferences("UEDetailsPreference", 0).getString("nearestServerFrom", null));
        assertEquals(1, ServerSelectionActivity.selectedIndex.intValue());
    }

    /** On Wi-Fi the internet provider decides: a Jio/Reliance ISP gets the "jio" list, on every visit. */
    @Test
    public void wifiListFollowsTheIsp() throws Exception {
        // On Wi-Fi there is no operator to go by, so the screen looks up the ISP of the public IP;
        // here the stub answers that lookup for 127.0.0.1.
        AppTestSupport.wifiNetwork();
        StubServer.addIpInfo("127.0.0.1", "Bengaluru", "Karnataka", "India", "AS55836", "Reliance Jio Infocomm Limited", "12.97,77.59");
        StubServer.addSpeedServer("jio", "drive-server.example:8084", 13.0827, 80.2707, "Chennai");
        StubServer.addSpeedServer("nonjio", "consumer-server.example:8084", 19.0760, 72.8777, "Mumbai");

        // The screen is closed at once, and the request it started still finishes and applies the
        // server, which the next line waits for.
        openFromSettings().finish();
        AppTestSupport.await(() -> "drive-server.example:8084".equals(NetworkSpeedTester.serverHost), 20_000);

        assertNotNull(StubServer.last("ip-api.com/json/127.0.0.1"));
        assertEquals("jio", StubServer.last("/api/rest/ServerRest/getNearestServer").formParam("serverType"));

        // a later visit, the list out of date: that screen shows the new list
        SettingsTestSupport.settings().edit().putLong("keyManualServerCallTime", 0).commit();
        ServerSelectionActivity again = openFromSettings();
        ListView list = again.findViewById(R.id.manualListView);
        // A second request on the second visit shows the ISP decision is made on every visit, not
        // only the first.
        AppTestSupport.await(() -> StubServer.received("/getNearestServer").size() == 2, 20_000);
        // One row: only the single "jio" server is listed, and the "nonjio" one is not.
        AppTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 20_000);
    }

    /** The list is kept for five minutes: reopened within them no request is made, after them one is. */
    @Test
    public void listIsCachedForFiveMinutes() throws Exception {
        SettingsTestSupport.mobile("Airtel");
        StubServer.addSpeedServer("nonjio", "consumer-server.example:8084", 19.0760, 72.8777, "Mumbai");
        openFromSettings().finish();
        // Waits for both the request and the stored static list, because the next visit reads from
        // that list.
        AppTestSupport.await(() -> StubServer.received("/getNearestServer").size() == 1
                && ServerSelectionActivity.serverList.size() == 1, 20_000);

        openFromSettings();
        // Checked at once after the reopen: a kept list needs no request, so the count stays at 1.
        assertEquals(1, StubServer.received("/getNearestServer").size());
        assertEquals(1, ServerSelectionActivity.serverList.size());

        long fetched = SettingsTestSupport.settings().getLong("keyManualServerCallTime", 0);
        // Moves the stored fetch time back five minutes, so the list is at least five minutes old
        // when the screen is next opened, and the next visit must request it again.
        SettingsTestSupport.settings().edit().putLong("keyManualServerCallTime", fetched - 5 * 60_000).commit();
        openFromSettings();
        AppTestSupport.await(() -> StubServer.received("/getNearestServer").size() == 2, 20_000);
    }
}
