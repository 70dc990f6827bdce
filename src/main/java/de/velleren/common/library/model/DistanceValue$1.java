package de.velleren.common.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds instances from a parcel; the value is read as stored, without conversion.
 */
final class DistanceValue$1 implements Parcelable.Creator<DistanceValue> {
    @Override
    public final DistanceValue createFromParcel(Parcel in) {
        return new DistanceValue(in);
    }

    @Override
    public final DistanceValue[] newArray(int size) {
        return new DistanceValue[size];
    }
}
