/*
 * Gson model carrying a vehicle id, a mileage number, a unit type string and a prediction date.
 * The unit and the date are free strings, so their meaning and format depend on whoever fills
 * them, and mileage is a primitive double that reads 0 when unset.
 */
package de.velleren.common.library.model.mileage;

import com.google.gson.annotations.Expose;

public class PredictMileage {
    @Expose
    private String vehicleId;
    @Expose
    private double mileage;
    @Expose
    private String unitType;
    @Expose
    private String predictionDate;

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public String getPredictionDate() {
        return predictionDate;
    }

    public void setPredictionDate(String predictionDate) {
        this.predictionDate = predictionDate;
    }
}
