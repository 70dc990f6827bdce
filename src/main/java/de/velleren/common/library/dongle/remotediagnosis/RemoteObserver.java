/*
 * Callbacks RemoteListener uses to report range, VIN and firmware version.
 */
package de.velleren.common.library.dongle.remotediagnosis;

public interface RemoteObserver {
    void dongleInRange(boolean isInRange);

    void readVIN(String vin);

    void readFirmware(String firmwareVersion);
}
