/*
 * Gson-exposed request data that names a vehicle id, a Filter of origin and mileage type, and an
 * IncludeComments setting. It has only plain getters and setters, and every field stays null until
 * it is set or deserialized.
 */
package de.velleren.common.library.model.mileage;

import com.google.gson.annotations.Expose;

public class LatestMileageEntry {

    @Expose
    String vehicleId;

    @Expose
    Filter filter;

    @Expose
    IncludeComments includeComments;

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public IncludeComments getIncludeComments() {
        return includeComments;
    }

    public void setIncludeComments(IncludeComments includeComments) {
        this.includeComments = includeComments;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}
