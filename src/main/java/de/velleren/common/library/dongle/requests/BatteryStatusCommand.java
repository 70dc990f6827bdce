/*
 * Polls the battery voltage path, releasing it on counters divisible by five through BaseRequest's
 * scheduling.
 */
package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;

public class BatteryStatusCommand extends BaseRequest {

    public BatteryStatusCommand() {
        initSetup();
    }

    @Override
    void setupDiaXUrl() {
        DIAX_URL = DiaxURI.BATTERY_VOLTAGE.getUri();
    }

    @Override
    void setupReadDelay() {
        READ_INTERVAL_IN_SEC = 5;
    }
}
