package de.velleren.common.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds instances from a parcel; the value is read as stored, without conversion.
 */
final class CapacityValue$1 implements Parcelable.Creator<CapacityValue> {
    @Override
    public final CapacityValue createFromParcel(Parcel in) {
        return new CapacityValue(in);
    }

    @Override
    public final CapacityValue[] newArray(int size) {
        return new CapacityValue[size];
    }
}
