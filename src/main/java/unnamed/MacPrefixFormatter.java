/*
 * Removes colons and uppercases the first six characters, e.g. "aa:bb:cc:dd" gives "AABBCC";
 * shorter input is kept whole.
 */
package unnamed;

public class MacPrefixFormatter {
    public static String toOuiPrefix(String macAddress) {
        String mac = macAddress.replace(":", "");
        return mac.substring(0, Math.min(mac.length(), 6)).toUpperCase();
    }
}
