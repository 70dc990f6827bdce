/*
 * Inside-state for progress code 2; connectionEstablished returns false here, so keys are not yet
 * passed on to the base state.
 */
package de.velleren.common.library.dongle.connectionstate;

import de.velleren.common.library.dongle.IConnectionStatusCallback;

import timber.log.Timber;

public class VCIConnectedState extends BaseConnectionState {

    protected VCIConnectedState(IConnectionStatusCallback iCallback) {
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
