/*
 * Holds a last-check timestamp and an Error in final fields set once by the constructor. Either
 * may be null, since both are stored exactly as passed.
 */
package de.velleren.connected.dashboard;

import de.velleren.common.library.model.carhealth.Error;

public class DashboardStatus {
    private final Long lastCheckTimestamp;
    private final Error error;

    public DashboardStatus(Long lastCheckTimestamp, Error error) {
        this.lastCheckTimestamp = lastCheckTimestamp;
        this.error = error;
    }

    public Long getLastCheckTimestamp() {
        return lastCheckTimestamp;
    }

    public Error getError() {
        return error;
    }
}
