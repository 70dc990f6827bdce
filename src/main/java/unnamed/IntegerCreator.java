/*
 * Rebuilds ParcelableInteger objects from a Parcel and allocates typed arrays of the requested
 * length, as Android's Parcelable.Creator contract requires for unmarshalling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.bosch.diax.controller.android.ParcelableInteger;

public final class IntegerCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {

        return new ParcelableInteger(parcel, (byte)0);
    }

    @Override
    public final Object[] newArray(int i) {

        return new ParcelableInteger[i];
    }
}
