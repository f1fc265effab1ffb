package unnamed;

import java.util.Objects;

import javax.inject.Provider;

// Provides a constant instance.
public final class ConstantSupplier<T> implements Provider<T> {
    public final T value;
    /**
     * EMPTY returns null from get(). of() rejects null, so only EMPTY or the public constructor
     * can yield null.
     */
    public static final ConstantSupplier<Object> EMPTY = new ConstantSupplier<Object>(null);

    /**
     * Returns a new {@link ConstantSupplier} instance.
     * Never returns null.
     */
    public static <T> Provider<T> of(T instance) {
        return new ConstantSupplier<>(Objects.requireNonNull(instance, "instance cannot be null"));
    }

    public ConstantSupplier(T instance) {
        this.value = instance;
    }

    @Override
    public T get() {
        return value;
    }
}
