// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d), which no registry serves:
// a line drawn on the map, as AMap's add method returns it.
package com.amap.api.maps2d.model;

import java.util.List;

public final class Polyline {

    private final PolylineOptions options;
    private final List<Polyline> owner;

    /** owner: the map's list, which remove() leaves. */
    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.options = options;
        this.owner = owner;
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public void remove() {
        owner.remove(this);
    }
}
