/*
 * Models one recorded event for a vehicle and user, with mileage, a timestamp and a deletion flag
 * serialized as "_deleted". Each instance gets a generated uuid when it is constructed. The id is
 * wrapped in a LongId and unwrapped on read. The timestamp is created on first read, so
 * getTimestamp never returns null.
 */
package de.velleren.common.library.model.carhealth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.velleren.common.library.model.LongId;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.tools.Tools;

public class Event {

    @Expose
    private LongId eventId;

    @Expose
    private String uuid = Tools.getUUID();

    @Expose
    private String vehicleId;

    @Expose
    private String userId;

    @Expose
    private float mileage;

    @Expose
    private Timestamp eventTimestamp;

    @Expose
    @SerializedName("_deleted")
    private boolean deleted;

    public String getUuid() {
        return uuid;
    }

    public Long getEventId() {
        // Returns null when no id object is present, otherwise the wrapped value.
        return eventId == null ? null : eventId.getId();
    }

    public void setEventId(Long eventId) {
        this.eventId = new LongId(eventId);
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public float getMileage() {
        return mileage;
    }

    public double getMileageKm() {
        // Float division by the int 1000, then widened to double; for example 15500 gives 15.5.
        return mileage / 1000;
    }

    public void setMileage(float mileage) {
        this.mileage = mileage;
    }

    public Timestamp getTimestamp() {
        if (eventTimestamp == null) {
            // Created on first read and kept, so repeated calls return the same instance.
            eventTimestamp = new Timestamp();
        }
        return eventTimestamp;
    }

    public void setTimestamp(Timestamp eventTimestamp) {
        this.eventTimestamp = eventTimestamp;
        // The argument is dereferenced here, so it must not be null; the caller's own Timestamp
        // object is changed to serialize type 2.
        this.eventTimestamp.setSerializeType(2);
    }


    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

}
