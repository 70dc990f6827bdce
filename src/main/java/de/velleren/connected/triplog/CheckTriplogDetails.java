package de.velleren.connected.triplog;

/**
 * Holds static checks that decide which trip log details may be edited.
 */
public class CheckTriplogDetails {

    /**
     * Mileage editing is currently always allowed.
     */
    public static boolean shouldAllowEdittingMileage() {
        return true;
    }
}
