/*
 * Exception whose message constructors pass the detail through Preconditions.checkNotEmpty before
 * the superclass sees it. The deprecated no-argument constructor skips that check and leaves the
 * message null.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

public class NonEmptyMessageException extends Exception {

    /**
     * @deprecated Use {@link #NonEmptyMessageException(String)}.
     */
    @Deprecated
    public NonEmptyMessageException() {}

    public NonEmptyMessageException(String message) {
        super(Preconditions.checkNotEmpty(message, "Detail message must not be empty"));
    }

    public NonEmptyMessageException(String message, Throwable throwable) {
        super(Preconditions.checkNotEmpty(message, "Detail message must not be empty"), throwable);
    }
}
