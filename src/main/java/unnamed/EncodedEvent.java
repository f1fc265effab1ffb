/*
 * Describes an event ready to send: its transport name, the event, an optional priority, and a
 * payload with the transformer that turns it into bytes. Instances are made through builder().
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class EncodedEvent {


  @NonNull
  public abstract String getTransportName();

  @Nullable
  public abstract Payload<?> getPayload();

  @NonNull
  public abstract Transformer<?, byte[]> getTransformer();

  @NonNull
  public abstract Event getEvent();

  @Nullable
  public abstract CacheKey getPriority();

  /**
   * Applies the transformer to the payload value through a raw cast, so a payload must be set and
   * its value must match the transformer's input type.
   */
  public byte[] encodePayload() {
    return (byte[]) ((Transformer) getTransformer()).apply(getPayload().getValue());
  }

  public abstract static class Builder {
    public abstract Builder setTransportName(@NonNull String backendName);

    public abstract Builder setPayload(Payload<?> payload);

    public abstract Builder setTransformer(@NonNull Transformer<?, byte[]> transformer);

    public abstract Builder setEvent(@NonNull Event event);

    public abstract Builder setPriority(CacheKey priority);

    public abstract EncodedEvent build();
  }

  /**
   * Returns a new EncodedEventImpl builder.
   */
  public static Builder builder() {
    return new EncodedEventImpl.Builder();
  }
}
