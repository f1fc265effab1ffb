/*
 * Chains Remote Config tasks: once a previous task succeeds, its result goes to
 * FirebaseRemoteConfig.createTask, whose task becomes the next link.
 */
package unnamed;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class ActivateContinuation implements SuccessContinuation {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public static final ActivateContinuation INSTANCE = new ActivateContinuation();

    public static SuccessContinuation getInstance() {
        return INSTANCE;
    }

    @Override // com.google.android.gms.tasks.SuccessContinuation
    public Task then(Object result) throws Exception {
        // The cast fails with ClassCastException if the previous task produced another type.
        return FirebaseRemoteConfig.createTask((com.google.firebase.remoteconfig.internal.b.a) result);
    }
}
