/*
 * Parcelable creator for OneoffTask: createFromParcel builds one through its (Parcel, null)
 * constructor, and newArray returns an array of i null slots.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.gcm.OneoffTask;

public final class OneoffTaskCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new OneoffTask(parcel, null);
    }

    @Override
    public final Object[] newArray(int i) {
        return new OneoffTask[i];
    }
}
