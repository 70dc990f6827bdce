/*
 * Carries a list of Trip and a lastAccess string for Gson; a field missing from the JSON stays
 * null, so callers check both before use.
 */
package de.velleren.common.library.model.trip;

import com.google.gson.annotations.Expose;
import java.util.List;

public class TripResponse {
    @Expose
    private List<Trip> trips;
    @Expose
    private String lastAccess;

    public List<Trip> getTrips() {
        return trips;
    }

    public void setTrips(List<Trip> trips) {
        this.trips = trips;
    }

    public String getLastAccess() {
        return lastAccess;
    }

    public void setLastAccess(String lastAccess) {
        this.lastAccess = lastAccess;
    }
}
