/*
 * Models one health-check record for a vehicle and user, with mileage, a Timestamp and a status,
 * which Gson reads and writes through the @Expose fields. Both public constructors take a time in
 * milliseconds and wrap it in a Timestamp, and getTimestampMs caches the millisecond value on
 * first use. equals and hashCode compare the record's content, not its eventId.
 */
package de.velleren.common.library.model.cars;

import android.support.annotation.IntDef;

import com.google.gson.annotations.Expose;

import de.velleren.common.library.model.Timestamp;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Represents a vehicle health check event.
 */
public class VehicleHealthCheck {

    public static final int OK = 1;
    /**
     * Cache for getTimestampMs; it is not exposed, and 0 means not yet filled.
     */
    private long timestampMs;
    /**
     * Read from JSON but never written to it, since serialize is false.
     */
    @Expose(serialize = false)
    private long eventId;
    @Expose
    private String vehicleId;
    @Expose
    private String userId;
    @Expose
    private float mileage;
    @Expose
    private Timestamp eventTimestamp;
    @Expose
    @Status
    public int status;

    /**
     * Not exposed; it takes part in equals and hashCode.
     */
    private boolean isDeleted;

    /**
     * Package-private no-argument constructor, so Gson can create an instance and then fill in the
     * exposed fields.
     */
    VehicleHealthCheck() {
    }

    public VehicleHealthCheck(long eventId, String vehicleId, String userId, float mileage, long timestamp, @Status int status) {
        this.eventId = eventId;
        this.vehicleId = vehicleId;
        this.userId = userId;
        this.mileage = mileage;
        this.eventTimestamp = new Timestamp(timestamp);
        this.status = status;
    }

    /**
     * Same as the constructor above, but leaves eventId at 0.
     */
    public VehicleHealthCheck(String vehicleId, String userId, float mileage, long timestamp, @Status int status) {
        this.vehicleId = vehicleId;
        this.userId = userId;
        this.mileage = mileage;
        this.eventTimestamp = new Timestamp(timestamp);
        this.status = status;
    }

    @Status
    public int getStatus() {
        return status;
    }


    public Timestamp getEventTimestamp() {
        return eventTimestamp;
    }

    /**
     * Reads the millisecond value from eventTimestamp on the first call and keeps it; a real value
     * of 0 is read again on every call.
     */
    public long getTimestampMs() {
        if (timestampMs == 0) {
            timestampMs = eventTimestamp.getMiliseconds();
        }
        return timestampMs;
    }

    public float getMileage() {
        return mileage;
    }

    public String getUserId() {
        return userId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public long getEventId() {
        return eventId;
    }

    /**
     * eventId and timestampMs are ignored. Timestamps with equal milliseconds count as equal. When
     * the milliseconds differ, the result is whether the getTZTime values are equal. Example:
     * timestamps of 1000 and 2000 ms whose getTZTime values are equal still compare as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VehicleHealthCheck that = (VehicleHealthCheck) o;

        if (Float.compare(that.mileage, mileage) != 0) return false;
        if (isDeleted != that.isDeleted) return false;
        if (status != that.status) return false;
        if (!vehicleId.equals(that.vehicleId)) return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (eventTimestamp != null && that.eventTimestamp != null) {
            if (eventTimestamp.getMiliseconds() != that.eventTimestamp.getMiliseconds()) {
                return eventTimestamp.getTZTime().equals(that.eventTimestamp.getTZTime());
            }
        } else if (eventTimestamp != null || that.eventTimestamp != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + vehicleId.hashCode();
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        // -0.0f compares equal to +0.0f here, so both contribute 0, while NaN and every other
        // value contribute their bit pattern.
        result = 31 * result + (mileage != +0.0f ? Float.floatToIntBits(mileage) : 0);
        result = 31 * result + (eventTimestamp != null ? eventTimestamp.hashCode() : 0);
        result = 31 * result + (isDeleted ? 1 : 0);
        result = 31 * result + status;
        return result;
    }

    @Override
    public String toString() {
        return "VehicleHealthCheck{" +
                "eventId=" + eventId +
                ", vehicleId='" + vehicleId + '\'' +
                ", userId='" + userId + '\'' +
                ", mileage=" + mileage +
                ", timestampMs=" + timestampMs +
                ", eventTimestamp=" + eventTimestamp +
                ", isDeleted=" + isDeleted +
                ", status=" + status +
                '}';
    }

    /**
     * Allowed status values for lint; OK is the only one listed.
     */
    @IntDef({OK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }
}
