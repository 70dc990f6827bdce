/*
 * Polls the DTC path every fifth counter; DtcCommandFast reads the same path on every counter.
 */
package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;

public class DtcCommand extends BaseRequest {

    public DtcCommand() {
        initSetup();
    }

    @Override
    void setupDiaXUrl() {
        DIAX_URL = DiaxURI.DTC.getUri();
    }

    @Override
    void setupReadDelay() {
        READ_INTERVAL_IN_SEC = 5;
    }
}
