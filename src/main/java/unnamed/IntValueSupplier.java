/*
 * Exposes ConfigModule.getSchemaVersion() as an injectable Provider of Integer through one shared
 * instance, calling it again on every get() and boxing the int.
 */
package unnamed;

import javax.inject.Provider;

/**
 * Supplies the integer provided by ConfigModule.
 */
public final class IntValueSupplier implements Provider<Integer> {
    public static final IntValueSupplier INSTANCE = new IntValueSupplier();

    public static IntValueSupplier getInstance() {
        return INSTANCE;
    }

    public static int readValue() {
        return ConfigModule.getSchemaVersion();
    }

    @Override
    public Integer get() {
        return readValue();
    }
}
