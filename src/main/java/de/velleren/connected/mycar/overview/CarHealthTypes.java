package de.velleren.connected.mycar.overview;

/**
 * The ordinal of each constant is used as the RecyclerView view type, so reordering or inserting
 * constants changes every view type number.
 */
public enum CarHealthTypes {


    /**
     * filter button
     */
    FILTERS,
    /**
     * reminders header
     */
    REMINDERS,
    /**
     * "Next maintenance" text
     */
    REMINDERS_HEADER,
    /**
     * checks are OK text
     */
    CHECK_OK,
    /**
     * no errors element
     */
    DAYS_WITHOUT_ERROR,
    /**
     * header with month
     */
    MONTH_HEADER,
    /**
     * row without header, sticker with day of the week and day of the month
     */
    DAY_HEADER,
    /**
     * regular error
     */
    ERROR,
    /**
     * service
     */
    SERVICE,
    NO_SERVICE,
    /**
     * error fixed
     */
    ERROR_FIXED,
    ERROR_HEADER,
    /**
     * the oil level text view
     */
    OIL_LEVEL,
    /**
     * the battery state text view
     */
    BATTERY_STATE,
    /**
     * the last element indicating the end of stream
     */
    FOOTER;

}
