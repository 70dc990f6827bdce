/*
 * Holds a distance that is always stored in meters when built from a value and unit, and converts
 * it to meters, kilometers or miles on read. The spellings METER/METRE and KILOMETER/KILOMETRE
 * give the same results. The unit is parceled as an ordinal and then the value, and the
 * constructor reads them back in the same order.
 */
package de.velleren.common.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class DistanceValue implements Parcelable {
    @Expose
    double value = 0;

    @Expose
    Unit unitType;

    /**
     * Example: (5, KILOMETRE) stores 5000; (2, MILE) stores 3218; the unit becomes METER.
     */
    public DistanceValue(double value, Unit unit) {
        this.value = convertToMeter(value, unit);
        unitType = Unit.METER;
    }

    /**
     * METER and METRE are kept unchanged, and a mile counts as exactly 1609 meters.
     */
    private static double convertToMeter(double value, Unit unit) {
        double result = value;
        if (unit == Unit.KILOMETER || unit == Unit.KILOMETRE) {
            result = value * 1000;
        } else if (unit == Unit.MILE) {
            result = value * 1609;
        }
        return result;
    }

    /**
     * KILOMETER and KILOMETRE are kept unchanged. Example: 3 miles gives 3 × 1.609 = 4.827 km.
     */
    private static double convertToKilometer(double value, Unit unit) {
        double result = value;
        switch (unit) {
            case METER:
                result = value / 1000;
                break;
            case METRE:
                result = value / 1000;
                break;
            case MILE:
                result = value * 1.609;
                break;
        }
        return result;
    }

    /**
     * MILE is kept unchanged. Example: 4.827 km gives 4.827 / 1.609 = 3 miles.
     */
    private static double convertToMile(double value, Unit unit) {
        double result = value;
        switch (unit) {
            case METER:
                result = value / 1609;
                break;
            case METRE:
                result = value / 1609;
                break;
            case KILOMETER:
                result = value / 1.609;
                break;
            case KILOMETRE:
                result = value / 1.609;
                break;
        }
        return result;
    }

    /**
     * Converts from the stored unit to the unit asked for. A stored unit of null is treated as
     * METER and saved. Example: a stored 3218 meters read as MILE gives 3218 / 1609 = 2. A null
     * argument throws NullPointerException at the switch.
     */
    public double getValue(Unit unitType) {
        if (this.unitType == null) {
            this.unitType = Unit.METER;
        }
        double result = -1;

        switch (unitType) {
            case KILOMETER:
                result = convertToKilometer(value, this.unitType);
                break;
            case KILOMETRE:
                result = convertToKilometer(value, this.unitType);
                break;
            case MILE:
                result = convertToMile(value, this.unitType);
                break;
            case METER:
                // When the stored unit is METER, this returns the stored value unchanged.
                result = convertToMeter(value, this.unitType);
                break;
            case METRE:
                result = convertToMeter(value, this.unitType);
                break;
        }
        return result;
    }

    public Unit getUnit() {
        return unitType;
    }

    public void setUnit(Unit unitType) {
        this.unitType = unitType;
    }

    public enum Unit {
        METER,
        METRE,
        KILOMETER,
        KILOMETRE,
        MILE
    }

    public static final Creator<DistanceValue> CREATOR = new ParcelCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes -1 for a missing unit; the parcel constructor maps -1 back to null.
        dest.writeInt(unitType == null ? -1 : unitType.ordinal());
        dest.writeDouble(value);
    }

    protected DistanceValue(Parcel in) {
        int unitIndex = in.readInt();
        this.unitType = unitIndex == -1 ? null : Unit.values()[unitIndex];
        this.value = in.readDouble();
    }

    private static final class ParcelCreator implements Parcelable.Creator<DistanceValue> {
        @Override
        public final DistanceValue createFromParcel(Parcel in) {
            return new DistanceValue(in);
        }

        @Override
        public final DistanceValue[] newArray(int size) {
            return new DistanceValue[size];
        }
    }
}
