/*
 * Result of resolving a key: the no-argument constructor marks it unhandled with a null next
 * state, the other marks it handled with the given state.
 */
package de.velleren.common.library.dongle.connectionstate;

public class ConnectionResult {

    private boolean isHandled;
    private IManageConnectionInsideState nextState;

    public ConnectionResult() {
        isHandled = false;
    }

    public ConnectionResult(IManageConnectionInsideState nextState) {
        isHandled = true;
        this.nextState = nextState;
    }


    public boolean isHandled() {
        return isHandled;
    }

    public IManageConnectionInsideState getNextState() {
        return nextState;
    }
}
