// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d), which no registry serves:
// a tile overlay's provider and disk cache settings.
package com.amap.api.maps2d.model;

public final class TileOverlayOptions {

    private TileProvider tileProvider;
    private String diskCacheDir;
    private boolean diskCacheEnabled;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions diskCacheDir(String dir) {
        this.diskCacheDir = dir;
        return this;
    }

    public TileOverlayOptions diskCacheEnabled(boolean enabled) {
        this.diskCacheEnabled = enabled;
        return this;
    }
}
