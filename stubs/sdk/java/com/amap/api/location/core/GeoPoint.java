// Stand-in for the AMap location SDK (com.amap.api.location.core, v1.x), which no registry
// serves: a position in millionths of a degree, as CoordinateConvert returns it.
package com.amap.api.location.core;

public class GeoPoint {

    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }
}
