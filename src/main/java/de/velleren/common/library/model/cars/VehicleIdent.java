/*
 * Gson model linking a vehicle id string and a vin string with an IdentStatus from the dongle
 * identification package. All three fields are exposed and stay null when the JSON lacks them.
 */
package de.velleren.common.library.model.cars;

import com.google.gson.annotations.Expose;
import de.velleren.common.library.dongle.ident.IdentStatus;

public class VehicleIdent {
    @Expose
    private String vehicleId;
    @Expose
    private String vin;
    @Expose
    private IdentStatus identStatus;

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public IdentStatus getIdentStatus() {
        return identStatus;
    }

    public void setIdentStatus(IdentStatus identStatus) {
        this.identStatus = identStatus;
    }
}
