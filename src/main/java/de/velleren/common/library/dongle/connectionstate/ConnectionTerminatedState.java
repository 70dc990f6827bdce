/*
 * Inside-state for progress code 6; it reports no connection, and ManageConnectionBaseState checks
 * for it to clear stored manual VIN status and restart.
 */
package de.velleren.common.library.dongle.connectionstate;

import de.velleren.common.library.dongle.IConnectionStatusCallback;

import timber.log.Timber;

public class ConnectionTerminatedState extends BaseConnectionState {

    protected ConnectionTerminatedState(IConnectionStatusCallback iCallback) {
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
