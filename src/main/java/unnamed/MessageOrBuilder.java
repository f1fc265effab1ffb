package unnamed;

import com.google.protobuf.MessageLite;

/**
 * Implementers expose their default instance as a MessageLite and report whether they are
 * initialized.
 */
public interface MessageOrBuilder  {
    MessageLite getDefaultInstanceForType();
    boolean isInitialized();
}
