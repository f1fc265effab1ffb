/*
 * A callback that takes a value together with a context and may fail with EncodingException or
 * IOException.
 */
package unnamed;

import java.io.IOException;

public interface ContextualConsumer<TValue, TContext> {

    void accept(TValue value, TContext context) throws EncodingException, IOException;
}
