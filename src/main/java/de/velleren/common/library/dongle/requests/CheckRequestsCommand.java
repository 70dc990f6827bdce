/*
 * Polls the list of all available paths on every counter, since its interval of one divides each
 * value.
 */
package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;

public class CheckRequestsCommand extends BaseRequest {

    public CheckRequestsCommand() {
        initSetup();
    }

    @Override
    void setupDiaXUrl() {
        DIAX_URL = DiaxURI.ALL_AVAILABLE_LIST.getUri();
    }

    @Override
    void setupReadDelay() {
        READ_INTERVAL_IN_SEC = 1;
    }
}
