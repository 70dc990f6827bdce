/*
 * Holds a fuel level value with the timestamp it was recorded at, and both fields are exposed to
 * Gson. Two instances are equal only when both fields match, and hashCode is built from the same
 * two fields.
 */
package de.velleren.common.library.model.carstatus;

import com.google.gson.annotations.Expose;

public class FuelLevel {
    @Expose
    private long timestamp;
    @Expose
    private double fuelLevel;

    public FuelLevel(final long timestamp, final double fuelLevel) {
        this.timestamp = timestamp;
        this.fuelLevel = fuelLevel;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getFuelLevel() {
        return fuelLevel;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final FuelLevel fuelLevel1 = (FuelLevel) o;

        if (timestamp != fuelLevel1.timestamp) return false;
        // Double.compare is used instead of == so that two NaN levels count as equal and 0.0 and
        // -0.0 do not, matching the bit-based hash below.
        return Double.compare(fuelLevel1.fuelLevel, fuelLevel) == 0;

    }

    @Override
    public String toString() {
        // Produces text such as FuelLevel{timestamp=5, fuelLevel=0.5}, with the level printed in
        // Java's default double format.
        return "FuelLevel{" +
                "timestamp=" + timestamp +
                ", fuelLevel=" + fuelLevel +
                '}';
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = (int) (timestamp ^ (timestamp >>> 32));
        temp = Double.doubleToLongBits(fuelLevel);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
