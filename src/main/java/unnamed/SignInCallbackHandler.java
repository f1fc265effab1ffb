/*
 * Receives a sign-in response for a zaak client that is held only through a WeakReference. If the
 * client is still reachable, the response is wrapped in a ConnectionTask and passed to b on the
 * object from zaak.s; once the client has been collected, responses are dropped.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zaak;
import com.google.android.gms.signin.internal.zac;
import com.google.android.gms.signin.internal.zaj;

import java.lang.ref.WeakReference;

public final class SignInCallbackHandler extends zac {
    public final WeakReference<zaak> clientRef;

    public SignInCallbackHandler(zaak client) {
        this.clientRef = new WeakReference<>(client);
    }

    @Override
    public final void zab(zaj signInResponse) {
        zaak client = this.clientRef.get();
        if (client != null) {
            zaak.s(client).b(new ConnectionTask(this, client, client, signInResponse));
        }
    }
}
