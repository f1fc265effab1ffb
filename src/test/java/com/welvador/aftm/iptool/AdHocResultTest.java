package com.welvador.aftm.iptool;

import static com.welvador.aftm.AppTestSupport.await;
import static com.welvador.aftm.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.welvador.aftm.R;
import com.welvador.aftm.iptool.activity.AdHocTestResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import stubhost.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdHocResultTest {

    private ActivityController<AdHocTestResultActivity> controller;

    @Before
    public void setUp() {
        StubServer.start();
        AdHocTestSupport.ltePhone();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        StubServer.stop();
    }

    private static String text(AdHocTestResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A finished run opened as the running test opens it: the stored result is shown, its CSV is
     * uploaded to the server (and removed once accepted), and Share hands the CSV on as text/csv
     * through the FileProvider.
     */
    @Test
    public void resultShownUploadedAndShared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int id = AdHocTestSupport.storeRun(System.currentTimeMillis() - 60_000);
        Intent intent = new Intent(app, AdHocTestResultActivity.class)
                .putExtra("AdHocTestHistoryId", id)
                .putExtra("IntentFrom", "AdHocTestHistoryResultIntent");
        controller = Robolectric.buildActivity(AdHocTestResultActivity.class, intent).setup();
        AdHocTestResultActivity activity = controller.get();

        assertEquals("LTE", text(activity, R.id.web_tv_network_type));
        assertEquals("Jio 4g", text(activity, R.id.web_tv_nw_operator));
        assertEquals("1/2", text(activity, R.id.tv_test_status));
        assertEquals("URL(2)", text(activity, R.id.url));
        assertEquals("-97", text(activity, R.id.web_tv_signal_lte_rsrp));

        StubServer.Request upload = StubServer.await("speedtest.example/api/rest/TestResult/syncWPTestData", 20_000);
        assertNotNull(upload);
        assertEquals("NV-WPT-AdHOC-" + id + ".csv", upload.part("file").filename);
        assertTrue(upload.part("file").text().contains("http://google.com"));
        File pending = new File(AdHocTestSupport.csvFolder(), "NV-WPT-AdHOC-" + id + ".csv");
        await(() -> !pending.exists(), 10_000);

        activity.findViewById(R.id.btnShare).performClick();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/csv", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.welvador.aftm.provider", stream.getAuthority());
        assertTrue(stream.getPath().startsWith("/files/WptWorkOrderUtils/WPTAdHocTest/NV-WPT-AdHOC-"));
        String csv = new String(Files.readAllBytes(
                new File(app.getFilesDir(), stream.getPath().substring("/files/".length())).toPath()), StandardCharsets.UTF_8);
        String[] lines = csv.split("\n");
        assertEquals(3, lines.length);
        assertTrue(lines[0].startsWith("Test Performed,Network Type,"));
        assertTrue(lines[1].startsWith("Page Load Test - Ad Hoc,LTE,"));
        assertTrue(lines[1].contains(",http://google.com,250.0,1.2,null,null,Pass,405,857,"));
        assertTrue(lines[2].contains(",http://facebook.com,250.0,20.0,null,null,Fail,405,857,"));
    }
}
