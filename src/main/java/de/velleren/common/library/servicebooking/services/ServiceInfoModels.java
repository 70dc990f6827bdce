/*
 * Wraps a list of ServiceInfoModel in the field sList, exposed for Gson; the no-argument
 * constructor leaves the list null, and getsList returns the stored list itself.
 */
package de.velleren.common.library.servicebooking.services;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A list of ServiceInfoModel as one response object.
 */
public class ServiceInfoModels {
    @Expose
    private List<ServiceInfoModel> sList;

    public ServiceInfoModels() {
    }

    public ServiceInfoModels(List<ServiceInfoModel> sList) {
        this.sList = sList;
    }

    public List<ServiceInfoModel> getsList() {
        return sList;
    }

    public void setsList(List<ServiceInfoModel> sList) {
        this.sList = sList;
    }
}
