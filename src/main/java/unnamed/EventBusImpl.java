/*
 * Event bus that keeps, for each event class, a concurrent map from every subscriber to the
 * executor it is notified on. Until drainQueue runs, publish only appends events to eventQueue.
 * drainQueue takes that queue, sets the field to null and republishes each buffered event in
 * order; from then on publish delivers at once. Delivery looks subscribers up by the event's
 * getType and submits one task per subscriber to that subscriber's executor.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class EventBusImpl implements EventBus, EventPublisher {
    public final Executor defaultExecutor;
    /**
     * Subscribing the same subscriber again for the same type replaces its executor rather than
     * adding a second entry.
     */
    public final Map<Class<?>, ConcurrentHashMap<Subscriber<Object>, Executor>> listeners
            = new HashMap<>();

    /**
     * Non-null means delivery is still deferred; no method here sets it again after drainQueue
     * nulls it, so every later publish delivers directly.
     */
    public Queue<Event<?>> eventQueue = new ArrayDeque<>();

    public EventBusImpl(Executor executor) {
        defaultExecutor = executor;
    }

    /**
     * The executor in the entry is not used here, because publish has already run this call on it.
     */
    public static void notifySubscriber(
            final Map.Entry subscriberExecutorEntry,
            final Event event) {
        ((Subscriber) subscriberExecutorEntry.getKey()).handle(event);
    }

    @Override
    public synchronized <T> void subscribe(final Class<T> eventType, Executor executor, Subscriber<? super T> subscriber) {
        Preconditions2.checkNotNull(eventType);
        Preconditions2.checkNotNull(subscriber);
        Preconditions2.checkNotNull(executor);
        if (!listeners.containsKey(eventType)) {
            listeners.put(eventType,
                    new ConcurrentHashMap<Subscriber<Object>, Executor>());
        }
        // Subscribers are stored as Subscriber<Object>; the map key keeps them apart by event type.
        @SuppressWarnings({"unchecked"}) final Subscriber<Object> cast =
                (Subscriber<Object>) subscriber;
        listeners.get(eventType).put(cast, executor);
    }

    @Override
    public <T> void subscribeDefault(Class<T> eventType, Subscriber<? super T> subscriber) {
        subscribe(eventType, defaultExecutor, subscriber);
    }

    public void drainQueue() {
        Queue<Event<?>> queue;
        // Swapping the field to null under the lock gives the buffered events to only one caller.
        // Because the field is already null when they are republished, publish delivers them
        // instead of queueing them again.
        synchronized (this) {
            queue = eventQueue;
            if (queue != null) {
                eventQueue = null;
            } else {
                queue = null;
            }
        }
        if (queue != null) {
            for (Event<?> event : queue) {
                publish(event);
            }
        }
    }

    public final synchronized Set<Map.Entry<Subscriber<Object>, Executor>>
    getSubscribersFor(Event<?> event) {
        // Returns a live view of the concurrent map, so publish iterates it while other threads
        // may subscribe; a type with no subscribers yields an empty set.
        Map<Subscriber<Object>, Executor> eventListeners = listeners.get(event.getType());
        return eventListeners == null ? Collections.<Map.Entry<Subscriber<Object>, Executor>>emptySet()
                : eventListeners.entrySet();
    }

    public void publish(Event<?> event) {
        Preconditions2.checkNotNull(event);

        synchronized (this) {
            Queue<Event<?>> queue = eventQueue;
            if (queue != null) {
                queue.add(event);
                return;
            }
        }

        for (Map.Entry<Subscriber<Object>, Executor> subscriberExecutorEntry : getSubscribersFor(event)) {
            subscriberExecutorEntry.getValue().execute(
                    () -> notifySubscriber(subscriberExecutorEntry, event));
        }
    }
}
