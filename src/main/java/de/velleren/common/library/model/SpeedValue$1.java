package de.velleren.common.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds instances from a parcel; the value is read as stored, without conversion.
 */
final class SpeedValue$1 implements Parcelable.Creator<SpeedValue> {
    @Override
    public final SpeedValue createFromParcel(Parcel in) {
        return new SpeedValue(in);
    }

    @Override
    public final SpeedValue[] newArray(int size) {
        return new SpeedValue[size];
    }
}
