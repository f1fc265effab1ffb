/*
 * Forwards each broadcast Intent it receives, unchanged, to
 * connectivityHandler.handleConnectivityAction and does nothing else, so the handler field must be
 * set before any broadcast arrives.
 */
package com.welvador.aftm.wifianalyzer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.WifiEventHandler;

public class ConnectivityActionReceiver extends BroadcastReceiver {

    public static final String TAG = ConnectivityActionReceiver.class.getSimpleName();
    public WifiEventHandler connectivityHandler;

    @Override
    public void onReceive(Context context, Intent intent) {
        connectivityHandler.handleConnectivityAction(intent);
    }
}
