/*
 * A fuel price query by fuel type, provider and area; all three fields are final.
 */
package de.velleren.common.library.model.fuelcosts;

import com.google.gson.annotations.Expose;

public class FuelPriceRequest {

    @Expose
    private final String fuelType;
    @Expose
    private final Area area;
    @Expose
    private final String provider;

    public FuelPriceRequest(String fuelType, String provider, Area area) {
        this.fuelType = fuelType;
        this.provider = provider;
        // A null area becomes a default Area of radius 0 with null coordinates, so area is never
        // null.
        if (area != null) {
            this.area = area;
        } else {
            this.area = new Area();
        }
    }

}
