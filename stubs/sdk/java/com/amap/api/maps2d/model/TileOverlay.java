// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d), which no registry serves:
// a tile layer on the map, as AMap's add method returns it.
package com.amap.api.maps2d.model;

import java.util.List;

public final class TileOverlay {

    private final TileOverlayOptions options;
    private final List<TileOverlay> owner;

    /** owner: the map's list, which remove() leaves. */
    public TileOverlay(TileOverlayOptions options, List<TileOverlay> owner) {
        this.options = options;
        this.owner = owner;
    }

    public TileOverlayOptions getOptions() {
        return options;
    }

    public void remove() {
        owner.remove(this);
    }
}
