// Stand-in for Play services' TaskApiCall (play-services-base): a call run on an API client that
// completes a task.
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class TaskApiCall<A extends Api.AnyClient, ResultT> {
    protected abstract void doExecute(A client, TaskCompletionSource<ResultT> source) throws RemoteException;
}
