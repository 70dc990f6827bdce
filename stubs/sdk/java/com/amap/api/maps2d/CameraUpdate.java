// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d), which no registry serves:
// a camera move, worked out against the current camera and the map view's size.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /** @throws IllegalStateException when the move needs the view's size and it has none yet */
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}
