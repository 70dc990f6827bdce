/*
 * Callback reporting a connection status text together with the inside-connection state to move to
 * next.
 */
package de.velleren.common.library.dongle;

import de.velleren.common.library.dongle.connectionstate.IManageConnectionInsideState;

public interface IConnectionStatusCallback {
    void currentConnectionStatus(String status, IManageConnectionInsideState next);
}
