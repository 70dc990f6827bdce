/*
 * Turns dongle responses into observer callbacks: checkConnection takes each requested path, its
 * data and the connection flag, and reports range, VIN or firmware version to the single
 * registered RemoteObserver. The lazily created shared instance keeps the zero-progress count, the
 * flags and the observer between calls, so setEnabled and setRequestedForDiaXInfo change how later
 * responses are handled.
 */
package de.velleren.common.library.dongle.remotediagnosis;

import com.bosch.diax.controller.api.IData;

import de.velleren.common.library.dongle.VinReader;

public class RemoteListener {
    public static final String DIAX_PROPERTIES = "/vci";
    /**
     * Zero readings need not be consecutive: other progress values and connected responses leave
     * the count as it is.
     */
    private static final int MAX_COUNTER = 2;
    private static RemoteListener instance;
    private RemoteObserver remoteObserver;
    private boolean isEnabled = false;
    private boolean isRequestedForDiaXInfo = false;
    private int counter = 0;

    private RemoteListener() {
    }

    public static RemoteListener getInstance() {
        if (instance == null) {
            instance = new RemoteListener();
        }
        return instance;
    }

    /**
     * Only one observer is held; a new registration replaces the old one, and events arriving
     * while none is set are dropped.
     */
    public void registerObserver(final RemoteObserver remoteObserver) {
        this.remoteObserver = remoteObserver;
    }

    public void unRegisterObserver() {
        this.remoteObserver = null;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Also clears the zero count, so after this call two fresh zero readings are needed before out
     * of range is reported.
     */
    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
        counter = 0;
    }

    public boolean isRequestedForDiaXInfo() {
        return isRequestedForDiaXInfo;
    }

    public void setRequestedForDiaXInfo(boolean requestedForDiaXInfo) {
        isRequestedForDiaXInfo = requestedForDiaXInfo;
    }

    public void checkConnection(String requestedUrl, IData responseData, boolean connected) {
        if (!connected) {
            // While disconnected only progress responses are examined; a missing value or any
            // value other than 0 and 4 changes nothing.
            if ("progress".equals(requestedUrl)) {
                Integer progress = responseData.getInteger("progress");
                if (progress != null) {
                    if (progress == 0) {
                        counter++;
                        // Fires once, on the second zero. Further zeros push counter past
                        // MAX_COUNTER and report nothing until setEnabled or progress 4 resets it.
                        if (counter == MAX_COUNTER) {
                            dongleInRange(false);
                        }
                    } else if (progress == 4) {
                        counter = 0;
                        dongleInRange(true);

                        // try to get vin from data
                        final String vin = VinReader.getVin(responseData);
                        if (vin != null) {
                            vinIsAvailable(vin);
                        }
                    }
                }
            }
        } else {
            // With the firmware flag set, every response other than /vci is ignored, so no range
            // or VIN reports are made until the flag is cleared.
            if (isRequestedForDiaXInfo) { // Checking DiaX properties...
                if (DIAX_PROPERTIES.equals(requestedUrl)) {
                    diaXFirmwareIsAvailable(getDiaXFirmwareInformation(requestedUrl, responseData));
                }
            } else {
                dongleInRange(true);
                final String vin = VinReader.getVin(responseData);
                if (vin != null) {
                    vinIsAvailable(vin);
                }
            }
        }
    }

    private void diaXFirmwareIsAvailable(String diaXFirmwareVersion) {
        // Rechecks the flag so a version is forwarded only while a firmware query is still
        // requested.
        if (remoteObserver != null && isRequestedForDiaXInfo) {
            remoteObserver.readFirmware(diaXFirmwareVersion);
        }
    }

    private String getDiaXFirmwareInformation(String requestedUrl, IData responseData) {
        // Any URL other than DIAX_PROPERTIES yields null; checkConnection asks only for that one.
        return requestedUrl.equals(DIAX_PROPERTIES) ? responseData.getJson(DIAX_PROPERTIES).getString("version") : null;
    }

    private void dongleInRange(boolean inRange) {
        if (remoteObserver != null) {
            remoteObserver.dongleInRange(inRange);
        }
    }

    private void vinIsAvailable(String vin) {
        if (remoteObserver != null) {
            remoteObserver.readVIN(vin);
        }
    }
}
