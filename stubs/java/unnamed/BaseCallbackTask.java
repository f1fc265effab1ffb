// Stand-in for Play services' task of a connection state (play-services-base, obfuscated), under
// the copies' name: a task posted for the state it was made for, run through runTask.
package unnamed;

import com.google.android.gms.common.api.internal.zabd;

public abstract class BaseCallbackTask implements Runnable {
    private final zabd state;

    protected BaseCallbackTask(zabd state) {
        this.state = state;
    }

    public abstract void runTask();

    @Override
    public final void run() {
        runTask();
    }
}
