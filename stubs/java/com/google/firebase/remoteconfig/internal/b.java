// Stand-in for Firebase Remote Config's fetch handler (firebase-config; b is the app's obfuscated
// name). Nothing is fetched: a fetch completes at once with a response (b.a) and no configs.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Date;

public class b {
    /** The fetch that follows the cached-configs task: completes with "local values used". */
    public static Task<a> m(b handler, long fetchTimeMillis, Task cachedConfigsTask) {
        TaskCompletionSource<a> source = new TaskCompletionSource<>();
        source.setResult(new a(new Date(fetchTimeMillis)));
        return source.getTask();
    }

    /** A fetch response: when it was made; no configs were fetched. */
    public static final class a {
        private final Date fetchTime;

        public a(Date fetchTime) {
            this.fetchTime = fetchTime;
        }
    }
}
