// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d), which no registry serves:
// an image laid on the map, as AMap's add method returns it.
package com.amap.api.maps2d.model;

import java.util.List;

public final class GroundOverlay {

    private final GroundOverlayOptions options;
    private final List<GroundOverlay> owner;

    /** owner: the map's list, which remove() leaves. */
    public GroundOverlay(GroundOverlayOptions options, List<GroundOverlay> owner) {
        this.options = options;
        this.owner = owner;
    }

    public GroundOverlayOptions getOptions() {
        return options;
    }

    public void remove() {
        owner.remove(this);
    }
}
