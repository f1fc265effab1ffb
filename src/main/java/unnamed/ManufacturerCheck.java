/*
 * Reports whether the device maker, as Build.MANUFACTURER gives it, is Samsung.
 */
package unnamed;

import android.os.Build;

public class ManufacturerCheck {

    /**
     * Case-insensitive match, so "Samsung" and "SAMSUNG" both count.
     */
    public static boolean isSamsung() {
        return Build.MANUFACTURER.equalsIgnoreCase("samsung");
    }
}
