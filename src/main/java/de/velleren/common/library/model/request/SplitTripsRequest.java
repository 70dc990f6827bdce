/*
 * Carries a split request as Gson-exposed fields: a trip id, a sample number and one UUID string
 * for each of the two resulting segments.
 */
package de.velleren.common.library.model.request;

import com.google.gson.annotations.Expose;

public class SplitTripsRequest {
    @Expose
    private long tripId;
    @Expose
    private long lastSampleNumber;
    /**
     * Unlike the longs, which default to 0, these strings stay null until set, and Gson by default
     * leaves null fields out of its JSON.
     */
    @Expose
    private String firstSegmentuserTripUuid;
    @Expose
    private String secondSegmentuserTripUuid;

    public long getTripId() {
        return tripId;
    }

    public void setTripId(long tripId) {
        this.tripId = tripId;
    }

    public long getLastSampleNumber() {
        return lastSampleNumber;
    }

    public void setLastSampleNumber(long lastSampleNumber) {
        this.lastSampleNumber = lastSampleNumber;
    }

    public String getFirstSegmentuserTripUuid() {
        return firstSegmentuserTripUuid;
    }

    public void setFirstSegmentuserTripUuid(String firstSegmentuserTripUuid) {
        this.firstSegmentuserTripUuid = firstSegmentuserTripUuid;
    }

    public String getSecondSegmentuserTripUuid() {
        return secondSegmentuserTripUuid;
    }

    public void setSecondSegmentuserTripUuid(String secondSegmentuserTripUuid) {
        this.secondSegmentuserTripUuid = secondSegmentuserTripUuid;
    }
}
