package de.velleren.common.library.dongle.configuration;

public interface VinAssigneObserver {

    /**
     * Sets current config VIN on SECU which was processed
     *
     * @param vin
     */
    void selectVehicleForConfiguration(String vin);
    /**
     * Counterpart of selectVehicleForConfiguration that takes an rbKey instead of a VIN.
     */
    void selectRbKeyForConfiguration(String rbKey);
}
