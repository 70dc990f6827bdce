/*
 * Maps a progress status code in controller data to the next connection inside-state, wrapped in a
 * ConnectionResult. Any other key, a null value or an unknown code yields an unhandled result.
 */
package de.velleren.common.library.dongle.connectionstate;

import com.bosch.diax.controller.api.IData;

import de.velleren.common.library.dongle.IConnectionStatusCallback;

public class ConnectionResolver {

    public static ConnectionResult handleConnectionStateSetup(String key, IData data, IConnectionStatusCallback iCallback) {
        boolean handled = false;
        ConnectionResult connectionResult = null;
        // process key only if data value is not null
        if ("progress".equals(key)) {
            // The status code is read only for the "progress" key; a null code falls through to
            // the unhandled result.
            Integer statusCode = data.getInteger("progress");
            if (statusCode != null) {
                if (statusCode.intValue() == 0) {
                    connectionResult = setNextInsideState(new ConnectionNotInitialized(iCallback));
                    handled = true;
                } else if (statusCode.intValue() == 1) {
                    connectionResult = setNextInsideState(new TryingToConnectToVciState(iCallback));
                    handled = true;
                } else if (statusCode.intValue() == 2) {
                    connectionResult = setNextInsideState(new VCIConnectedState(iCallback));
                    handled = true;
                } else if (statusCode.intValue() == 4 || statusCode.intValue() == 5) {
                    connectionResult = setNextInsideState(new CLLConnectedState(iCallback));
                    handled = true;
                } else if (statusCode.intValue() == 6) {
                    connectionResult = setNextInsideState(new ConnectionTerminatedState(iCallback));
                    handled = true;
                }
            }
        }
        // Unhandled paths return a fresh result with no next state rather than null, so callers
        // can always call isHandled.
        if (!handled) {
            connectionResult = new ConnectionResult();
        }
        return connectionResult;
    }

    private static ConnectionResult setNextInsideState(final IManageConnectionInsideState nextState) {
        return new ConnectionResult(nextState);
    }

}
