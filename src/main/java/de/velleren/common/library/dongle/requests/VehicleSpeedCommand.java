/*
 * Defines the vehicle speed request, read every second, with its DiaX address taken from
 * DiaxURI.VEHICLE_SPEED in the overridden hook.
 */
package de.velleren.common.library.dongle.requests;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;

/**
 * Reader for vehicle speed as km/h value
 */
public class VehicleSpeedCommand extends BaseRequest {

    public VehicleSpeedCommand() {
        initSetup();
    }

    @Override
    void setupDiaXUrl() {
        DIAX_URL = DiaxURI.VEHICLE_SPEED.getUri();
    }

    @Override
    void setupReadDelay() {
        READ_INTERVAL_IN_SEC = 1;
    }
}
