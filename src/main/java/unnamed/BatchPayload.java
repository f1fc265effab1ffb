/*
 * Value type pairing a byte payload with the cache requests it covers; instances are built through
 * builder(), whose concrete Builder is AutoValue_BatchPayload.Builder.
 */
package unnamed;

public abstract class BatchPayload {

    public static Builder builder() {
        return new AutoValue_BatchPayload.Builder();
    }

    public abstract byte[] payload();

    public abstract Iterable<CacheRequest> events();

    public abstract static class Builder {
        public abstract BatchPayload.Builder setPayload(byte[] payload);

        public abstract BatchPayload.Builder setEvents(Iterable<CacheRequest> cacheRequests);

        public abstract BatchPayload build();
    }
}
