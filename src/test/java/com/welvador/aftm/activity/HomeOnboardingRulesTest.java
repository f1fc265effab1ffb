package com.welvador.aftm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Privacy policy, permission onboarding and the forced-update check: their other branches. */
@RunWith(RobolectricTestRunner.class)
public class HomeOnboardingRulesTest {
    final HomeScreen home = new HomeScreen();

    @After
    public void tearDown() {
        home.close();
        HomeScreen.remoteLatestVersion(null);
    }

    @Test
    public void decliningPrivacyPolicyEndsTheApp() {
        HomeActivity activity = home.granted().launch();

        activity.findViewById(R.id.tv_decline).performClick();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedLocationEndsTheApp() {
        HomeActivity activity = home.launch();
        activity.findViewById(R.id.tv_accept).performClick();
        activity.findViewById(R.id.txt_next).performClick();

        HomeScreen.answerPermissions(activity, false);

        assertTrue(activity.isFinishing());
    }

    /** Phone state denied for good: a prompt whose Allow opens the app's settings page. */
    @Test
    public void permanentlyDeniedPhoneStateOffersAppSettings() {
        HomeActivity activity = home.launch();
        activity.findViewById(R.id.tv_accept).performClick();
        activity.findViewById(R.id.txt_next).performClick();
        HomeScreen.answerPermissions(activity, true);

        HomeScreen.answerPermissions(activity, false);

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("WPT OnBording needs to access all the Permissions", shadowOf(prompt).getMessage().toString());
        shadowOf(activity).clearNextStartedActivities();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.welvador.aftm", settings.getDataString());
    }

    /** Consent stored but a permission taken back: the readout stays hidden, location is asked. */
    @Test
    public void resumeWithoutPermissionHidesReadoutAndAsksLocation() {
        HomeActivity activity = home.accepted().launch();

        assertEquals(View.GONE, activity.findViewById(R.id.layout_update).getVisibility());
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    /** The shipped default (6) equals the app's version code: no update prompt. */
    @Test
    public void defaultLatestVersionShowsNoUpdateDialog() {
        home.granted().accepted().launch();

        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(dialog.findViewById(R.id.btnUpdateNow));
        }
    }

    @Test
    public void remindLaterClosesTheApp() {
        HomeScreen.remoteLatestVersion("7");
        HomeActivity activity = home.granted().accepted().launch();

        ShadowDialog.getLatestDialog().findViewById(R.id.btnRemindLater).performClick();

        assertTrue(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
