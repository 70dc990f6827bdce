/*
 * Turns a double into display text in one of four styles, each ending in StringTools.format:
 * DEFAULT and SHORT pass digit counts of 2 and 1, while ROUND and FLOOR first reduce the value to
 * a whole number.
 */
package de.velleren.connected.enums;

import de.velleren.connected.utils.StringTools;

public enum Format {

    /** Format to 2 floating point digit  */
    DEFAULT,

    /** Format to one floating point digit  */
    SHORT,

    /** Rounding  */
    ROUND,

    /** Flooring  */
    FLOOR;

    public final String useFormat(final double value) {

        final String formattedUnit;

        switch (this) {
            case DEFAULT:
                formattedUnit = StringTools.format(value, 2);
                break;
            case SHORT:
                formattedUnit = StringTools.format(value, 1);
                break;
            case ROUND:
                // Math.round yields a long and rounds halves up, so 2.5 becomes 3 and -2.5 becomes
                // -2.
                formattedUnit = StringTools.format(Math.round(value));
                break;
            case FLOOR:
                // Math.floor keeps a double, so -1.5 becomes -2.0 before formatting.
                formattedUnit = StringTools.format(Math.floor(value));
                break;
            default:
                throw new IllegalStateException("Format class. useFormat() method. Unknown enumaration value: "
                        + this.toString());
        }

        return formattedUnit;
    }

}
