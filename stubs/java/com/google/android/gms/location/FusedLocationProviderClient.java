// Stand-in for Play services' FusedLocationProviderClient (play-services-location): only the
// callback that completes an unregister task.
package com.google.android.gms.location;

import com.google.android.gms.internal.location.zzaj;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FusedLocationProviderClient {
    /** The callback that completes the given task with the outcome of a location call. */
    public static zzaj a(FusedLocationProviderClient client, TaskCompletionSource<Boolean> source) {
        return new zzaj(source);
    }
}
