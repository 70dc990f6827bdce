/*
 * The center point of an Area: latitude, longitude and an ellipsoid flag.
 */
package de.velleren.common.library.model.fuelcosts;

import com.google.gson.annotations.Expose;

public class Center {
    /**
     * Boxed Double, so the no-argument constructor leaves both null and Gson, by default, omits
     * them rather than writing 0.
     */
    @Expose
    private Double latitude;
    @Expose
    private Double longitude;
    @Expose
    private boolean ellipsoid;

    public Center() {
        this.ellipsoid = false;
    }

    public Center(double latitude, double longitude, boolean ellipsoid) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.ellipsoid = ellipsoid;
    }
}
