/*
 * Holds one battery voltage reading together with the timestamp it belongs to, and both fields are
 * marked with Gson's Expose annotation. Equality and hashing cover both fields, so two readings
 * match only when time and voltage agree.
 */
package de.velleren.common.library.model.carstatus;

import com.google.gson.annotations.Expose;

public class BatteryStatus {
    @Expose
    long timestamp;
    @Expose
    double voltage;

    public BatteryStatus(long timestamp, double voltage) {
        this.timestamp = timestamp;
        this.voltage = voltage;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getVoltage() {
        return voltage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BatteryStatus that = (BatteryStatus) o;

        if (timestamp != that.timestamp) return false;
        return Double.compare(that.voltage, voltage) == 0;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = (int) (timestamp ^ (timestamp >>> 32));
        temp = Double.doubleToLongBits(voltage);
        // The voltage's 64-bit pattern is folded to 32 bits by XOR of its halves and mixed into
        // the timestamp hash with factor 31. This agrees with equals using Double.compare, where
        // NaN matches NaN and 0.0 differs from -0.0.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
