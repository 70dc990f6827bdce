/*
 * Holds one position on a trip together with its speed in metres per second, a time value and an
 * optional distance that defaults to 0.
 */
package de.velleren.common.library.model.trip;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.annotations.Expose;

public class TripPoint {

    public LatLng getLatLng() {
        return latLng;
    }

    @Expose
    private LatLng latLng;

    public double getSpeedInMS() {
        return speed;
    }

    @Expose
    private double speed;

    public long getTime() {
        return time;
    }

    @Expose
    private long time;

    public double getSpeedInKmH() {
        // Converts metres per second to km/h; 10 m/s becomes 36 km/h.
        return speed * 3.6;
    }

    @Expose
    private double distance = 0;

    public double getDistance() {
        return distance;
    }

    public TripPoint(LatLng latLng, double speed, long time) {
        this.latLng = latLng;
        this.speed = speed;
        this.time = time;
    }

    /**
     * Same as the three-argument constructor but also sets the distance.
     */
    public TripPoint(LatLng latLng, double speed, long time, double distance) {
        this.latLng = latLng;
        this.speed = speed;
        this.time = time;
        this.distance = distance;

    }
}
