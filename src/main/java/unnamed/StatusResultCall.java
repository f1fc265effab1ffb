package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Base call whose failed result is the given {@link Status} itself.
 */
public abstract class StatusResultCall extends SignInApiMethod<Status> {

    public StatusResultCall(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    /**
     * Status itself implements Result, so a failed call yields the same Status object it was
     * given.
     */
    @Override
    public Status createFailedResult(Status status) {
        return status;
    }
}
