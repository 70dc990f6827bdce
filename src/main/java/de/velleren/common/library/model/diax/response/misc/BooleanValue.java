/*
 * Holds a parsed on/off flag and a missing marker; BooleanValueDeserializer, in the same package,
 * sets the fields directly.
 */
package de.velleren.common.library.model.diax.response.misc;

public class BooleanValue {

    boolean status;
    boolean isMissing;

    BooleanValue() {
    }

    public boolean getStatus() {
        return status;
    }

    public boolean isMissing() {
        return isMissing;
    }

    public void setIsMissing(boolean isMissing) {
        this.isMissing = isMissing;
    }

}
