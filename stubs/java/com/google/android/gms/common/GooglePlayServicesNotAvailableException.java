// Stand-in for Play services' GooglePlayServicesNotAvailableException (play-services-basement):
// thrown where the Play-services host app would be needed and is absent.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
