/*
 * Checks that the end of a recipe script uploads pending speed-test history once. setUp readies
 * the phone on mobile data and starts StubServer. The test stores one history row, ends a DL
 * script, and waits for both the request and an emptied pending table. It then ends a UL script
 * and checks no second upload was sent.
 */
package com.welvador.aftm.activity;

import static com.welvador.aftm.AppTestSupport.app;
import static com.welvador.aftm.activity.SettingsTestSupport.history;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.bean.TestHistory;
import com.welvador.aftm.recipes.beans.Script;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubhost.StubServer;
import unnamed.DbController;
import unnamed.RecipeExecutor;

/**
 * Job 9: the speed test results a recipe's DL/UL script left are uploaded (as CSV) once the script
 * is done; nothing in the settings screens starts it, RecipeExecutor does after each script.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryUploadTest {

    @Before
    public void setUp() throws InterruptedException {
        SettingsTestSupport.phone();
        SettingsTestSupport.mobile("Airtel");
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * A bare Script carrying only a name is enough to run RecipeExecutor's end-of-script sync,
     * which starts the upload.
     */
    private static void scriptDone(String name) {
        Script script = new Script();
        script.setName(name);
        RecipeExecutor.getInstance(app()).syncScriptData(script);
    }

    @Test
    public void resultsAreUploadedOnce() throws Exception {
        // The row is dated a minute back and read back, so its stored CSV can be compared with
        // what is sent.
        history(System.currentTimeMillis() - 60_000);
        TestHistory pending = DbController.getInstance(app()).getHistoryNotUploaded().get(0);

        scriptDone("DL");
        StubServer.Request upload = StubServer.await("/api/rest/TestResult/uploadTestHistory", 20_000);
        AppTestSupport.await(() -> DbController.getInstance(app()).getHistoryNotUploaded().isEmpty(), 20_000);
        // This script ends after the table is empty, so any second upload would mean already-sent
        // rows went out again.
        scriptDone("UL");

        assertTrue(upload.header("Content-Type").startsWith("text/plain"));
        String csv = upload.bodyText();
        // the stored row's CSV, sent as it is (no key: the hidden-string stand-in passes it through),
        // but for the address's commas, made '*' before the row is built, and no comment
        assertEquals(pending.getCsvByType().replace("5  MG Road  Bengaluru", "5* MG Road* Bengaluru")
                .replaceFirst(",null$", ","), csv);
        assertEquals(1, StubServer.received("/uploadTestHistory").size());
    }
}
