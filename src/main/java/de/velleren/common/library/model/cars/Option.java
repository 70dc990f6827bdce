package de.velleren.common.library.model.cars;

import com.google.gson.annotations.Expose;

/**
 * One choice of a classification step: its value and code (as in Criteria) and the key it leads to.
 */
public class Option extends Criteria {
    /**
     * The identification key (e.g. the FAS_IDENT key) of the vehicle type the option leads to.
     */
    @Expose
    private VehicleKey key;

    public VehicleKey getKey() {
        return key;
    }
}
