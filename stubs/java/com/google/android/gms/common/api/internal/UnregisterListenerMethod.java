// Stand-in for Play services' UnregisterListenerMethod (play-services-base): removes the listener
// registered under a key and completes a task with true.
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class UnregisterListenerMethod<A extends Api.AnyClient, L> {
    private final ListenerHolder.ListenerKey<L> listenerKey;

    protected UnregisterListenerMethod(ListenerHolder.ListenerKey<L> listenerKey) {
        this.listenerKey = listenerKey;
    }

    protected abstract void unregisterListener(A client, TaskCompletionSource<Boolean> source) throws RemoteException;

    public ListenerHolder.ListenerKey<L> getListenerKey() {
        return listenerKey;
    }
}
