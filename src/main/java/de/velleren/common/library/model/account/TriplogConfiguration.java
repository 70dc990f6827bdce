/*
 * Holds five JSON-mapped boolean flags, each with a getter and setter.
 */
package de.velleren.common.library.model.account;

import com.google.gson.annotations.Expose;

public class TriplogConfiguration {
    /**
     * All flags start true, and Gson keeps that default for any key missing from the JSON. It
     * creates the object through the implicit no-argument constructor, which runs these
     * initializers.
     */
    @Expose
    private boolean allowed = true;
    @Expose
    private boolean startEndAllowed = true;
    @Expose
    private boolean routeAllowed = true;
    /**
     * Unlike the other flags, this name has no Allowed suffix, so its JSON key and accessors are
     * drivingScore and isDrivingScore.
     */
    @Expose
    private boolean drivingScore = true;
    @Expose
    private boolean maxSpeedAllowed = true;

    public boolean isAllowed() {
        return allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public boolean isStartEndAllowed() {
        return startEndAllowed;
    }

    public void setStartEndAllowed(boolean startEndAllowed) {
        this.startEndAllowed = startEndAllowed;
    }

    public boolean isRouteAllowed() {
        return routeAllowed;
    }

    public void setRouteAllowed(boolean routeAllowed) {
        this.routeAllowed = routeAllowed;
    }

    public boolean isDrivingScore() {
        return drivingScore;
    }

    public void setDrivingScore(boolean drivingScore) {
        this.drivingScore = drivingScore;
    }

    public boolean isMaxSpeedAllowed() {
        return maxSpeedAllowed;
    }

    public void setMaxSpeedAllowed(boolean maxSpeedAllowed) {
        this.maxSpeedAllowed = maxSpeedAllowed;
    }
}
