/*
 * Option kinds, each carrying a wire string that may differ from the constant's name, such as
 * BUILD_FROM with "MR_PERIOD_FROM".
 */
package de.velleren.common.library.model.cars;

public enum OptionsTypesEnum {
    BRAND("BRAND"),
    YEAR("YEAR"),
    MODEL("MODEL"),
    SERIES("SERIES"),
    POWER("POWER"),
    CAPACITY("CAPACITY"),
    CAPACITY_ROUNDED("CAPACITY_ROUNDED"),
    BUILD_FROM("MR_PERIOD_FROM"),
    BUILD_TO("MR_PERIOD_TO"),
    INTERNAL_MODEL("INT_MODEL"),
    FUEL("FUEL_TYPE"),
    ENGINE_CODE("ENGINE_ID");

    private final String name;

    OptionsTypesEnum(String s) {
        name = s;
    }

    /**
     * Compares case-sensitively against the wire string, so ENGINE_CODE matches "ENGINE_ID" but
     * not "ENGINE_CODE".
     */
    public final boolean equalsName(String otherName) {
        // (otherName == null) check is not needed because name.equals(null) returns false
        return name.equals(otherName);
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
