/*
 * Defines the mileage request from DiaxURI.MILEAGE with a five-second interval; the multi-requests
 * here append its request list to their own.
 */
package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;

/**
 * Command for reading mileage from ECU
 */
public class MileageCommand extends BaseRequest {

    public MileageCommand() {
        initSetup();
    }

    @Override
    void setupDiaXUrl() {
        DIAX_URL = DiaxURI.MILEAGE.getUri();
    }

    @Override
    void setupReadDelay() {
        READ_INTERVAL_IN_SEC = 5;
    }
}
