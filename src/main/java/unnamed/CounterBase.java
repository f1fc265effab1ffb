/*
 * Abstract base that gives each subclass a public, mutable int counter starting at zero.
 */
package unnamed;

public abstract class CounterBase {
    public int counter = 0;
}
