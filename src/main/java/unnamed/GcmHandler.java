/*
 * Receives Intents on the given Looper's thread and routes them by action: registration Intents go
 * to the collection returned by GoogleCloudMessaging.c, others go to GoogleCloudMessaging.e and
 * are rebroadcast when it returns false.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public final class GcmHandler extends Handler {
    public final GoogleCloudMessaging gcm;

    public GcmHandler(GoogleCloudMessaging gcm, Looper looper) {
        super(looper);
        this.gcm = gcm;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Messages without an Intent payload are logged and dropped rather than thrown.
        if (msg == null || !(msg.obj instanceof Intent)) {
            Log.w("GCM", "Dropping invalid message");
            return;
        }
        Intent intent = (Intent) msg.obj;
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
            GoogleCloudMessaging.c(this.gcm).add(intent);
        } else if (!GoogleCloudMessaging.e(this.gcm, intent)) {
            // setPackage limits the rebroadcast to receivers in that one package.
            intent.setPackage(GoogleCloudMessaging.f(this.gcm).getPackageName());
            GoogleCloudMessaging.f(this.gcm).sendBroadcast(intent);
        }
    }
}
