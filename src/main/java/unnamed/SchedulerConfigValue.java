/*
 * Immutable pair of a Clock and a map of per-key config values. The constructor rejects null for
 * either, so equals, hashCode and toString can use both fields without checks.
 */
package unnamed;

import java.util.Map;
import java.util.Objects;

public final class SchedulerConfigValue extends SchedulerConfig {
    public final Clock clock;

    public final Map<ConfigKey, SchedulerConfig.ConfigValue> values;

    public SchedulerConfigValue(Clock clock, Map<ConfigKey, SchedulerConfig.ConfigValue> configValues) {
        Objects.requireNonNull(clock, "Null clock");
        this.clock = clock;
        Objects.requireNonNull(configValues, "Null values");
        this.values = configValues;
    }

    @Override
    public Clock getClock() {
        return clock;
    }

    @Override
    public Map<ConfigKey, SchedulerConfig.ConfigValue> getValues() {
        return values;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any SchedulerConfig and compares it through its getters, so another subclass
        // with an equal clock and equal values counts as equal.
        if (o instanceof SchedulerConfig) {
            SchedulerConfig that = (SchedulerConfig) o;
            return this.clock.equals(that.getClock())
                    && this.values.equals(that.getValues());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, multiplies by 1000003, XORs in the clock hash, multiplies again and XORs in
        // the values hash, so both fields affect the result.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= clock.hashCode();
        h$ *= 1000003;
        h$ ^= values.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "SchedulerConfig{"
                + "clock=" + clock + ", "
                + "values=" + values
                + "}";
    }

}
