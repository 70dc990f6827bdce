package de.velleren.connected.triplog;

/**
 * Interface for handling refresh callbacks
 */
public interface RefreshCallback {

    /**
     * Method to check if this page have automatic trips
     */
    void checkHasAutomaticTrips();
}
