// Stand-in for Play services' Marker (play-services-maps): a marker on a map that draws nothing.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private String snippet;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.snippet = options.snippet;
        this.icon = options.icon;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    /** Marks the info window as shown; nothing is drawn. */
    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
