/*
 * Status of one check row. Elements start EMPTY before any check runs.
 */
package de.velleren.connected.systemcheck;

public enum SystemCheckStatus {
    CHECKING,
    OK,
    ERROR,
    EMPTY
}
