package de.velleren.common.library.map;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

import de.velleren.common.library.model.trip.Bounds;

/**
 * Address of one slippy-map tile (x, y, zoom), with conversions to its geographic bounds in Web
 * Mercator.
 */
public class GoogleMapInfo {

    int tileX;
    int tileY;
    int zoom;

    /**
     * Create a new GoogleMapInfo.
     *
     * @param tileX The X number of the tile.
     * @param tileY The Y number of the tile.
     * @param zoom  The zoom level of the tile.
     */
    public GoogleMapInfo(int tileX, int tileY, int zoom) {
        this.tileX = tileX;
        this.tileY = tileY;
        this.zoom = zoom;
    }

    public int getX() {
        return tileX;
    }

    public int getY() {
        return tileY;
    }

    public int getZoom() {
        return zoom;
    }

    /**
     * Gets the bounds of the actual tile in degrees (Lat/Lon)
     *
     * @return LatLngBounds in degrees.
     */
    public LatLngBounds getBoundsOfTile() {
        // Example: zoom 1, tile (1, 0) gives n = 2 and 180° per tile. It spans longitude 0 to 180
        // and latitude 0 to about 85.05.
        int n = 1 << getZoom();

        double lonDegreesPerTile = 360.0 / n;
        double lonLeft = -180 + (getX() * lonDegreesPerTile);
        double lonRight = lonLeft + lonDegreesPerTile;

        // Tile rows map to a Mercator value from 180 at the top down to -180, which is then
        // converted to latitude.
        double latTop = 180 - ((getY() / (double) n) * 360);
        double latBottom = 180 - (((getY() + 1) / (double) n) * 360);

        latTop = toLatitude(latTop); //Get the actual latitude in Y
        latBottom = toLatitude(latBottom); //Get the actual latitude in Y

        return new LatLngBounds(new LatLng(latBottom, lonLeft), new LatLng(latTop, lonRight));

    }

    /**
     * Inverse of fromLatitude. 180 gives about 85.05 and 0 gives 0.
     */
    public static double toLatitude(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(y)))) - 90.0;
    }

    public static double fromLatitude(double lat) {
        return Math.toDegrees(Math.log(Math.tan(Math.toRadians(lat + 90) / 2.0)));
    }

    public Bounds getBounds() {
        LatLngBounds boundsOfTile = getBoundsOfTile();
        return new Bounds(boundsOfTile.northeast.latitude,
                          boundsOfTile.southwest.latitude,
                          boundsOfTile.northeast.longitude,
                          boundsOfTile.southwest.longitude);
    }
}
