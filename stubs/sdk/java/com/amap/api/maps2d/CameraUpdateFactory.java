// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d), which no registry serves:
// builds camera moves. Zoom levels follow the Web Mercator tiling of 256-pixel tiles that the
// 2D map uses, between MIN_ZOOM and MAX_ZOOM.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public final class CameraUpdateFactory {

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 19f;

    private CameraUpdateFactory() {
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    static double mercatorY(double latitude) {
        double rad = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit inside the view less
     * padding on each side. Like the SDK it throws IllegalStateException while the map view has
     * no size yet.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                if (width <= 0 || height <= 0) {
                    throw new IllegalStateException("Map size should not be 0");
                }
                double ySouth = mercatorY(bounds.southwest.latitude);
                double yNorth = mercatorY(bounds.northeast.latitude);
                double lonSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                if (lonSpan < 0) {
                    lonSpan += 360;
                }
                double usableWidth = Math.max(1, width - 2 * padding);
                double usableHeight = Math.max(1, height - 2 * padding);
                double zoomLon = lonSpan <= 0 ? MAX_ZOOM
                        : Math.log(usableWidth / (256 * lonSpan / 360)) / Math.log(2);
                double latFraction = (yNorth - ySouth) / (2 * Math.PI);
                double zoomLat = latFraction <= 0 ? MAX_ZOOM
                        : Math.log(usableHeight / (256 * latFraction)) / Math.log(2);
                double centreLat = Math.toDegrees(Math.atan(Math.sinh((ySouth + yNorth) / 2)));
                double centreLon = bounds.southwest.longitude + lonSpan / 2;
                return new CameraPosition(new LatLng(centreLat, centreLon),
                        clampZoom((float) Math.min(zoomLon, zoomLat)), current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(current.target, clampZoom(current.zoom - 1), current.tilt,
                        current.bearing);
            }
        };
    }
}
