/*
 * One-shot request that completes with the nested "data" bundle, or Bundle.EMPTY when that bundle
 * is absent; isRetryable always returns false, so it is never retried.
 */
package unnamed;

import android.os.Bundle;

public final class BundleResultRequest extends PendingRequest<Bundle> {

    public BundleResultRequest(
            int method,
            int timesRetry,
            Bundle body
           ) {
        // the second argument is always passed as 1
        super(method,  1, body);
    }

    @Override
    public final void onResult(Bundle resultDataBundle) {
        Bundle data = resultDataBundle.getBundle("data");
        complete(data == null ? Bundle.EMPTY : data);
    }

    @Override
    public final boolean isRetryable() {
        return false;
    }
}
