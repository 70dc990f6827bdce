package de.velleren.common.library.model.mileage;

import com.google.gson.annotations.Expose;

import de.velleren.common.library.model.Timestamp;

/**
 * Body asking for a vehicle's mileage frame on a given day in the given Odometer.Unit. All fields
 * start null.
 */
public class MileageFrameRequest {

    @Expose
    String vehicleId;

    @Expose
    Timestamp day;

    @Expose
    Odometer.Unit unit;

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public Timestamp getDay() {
        return day;
    }

    public void setDay(Timestamp day) {
        this.day = day;
    }

    public Odometer.Unit getUnit() {
        return unit;
    }

    public void setUnit(Odometer.Unit unit) {
        this.unit = unit;
    }

}
