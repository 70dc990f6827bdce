/*
 * Inside-state for progress codes 4 and 5, and the one state here that reports an established
 * connection; notifyUser only logs the class name.
 */
package de.velleren.common.library.dongle.connectionstate;

import de.velleren.common.library.dongle.IConnectionStatusCallback;

import timber.log.Timber;

public class CLLConnectedState extends BaseConnectionState {

    protected CLLConnectedState(IConnectionStatusCallback iCallback) {
        super(iCallback);
    }

    @Override
    public boolean connectionEstablished() {
        return true;
    }

    @Override
    public void notifyUser(String message) {
        Timber.i(toString());
    }

}
