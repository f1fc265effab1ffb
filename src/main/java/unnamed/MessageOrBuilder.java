package unnamed;

/**
 * Implementers expose their default instance as a Message2 and report whether they are
 * initialized.
 */
public interface MessageOrBuilder  {
    Message2 getDefaultInstanceForType();
    boolean isInitialized();
}
