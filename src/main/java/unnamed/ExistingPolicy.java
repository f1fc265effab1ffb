/*
 * Two choices, REPLACE or KEEP, for what to do when an entry already exists.
 */
package unnamed;

public enum ExistingPolicy {
    REPLACE,
    KEEP
}
