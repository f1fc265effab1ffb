/*
 * Finds an address on a network interface whose description matches mobile-data naming patterns.
 * It returns the first IPv4 or full-length IPv6 string, as chosen by useIPv4, or null when nothing
 * matches or any exception occurs.
 */
package unnamed;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.conn.util.InetAddressUtils;

public class IpAddressFinder {

    public static String getIpAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    // name[0] is the interface's toString() text before the first ']'.
                    String[] name = intf.toString().split("]");
                    // Accepts names containing rmnet_data or ccmni together with a digit 0, 1 or
                    // 2, or rmnet or ccmni together with 4 or 5. For example, text containing
                    // rmnet_data0 passes the first branch.
                    if (((name[0].contains("rmnet_data") || name[0].contains("ccmni")) && (name[0].contains("1") || name[0].contains("0") || name[0].contains("2")))
                            || ((name[0].contains("rmnet") || name[0].contains("ccmni")) && (name[0].contains("4") || name[0].contains("5")))) {
                        // Uppercased, so IPv6 hex digits come back in upper case.
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else {
                            // Any zone suffix after '%' is stripped before validating. The address
                            // must have more than five colons: "2001:DB8:0:0:0:0:0:1" has seven
                            // and is returned, while the compressed "FE80::1" has two and is
                            // skipped.
                            int delim = sAddr.indexOf('%'); // drop IPv6 zone
                            // suffix
                            boolean isIPv6 = delim < 0 ? InetAddressUtils
                                    .isIPv6Address(sAddr) : InetAddressUtils
                                    .isIPv6Address(sAddr.substring(0, delim));
                            sAddr = (delim < 0) ? sAddr : sAddr.substring(0, delim);
                            int count = StringUtils.countMatches(sAddr, ":");
                            if (isIPv6 && count > 5) {
                                return (sAddr == null || sAddr.isEmpty()) ? null : sAddr;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        } // exceptions are ignored
        return null;
    }
}
