// Stand-in for Play services' LocationServices (play-services-location): the location API and a
// FusedLocationApi that hands on to Android's LocationManager (through zzaz).
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.location.zzaz;

public final class LocationServices {
    public static final Api<Void> API = new Api<>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        // Uses only the client's context and never checks that it is connected, unlike Play
        // services.
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            return new zzaz(client.getContext()).getLastLocation();
        }

        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            new zzaz(client.getContext()).requestLocationUpdates(request, listener);
        }
    };

    private LocationServices() {
    }
}
