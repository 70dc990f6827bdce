/*
 * Serves map screens with addresses, places, vehicle position and trip GPS data by forwarding each
 * request to one of three collaborators: a GoogleWebService built over the injected WebService for
 * geocoding, a TripDatabaseService opened on the shared database for trip queries, and the
 * GarageVehicleManager for the current vehicle. Some reactive methods defer work until
 * subscription and others wrap an already computed database result, while the plain methods query
 * the database synchronously on the caller's thread.
 */
package de.velleren.common.library.managers;

import android.content.Context;
import android.content.res.AssetManager;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;

import de.velleren.common.library.managers.services.databaseservice.DatabaseService;
import de.velleren.common.library.managers.services.databaseservice.TripDatabaseService;
import de.velleren.common.library.managers.services.webservice.GoogleWebService;
import de.velleren.common.library.managers.services.webservice.WebService;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.trip.Bounds;
import de.velleren.common.library.model.trip.Gps;
import de.velleren.common.library.model.trip.TripSample;
import de.velleren.common.library.tools.GpsTools;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class MapManager extends BaseManager {

    final GoogleWebService webService;
    private final TripDatabaseService tripDatabaseService;
    private final AccountManager accountManager;
    final GarageVehicleManager garageVehicleManager;
    private Context context;

    public MapManager(WebService webService, DatabaseService databaseService, Gson gson, AccountManager accountManager, GarageVehicleManager
            garageVehicleManager) {
        super(webService, databaseService, gson);
        // Built from the same WebService that the base class receives; getAddress and getLocation
        // both go through this wrapper.
        this.webService = new GoogleWebService(webService);
        this.context = webService.getContext();
        // Trip queries run on the database handle of the DatabaseService given to the base class,
        // not on a separate one.
        this.tripDatabaseService = new TripDatabaseService(databaseService.getDatabase());
        this.accountManager = accountManager;
        this.garageVehicleManager = garageVehicleManager;
    }

    public Observable<String[]> getAddress(LatLng latLng) {
        return webService.getAddressFromGoogle(latLng);
    }

    public Observable<String[]> getLocation(String place) {
        return webService.getLocationFromGoogle(place);
    }

    public Observable<ArrayList<TripSample>> getGpsPointsFromAssets(final AssetManager assetManager, final String filename, final String userTripUuid) {
        // The asset file is read only when a subscriber arrives, on the subscribing thread, and
        // read again for every new subscription; the whole trip is emitted as one list, followed
        // by completion.
        return Observable.create(new Observable.OnSubscribe<ArrayList<TripSample>>() {
            @Override
            public void call(Subscriber<? super ArrayList<TripSample>> subscriber) {
                subscriber.onNext(GpsTools.readTripPointsFromAssets(assetManager, filename, userTripUuid));
                subscriber.onCompleted();
            }
        });
    }

    public Observable<LatLng> getVehiclePosition() {

        // Null vehicles are filtered out first, so getVehicleId is never called on null; a null
        // vehicle therefore produces no position at all.
        return garageVehicleManager.getGarageVehicle().filter(new Func1<GarageVehicle, Boolean>() {
            @Override
            public Boolean call(GarageVehicle garageVehicle) {
                return garageVehicle != null;
            }
        }).flatMap(new Func1<GarageVehicle, Observable<LatLng>>() {
            @Override
            public Observable<LatLng> call(GarageVehicle garageVehicle) {

                return garageVehicleManager.getVehiclePosition(garageVehicle.getVehicleId());
            }
        });
    }

    public Observable<List<TripSample>> getRoadTrip(String id) {
        return Observable.create(new Observable.OnSubscribe<List<TripSample>>() {
            @Override
            public void call(Subscriber<? super List<TripSample>> subscriber) {
                subscriber.onNext(new ArrayList<TripSample>());
                subscriber.onCompleted();
            }
        });
    }

    public List<Gps> getCornersOfTrip(String id, boolean onlyNegative) {
        return tripDatabaseService.getCornersOfTrip(id, onlyNegative);
    }

    public List<List<Gps>> getGpsListForBounds(String id, Bounds bounds) {
        return tripDatabaseService.getGpsListForBounds(id, bounds);
    }

    public Observable<Integer> getGpsListCountForTrip(String id) {
        // Observable.just takes an already computed value, so the count query runs when this
        // method is called, not on subscription, and every subscriber sees that same number.
        return Observable.just(tripDatabaseService.getGpsListCountForTrip(id));
    }

    public Observable<Double> getAverageSpeedFromGps(String id) {
        // As with the count above, the average is computed at call time; subscribing later does
        // not refresh it.
        return Observable.just(tripDatabaseService.getAverageSpeedFromGps(id));
    }

    public long getGpsCountWithDongleSpeed(String id) {
        return tripDatabaseService.getSpeedCounter(id);
    }

    public long getGpsCount(String id) {
        // Same query as getGpsListCountForTrip, but returned synchronously and widened to long.
        return tripDatabaseService.getGpsListCountForTrip(id);
    }

    public Gps getFirstTripSample(String id, boolean withSpeed, boolean changedOrientation, boolean onlyPositive, Bounds bounds) {
        TripSample tripSample = tripDatabaseService.getFirstTripSample(id, withSpeed, changedOrientation, onlyPositive, bounds);
        // A null sample means no stored point matched the id, flags and bounds; callers get null
        // rather than an exception, and only the Gps part of a match is returned.
        if (tripSample != null) {
            return tripSample.getGps();
        } else {
            return null;
        }
    }

    public Gps getLastTripSample(String id, boolean withSpeed, boolean changedOrientation, boolean onlyPositive, Bounds bounds) {
        TripSample tripSample = tripDatabaseService.getLastTripSample(id, withSpeed, changedOrientation, onlyPositive, bounds);
        // Mirrors getFirstTripSample, taking the last matching sample instead of the first.
        if (tripSample != null) {
            return tripSample.getGps();
        } else {
            return null;
        }
    }
}
