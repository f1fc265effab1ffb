/*
 * Task holding a zaak and a zaj. runTask hands both to the static zaak.d, and the zabd callback
 * reaches BaseCallbackTask through the constructor.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zaak;
import com.google.android.gms.common.api.internal.zabd;
import com.google.android.gms.signin.internal.zaj;

public final  class ConnectionTask extends BaseCallbackTask {
    public final zaak apiManager;
    public final zaj signInClient;

    public ConnectionTask(SignInCallbackHandler apiHost, zabd callback, zaak apiManager, zaj signInClient) {
        super(callback);
        this.apiManager = apiManager;
        this.signInClient = signInClient;
    }

    @Override
    public final void runTask() {
        zaak.d(apiManager, signInClient);
    }
}
