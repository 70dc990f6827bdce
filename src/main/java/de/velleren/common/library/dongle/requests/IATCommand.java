package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;

/**
 * Request model for reading Intake Air Temperature° from ECU.
 */

public class IATCommand extends BaseRequest {

    public IATCommand() {
        initSetup();
    }

    @Override
    void setupDiaXUrl() {
        DIAX_URL = DiaxURI.IAT.getUri();

    }

    @Override
    void setupReadDelay() {
        // Intake air temperature is polled every second, the shortest interval used here.
        READ_INTERVAL_IN_SEC = 1;
    }
}
