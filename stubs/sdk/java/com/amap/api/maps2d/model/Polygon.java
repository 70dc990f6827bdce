// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d), which no registry serves:
// an area drawn on the map, as AMap's add method returns it.
package com.amap.api.maps2d.model;

import java.util.List;

public final class Polygon {

    private final PolygonOptions options;
    private final List<Polygon> owner;

    /** owner: the map's list, which remove() leaves. */
    public Polygon(PolygonOptions options, List<Polygon> owner) {
        this.options = options;
        this.owner = owner;
    }

    public PolygonOptions getOptions() {
        return options;
    }

    public void remove() {
        owner.remove(this);
    }
}
