// Stand-in for Play services' fused-location result callback (play-services-location, obfuscated
// zzaj): completes a task with true on success, with an exception otherwise.
package com.google.android.gms.internal.location;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzaj {
    private final TaskCompletionSource<Boolean> source;

    public zzaj(TaskCompletionSource<Boolean> source) {
        this.source = source;
    }

    public void zza(Status status) {
        if (status.isSuccess()) {
            source.setResult(true);
        } else {
            source.trySetException(new IllegalStateException(status.toString()));
        }
    }
}
