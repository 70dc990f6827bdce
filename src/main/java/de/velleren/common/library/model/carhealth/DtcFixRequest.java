/*
 * Gson request model pairing a code string with a numeric vehicle id; the id is a primitive long,
 * so an unset id goes out as 0 rather than being absent.
 */
package de.velleren.common.library.model.carhealth;

import com.google.gson.annotations.Expose;

public class DtcFixRequest {
    @Expose
    private String code;
    @Expose
    private long aaiaVehicleID;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getAaiaVehicleID() {
        return aaiaVehicleID;
    }

    public void setAaiaVehicleID(long aaiaVehicleID) {
        this.aaiaVehicleID = aaiaVehicleID;
    }
}
