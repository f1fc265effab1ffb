// Stand-in for Play services' AdvertisingIdClient (play-services-ads-identifier). There is no
// Play-services host to ask, so there is no advertising id unless a test sets one.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
    private static Info testInfo;

    /** Sets the id (and limit-ad-tracking flag) that getAdvertisingIdInfo gives; null for none. */
    public static synchronized void setAdvertisingIdInfo(Info info) {
        testInfo = info;
    }

    /** The id a test set; without one, Play services are not available (error code 1, missing). */
    public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Without a set id this stub always throws not-available and takes calls on any thread,
        // unlike Play services, which asks its service and rejects the main thread.
        if (testInfo == null) {
            throw new GooglePlayServicesNotAvailableException(1);
        }
        return testInfo;
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
