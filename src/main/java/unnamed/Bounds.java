/*
 * Immutable pair of two possibly null values with value equality, so equal ranges match as map
 * keys or in comparisons.
 */
package unnamed;

/**
 * An ordered pair, used for ranges: a channel range (first and last channel) or a value range
 * (lowest and highest value). Both ends are meant as inclusive by the code that reads them.
 */
public class Bounds<A, B> {
    public final A first;
    public final B second;

    public Bounds(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Bounds)) return false;
        Bounds<?, ?> other = (Bounds<?, ?>) o;
        // A null end equals only a null end; other values compare with their own equals.
        return (first == null ? other.first == null : first.equals(other.first))
                && (second == null ? other.second == null : second.equals(other.second));
    }

    @Override
    public int hashCode() {
        // Example: hashes 2 and 3 give 31*2+3 = 65, so swapped pairs usually hash apart.
        return 31 * (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Bounds{" + first + ", " + second + "}";
    }
}
