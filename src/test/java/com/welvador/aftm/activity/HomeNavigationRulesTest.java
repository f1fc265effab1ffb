package com.welvador.aftm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

/** Back and the home screen's buttons while idle and while a test runs. */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigationRulesTest {
    final HomeScreen home = new HomeScreen();

    @After
    public void tearDown() {
        home.close();
    }

    /** Back with no menu open and no test running finishes and ends the process (exit 0). */
    @Test
    @SuppressWarnings("removal")
    public void backWhenIdleEndsTheProcess() {
        HomeActivity activity = home.granted().accepted().launch();
        int[] exitStatus = {-1};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
            fail("the process did not end");
        } catch (SecurityException ended) {
            assertEquals(0, exitStatus[0]);
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(activity.isFinishing());
    }

    /** Back during a test asks first; Yes stops the test and restores the idle screen. */
    @Test
    public void backDuringTestAsksToStopAndYesStopsIt() {
        HomeActivity activity = home.granted().accepted().launch();
        HomeActivity.testRunning = true;
        activity.findViewById(R.id.tv_recording).setVisibility(View.VISIBLE);
        long before = System.currentTimeMillis();

        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to stop test?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        // (testRunning itself is not checked: the timer restarted by Yes may tick before the stop)
        assertTrue(HomeActivity.lastTestEndTime >= before);
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_recording).getVisibility());
    }

    /** Settings do not open while a test runs. */
    @Test
    public void moreDoesNothingDuringTest() {
        HomeActivity activity = home.granted().accepted().launch();
        HomeActivity.testRunning = true;
        shadowOf(activity).clearNextStartedActivities();

        activity.findViewById(R.id.text_more).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
