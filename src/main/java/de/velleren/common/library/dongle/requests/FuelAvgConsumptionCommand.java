/*
 * Polls the average fuel consumption path with interval five, so BaseRequest releases it on every
 * fifth counter.
 */
package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;

public class FuelAvgConsumptionCommand extends BaseRequest {

    public FuelAvgConsumptionCommand() {
        initSetup();
    }

    @Override
    void setupDiaXUrl() {
        DIAX_URL = DiaxURI.FUEL_AVG_CONSUMPTION.getUri();
    }

    @Override
    void setupReadDelay() {
        READ_INTERVAL_IN_SEC = 5;
    }
}
