/*
 * Defines the request for the remaining distance to the next service, taking its DiaX address from
 * DiaxURI.NEXT_SERVICE_INTERVAL_DISTANCE and reading it every five seconds.
 */
package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;

/**
 * Distance to next service based on last oil reset
 */
public class NextServiceIntervalDistance extends BaseRequest {

    public NextServiceIntervalDistance() {
        initSetup();
    }

    @Override
    void setupDiaXUrl() {
        DIAX_URL = DiaxURI.NEXT_SERVICE_INTERVAL_DISTANCE.getUri();
    }

    @Override
    void setupReadDelay() {
        READ_INTERVAL_IN_SEC = 5;
    }
}
