/*
 * Declares how to subscribe to events of a type, with an explicit executor or a default one.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface EventBus {

  <T> void subscribe(Class<T> type, Executor executor, Subscriber<? super T> subscriber);

  <T> void subscribeDefault(Class<T> type, Subscriber<? super T> subscriber);
}
