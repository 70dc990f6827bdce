/*
 * Wraps the list of ServiceModel that callLocation's Gson request parses the location response
 * into; sList stays null when the JSON lacks it.
 */
package de.velleren.common.library.servicebooking.services;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A list of ServiceModel as one response object.
 */
public class ServiceModels {
    @Expose
    private List<ServiceModel> sList;

    public ServiceModels() {
    }

    public ServiceModels(List<ServiceModel> sList) {
        this.sList = sList;
    }

    public List<ServiceModel> getsList() {
        return sList;
    }

    public void setsList(List<ServiceModel> sList) {
        this.sList = sList;
    }
}
