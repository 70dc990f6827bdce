/*
 * Availability states a data point can have in the shared status map.
 */
package de.velleren.common.library.dongle.availablerequest;

public enum AvailableStatus {
    AVAILABLE, NOT_AVAILABLE, NOT_CHECKED
}
