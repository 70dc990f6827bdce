/*
 * Names the measurement units found in responses and scales values in them to kilometers, liters
 * or volts.
 */
package de.velleren.common.library.model.diax.response.misc;

import timber.log.Timber;

public enum Unit {
    KILOMETERS(1),
    MILES(1.609344),
    LITERS(1),
    GALLONS(3.78541178),
    VOLT(1);

    /**
     * Factor that converts into the base unit; units that already are the base use 1.
     */
    double multiplier;

    Unit(double multiplier) {
        this.multiplier = multiplier;
    }

    /**
     * Example: MILES.convertUnitToSI(10) returns 10 * 1.609344 = 16.09344.
     */
    public final double convertUnitToSI(double x) {
        return x * multiplier;
    }

    public static Unit parseValue(String description) {

        final Unit unit;
        // Matching is exact. Only kilometers has a short alias; any other text logs an error and
        // returns null.
        switch (description) {
            case "UNIT_KILOMETER":
            case "km":
                unit = KILOMETERS;
                break;
            case "UNIT_MILE":
                unit = MILES;
                break;
            case "UNIT_LITER":
                unit = LITERS;
                break;
            case "UNIT_GALLON":
                unit = GALLONS;
                break;
            case "UNIT_VOLT":
                unit = VOLT;
                break;
            default:
                Timber.e("Unit unrecognized: %s", description);
                return null;
        }
        return unit;
    }

}
