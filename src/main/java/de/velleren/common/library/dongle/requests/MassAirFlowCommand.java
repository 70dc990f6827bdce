/*
 * Defines the mass air flow sensor request, taking its DiaX address from DiaxURI.MAF and using a
 * two-second read interval.
 */
package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;

/**
 * Request for reading MAF sensor value
 */
public class MassAirFlowCommand extends BaseRequest {

    public MassAirFlowCommand() {
        initSetup();
    }

    @Override
    void setupDiaXUrl() {
        DIAX_URL = DiaxURI.MAF.getUri();
    }

    @Override
    void setupReadDelay() {
        READ_INTERVAL_IN_SEC = 2;
    }
}
