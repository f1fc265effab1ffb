/*
 * Continuation that captures a FirebaseRemoteConfig and two tasks at creation. When the continued
 * task finishes, it hands all of them to FirebaseRemoteConfig.combine and returns that result.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class TaskContinuation implements Continuation {
    public final FirebaseRemoteConfig owner;
    public final Task first;
    public final Task second;

    public TaskContinuation(FirebaseRemoteConfig owner, Task first, Task second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    /**
     * Factory equivalent to the constructor, returned as a plain Continuation.
     */
    public static Continuation create(FirebaseRemoteConfig owner, Task first, Task second) {
        return new TaskContinuation(owner, first, second);
    }

    @Override
    public Object then(Task task) throws Exception {
        return FirebaseRemoteConfig.combine(owner,first, second, task);
    }
}
