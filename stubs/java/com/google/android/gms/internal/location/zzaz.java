// Stand-in for Play services' location client (play-services-location, obfuscated zzaz): hands on
// to Android's LocationManager for the last known location and for location updates.
package com.google.android.gms.internal.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.util.HashMap;
import java.util.Map;

public final class zzaz implements Api.Client {
    /** The LocationManager listeners registered for fused listeners, by listener key. */
    private static final Map<ListenerHolder.ListenerKey<?>, android.location.LocationListener> registered =
            new HashMap<>();

    private final LocationManager locationManager;

    public zzaz(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last known location of all providers, or null when there is none. */
    public Location getLastLocation() {
        // Picks the newest fix by getTime() over all providers, where Play services asks its fused
        // provider instead.
        Location newest = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    /**
     * Asks LocationManager for updates at the request's interval, from GPS for high accuracy and
     * from the network otherwise (the passive provider when that one is absent). Updates come on the
     * calling thread's looper, or the main one.
     */
    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!locationManager.getAllProviders().contains(provider)) {
            provider = LocationManager.PASSIVE_PROVIDER;
        }
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        ListenerHolder.ListenerKey<LocationListener> key =
                new ListenerHolder.ListenerKey<>(listener, LocationListener.class.getSimpleName());
        zzb(key, null);
        synchronized (registered) {
            registered.put(key, forward);
        }
        // Only the interval is passed on: the fastest interval is dropped, and a single
        // LocationManager provider replaces the fused provider's mix of sources.
        locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, forward, looper);
    }

    /** Removes the updates of the listener under the key; the callback, if any, gets success. */
    public void zzb(ListenerHolder.ListenerKey<?> key, zzaj callback) {
        android.location.LocationListener forward;
        synchronized (registered) {
            forward = registered.remove(key);
        }
        if (forward != null) {
            locationManager.removeUpdates(forward);
        }
        if (callback != null) {
            callback.zza(Status.RESULT_SUCCESS);
        }
    }
}
