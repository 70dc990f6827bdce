package de.velleren.common.library.managers;

import de.velleren.common.library.model.cars.GarageVehicle;

/**
 * Result of a dongle check of the remote diagnosis: an error flag, a message (or the VIN read) and
 * the garage vehicle the dongle is connected to, if any.
 */
public class DongleCheckResult {

    private boolean error;
    private String msg;
    private GarageVehicle garageVehicle;

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public GarageVehicle getGarageVehicle() {
        return garageVehicle;
    }

    public void setGarageVehicle(GarageVehicle garageVehicle) {
        this.garageVehicle = garageVehicle;
    }
}
