/*
 * Polls the distance-since-DTCs-cleared path with interval one, so BaseRequest releases it on
 * every counter.
 */
package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;

public class DtcClearedCommand extends BaseRequest {

    public DtcClearedCommand() {
        initSetup();
    }

    @Override
    void setupDiaXUrl() {
        DIAX_URL = DiaxURI.DISTANCE_TRAVELED_SINCE_DTCS_CLEARED.getUri();
    }

    @Override
    void setupReadDelay() {
        READ_INTERVAL_IN_SEC = 1;
    }
}
