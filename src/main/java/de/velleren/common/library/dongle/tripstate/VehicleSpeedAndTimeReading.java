package de.velleren.common.library.dongle.tripstate;

import de.velleren.common.library.model.trip.DongleData;

/**
 * One vehicle speed reading (km/h) with the time it was taken, for the speed based mileage
 * calculation.
 */
public class VehicleSpeedAndTimeReading {

    private double speed;
    private long timestamp;

    public VehicleSpeedAndTimeReading(double speed, long timestamp) {
        this.speed = speed;
        this.timestamp = timestamp;
    }

    public VehicleSpeedAndTimeReading(DongleData dongleData) {
        this(dongleData.getSpeed(), dongleData.getTimestampSpeed());
    }

    public double getSpeed() {
        return speed;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
