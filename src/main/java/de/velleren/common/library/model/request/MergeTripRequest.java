/*
 * Carries two trip ids as a Gson-exposed request body; both are primitive longs, so an id that was
 * never set is sent as 0.
 */
package de.velleren.common.library.model.request;

import com.google.gson.annotations.Expose;

public class MergeTripRequest {
    @Expose
    private long fristTripId;
    @Expose
    private long secondTripId;

    public long getFristTripId() {
        return fristTripId;
    }

    public void setFristTripId(long fristTripId) {
        this.fristTripId = fristTripId;
    }

    public long getSecondTripId() {
        return secondTripId;
    }

    public void setSecondTripId(long secondTripId) {
        this.secondTripId = secondTripId;
    }
}
