/*
 * Single-method callback whose completion argument is itself a BrowsingListener.
 */
package unnamed;

/**
 * Result of a recipe script run, told to whoever waits for it when the run ends.
 */
public interface BrowsingListener {
    void onTestCompleted(BrowsingListener result);
}
