package unnamed;

import com.google.android.gms.tasks.Task;

public interface TokenSource {
    /**
     * Both calls return asynchronous Tasks. forceRefresh is passed through to the implementation.
     */
    Task<TokenResult> fetchToken(boolean forceRefresh);

    Task<String> getId();
}
