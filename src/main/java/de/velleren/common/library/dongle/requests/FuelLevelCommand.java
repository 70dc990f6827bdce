/*
 * Defines the fuel-level ECU request by filling the base request's DiaX address from
 * DiaxURI.FUEL_LEVEL and giving it a five-second read interval.
 */
package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;

/**
 * Command for calculation of fuel level in tank
 */
public class FuelLevelCommand extends BaseRequest {

    public FuelLevelCommand() {
        initSetup();
    }

    @Override
    void setupDiaXUrl() {
        DIAX_URL = DiaxURI.FUEL_LEVEL.getUri();
    }

    @Override
    void setupReadDelay() {
        READ_INTERVAL_IN_SEC = 5;
    }
}
