/*
 * Stores a distance and converts it between meters, kilometers and miles. Both public constructors
 * convert their input to meters and record METER as the unit, and getMileage converts that stored
 * value to any wanted unit through Unit.convert. The class can also go through an Android Parcel,
 * which writes the unit's ordinal and then the value and reads them back in that same order.
 */
package de.velleren.common.library.model.mileage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Odometer implements Parcelable {

    public enum Unit {
        METER,
        KILOMETER,
        MILE;

        /**
         * Sends the work to the helper for the target unit. Each helper returns the input
         * unchanged when the source unit already matches it, or when the source unit is null. A
         * null wantedUnit throws NullPointerException from the switch.
         */
        public static double convert(double millage, Unit unit, Unit wantedUnit) {
            double conversionValue;

            switch (wantedUnit) {
                case METER:
                    conversionValue = covertToMeter(millage, unit);
                    break;
                case KILOMETER:
                    conversionValue = covertToKilometer(millage, unit);
                    break;
                case MILE:
                    conversionValue = covertToMile(millage, unit);
                    break;
                default:
                    conversionValue = -1d;
                    break;
            }

            return conversionValue;
        }

        private static double covertToMeter(double millage, Unit unit) {
            double convertedMillage = millage;
            if (unit == Unit.KILOMETER) {
                convertedMillage = millage * 1000;
            } else if (unit == Unit.MILE) {
                // One mile is 1609.344 m, so 2 miles gives 3218.688 m.
                convertedMillage = millage * 1609.344;
            }
            return convertedMillage;
        }

        private static double covertToKilometer(double millage, Unit unit) {
            double convertedMillage = millage;
            if (unit == Unit.METER) {
                convertedMillage = millage / 1000;
            } else if (unit == Unit.MILE) {
                // Keeps fractions: 10 miles gives 16.09, not 16.
                // The meter path keeps fractions.
                convertedMillage = millage * 1.609344;
            }
            return convertedMillage;
        }

        private static double covertToMile(double millage, Unit unit) {
            double convertedMillage = millage;
            if (unit == Unit.METER) {
                // 2000 m / 1609.344 gives about 1.2427 miles.
                convertedMillage = millage / 1609.344;
            } else if (unit == Unit.KILOMETER) {
                // Keeps fractions likewise: 10 km gives 6.21, not 6.
                convertedMillage = millage / 1.609344;
            }
            return convertedMillage;
        }
    }

    @Expose
    double value = 0;
    @Expose
    Unit unitType;

    /**
     * For example, (2.5, KILOMETER) stores 2500.0 with unit METER.
     */
    public Odometer(double value, Unit unitType) {
        this.value = Unit.convert(value, unitType, Unit.METER);
        this.unitType = Unit.METER;
    }

    /**
     * An int argument resolves to this overload, and its result is the same as the double
     * constructor's: 3 KILOMETER stores 3000.0 m.
     */
    public Odometer(int value, Unit unitType) {
        this.value = Unit.convert(value, unitType, Unit.METER);
        this.unitType = Unit.METER;
    }


    /**
     * Converts from whatever unitType holds. After either public constructor that is METER, so
     * getMileage(KILOMETER) on 2500 m gives 2.5.
     */
    public double getMileage(Unit type) {
        return Unit.convert(this.value, unitType, type);
    }

    public Unit getUnit() {
        return unitType;
    }

    /**
     * Changes only the label and leaves the number as it is. Setting KILOMETER on a stored 2500
     * makes getMileage(METER) return 2,500,000.
     */
    public void setUnit(Unit unit) {
        unitType = unit;
    }

    @Override
    public String toString() {
        return "Odometer{" +
                "unitType=" + unitType +
                ", value=" + value +
                '}';
    }

    /* Parcelable part - BEGIN */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null unit is written as -1 so that the constructor can tell it apart from ordinal 0
        // (METER). Reordering the Unit constants changes which unit a written ordinal maps back
        // to.
        dest.writeInt(this.unitType == null ? -1 : this.unitType.ordinal());
        dest.writeDouble(this.value);
    }

    protected Odometer(Parcel in) {
        int tmpUnitType = in.readInt();
        // Reads in the same order writeToParcel wrote, the int ordinal before the double; swapping
        // them would misread both values.
        this.unitType = tmpUnitType == -1 ? null : Unit.values()[tmpUnitType];
        this.value = in.readDouble();
    }

    public static final Creator<Odometer> CREATOR = new Creator<Odometer>() {
        @Override
        public Odometer createFromParcel(Parcel source) {
            return new Odometer(source);
        }

        @Override
        public Odometer[] newArray(int size) {
            return new Odometer[size];
        }
    };

    /* Parcelable part - END */
}
