// Stand-in for Tag Manager's typed number (play-services-tagmanager, obfuscated), under the copy's
// name: only its order.
package unnamed;

public interface ComparableValue extends Comparable<ComparableValue> {
}
