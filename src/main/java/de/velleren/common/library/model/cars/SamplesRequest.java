/*
 * Holds a list of trip samples in one exposed field named samples; the list is stored and returned
 * as given, not copied.
 */
package de.velleren.common.library.model.cars;

import com.google.gson.annotations.Expose;

import de.velleren.common.library.model.trip.TripSample;

import java.util.List;

public class SamplesRequest {

    @Expose
    private List<TripSample> samples;

    public List<TripSample> getSamples() {
        return samples;
    }

    public void setSamples(List<TripSample> samples) {
        this.samples = samples;
    }
}
