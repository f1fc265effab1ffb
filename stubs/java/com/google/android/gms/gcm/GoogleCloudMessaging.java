// Stand-in for Play services' GoogleCloudMessaging (play-services-gcm): the queue of registration
// intents and the app context. No upstream message is ever sent, so no intent is a reply to one.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    private final Context context;
    private final BlockingQueue<Intent> registrationIntents = new LinkedBlockingQueue<>();

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context);
        }
        return instance;
    }

    /** The queue that registration results are put in. */
    public static BlockingQueue<Intent> c(GoogleCloudMessaging gcm) {
        return gcm.registrationIntents;
    }

    /** Whether the intent answers a pending upstream message: never, as none is sent here. */
    public static boolean e(GoogleCloudMessaging gcm, Intent intent) {
        return false;
    }

    public static Context f(GoogleCloudMessaging gcm) {
        return gcm.context;
    }
}
