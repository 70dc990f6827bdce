package de.velleren.common.library.dongle.ident;

/**
 * Result of Ident.process. NOT_COMPLETED is the working state during a run. At the end it becomes
 * OK if no step replaced it.
 */
public enum IdentStatus {
    /**
     * Everything is as it should be, all data is correct and the identification can be executed.
     */
    OK,

    /**
     * The identification process has not completed yet.
     */
    NOT_COMPLETED,

    /**
     * The user is not logged in.
     */
    NOT_LOGGED_IN,

    /**
     * The passed VIN is retrieved from a car which we can not support yet.
     */
    VIN_NOT_SUPPORTED,

    /**
     * The passed VIN belongs to a car which the user did not add to their garage yet.
     */
    CAR_NOT_FOUND,

    /**
     * The Dongle ID for this vehicle does not exist.
     */
    DONGLE_ID_NOT_SET,

    /**
     * The diax_no database for this vehicle does not exist.
     */
    DATABASE_NOT_EXISTS,

    /**
     * No mileage information available for this vehicle and none set.
     */
    MILEAGE_NOT_AVAILABLE_AND_NOT_SET,

    /**
     * No mileage stored for this vehicle.
     */
    MILEAGE_NOT_SET,

    /**
     * Vehicle disconnected.
     */
    CAR_DISCONNECTED,

    /**
     * The vehicle was identified automatically from the data read by the dongle.
     */
    AUTO,

    /**
     * The identification was forced for a vehicle the user chose by hand.
     */
    FORCED
}
