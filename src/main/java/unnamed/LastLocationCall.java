/*
 * Wraps one last-location lookup as a TaskApiCall. When run with the zzaz client, it completes the
 * supplied TaskCompletionSource with the value that client's getLastLocation returns.
 */
package unnamed;

import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.internal.location.zzaz;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LastLocationCall extends TaskApiCall<zzaz, Location> {
    public LastLocationCall(FusedLocationProviderClient fusedLocationProviderClient) {

    }

    @Override
    public final void doExecute(zzaz api, TaskCompletionSource<Location> taskCompletionSource) throws RemoteException {
        // setResult completes the task at once. A RemoteException from the lookup leaves doExecute
        // before this, so the task is not completed here.
        taskCompletionSource.setResult(api.getLastLocation());
    }
}
