/*
 * Result states whose string form is the constant name.
 */
package de.velleren.common.library.model.cars;

public enum Status {
    OK,
    ERROR,
    LOGIN_REQUIRED,
    SESSION_EXPIRED;

    public String value() {
        return name();
    }

    /**
     * Unknown or differently cased text throws IllegalArgumentException, and null throws
     * NullPointerException, as Enum.valueOf does.
     */
    public static Status fromValue(String v) {
        return valueOf(v);
    }

}
