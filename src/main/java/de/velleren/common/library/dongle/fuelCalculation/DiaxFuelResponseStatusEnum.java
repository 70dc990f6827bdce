package de.velleren.common.library.dongle.fuelCalculation;

/**
 * Fuel response states: OK, MISSING and NOT_SETUP.
 */
public enum DiaxFuelResponseStatusEnum {
    OK, MISSING, NOT_SETUP
}
