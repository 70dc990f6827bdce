/*
 * Holds trip samples as an array; the getter returns the stored array itself, so changes to it
 * show through.
 */
package de.velleren.common.library.model.cars;

import com.google.gson.annotations.Expose;

import de.velleren.common.library.model.trip.TripSample;

public class SamplesResponse {

    @Expose
    private TripSample[] samples;

    public TripSample[] getSamples() {
        return samples;
    }

    public void setSamples(TripSample[] samples) {
        this.samples = samples;
    }
}
