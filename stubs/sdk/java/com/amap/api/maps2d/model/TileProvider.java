// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d), which no registry serves:
// the source of the tiles of a tile overlay.
package com.amap.api.maps2d.model;

public interface TileProvider {

    Tile getTile(int x, int y, int zoom);

    int getTileWidth();

    int getTileHeight();
}
