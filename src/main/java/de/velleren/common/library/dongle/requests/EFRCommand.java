/*
 * Polls the EFR path with interval one, so BaseRequest's prepareRequests returns it on every
 * counter.
 */
package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;

public class EFRCommand extends BaseRequest {
    public EFRCommand() {
        initSetup();
    }

    @Override
    void setupDiaXUrl() {
        DIAX_URL = DiaxURI.EFR.getUri();
    }

    @Override
    void setupReadDelay() {
        READ_INTERVAL_IN_SEC = 1;
    }
}
