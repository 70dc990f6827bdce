package de.velleren.common.library.model;

public enum CostArragnementType {

    NORMAL, FIXED, FIXED_DISTRIBUTED;

    /**
     * Create a {@link CostArragnementType} representation from the specified value
     *
     * @param v Value to be converted
     * @return Related {@link CostArragnementType}
     */
    public static CostArragnementType fromValue(final String v) {
        // Needs the exact constant name. An unknown name throws IllegalArgumentException, and null
        // throws NullPointerException.
        return valueOf(v);
    }

    /**
     * Current enum as {@link String}
     *
     * @return The representing value
     */
    public final String value() {
        return name();
    }
}
