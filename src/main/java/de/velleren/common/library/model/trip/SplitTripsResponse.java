/*
 * Gson response with the two Trip segments of a split; it has only getters, so Gson fills the
 * fields.
 */
package de.velleren.common.library.model.trip;

import com.google.gson.annotations.Expose;

public class SplitTripsResponse {

    @Expose
    private Trip firstSegment;
    @Expose
    private Trip secondSegment;


    public Trip getFirstSegment() {
        return firstSegment;
    }

    public Trip getSecondSegment() {
        return secondSegment;
    }
}
