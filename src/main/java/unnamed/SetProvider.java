/*
 * Each get passes the stored elements to SetBuilder.fromSet and returns its result; create is only
 * a static shorthand for the constructor.
 */
package unnamed;

import java.util.Set;

/**
 * Provides the set built from the given elements.
 */
public final class SetProvider implements Provider {
    public final Set elements;

    public SetProvider(Set elements) {
        this.elements = elements;
    }

    public static Provider create(Set elements) {
        return new SetProvider(elements);
    }

    @Override
    public Object get() {
        return SetBuilder.fromSet(elements);
    }
}
