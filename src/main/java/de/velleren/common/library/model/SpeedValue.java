/*
 * Holds a speed that is always stored in km/h when built from a value and unit, and converts it to
 * km/h, m/s or mph on read. The METERS/METRES and KILOMETERS/KILOMETRES spellings give the same
 * results. The unit is parceled as an ordinal and then the value, and the constructor reads them
 * back in the same order. A mile counts as 1609 meters, or as 1.609 kilometers in the km/h and mph
 * conversions.
 */
package de.velleren.common.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class SpeedValue implements Parcelable {
    @Expose
    double value = 0;

    @Expose
    Unit unitType;

    /**
     * Example: (10, METERS_PER_SECOND) stores 36; (60, MILES_PER_HOUR) stores 96.54; the unit
     * becomes KILOMETERS_PER_HOUR.
     */
    public SpeedValue(double value, Unit unit) {
        this.value = convertToKilometerPerHour(value, unit);
        this.unitType = Unit.KILOMETERS_PER_HOUR;
    }

    /**
     * Both m/s spellings are kept unchanged. Example: 36 km/h gives 36 / 3.6 = 10 m/s, and 1 mph
     * gives 1609 / 3600 ≈ 0.447 m/s.
     */
    private static double convertToMeterPerSecond(double value, Unit unit) {
        double result = value;
        switch (unit) {
            case KILOMETERS_PER_HOUR:
                result = value / 3.6;
                break;
            case KILOMETRES_PER_HOUR:
                result = value / 3.6;
                break;
            case MILES_PER_HOUR:
                result = value * 1609 / 3600;
                break;
        }
        return result;
    }

    /**
     * Both km/h spellings are kept unchanged.
     */
    private static double convertToKilometerPerHour(double value, Unit unit) {
        double result = value;
        if (unit == Unit.METERS_PER_SECOND || unit == Unit.METRES_PER_SECOND) {
            result = value * 3.6;
        } else if (unit == Unit.MILES_PER_HOUR) {
            result =  value * 1.609;
        }
        return result;
    }

    /**
     * MILES_PER_HOUR is kept unchanged. Example: 10 m/s gives 10 × 3600 / 1609 ≈ 22.37 mph, and
     * 96.54 km/h gives 60 mph.
     */
    private static double convertToMilePerHour(double value, Unit unit) {
        double result = value;
        switch (unit) {
            case METERS_PER_SECOND:
                result = value * 3600 / 1609;
                break;
            case METRES_PER_SECOND:
                result = value * 3600 / 1609;
                break;
            case KILOMETERS_PER_HOUR:
                result = value / 1.609;
                break;
            case KILOMETRES_PER_HOUR:
                result = value / 1.609;
                break;
        }
        return result;
    }

    /**
     * Converts from the stored unit to the unit asked for. A stored unit of null is treated as
     * KILOMETERS_PER_HOUR and saved. Example: a stored 36 km/h read as METRES_PER_SECOND gives 10.
     * A null argument throws NullPointerException at the switch.
     */
    public double getValue(Unit unitType) {
        if (this.unitType == null) {
            this.unitType = Unit.KILOMETERS_PER_HOUR;
        }
        double result = -1;

        switch (unitType) {
            case KILOMETERS_PER_HOUR:
                // When the stored unit is KILOMETERS_PER_HOUR, this returns the stored value
                // unchanged.
                result = convertToKilometerPerHour(value, this.unitType);
                break;
            case KILOMETRES_PER_HOUR:
                result = convertToKilometerPerHour(value, this.unitType);
                break;
            case MILES_PER_HOUR:
                result = convertToMilePerHour(value, this.unitType);
                break;
            case METERS_PER_SECOND:
                result = convertToMeterPerSecond(value, this.unitType);
                break;
            case METRES_PER_SECOND:
                result = convertToMeterPerSecond(value, this.unitType);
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
        METERS_PER_SECOND,
        METRES_PER_SECOND,
        KILOMETERS_PER_HOUR,
        KILOMETRES_PER_HOUR,
        MILES_PER_HOUR
    }

    public static final Creator<SpeedValue> CREATOR = new ParcelCreator();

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

    protected SpeedValue(Parcel in) {
        int unitIndex = in.readInt();
        this.unitType = unitIndex == -1 ? null : Unit.values()[unitIndex];
        this.value = in.readDouble();
    }

    private static final class ParcelCreator implements Parcelable.Creator<SpeedValue> {
        @Override
        public final SpeedValue createFromParcel(Parcel in) {
            return new SpeedValue(in);
        }

        @Override
        public final SpeedValue[] newArray(int size) {
            return new SpeedValue[size];
        }
    }
}
