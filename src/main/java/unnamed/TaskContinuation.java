package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/**
 * Holds both earlier tasks so combine receives them together with the task that just finished.
 * create is a factory for the same object.
 */
public final class TaskContinuation implements Continuation {
    public final RemoteConfig owner;
    public final Task first;
    public final Task second;

    public TaskContinuation(RemoteConfig owner, Task first, Task second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    public static Continuation create(RemoteConfig owner, Task first, Task second) {
        return new TaskContinuation(owner, first, second);
    }

    @Override
    public Object then(Task task) throws Exception {
        return RemoteConfig.combine(owner,first, second, task);
    }
}
