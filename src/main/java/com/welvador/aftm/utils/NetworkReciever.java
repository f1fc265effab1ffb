/*
 * Receives broadcasts and does nothing with them: onReceive has an empty body, and tag only holds
 * the class's simple name.
 */
package com.welvador.aftm.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkReciever extends BroadcastReceiver {

    public String tag = NetworkReciever.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

    }
    
}
