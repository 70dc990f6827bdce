/*
 * Identifies a dongle interface by a type string and two pin numbers. Its toString form is what
 * ContentEntry uses to build file names, and equality compares all three fields.
 */
package de.velleren.common.library.model.diax;

import com.google.gson.annotations.Expose;

public class DiaxInterface {
    @Expose private int primaryPin;
    @Expose private int secondaryPin;
    @Expose String type;

    /**
     * Leaves both pins at 0 and type null.
     */
    public DiaxInterface() {
    }
    public DiaxInterface(int primaryPin, int secondaryPin, String type) {
        this.primaryPin = primaryPin;
        this.secondaryPin = secondaryPin;
        this.type = type;
    }

    public int getPrimaryPin() {
        return primaryPin;
    }

    public int getSecondaryPin() {
        return secondaryPin;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // For type "X" with pins 6 and 14 this returns X_6_14, and a null type prints as
        // null_6_14.
        return type + "_" + primaryPin + "_" + secondaryPin;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DiaxInterface)) return false;

        DiaxInterface that = (DiaxInterface) o;

        if (primaryPin != that.primaryPin) return false;
        if (secondaryPin != that.secondaryPin) return false;
        return !(type != null ? !type.equals(that.type) : that.type != null);

    }

    @Override
    public int hashCode() {
        int result = primaryPin;
        result = 31 * result + secondaryPin;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }
}
