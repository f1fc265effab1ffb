/*
 * Handles messages on the given looper for a held zaaw client. Message ids 1 and 2 each pass the
 * client to a different static zaaw method; any other id is only logged as a warning.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.api.internal.zaaw;
import com.google.android.gms.internal.base.zap;

public final class ClientHandler extends zap {

    public final zaaw client;

    public ClientHandler(zaaw client, Looper looper) {
        super(looper);
        this.client = client;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                zaaw.k(client);
                return;
            case 2:
                zaaw.d(client);
                return;
            default:
                // The builder is sized for the 20-character prefix plus an int of up to 11
                // characters.
                int i = msg.what;
                Log.w("GoogleApiClientImpl", new StringBuilder(31).append("Unknown message id: ").append(i).toString());
        }
    }
}
