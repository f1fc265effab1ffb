/*
 * Application subclass that stores itself in the static appContext, sets up AppPermissions and
 * logs its creation, and keeps a static flag that activityResumed and activityPaused flip and
 * isStandaloneMode reads back.
 */
package com.welvador.aftm;

import android.app.Application;
import android.content.Context;

import unnamed.LocationTracker;
import unnamed.Logger;
import unnamed.AppPermissions;

/**
 * The manifest's Application. It publishes itself as appContext before any activity, service or
 * receiver runs, because DbController, Logger, FileLogger and MyWorker reach the app through it.
 */
public class MyApplication extends Application {

    public static String TAG = "MyApplication";
    public static Context appContext;
    // True while the ad-hoc test screen is in front; it keeps the shared signal listener going.
    public static boolean activityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned right after super.onCreate and before AppPermissions.initialize and the log
        // call, so code they reach that reads appContext already finds it set.
        appContext = this;
        AppPermissions.initialize(this);
        Logger.logDebug(TAG, "Application created");
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    /**
     * The app runs its own screen (not only the background work orders) while an activity that
     * listens to the signal monitor is in front; the work-order service then leaves that listener on.
     */
    public static boolean isStandaloneMode() {
        return activityVisible;
    }

    /**
     * Passes this Application to LocationTracker.getInstance on every call and keeps no reference
     * of its own.
     */
    public LocationTracker getLocationTracker() {
        return LocationTracker.getInstance(this);
    }
}
