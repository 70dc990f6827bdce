/*
 * Polls the /vci path, whose response carries the firmware version, on every counter.
 */
package de.velleren.common.library.dongle.requests;

public class FirmwareRequest extends BaseRequest {
    public FirmwareRequest() {
        initSetup();
    }

    @Override
    void setupDiaXUrl() {
        DIAX_URL = "/vci";
    }

    @Override
    void setupReadDelay() {
        READ_INTERVAL_IN_SEC = 1;
    }
}
