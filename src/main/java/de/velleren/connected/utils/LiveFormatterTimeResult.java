package de.velleren.connected.utils;

/**
 * A formatted duration from LiveFormatter.formatTime: the value text and its unit.
 */
public class LiveFormatterTimeResult {

    private String value;
    private String unit;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
