/*
 * Outcome of one remote check: EMPTY until settled, then OK or ERROR.
 */
package de.velleren.common.library.dongle.remotediagnosis;

public enum RemoteCheckState {
    EMPTY,
    OK,
    ERROR;
}
