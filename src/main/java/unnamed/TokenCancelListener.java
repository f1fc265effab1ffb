/*
 * Listens for cancellation of a task token and holds a TaskCompletionSource. When onCanceled
 * fires, it passes that source to the static helper a and calls e on the result.
 */
package unnamed;

import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TokenCancelListener implements OnTokenCanceledListener {
    public final TaskCompletionSource taskSource;

    public TokenCancelListener(TaskCompletionSource taskCompletionSource) {
        this.taskSource = taskCompletionSource;
    }

    @Override // com.google.android.gms.tasks.OnTokenCanceledListener
    public final void onCanceled() {
        TaskCompletionSource.a(this.taskSource).e();
    }
}
