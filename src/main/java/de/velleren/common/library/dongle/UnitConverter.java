/*
 * Converts vehicle distance and fuel readings to metric, choosing the conversion by a numeric unit
 * code; values in any other unit pass through unchanged.
 */
package de.velleren.common.library.dongle;

import android.text.TextUtils;

public class UnitConverter {

    private static final int UNIT_KM = 0x2B47;
    private static final int UNIT_MILES = 0x2B48;
    private static final int UNIT_MPH = 0x2B40;
    private static final int UNIT_MILES_SECOND = 0x17BB;

    private static final double MILES_TO_KM = 1.609344;

    private static final int UNIT_LITER = 0x2B61;
    private static final int UNIT_MILES_PER_GALLON = 0x140DD;
    private static final int UNIT_GALLON = 0x140DB;

    private static final double GALLON_TO_LITER = 3.78541178;

    private static final int UNIT_CELSIUS = 0x2B61;
    private static final int UNIT_FAHRENHEIT = 0x2B61;

    private static final int UNIT_LITER_PER_KM = 0x2B61;

    public static String checkMileage(String value, int unit) {
        // Parses first, so an empty or unparsable string becomes -1 and is still converted, e.g.
        // -1 with UNIT_MILES gives "-1.609344".
        return "" + checkMileage(parseValue(value), unit);
    }

    public static double checkMileage(double value, int unit) {
        // Example: 10 with UNIT_MILES gives 16.09344; with UNIT_KM the 10 comes back unchanged.
        if (unit == UNIT_MILES || unit == UNIT_MILES_SECOND) {
            return value * MILES_TO_KM;
        } else {
            return value;
        }
    }

    public static double checkFuel(double value, int unit) {
        // Example: 2 with UNIT_GALLON gives 7.57082356 litres.
        if (unit == UNIT_GALLON) {
            return value * GALLON_TO_LITER;
        } else {
            return value;
        }
    }

    private static double parseValue(String value) {
        // Stays -1 for null, empty or non-numeric input.
        double v = -1;
        try {
            if (!TextUtils.isEmpty(value)) {
                v = Double.parseDouble(value);
            }
        } catch (NumberFormatException e) {
            // unparsable values stay -1
        }

        return v;
    }
}
