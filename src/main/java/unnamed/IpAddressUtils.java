/*
 * Classifies an address given as text using the Apache format checks, trying IPv4 first.
 */
package unnamed;

import org.apache.http.conn.util.InetAddressUtils;

public class IpAddressUtils {

    /**
     * "IPv4", "IPv6" or "Unknown" for an address in text form (without an IPv6 zone suffix).
     */
    public static String getAddressType(String address) {
        // Text in neither form, such as a hostname or an empty string, gives "Unknown".
        if (InetAddressUtils.isIPv4Address(address)) {
            return "IPv4";
        } else if (InetAddressUtils.isIPv6Address(address)) {
            return "IPv6";
        }
        return "Unknown";
    }
}
