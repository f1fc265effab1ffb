/*
 * Keeps a fetcher and a long value captured at creation and serves as a Play services Tasks
 * continuation. When then runs with the finished task, it passes the fetcher, the value and the
 * task to the static method m on the fetcher's class and returns what m returns.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class ConfigFetchContinuation implements Continuation {
    public final com.google.firebase.remoteconfig.internal.b configFetcher;
    /**
     * Captured once in the constructor and passed unchanged on every call to then.
     */
    public final long fetchTimeMillis;

    public ConfigFetchContinuation(com.google.firebase.remoteconfig.internal.b configFetcher, long fetchTimeMillis) {
        this.configFetcher = configFetcher;
        this.fetchTimeMillis = fetchTimeMillis;
    }

    public static Continuation create(com.google.firebase.remoteconfig.internal.b configFetcher, long fetchTimeMillis) {
        return new ConfigFetchContinuation(configFetcher, fetchTimeMillis);
    }

    @Override
    public Object then(Task task) throws Exception {
        return com.google.firebase.remoteconfig.internal.b.m(configFetcher, fetchTimeMillis, task);
    }
}
