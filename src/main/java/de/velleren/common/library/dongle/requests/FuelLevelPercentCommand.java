package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;

/**
 * Request for reading fuel level in tank in percentage value
 */
public class FuelLevelPercentCommand extends BaseRequest {

    public FuelLevelPercentCommand() {
        initSetup();
    }

    @Override
    void setupDiaXUrl() {
        DIAX_URL = DiaxURI.FUEL_LEVEL_PERCENT.getUri();
    }

    @Override
    void setupReadDelay() {
        // The fuel level percentage uses the same 5-second interval as the absolute fuel level.
        READ_INTERVAL_IN_SEC = 5;
    }
}
