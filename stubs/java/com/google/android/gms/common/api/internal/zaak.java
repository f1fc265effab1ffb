// Stand-in for Play services' "connecting" state of a GoogleApiClient (play-services-base,
// obfuscated zaak): keeps the sign-in response it is handed and runs the tasks posted to it.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.signin.internal.zaj;

public final class zaak implements zabd {
    private zaj signInResponse;

    /** Takes the sign-in response of the connection. */
    public static void d(zaak state, zaj response) {
        state.signInResponse = response;
    }

    /** The state that runs posted tasks: this state itself. */
    public static zaak s(zaak state) {
        return state;
    }

    public void b(Runnable task) {
        task.run();
    }
}
