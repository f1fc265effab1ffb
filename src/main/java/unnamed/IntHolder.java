package unnamed;

/**
 * {@code IntHolder} is a simple utility class that wraps an {@code int} value.
 */
public abstract class IntHolder {

    /**
     * The value is fixed at construction. getValue is final, so subclasses cannot report a
     * different value.
     */
    public final int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
