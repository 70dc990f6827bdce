package de.velleren.common.library.model.diax.response.misc;

/**
 * A DiaX number value ("numbervalue"); ValueDeserializer flags it missing when the number is absent.
 */
public class Value {
    double v;
    private boolean isMissing;

    public double doubleValue() {
        return v;
    }

    public boolean isMissing() {
        return isMissing;
    }

    public void setIsMissing(boolean isMissing) {
        this.isMissing = isMissing;
    }
}
