// Stand-in for Play services' Result (play-services-base): anything that carries a Status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
