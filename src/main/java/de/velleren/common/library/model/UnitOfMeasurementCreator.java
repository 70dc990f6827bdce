/*
 * Rebuilds UnitOfMeasurement objects from a Parcel by delegating to its Parcel constructor, and
 * allocates typed arrays of them for Android.
 */
package de.velleren.common.library.model;

import android.os.Parcel;
import android.os.Parcelable;

final class UnitOfMeasurementCreator implements Parcelable.Creator
{
    public final Object createFromParcel(Parcel in)
    {
        return new UnitOfMeasurement(in);
    }

    public final Object[] newArray(int size)
    {
        return new UnitOfMeasurement[size];
    }
}
