/*
 * Declares one shared constant, a boxed Integer default of 1, which is implicitly public, static
 * and final.
 */
package unnamed;

public interface IntConstants {

    Integer defaultValue = 1;
}
