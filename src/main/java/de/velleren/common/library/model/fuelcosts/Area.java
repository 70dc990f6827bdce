/*
 * A circular area, given as an integer radius around a Center, used inside FuelPriceRequest.
 */
package de.velleren.common.library.model.fuelcosts;

import com.google.gson.annotations.Expose;

public class Area {

    @Expose
    private int radius;

    @Expose
    private Center center;

    /**
     * The default area has radius 0 and a Center whose coordinates are null.
     */
    public Area() {
        this.center = new Center();
    }

    public Area(int radius, Center center) {
        this.radius = radius;
        this.center = center;
    }
}
