/*
 * Unregisters a fused-location listener identified by a ListenerHolder key. unregisterListener
 * casts the connected client to zzaz, passes the stored FusedLocationProviderClient and the task
 * source to FusedLocationProviderClient.a, and hands the resulting zzaj and the listener key to
 * zzb.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.UnregisterListenerMethod;
import com.google.android.gms.internal.location.zzaj;
import com.google.android.gms.internal.location.zzaz;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class UnregisterLocationListener extends UnregisterListenerMethod {
    public final FusedLocationProviderClient locationClient;

    public UnregisterLocationListener(FusedLocationProviderClient fusedLocationProviderClient, ListenerHolder.ListenerKey listenerKey) {
        super(listenerKey);
        locationClient = fusedLocationProviderClient;
    }

    @Override
    public final void unregisterListener(Api.AnyClient client, TaskCompletionSource taskCompletionSource) throws RemoteException {
        zzaz locationClientImpl = (zzaz) client;
        zzaj callback = FusedLocationProviderClient.a(locationClient, taskCompletionSource);
        try {
            locationClientImpl.zzb(getListenerKey(), callback);
        } catch (RuntimeException e) {
            // A RuntimeException from zzb fails the task instead of propagating; a RemoteException
            // still reaches the caller, as the method declares.
            taskCompletionSource.trySetException(e);
        }
    }
}
