// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d), which no registry serves:
// an image laid on the ground at a position, with its width in metres.
package com.amap.api.maps2d.model;

public final class GroundOverlayOptions {

    private LatLng location;
    private float width;
    private BitmapDescriptor image;

    public GroundOverlayOptions position(LatLng location, float width) {
        this.location = location;
        this.width = width;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public LatLng getLocation() {
        return location;
    }

    public float getWidth() {
        return width;
    }

    public BitmapDescriptor getImage() {
        return image;
    }
}
