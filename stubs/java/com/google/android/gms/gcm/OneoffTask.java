// Stand-in for Play services' OneoffTask (play-services-gcm): a one-off task description read
// from a parcel (tag, service, window start and end in seconds). It schedules nothing by itself.
package com.google.android.gms.gcm;

import android.os.Parcel;

public class OneoffTask {
    private final String tag;
    private final String serviceName;
    private final long windowStart;
    private final long windowEnd;

    public OneoffTask(Parcel parcel, Object unused) {
        this.tag = parcel.readString();
        this.serviceName = parcel.readString();
        this.windowStart = parcel.readLong();
        this.windowEnd = parcel.readLong();
    }
}
