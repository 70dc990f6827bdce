package de.velleren.common.library.model.misc;

/**
 * Mileage made within a day, at the given timestamp
 */
public class DailyMileage {

    /**
     * Both fields are final and set only by the constructor.
     */
    public final long timestamp;
    public final int mileage;

    public DailyMileage(long timestamp, int mileage) {
        this.timestamp = timestamp;
        this.mileage = mileage;
    }
}
