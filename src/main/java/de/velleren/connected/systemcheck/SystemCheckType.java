/*
 * Lists the system check rows in display order, each with its label resource and a row kind. Kind
 * 1 is a group title and kind 2 a check element.
 */
package de.velleren.connected.systemcheck;

import de.velleren.connected.R;

public enum SystemCheckType {
    TITLE_CONNECTION_TO_CAR(R.string.connection_to_the_car, 1),
    BLUETOOTH_ON(R.string.bluetooth_on, 2),
    DONGLE_PAIRED(R.string.dongle_paired, 2),
    RB_KEY(R.string.rb_key, 2),
    VIN_NUMBER(R.string.vin_number, 2),
    DIAX_LIBRARY(R.string.library_remote_title_firmware, 2),

    TITLE_LOCALIZATION(R.string.locating, 1),
    GPS_ON(R.string.gps_on, 2),
    LOCATING_DL_ENABLED(R.string.locating_dl_enabled, 2);

    /**
     * Used as the adapter's view type and by createModels to choose the model class.
     */
    private int type;
    private int resourceString;

    /**
     * The constructor takes the resource first and the kind second, the reverse of the field
     * order.
     */
    SystemCheckType(int resourceString, int type) {
        this.resourceString = resourceString;
        this.type = type;
    }

    public final int getResourceString() {
        return resourceString;
    }

    public final int getType() {
        return type;
    }
}
