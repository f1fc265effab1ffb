// Stand-in for Play services' GoogleApiClient implementation (play-services-base, obfuscated zaaw):
// no host to bind, so connect() connects at once and reports it to the callbacks on the main looper.
package com.google.android.gms.common.api.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public final class zaaw extends GoogleApiClient {
    private final Context context;
    private final List<Api<?>> apis;
    private final List<ConnectionCallbacks> callbacks;
    /**
     * Kept but never called, since connecting cannot fail in this stub.
     */
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean connected;

    public zaaw(Context context, List<Api<?>> apis, List<ConnectionCallbacks> callbacks,
            List<OnConnectionFailedListener> failedListeners) {
        this.context = context;
        this.apis = new ArrayList<>(apis);
        this.callbacks = new ArrayList<>(callbacks);
        this.failedListeners = new ArrayList<>(failedListeners);
    }

    /** Resumes: connects again if the client is not connected. */
    public static void k(zaaw client) {
        if (!client.isConnected()) {
            client.connect();
        }
    }

    /** Reconnects the client. */
    public static void d(zaaw client) {
        client.reconnect();
    }

    /**
     * Clears the default account (there is none here), reconnects if asked and connected, gives
     * the pending result a success status and disconnects the temporary client.
     */
    public static void e(zaaw manager, GoogleApiClient tempClient, StatusPendingResult result, boolean reconnect) {
        if (reconnect && manager.isConnected()) {
            manager.reconnect();
        }
        result.setResult(Status.RESULT_SUCCESS);
        if (tempClient != null) {
            tempClient.disconnect();
        }
    }

    @Override
    public void connect() {
        if (connected) {
            return;
        }
        // Connected turns true at once, before any callback runs; a Play services client connects
        // asynchronously, so isConnected() stays false right after connect() there.
        connected = true;
        for (final ConnectionCallbacks callback : callbacks) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (connected) {
                        callback.onConnected(null);
                    }
                }
            });
        }
    }

    @Override
    public void disconnect() {
        connected = false;
    }

    @Override
    public void reconnect() {
        disconnect();
        connect();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
