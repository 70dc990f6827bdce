/*
 * Renders one map tile of a trip overlay from a fixed three-point route and checks the size and
 * bytes of the tile it returns and the file left in the tile cache. An inline ITile serves the
 * route for any bounds, so the tile chosen to contain the middle point always has something to
 * draw.
 */
package de.velleren.common.library.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps2d.model.Tile;

import de.velleren.common.library.model.trip.Bounds;
import de.velleren.common.library.model.trip.Gps;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The route of a trip drawn onto a map tile of the overlay and kept in the tile cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TileTripProviderTest {

    /**
     * Builds a GPS sample with a speed and a distance set.
     */
    private static Gps point(double lat, double lng, double speed, double distance) {
        Gps gps = new Gps(lat, lng, speed);
        gps.setDistance(distance);
        return gps;
    }

    @Test
    public void tileWithTheRouteIsRenderedAndCached() {
        final Context context = RuntimeEnvironment.getApplication();
        final List<Gps> route = Arrays.asList(point(48.100, 11.500, 5, 0), point(48.105, 11.510, 15, 0.9),
                point(48.110, 11.520, 20, 1.8));
        // Returns the whole route as a single group whatever bounds are asked for, and answers the
        // first, last and corner queries from the same three points.
        ITile trip = new ITile() {
            @Override
            public List<List<Gps>> getPointsIn(Bounds bounds) {
                List<List<Gps>> groups = new ArrayList<>();
                groups.add(route);
                return groups;
            }

            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public long getPointsCount() {
                return route.size();
            }

            @Override
            public long getPointsWithDongleSpeedCount() {
                return route.size();
            }

            @Override
            public Gps getFirstTripSample(String tripId, boolean withObdSpeed, boolean withDongleSpeed,
                                          boolean withAltitude, Bounds bounds) {
                return route.get(0);
            }

            @Override
            public Gps getLastTripSample(String tripId, boolean withObdSpeedOnNull, boolean withDongleSpeed,
                                         boolean withAltitude, Bounds bounds) {
                return route.get(route.size() - 1);
            }

            @Override
            public List<Gps> getCorners(boolean withSpeedFromDongle) {
                return Arrays.asList(route.get(0), route.get(2));
            }
        };
        // One 16 by 16 bitmap is passed as both markers.
        Bitmap marker = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        TileTripProvider provider = new TileTripProvider(trip, null, "trip-1", marker, marker, 90);

        int zoom = 12;
        int n = 1 << zoom;
        // Tile column from longitude: (11.51 + 180) / 360 * 4096 = 2178.96, truncated to 2178.
        int x = (int) ((11.51 + 180) / 360 * n);
        // Tile row of the middle point's latitude, computed through GoogleMapInfo.fromLatitude.
        int y = (int) (n * (180 - GoogleMapInfo.fromLatitude(48.105)) / 360);
        Tile tile = provider.getTile(x, y, zoom);

        // The rendered tile is 1024 pixels square, whatever the zoom.
        assertEquals(1024, tile.width);
        assertEquals(1024, tile.height);
        assertTrue(tile.data.length > 0);

        // Cache file name built from trip id, x, y, zoom and a version suffix.
        String cached = "tile_trip-1_" + x + "_" + y + "_" + zoom + "_v_1.0";
        File external = new File(context.getExternalCacheDir(), "tileCache/" + cached);
        File internal = new File(context.getCacheDir(), "tileCache/" + cached);
        // Either cache directory may hold the file, depending on which one the provider used.
        assertTrue(external.exists() || internal.exists());
    }
}
