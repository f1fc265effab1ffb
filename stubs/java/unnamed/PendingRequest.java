// Stand-in for Play services' pending Rpc request (play-services-cloudmessaging, obfuscated), under
// the copy's name: the request's id, what and data, and the task that its reply completes.
package unnamed;

import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class PendingRequest<T> {
    public final int id;
    public final int what;
    public final Bundle data;
    public final TaskCompletionSource<T> completion = new TaskCompletionSource<>();

    public PendingRequest(int id, int what, Bundle data) {
        this.id = id;
        this.what = what;
        this.data = data;
    }

    public final void complete(T result) {
        completion.setResult(result);
    }

    public abstract void onResult(Bundle reply);

    public abstract boolean isRetryable();
}
