// Stand-in for Play services' StatusPendingResult (play-services-base): a pending Status.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

public class StatusPendingResult extends BasePendingResult<Status> {
    @Override
    protected Status createFailedResult(Status status) {
        return status;
    }
}
