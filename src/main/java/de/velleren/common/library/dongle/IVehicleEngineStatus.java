/*
 * Listener contract with one method for each engine state change, off and on.
 */
package de.velleren.common.library.dongle;

public interface IVehicleEngineStatus {

    void engineIsOFF();
    void engineIsON();

}
