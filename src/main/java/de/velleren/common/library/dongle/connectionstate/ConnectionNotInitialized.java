/*
 * Inside-state for progress code 0 and the state the connection manager starts in; it reports no
 * connection, and notifyUser logs only the class name.
 */
package de.velleren.common.library.dongle.connectionstate;

import de.velleren.common.library.dongle.IConnectionStatusCallback;

import timber.log.Timber;

public class ConnectionNotInitialized extends BaseConnectionState {

    protected ConnectionNotInitialized(IConnectionStatusCallback iCallback) {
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
