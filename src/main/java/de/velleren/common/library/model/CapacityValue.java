/*
 * Holds a volume that is always stored in liters when built from a value and unit, and converts it
 * to liters or US liquid gallons on read. It parcels the unit as an ordinal and then the value,
 * and reads them back in the same order.
 */
package de.velleren.common.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class CapacityValue implements Parcelable {
    @Expose
    double value = 0;

    @Expose
    Unit unitType;

    /**
     * Example: (10, GALLON_LIQUID_US) stores 10 / 0.264172052 ≈ 37.854 with unit LITER.
     */
    public CapacityValue(double value, Unit unit) {
        this.value = convertToLiters(value, unit);
        unitType = Unit.LITER;
    }

    private static double convertToLiters(double value, Unit unit) {
        double result = value;
        if (unit == Unit.GALLON_LIQUID_US) {
            // Any other unit, including LITER, is kept unchanged.
            result = value / 0.264172052;
        }
        return result;
    }
    private static double convertToGallons(double value, Unit unit) {
        double result = value;
        switch (unit) {
            case LITER:
                result = value * 0.264172052;
                break;
        }
        return result;
    }

    /**
     * Converts from the stored unit to the unit asked for. A stored unit of null is treated as
     * LITER and saved. Example: a stored 37.854 liters read as GALLON_LIQUID_US gives 37.854 ×
     * 0.264172052 ≈ 10. A null argument throws NullPointerException at the switch.
     */
    public double getValue(Unit unitType) {
        if (this.unitType == null) {
            this.unitType = Unit.LITER;
        }
        double result = -1;

        switch (unitType) {
            case LITER:
                result = convertToLiters(value, this.unitType);
                break;
            case GALLON_LIQUID_US:
                result = convertToGallons(value, this.unitType);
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
        LITER,
        GALLON_LIQUID_US
    }

    public static final Creator<CapacityValue> CREATOR = new ParcelCreator();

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

    protected CapacityValue(Parcel in) {
        int unitIndex = in.readInt();
        this.unitType = unitIndex == -1 ? null : Unit.values()[unitIndex];
        this.value = in.readDouble();
    }

    private static final class ParcelCreator implements Parcelable.Creator<CapacityValue> {
        @Override
        public final CapacityValue createFromParcel(Parcel in) {
            return new CapacityValue(in);
        }

        @Override
        public final CapacityValue[] newArray(int size) {
            return new CapacityValue[size];
        }
    }
}
