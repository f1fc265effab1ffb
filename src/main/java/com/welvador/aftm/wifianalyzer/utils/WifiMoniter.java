/*
 * Passes each received broadcast Intent unchanged to wifiHandler.handleWifiChange and does no
 * filtering or work of its own.
 */
package com.welvador.aftm.wifianalyzer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.WifiEventHandler;

public class WifiMoniter extends BroadcastReceiver {

    public WifiEventHandler wifiHandler;

    @Override
    public void onReceive(Context context, Intent intent) {
        wifiHandler.handleWifiChange(intent);
    }
}
