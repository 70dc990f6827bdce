/*
 * Trip categories, plus the ALL_BUT_REFUEL and REFUEL groupings.
 */
package de.velleren.common.library.model.triplog;

public enum TripType {
    PRIVATE,
    BUSINESS,
    WAY_TO_WORK,
    ALL_BUT_REFUEL,
    REFUEL
}
