package de.velleren.common.library.dongle.track;

import android.location.Location;

/**
 * Receives location and trip state updates.
 */
public interface TrackerObservator {

    /**
     * Called when a new location is provided.
     *
     * @param loc new location
     */
    public void updateLocation(Location loc);

    /**
     * This carries no argument; implementers read the current trip state themselves.
     */
    public void updateTripState();

    public void switchMileageCalculationStrategy();

}
