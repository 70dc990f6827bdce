package de.velleren.common.library.model.cars;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Container for user's vehicles.
 */

public class Garage  {

    /**
     * User's vehicles.
     */
    @Expose
    private List<GarageVehicle> vehicles;
    /**
     * MapDb only
     */
    private boolean isFromDb;

    public List<GarageVehicle> getVehicles() {
        return vehicles;
    }

    public void setVehicles(List<GarageVehicle> vehicles) {
        this.vehicles = vehicles;
    }

    public boolean isFromDb() {
        return isFromDb;
    }

    /**
     * Local only - not online or offline
     *
     * @param isFromDb is local db data
     */
    public void setIsFromDb(boolean isFromDb) {
        this.isFromDb = isFromDb;
    }
}
