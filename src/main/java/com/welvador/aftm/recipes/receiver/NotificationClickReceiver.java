/*
 * Handles the broadcast sent when a recipe work order notification is tapped. For the matching
 * action it clears the stored pending-notification count if the extras mark a recipe notification,
 * then brings up HomeActivity only when the app is not already in the foreground. The context
 * passed to onReceive is kept in a field, so clearRecipeWorkorderNotificationCount depends on
 * onReceive having set it first.
 */
package com.welvador.aftm.recipes.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvador.aftm.activity.HomeActivity;

import unnamed.Logger;
import unnamed.NetworkTestHelper;
import unnamed.RecipePreferences;

public class NotificationClickReceiver extends BroadcastReceiver {
    public String logTag = NotificationClickReceiver.class.getSimpleName();
    public Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Logger.logDebug(logTag, "onReceive: ");
        if (intent != null) {
            Logger.logDebug(logTag, "intent action is :" + intent.getAction());
            Bundle bundle = intent.getExtras();
            // The action is compared case-insensitively, and any other action is ignored. It is
            // the same action string that RecipeNotificationFetchTaskService puts on the
            // notification's broadcast.
            if ("com.welvador.nvengineer.ACTION_NOTIFICATION_CLICKED".equalsIgnoreCase(intent.getAction())) {
                Logger.logDebug(logTag, "isAppOnForeground: " + NetworkTestHelper.getInstance(context).isAppInForeground());
                // The count is cleared before the launch attempt, so it is reset even if starting
                // the activity throws.
                clearRecipeWorkorderNotificationCount(bundle);
                try {
                    if (!NetworkTestHelper.getInstance(context).isAppInForeground()) {
                        Intent reIntent = new Intent(context, HomeActivity.class);
                        // NEW_TASK is needed to start an activity from a receiver context, and
                        // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity instead of
                        // stacking another one.
                        reIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(reIntent);
                    }
                } catch (Exception e) {
                    Logger.logDebug(logTag, "Exception :" + e.getMessage());
                }
            }
        }
    }

    public final void clearRecipeWorkorderNotificationCount(Bundle bundle) {
        Logger.logDebug(logTag, "inside clearRecipeWorkorderNotificationCount()");
        // A missing extras bundle leaves the count untouched.
        if (bundle != null) {
            // To check that notification is recipe workorder notification or not
            boolean isRecipeNotification = bundle.getBoolean("RECIPE_NOTIFICATION", false);
            if (isRecipeNotification) {
                RecipePreferences.getInstance(context).clearPendingNotifications();
            }
        }
    }
}
