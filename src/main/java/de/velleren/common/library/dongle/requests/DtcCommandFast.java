/*
 * Reads the same DTC path as DtcCommand but with interval one, so it is released on each counter.
 */
package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;

public class DtcCommandFast extends BaseRequest {

    public DtcCommandFast() {
        initSetup();
    }

    @Override
    void setupDiaXUrl() {
        DIAX_URL = DiaxURI.DTC.getUri();
    }

    @Override
    void setupReadDelay() {
        READ_INTERVAL_IN_SEC = 1;
    }
}
