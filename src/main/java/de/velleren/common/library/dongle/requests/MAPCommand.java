/*
 * Defines the absolute pressure (MAP) request, taking its DiaX address from DiaxURI.MAP and
 * reading it every second.
 */
package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;

/**
 * Reader for absolute pressure know as MAP
 */
public class MAPCommand extends BaseRequest {

    public MAPCommand() {
        initSetup();
    }

    @Override
    void setupDiaXUrl() {
        DIAX_URL = DiaxURI.MAP.getUri();
    }

    @Override
    void setupReadDelay() {
        READ_INTERVAL_IN_SEC = 1;

    }
}
