/*
 * Carries latitude and longitude as strings; DealershipDataProvider.callLocation serializes it
 * with Gson as the body of its POST for nearby service providers.
 */
package de.velleren.common.library.servicebooking.services;

import com.google.gson.annotations.Expose;

public class LocationRequest {
    @Expose
    private String latitude;
    @Expose
    private String longitude;

    /**
     * Leaves both coordinates null until the setters fill them.
     */
    public LocationRequest() {
    }

    public LocationRequest(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
