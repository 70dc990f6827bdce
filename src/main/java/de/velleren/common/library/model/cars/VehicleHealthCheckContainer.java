/*
 * Gson-bound wrapper that holds an array of VehicleHealthCheck records and a last-access
 * Timestamp, with a getter only for the records.
 */
package de.velleren.common.library.model.cars;

import com.google.gson.annotations.Expose;

import de.velleren.common.library.model.Timestamp;

public class VehicleHealthCheckContainer {
    @Expose
    private VehicleHealthCheck[] healthChecks;
    @Expose
    private Timestamp lastAccess;

    public VehicleHealthCheck[] getHealthChecks() {
        return healthChecks;
    }
}
