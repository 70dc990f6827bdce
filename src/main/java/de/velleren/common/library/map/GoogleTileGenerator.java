/*
 * Adapts BaseTileGenerator to x, y and zoom map tiles. Each GoogleMapInfo becomes lat/lon bounds
 * for the point query, a cache key and a stroke width, and pointOnTile projects samples into the
 * pixels of a tile that is tileScale pixels wide.
 */
package de.velleren.common.library.map;

import android.graphics.Bitmap;

import com.amap.api.maps2d.model.LatLngBounds;

import de.velleren.common.library.model.trip.Bounds;
import de.velleren.common.library.model.trip.Gps;

import java.util.List;

public class GoogleTileGenerator extends BaseTileGenerator<GoogleMapInfo> {

    /**
     * Edge length of a tile in pixels; TileTripProvider passes 1024.
     */
    private int tileScale = 0;

    @Override
    protected final List<List<Gps>> getPointGroups(GoogleMapInfo forObject) {
        return tile.getPointsIn(forObject.getBounds());
    }

    @Override
    protected final int getStrokeWidth(GoogleMapInfo forObject) {
        // The width equals the zoom level, so lines get thicker as the map zooms in: 15 at zoom
        // 15.
        return forObject.getZoom();
    }

    @Override
    protected final String getTileKey(GoogleMapInfo forObject) {
        // Gives each tile a unique key, for example "3_5_4" for x 3, y 5, zoom 4.
        return forObject.getX() + "_" + forObject.getY() + "_" + forObject.getZoom();
    }

    public GoogleTileGenerator(ITile tile, String tripId, Bitmap start, Bitmap end, double averageSpeed, int tileSize) {
        super(tile, tripId, start, end, averageSpeed);
        this.tileScale = tileSize;
    }

    /**
     * Mercator projection at n = 2^zoom tiles per axis: the point's fractional tile index minus
     * this tile's index, times tileScale. For example, at zoom 1 (n 2) longitude 0 gives 180/180 −
     * x; for tile x 1 that is 0, the left edge. Latitude 0 gives fromLatitude 0, so y = 1 − tileY.
     * Points outside the tile fall outside 0..tileScale.
     */
    public double[] pointOnTile(Gps p, GoogleMapInfo gMapInfo) {
        double x;
        double y;

        int n = 1 << gMapInfo.zoom;
        x = ((p.getLongitude() + 180) / (360 / (double) n) - gMapInfo.getX()) * (double) tileScale;
        y = (n * (180 - GoogleMapInfo.fromLatitude(p.getLatitude())) / 360 - gMapInfo.getY()) * (double) tileScale;

        return new double[]{x, y};
    }

    @Override
    public Bounds getBounds(GoogleMapInfo info) {
        return info.getBounds();
    }

    /**
     * Builds bounds over the whole trip from its corner samples, read without dongle speed;
     * TileTripProvider uses this for the camera and for logging.
     */
    public LatLngBounds.Builder getBounds() {
        List<Gps> gpsList = tile.getCorners(false);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Gps gps : gpsList) {
            builder.include(gps.getLatLng());
        }
        return builder;
    }
    @Override
    public Bitmap processBitmap(GoogleMapInfo info) {
        return super.processBitmap(info);
    }
}
