/*
 * Defines the oil pressure request by setting the DiaX address from DiaxURI.OIL_PRESSURE and a
 * read interval of five seconds.
 */
package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;

/**
 * Requester for oil pressure into bars values
 */
public class OilPressureCommand extends BaseRequest {

    public OilPressureCommand() {
        initSetup();
    }

    @Override
    void setupDiaXUrl() {
        DIAX_URL = DiaxURI.OIL_PRESSURE.getUri();
    }

    @Override
    void setupReadDelay() {
        READ_INTERVAL_IN_SEC = 5;
    }
}
