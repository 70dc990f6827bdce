/*
 * Supplies the single engine speed item for composite commands; calling its own makeRequest sends
 * nothing, so the item goes out as part of a parent's list.
 */
package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.MyAvType;
import de.velleren.common.library.dongle.diaxreader.DiaxURI;

import java.util.List;

public class EngineSpeedCommand extends BaseRequest {

    public EngineSpeedCommand() {
        initSetup();
    }

    @Override
    void setupDiaXUrl() {
        DIAX_URL = DiaxURI.ENGINE_SPEED.getUri();
    }

    @Override
    void setupReadDelay() {
        READ_INTERVAL_IN_SEC = 1;
    }

    @Override
    public void makeRequest(List<MyAvType> myRequestList) {
        // empty
    }
}
