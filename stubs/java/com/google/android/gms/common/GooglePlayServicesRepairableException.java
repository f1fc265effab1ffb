// Stand-in for Play services' GooglePlayServicesRepairableException (play-services-basement).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    /**
     * Takes only a message here; Play services' version also carries a status code and a repair
     * Intent.
     */
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
