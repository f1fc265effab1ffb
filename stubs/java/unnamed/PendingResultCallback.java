// Stand-in for Play services' listener of a pending result (play-services-base, obfuscated), under
// the copy's name: told when the result is ready.
package unnamed;

import com.google.android.gms.common.api.internal.BasePendingResult;

public interface PendingResultCallback {
    void onResultReady(BasePendingResult<?> result);
}
