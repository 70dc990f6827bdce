/*
 * JSON payload describing one diagnostic error of a car for a user: car and user ids, mileage, a
 * timestamp string, the error code and a fixed flag. Fields marked serialize = false are read from
 * JSON but left out when the object is written, provided Gson honours @Expose. The constructor
 * never sets eventId, so it stays 0 until setEventId is called.
 */
package de.velleren.common.library.model.carhealth;

import com.google.gson.annotations.Expose;

import de.velleren.common.library.model.mileage.Mileage;
import de.velleren.common.library.model.mileage.Odometer;

public class CarHealthError {
    @Expose(serialize = false)
    private long eventId;
    @Expose
    private String carId;
    @Expose
    private String userId;
    @Expose
    private Mileage mileage;
    @Expose
    private String timestamp;
    @Expose
    private String dtc;
    @Expose
    private boolean fixed;
    @Expose(serialize = false)
    private int version;
    @Expose(serialize = false)
    private int status;
    @Expose(serialize = false)
    private String reason;

    /**
     * Fills every field except eventId; errorCode is stored in dtc and firstMileage in mileage.
     */
    public CarHealthError(String carId, String userId, Mileage firstMileage, String timestamp, String errorCode, boolean isFixed, int version, int status, String reason) {
        this.carId = carId;
        this.userId = userId;
        this.mileage = firstMileage;
        this.timestamp = timestamp;
        this.dtc = errorCode;
        this.fixed = isFixed;
        this.version = version;
        this.status = status;
        this.reason = reason;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Converts to meters and truncates to int, so 1234.9 m gives 1234; mileage must be non-null.
     */
    public int getMileage() {
        return (int)mileage.getMileage(Odometer.Unit.METER);
    }

    /**
     * Updates the existing Mileage object in place, so mileage must be non-null; the int is taken
     * as meters.
     */
    public void setMileage(int mileage) {
        this.mileage.setMileage(new Odometer(mileage, Odometer.Unit.METER));
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getDtc() {
        return dtc;
    }

    public void setDtc(String dtc) {
        this.dtc = dtc;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }
}
