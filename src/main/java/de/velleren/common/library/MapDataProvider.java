/*
 * Serves trip GPS data through a MapManager: map points from assets, vehicle position, address
 * lookups, trip corners, GPS lists within bounds, counts, average speed, and first or last
 * samples. The constructor builds the manager from the library's web service, database, Gson,
 * account manager and the GarageVehicleProvider singleton's manager, then registers itself on the
 * library. Every other method forwards its arguments unchanged and returns the manager's result,
 * so behaviour on empty trips or unknown ids is the manager's.
 */
package de.velleren.common.library;

import android.content.res.AssetManager;

import com.amap.api.maps2d.model.LatLng;

import de.velleren.common.library.managers.MapManager;
import de.velleren.common.library.model.trip.Bounds;
import de.velleren.common.library.model.trip.Gps;
import de.velleren.common.library.model.trip.TripSample;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class MapDataProvider {
    /**
     * Created once per provider and never replaced; getMapManager hands out this same instance.
     */
    private final MapManager mapManager;

    /**
     * The library's account data provider and the GarageVehicleProvider singleton must already
     * exist, since both are dereferenced here.
     */
    public MapDataProvider(VellerenLibrary library) {
        this.mapManager =
                new MapManager(library.getWebService(), library.getDatabase(), library.getGson(),
                        library.getAccountDataProvider().getAccountManager(),
                        GarageVehicleProvider.getInstance().getGarageVehicleManager());
        // Registration comes after mapManager is set, so anything that reads the provider from the
        // library sees a complete object. RefuelDataProvider calls
        // getMapDataProvider().getMapManager() in its constructor, so it depends on this line
        // having run.
        library.setMapDataProvider(this);
    }

    /**
     * Lets other components share this manager; RefuelDataProvider passes it into its
     * RefuelManager.
     */
    public MapManager getMapManager() {
        return mapManager;
    }

    public Observable<ArrayList<TripSample>> getGpsPointsFromAssets(AssetManager assetManager, String directory, String vid) {
        return mapManager.getGpsPointsFromAssets(assetManager, directory, vid);
    }

    public Observable<LatLng> getCarPosition() {
        return mapManager.getVehiclePosition();
    }

    public Observable<List<TripSample>> getRoadTrip(String uid) {
        return mapManager.getRoadTrip(uid);
    }

    public Observable<String[]> getAddress(LatLng latlng) {
        return mapManager.getAddress(latlng);
    }

    public Observable<String[]> getLoaction(String tripId) {
        return mapManager.getLocation(tripId);
    }

    public List<Gps> getCornersOfTrip(String tripId, boolean withNoise) {
        return mapManager.getCornersOfTrip(tripId, withNoise);
    }

    public List<List<Gps>> getGpsListForBounds(String tripId, Bounds bounds) {
        return mapManager.getGpsListForBounds(tripId, bounds);
    }

    public Observable<Integer> getGpsListCountForTrip(String tripId) {
        return mapManager.getGpsListCountForTrip(tripId);
    }

    public Observable<Double> getAverageSpeedFromGps(String tripId) {
        return mapManager.getAverageSpeedFromGps(tripId);
    }

    /**
     * Count number of gps points with measured speed.
     *
     * @param tripId id of trip
     * @return number of gps points with speed
     */
    public long getGpsCountWithDongleSpeed(String tripId) {
        return mapManager.getGpsCountWithDongleSpeed(tripId);
    }

    public long getGpsCount(String tripId) {
        return mapManager.getGpsCount(tripId);
    }

    /**
     * The flags and bounds pass straight to the manager, which decides how they narrow the
     * samples; getLastTripSample takes the same arguments.
     */
    public Gps getFirstTripSample(String tripId, boolean isDrivePart,
            boolean withShortDistance, boolean withGps, Bounds leftRightBounds) {
        return mapManager.getFirstTripSample(tripId, isDrivePart, withShortDistance, withGps, leftRightBounds);
    }

    public Gps getLastTripSample(String tripId, boolean isDrivePart,
            boolean withShortDistance, boolean withGps, Bounds leftRightBounds) {
        return mapManager.getLastTripSample(tripId, isDrivePart, withShortDistance, withGps, leftRightBounds);
    }

}
