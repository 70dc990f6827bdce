package de.velleren.common.library.dongle.fuelCalculation;

/**
 * One calculated fuel consumption value (l/100km) and the time it was calculated.
 */
public class FuelConsumptionData {

    private long timestamp;
    private double value;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
