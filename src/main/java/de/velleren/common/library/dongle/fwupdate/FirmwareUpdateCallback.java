/*
 * Receives update events; onError may get null, and progress is a percentage.
 */
package de.velleren.common.library.dongle.fwupdate;

public interface FirmwareUpdateCallback {
    void onConnectionsEstablished();

    void onSuccess();

    void onError(Exception ex);

    void onProgressChange(double progress);
}
