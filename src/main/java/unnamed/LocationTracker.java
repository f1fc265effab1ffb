/*
 * Keeps a cached device location for the app, fed by the fused location provider. getInstance
 * creates one shared tracker. Its constructor builds a balanced-power request and starts an
 * asynchronous client connection. onConnected then seeds lastLocation from the fused provider's
 * last fix and subscribes to updates, and onLocationChanged overwrites lastLocation with each new
 * fix. getLocation returns that shared field; only while it is still null does it fall back to the
 * platform LocationManager's last known GPS and network fixes, guarded by permission checks like
 * the fused calls.
 */
package unnamed;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationTracker implements LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    public static String TAG = "LocationTracker";
    public static LocationTracker instance;
    public GoogleApiClient googleApiClient;
    /**
     * Most recent fix from any source, written by onConnected, onLocationChanged and getLocation's
     * fallback; it stays null until one of them finds a fix.
     */
    public Location lastLocation;
    public LocationRequest locationRequest;
    public FusedLocationProviderApi fusedLocationApi = LocationServices.FusedLocationApi;
    public Context context;

    public LocationTracker(Context context) {

        try {
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            // Updates are requested every 60 s (60 * 1000 ms) but may arrive as often as every 30
            // s.
            locationRequest.setInterval(60 * 1000);
            locationRequest.setFastestInterval(30 * 1000);

            this.context = context;
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

            if (googleApiClient != null) {
                // connect() returns before the connection is made, so the location work starts
                // later in onConnected and the log below only marks the request.
                googleApiClient.connect();
                Logger.logDebug("location", "googleApiClient connected");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static LocationTracker getInstance(Context context) {

        try {
            // Lazy creation: the first caller's Context is kept for all later permission checks
            // and system-service lookups, and later Contexts are ignored.
            if (instance == null) {
                Logger.logDebug(TAG, "Instance initializing");
                instance = new LocationTracker(context);
            } else {
                Logger.logDebug(TAG, "Instance value already initialized");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return instance;
    }



    public Location getLocation() {
        Logger.logDebug(TAG, "Get Location called");
        try {
            // The fallback runs only while nothing is cached; once any fix is stored, later calls
            // return it without querying LocationManager.
            if (lastLocation == null) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // With neither fine nor coarse permission granted, lastLocation is still null at
                // this point, so the caller gets null.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PERMISSION_GRANTED) {
                    return lastLocation;
                }

                Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                // Prefers the newer of the two fixes by timestamp, and on equal times the network
                // fix wins. With only one fix available that one is used, and with none the cache
                // stays null.
                if (gpsLocation != null && networkLocation != null) {
                    if (gpsLocation.getTime() > networkLocation.getTime()) {
                        lastLocation = gpsLocation;
                    } else {
                        lastLocation = networkLocation;
                    }
                }else if (gpsLocation == null && networkLocation == null) {
                    lastLocation = null;
                }else if (gpsLocation == null && networkLocation != null) {
                    lastLocation = networkLocation;
                }else if (networkLocation == null && gpsLocation != null) {
                    lastLocation = gpsLocation;
                }
            }

            Logger.logDebug(TAG, "Location : " + lastLocation);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lastLocation;
    }

    @Override
    public void onConnected(Bundle bundle) {

        Logger.logDebug(TAG, "onConnected");
        try {

            // Reads the fused last location when either permission is granted; a null result
            // leaves getLocation's fallback in play.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PERMISSION_GRANTED) {

                lastLocation = fusedLocationApi.getLastLocation(googleApiClient);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error err) {
            err.getMessage();
        }

        // Updates are requested only with at least one location permission; without it the tracker
        // keeps whatever fix it already has.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PERMISSION_GRANTED) {
            return;
        }

        try {
            // Registers this object as the listener, so onLocationChanged receives each fix at the
            // intervals set in the constructor.
            fusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        Logger.logDebug(TAG, "on Location change : " + location);
        // Each update replaces the cache unconditionally, so the newest callback wins.
        lastLocation = location;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
