/*
 * Holds a list of connected vehicles plus an unexposed flag that says whether they came from the
 * local database. The list is stored and returned as given, and it is null until set.
 */
package de.velleren.common.library.model.cars;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ConnectedVehicles {

    @Expose
    List<ConnectedVehicle> connectedVehicles;

    /**
     * Whether the vehicle data was loaded from the local database.
     */
    boolean isFromDb = false;

    public List<ConnectedVehicle> getConnectedVehicles() {
        return connectedVehicles;
    }

    public void setConnectedVehicles(List<ConnectedVehicle> connectedVehicles) {
        this.connectedVehicles = connectedVehicles;
    }

    public boolean isFromDb() {
        return isFromDb;
    }

    public void setFromDb(boolean isFromDb) {
        this.isFromDb = isFromDb;
    }

}
