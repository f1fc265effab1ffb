// Stand-in for Play services' Projection (play-services-maps): degrees to screen pixels, linear
// around the camera target at pixel 0,0 (256 px per 360 degrees at zoom 0).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final LatLng target;
    private final double pixelsPerDegree;

    Projection(LatLng target, float zoom) {
        this.target = target;
        this.pixelsPerDegree = 256.0 * Math.pow(2, zoom) / 360.0;
    }

    public Point toScreenLocation(LatLng location) {
        // Pixel 0,0 here is the camera target, not the view's top-left corner as in Play services.
        return new Point((int) Math.round((location.longitude - target.longitude) * pixelsPerDegree),
                (int) Math.round((target.latitude - location.latitude) * pixelsPerDegree));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(target.latitude - point.y / pixelsPerDegree, target.longitude + point.x / pixelsPerDegree);
    }
}
