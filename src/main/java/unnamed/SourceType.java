/*
 * Enumeration with a single constant, so every source has the same kind.
 */
package unnamed;

/**
 * Kind of a source in SourceOptions; DEFAULT unless a type is given.
 */
public enum SourceType {
    DEFAULT
}
