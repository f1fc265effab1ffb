/*
 * Forwards an alarm broadcast to RecipeWorkorderService, copying all of its extras into the
 * service intent. Intents with no extras are dropped.
 */
package com.welvador.aftm.recipes.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welvador.aftm.recipes.services.RecipeWorkorderService;

import unnamed.Logger;

public class RecipeWorkorderAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logDebug("Recipe Alarm triggered", "Recipe work order");
        if (intent != null && intent.getExtras() != null) {
            Intent serviceIntent = new Intent(context, RecipeWorkorderService.class);
            serviceIntent.putExtras(intent);
            // From Android O a background start must use startForegroundService, and the service
            // must then call startForeground promptly, which RecipeWorkorderService does in
            // onCreate.
            if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O){
                context.startForegroundService(serviceIntent);
            }else {
                context.startService(serviceIntent);
            }
        }
    }
}
