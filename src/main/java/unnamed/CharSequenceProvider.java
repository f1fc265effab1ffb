package unnamed;

/**
 * Provides a {@link CharSequence} on demand.
 */
public interface CharSequenceProvider {
    /**
     * Nothing here caches the result; each call goes to the implementation.
     */
    CharSequence getText();
}
