/*
 * Lists the seven remote diagnosis checks, each with a display title read from the library's
 * string resources.
 */
package de.velleren.common.library.dongle.remotediagnosis;

import de.velleren.common.R;
import de.velleren.common.library.VellerenLibrary;

public enum RemoteCheckType {
    /**
     * Titles are fetched once, when the enum class initialises, so VellerenLibrary must already
     * have a context by then; later locale changes do not alter them.
     */
    BLUETOOTH_ON(VellerenLibrary.getInstance().getContext().getString(R.string.library_remote_title_bluetooth)),
    GPS_ON(VellerenLibrary.getInstance().getContext().getString(R.string.library_remote_title_gps)),
    LOCATING_ON(VellerenLibrary.getInstance().getContext().getString(R.string.library_remote_title_location)),
    VIN(VellerenLibrary.getInstance().getContext().getString(R.string.library_remote_title_vin)),
    RBKEY(VellerenLibrary.getInstance().getContext().getString(R.string.library_remote_title_rbkey)),
    DIAX_VERSION(VellerenLibrary.getInstance().getContext().getString(R.string.library_remote_title_firmware)),
    CONNECTED_TO_VEHICLE(VellerenLibrary.getInstance().getContext().getString(R.string.library_remote_title_connected_to));

    private String name;

    RemoteCheckType(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }
}
