// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d), which no registry serves:
// one image tile (encoded bytes) of a tile overlay.
package com.amap.api.maps2d.model;

public final class Tile {

    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
