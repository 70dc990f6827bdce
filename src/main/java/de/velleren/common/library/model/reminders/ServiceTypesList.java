/*
 * Wraps a list of service types in one exposed field, so Gson reads and writes a JSON object
 * holding the list; Gson uses the field, not the accessors.
 */
package de.velleren.common.library.model.reminders;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ServiceTypesList {
    @Expose
    private List<ServiceType> serviceTypeList;

    public ServiceTypesList() {
    }

    public List<ServiceType> getServiceTypes() {
        return serviceTypeList;
    }

    public void setServiceTypes(List<ServiceType> serviceTypes) {
        serviceTypeList = serviceTypes;
    }

}
