/*
 * AMap TileProvider that renders each requested tile as a 1024-pixel PNG of one trip. getTile
 * wraps x, y and zoom in a GoogleMapInfo, lets GoogleTileGenerator draw it, and compresses the
 * bitmap. The constructor reads the trip's corner points once, logs their bounds and moves the
 * camera to them when a map is present. Both steps go through the ITile passed in.
 */
package de.velleren.common.library.map;

import android.graphics.Bitmap;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Tile;
import com.amap.api.maps2d.model.TileProvider;

import de.velleren.common.library.tools.GpsTools;

import java.io.ByteArrayOutputStream;

import rx.Subscription;

import timber.log.Timber;

public class TileTripProvider implements TileProvider {

    private final int[] colorOrange = {243, 146, 0};
    private final int[] colorRed    = {187, 25, 0};
    private final int[] colorGreen  = {130, 185, 38};
    private GoogleTileGenerator tileGenerator;
    private Subscription        subscription   = null;
    private boolean             tilesPending   = false;

    public TileTripProvider(final ITile tile, MapView mapView, String tripId, Bitmap start,
                            Bitmap end, double averageSpeed) {
        super();
        // This 1024 matches getTileWidth, getTileHeight and the Tile returned by getTile, because
        // pointOnTile scales positions to this size.
        tileGenerator = new GoogleTileGenerator(tile, tripId, start, end, averageSpeed, 1024);
        LatLngBounds.Builder builder = tileGenerator.getBounds();
        LatLngBounds bounds = builder.build();

        Timber.i("db trip right: %s, top: %s, left: %s, bottom: %s",
                 bounds.northeast.longitude,
                 bounds.northeast.latitude,
                 bounds.southwest.longitude,
                 bounds.southwest.latitude);
        if (mapView != null && mapView.getMap() != null)
            GpsTools.moveCamera(mapView.getMap(), mapView, builder);
    }


    @Override
    public final Tile getTile(int x, int y, int z) {
        Timber.i("getTile x: %s, y: %s, zoom: %s", x, y, z);
        // The bounds are rebuilt from the trip's corners on every tile request, and they are only
        // used for the log line.
        LatLngBounds bounds = tileGenerator.getBounds().build();
        Timber.i("getTile right: %s, top: %s, left: %s, bottom: %s",
                 bounds.northeast.longitude,
                 bounds.northeast.latitude,
                 bounds.southwest.longitude,
                 bounds.southwest.latitude);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        Bitmap bmp;
        GoogleMapInfo googleMapInfo = new GoogleMapInfo(x, y, z);
        bmp = tileGenerator.processBitmap(googleMapInfo);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // For PNG, Android ignores the quality argument and keeps the bitmap's alpha, so undrawn
        // areas stay transparent over the map.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        return new Tile(1024, 1024, byteArray);

    }

    @Override
    public int getTileWidth() {
        return 1024;
    }

    @Override
    public int getTileHeight() {
        return 1024;
    }

}
