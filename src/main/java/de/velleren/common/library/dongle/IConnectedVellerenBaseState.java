/*
 * Contract for a chainable state that records a vehicle status text and handles a keyed
 * notification carrying IData.
 */
package de.velleren.common.library.dongle;

import com.bosch.diax.controller.api.IData;

public interface IConnectedVellerenBaseState {
    void setNextBaseState(IConnectedVellerenBaseState state);
    void setVehicleStatus(String status);
    void handleKeyBase(String NTF_KEY, IData data);
}
