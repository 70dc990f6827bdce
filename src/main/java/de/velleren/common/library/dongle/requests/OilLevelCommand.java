/*
 * Defines the oil level request, with its DiaX address taken from DiaxURI.OIL_LEVEL and a
 * five-second read interval.
 */
package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;

/**
 * Oil level value
 */
public class OilLevelCommand extends BaseRequest {


    public OilLevelCommand() {
        initSetup();
    }

    @Override
    void setupDiaXUrl() {
        DIAX_URL = DiaxURI.OIL_LEVEL.getUri();
    }

    @Override
    void setupReadDelay() {
        READ_INTERVAL_IN_SEC = 5;
    }
}
