/*
 * Reports whether runtime permissions are granted, using ContextCompat.checkSelfPermission with a
 * shared static context. initialize must run before getInstance. Every call to initialize, or to
 * the constructor, swaps the context that all later checks use, for every caller.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import androidx.core.content.ContextCompat;

/**
 * instance and appContext are static, so every caller shares them.
 */
public class AppPermissions {

    public static AppPermissions instance = null;
    /**
     * Holds whatever context was passed last, without converting it to the application context, so
     * an activity passed here is the context the checks use.
     */
    public static Context appContext;
    public AppPermissions(Context context) {
        // The constructor also replaces the shared context, since appContext is static.
        this.appContext = context;
    }
    /**
     * Throws until initialize has created the instance.
     */
    public static synchronized  AppPermissions getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return instance;
    }

    public static AppPermissions initialize(Context context) {
        // The context is replaced on every call, even when an instance already exists and is
        // returned unchanged.
        appContext = context;
        if (instance == null) {
            instance = new AppPermissions(context);
        }
        return instance;
    }

    /**
     * A null permission name, or any exception during the check, counts as not granted.
     */
    public boolean isPermissionGranted(String permissionType) {
        boolean isPermissionGranted = false;
        try {
            if (permissionType != null)
                isPermissionGranted = ContextCompat.checkSelfPermission(appContext, permissionType) == PackageManager.PERMISSION_GRANTED;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPermissionGranted;
    }

    public boolean isLocationGranted() {
        boolean permissionCompactLocation = isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean permissionFineLocation = isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        // Logs both results before combining them.
        Log.d("permission grate " , " course location  " +permissionCompactLocation +" permission fine location  "+
                permissionFineLocation);
        // Either coarse or fine location is enough to return true.
        return (permissionCompactLocation || permissionFineLocation);
    }

    public boolean isBackgroundLocationGranted() {

        // Checks background location on its own; a foreground location grant is not needed for
        // this to return true.
        boolean permissionBackgroundLocation =  isPermissionGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Log.e("permission "," permissionBackgroundLocation "+permissionBackgroundLocation);
        return permissionBackgroundLocation;
    }


    public boolean isCameraGranted() {
        return isPermissionGranted(Manifest.permission.CAMERA);
    }

    /**
     * Gives the same result as isReadPhoneStateGranted, which it simply calls.
     */
    public boolean isPhoneStateAllowed() {
        return isReadPhoneStateGranted();
    }

    public boolean isReadPhoneStateGranted() {
        return isPermissionGranted(Manifest.permission.READ_PHONE_STATE);

    }

    /**
     * True when every permission the work-order screens request (WptUtils.getRequiredPermissions:
     * phone state and fine location) is granted.
     */
    public boolean isGranted() {
        // Unlike isLocationGranted, coarse location alone is not enough here. For example, phone
        // state granted with only coarse location returns false.
        return isReadPhoneStateGranted() && isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }



}
