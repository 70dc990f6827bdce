/*
 * Carries a numeric value with its unit as a free-form string. It can be serialized by Gson and
 * passed between Android components as a Parcelable. The Parcel constructor and writeToParcel must
 * keep the same field order: the double first, then the string.
 */
package de.velleren.common.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class UnitOfMeasurement implements Parcelable {

    /**
     * Android requires this Parcelable factory; it rebuilds instances through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator CREATOR = new UnitOfMeasurementCreator();

    public enum Unit {

        m, // Meters
        km, // Kilometers
        mi // Miles
    }

    @Expose
    private double value;

    @Expose
    private String unitType;

    public UnitOfMeasurement()
    {

    }

    public UnitOfMeasurement(double value, String unitType)
    {
        this.value = value;
        this.unitType = unitType;
    }

    public UnitOfMeasurement(Parcel in)
    {
        value = in.readDouble();
        unitType = in.readString();
    }

    public double getValue()
    {
        return value;
    }

    public String getUnitType()
    {
        return unitType;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags)
    {
        out.writeDouble(getValue());
        out.writeString(getUnitType());
    }
}
