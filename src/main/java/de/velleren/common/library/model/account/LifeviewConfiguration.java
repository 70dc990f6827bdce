/*
 * Holds three JSON-mapped boolean flags, each with a getter and setter.
 */
package de.velleren.common.library.model.account;

import com.google.gson.annotations.Expose;

public class LifeviewConfiguration {
    /**
     * Defaults of true survive Gson deserialization when a key is absent. Gson builds the object
     * through the implicit no-argument constructor, which runs these initializers.
     */
    @Expose
    private boolean allowed = true;
    @Expose
    private boolean locationTrackingAllowed = true;
    @Expose
    private boolean drivingScoreAllowed = true;

    public boolean isAllowed() {
        return allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public boolean isLocationTrackingAllowed() {
        return locationTrackingAllowed;
    }

    public void setLocationTrackingAllowed(boolean locationTrackingAllowed) {
        this.locationTrackingAllowed = locationTrackingAllowed;
    }

    public boolean isDrivingScoreAllowed() {
        return drivingScoreAllowed;
    }

    public void setDrivingScoreAllowed(boolean drivingScoreAllowed) {
        this.drivingScoreAllowed = drivingScoreAllowed;
    }
}
