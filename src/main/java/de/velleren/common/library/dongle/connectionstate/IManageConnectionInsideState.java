/*
 * Contract for connection inside-states: handleKeyInManageConn reports whether a key was handled,
 * and getNextInsideState then gives the state the caller should switch to.
 */
package de.velleren.common.library.dongle.connectionstate;

import com.bosch.diax.controller.api.IData;

public interface IManageConnectionInsideState {

    IManageConnectionInsideState getCurrentState();

    boolean connectionEstablished();

    boolean lostVCI();

    boolean canShowDialog();

    IManageConnectionInsideState getNextInsideState();

    void setNextInsideState(IManageConnectionInsideState iManageConnectionInsideState);

    void notifyUser(String message);

    boolean handleKeyInManageConn(String key, IData value);
}
