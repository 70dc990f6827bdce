package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;

/**
 * Days to next service based on last time oil reset
 */
public class NextServiceIntervalDays extends BaseRequest {

    public NextServiceIntervalDays() {
        initSetup();
    }

    @Override
    void setupDiaXUrl() {
        // Days to the next service change slowly, so the 5-second interval is enough.
        DIAX_URL = DiaxURI.NEXT_SERVICE_INTERVAL_DAYS.getUri();
    }

    @Override
    void setupReadDelay() {
        READ_INTERVAL_IN_SEC = 5;
    }
}
