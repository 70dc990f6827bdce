/*
 * Gson response wrapper for a list of trip samples; the list is read when parsing but skipped when
 * serializing.
 */
package de.velleren.common.library.model.triplog;

import com.google.gson.annotations.Expose;

import de.velleren.common.library.model.trip.TripSample;

import java.util.List;

public class TripSampleListResponse {

    public List<TripSample> getSamples() {
        return samples;
    }

    @Expose(serialize = false)
    List<TripSample> samples;
}
