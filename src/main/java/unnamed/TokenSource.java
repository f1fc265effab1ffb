package unnamed;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

public interface TokenSource {
    /**
     * Both calls return asynchronous Tasks. forceRefresh is passed through to the implementation.
     */
    Task<InstallationTokenResult> fetchToken(boolean forceRefresh);

    Task<String> getId();
}
