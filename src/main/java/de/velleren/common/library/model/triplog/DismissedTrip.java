/*
 * Records a dismissed trip by vehicle ID and timestamp, both exposed to Gson; generateKey builds a
 * lookup string from the same two values.
 */
package de.velleren.common.library.model.triplog;

import com.google.gson.annotations.Expose;

public class DismissedTrip {

    public DismissedTrip() {

    }

    public DismissedTrip(long t) {
        timestamp = t;

    }

    public DismissedTrip(String id, long t) {
        vehicleId = id;
        timestamp = t;
    }

    public static String generateKey(String vehicleId, long timestamp) {

        // Plain concatenation with no separator, e.g. "veh" and 1000 give "veh1000"; a null
        // vehicleId gives "null1000".
        return vehicleId + String.valueOf(timestamp);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    @Expose
    private long timestamp;

    @Expose
    private String vehicleId;
}
