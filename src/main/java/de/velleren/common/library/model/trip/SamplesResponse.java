/*
 * Gson response holding a lastAccess time and a TripSample list; the accessors call them timestamp
 * and trips, while serialization uses the field names.
 */
package de.velleren.common.library.model.trip;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SamplesResponse {

    @Expose
    private long lastAccess;
    @Expose
    private List<TripSample> samples;

    public long getTimestamp() {
        return lastAccess;
    }

    public void setTimestamp(long timestamp) {
        this.lastAccess = timestamp;
    }

    public List<TripSample> getTrips() {
        return samples;
    }

    public void setTrips(List<TripSample> trips) {
        this.samples = trips;
    }
}
