/*
 * A callback that receives a cache key, its request and the resulting payload.
 */
package unnamed;

public interface EventHandler {
  void onEvent(CacheKey datakey, CacheRequest datarequest, EventPayload dataresponse);
}
