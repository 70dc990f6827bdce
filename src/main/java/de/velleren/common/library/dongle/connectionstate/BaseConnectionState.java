/*
 * Holds the behaviour the connection inside-states share. Each state starts with itself as its
 * next state and, when ConnectionResolver handles a key, records the resolved state as next.
 * Subclasses supply only connectionEstablished and notifyUser.
 */
package de.velleren.common.library.dongle.connectionstate;

import com.bosch.diax.controller.api.IData;

import de.velleren.common.library.dongle.IConnectionStatusCallback;

public abstract class BaseConnectionState implements IManageConnectionInsideState {

    private IManageConnectionInsideState currentInsideState;
    private IConnectionStatusCallback iCallback;

    protected BaseConnectionState(IConnectionStatusCallback iCallback) {

        // Until a key is handled, getNextInsideState returns this state, so the caller stays put.
        currentInsideState = this;
        this.iCallback = iCallback;
    }

    @Override
    public IManageConnectionInsideState getCurrentState() {
        return currentInsideState;
    }

    @Override
    public abstract boolean connectionEstablished();

    @Override
    public IManageConnectionInsideState getNextInsideState() {
        return currentInsideState;
    }

    @Override
    public void setNextInsideState(IManageConnectionInsideState insideState) {
        this.currentInsideState = insideState;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean canShowDialog() {
        return false;
    }

    @Override
    public boolean lostVCI() {
        return false;
    }


    /**
     * An unhandled key leaves the next state unchanged and returns false, so the caller keeps its
     * current state.
     */
    @Override
    public boolean handleKeyInManageConn(String key, IData data) {
        ConnectionResult result = ConnectionResolver.handleConnectionStateSetup(key, data, iCallback);
        if (result.isHandled()) {
            setNextInsideState(result.getNextState());
        }

        return result.isHandled();
    }


}
