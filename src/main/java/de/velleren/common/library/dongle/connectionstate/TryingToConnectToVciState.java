/*
 * Inside-state for progress code 1; it reports no connection yet, and notifyUser logs only the
 * class name, ignoring the message.
 */
package de.velleren.common.library.dongle.connectionstate;

import de.velleren.common.library.dongle.IConnectionStatusCallback;

import timber.log.Timber;

public class TryingToConnectToVciState extends BaseConnectionState {

    protected TryingToConnectToVciState(IConnectionStatusCallback iCallback) {
        super(iCallback);
    }

    @Override
    public boolean connectionEstablished() {
        return false;
    }

    @Override
    public void notifyUser(String message) {
        Timber.i(toString());
    }

}
