/*
 * TripDataProvider passes nearly every trip, trip-sample and sync call through to one
 * TriplogManager, which the constructor builds from the library's services. Most methods return
 * that manager's rx Observables unchanged, and a few return plain values straight away. Its only
 * logic of its own is a store of dismissed trips. That store is a Gson-serialized map kept under
 * "dismissedTrips" in the private "de.velleren.connected.user.preferences" SharedPreferences.
 * addTripToIgnoredList writes to it and prunes it, and isTripDismissed reads it. Both build map
 * keys with DismissedTrip.generateKey from the vehicle id and the trip's end-address timestamp in
 * milliseconds.
 */
package de.velleren.common.library;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.velleren.common.library.managers.TriplogManager;
import de.velleren.common.library.model.account.Status;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.misc.Count;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.model.trip.TripResponse;
import de.velleren.common.library.model.trip.TripSample;
import de.velleren.common.library.model.triplog.DismissedTrip;
import de.velleren.common.library.model.triplog.TripType;
import de.velleren.common.library.model.triplog.TriplogTile;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

import timber.log.Timber;

public class TripDataProvider {

    private final Gson gson;
    private final TriplogManager triplogManager;

    /**
     * The anonymous TypeToken subclass keeps the full Map<String, DismissedTrip> type; with a raw
     * Map class, Gson would read values as generic maps instead of DismissedTrip. The same Type is
     * used for both reading and writing, so the stored JSON round-trips.
     */
    private static final Type dismissedTripsType = new TypeToken<Map<String, DismissedTrip>>() {}.getType();

    /**
     * Builds the single TriplogManager that every delegating method uses. The garage vehicle
     * manager comes from the GarageVehicleProvider singleton rather than from the library
     * argument.
     */
    public TripDataProvider(VellerenLibrary library) {
        this.gson = library.getGson();
        triplogManager = new TriplogManager(
                library.getWebService(),
                library.getDatabase(),
                gson,
                library.getContext(),
                library.getAccountDataProvider().getAccountManager(),
                library.getMapDataProvider().getMapManager(),
                GarageVehicleProvider.getInstance().getGarageVehicleManager()
        );
    }

    public Observable<Count> getTripCount() {
        return triplogManager.getTripCount();
    }

    public Observable<List<TriplogTile>> getList(TripType tripType) {
        return triplogManager.getList(tripType);
    }

    public Observable<List<TriplogTile>> getList(String currentVehicleId, TripType tripType) {
        return triplogManager.getList(currentVehicleId, tripType);
    }

    public Observable<Long> saveTrip(Trip trip) {
        return triplogManager.saveTrip(trip);
    }

    public Observable<Trip> sendTrip(Trip trip) {
        return triplogManager.sendTrip(trip);
    }

    public Observable<Boolean> syncTrip(Trip localData, long remoteData) {
        return triplogManager.syncTrip(localData, remoteData);
    }

    public Observable<Boolean> syncTrips(long timestamp) {
        return triplogManager.syncTrips(timestamp);
    }

    public long updateTimestampSyncSamplesForTrip(Trip trip, long id) {
        return triplogManager.updateTimestampSyncSamplesForTrip(trip, id);
    }

    public Observable<Long> updateTrip(Trip trip) {
        return triplogManager.updateTrip(trip);
    }

    public Observable<Count> deleteTripFromWS(Trip trip) {
        return triplogManager.deleteTripFromWS(trip);
    }

    public Observable<Long> deleteTrip(Trip trip) {
        return triplogManager.deleteTrip(trip);
    }

    public Long deleteTripFromDB(Trip trip) {
        return triplogManager.deleteTripFromDB(trip);
    }

    public Observable<Integer> deleteAllTripsByVidFromDB(String vid) {
        return triplogManager.deleteAllTripsByVidFromDB(vid);
    }

    public void deleteSamplesFromDB(String vid) {
        triplogManager.deleteSamplesFromDB(vid);
    }

    public Observable<List<Trip>> getTrips() {
        return triplogManager.getTrips();
    }

    public Observable<List<Trip>> getTripsByVehicleId(String garageVehicleId) {
        // Passes a null trip type and zero for limit, offset and timestamp; TriplogManager decides
        // what those defaults mean.
        return triplogManager.getTripsByVehicleId(garageVehicleId, null, 0, 0, 0);
    }

    public Observable<List<Trip>> getTripsByVehicleId(String garageVehicleId, TripType tripType, int limit, int offset, int timestamp) {
        return triplogManager.getTripsByVehicleId(garageVehicleId, tripType, limit, offset, timestamp);
    }

    public Observable<Trip> getTripBeforeFirstTripFromDay(String vehicleId, int year, int month, int day) {
        return triplogManager.getTripBeforeFirstTripFromDay(vehicleId, year, month, day);
    }

    public List<Trip> getTripsModifiedSimple() {
        return triplogManager.getTripsModifiedSimple();
    }

    public Observable<TripResponse> getTripsWithAccess () {
        return triplogManager.getTripsWithAccess();
    }

    public List<TripSample> getTripsSamples() {
        return triplogManager.getTripsSamples();
    }

    public Observable<List<TripSample>> getTripSamples(String tripUUID) {
        return triplogManager.getTripSamples(tripUUID);
    }

    public Observable<Long> saveTripSample(TripSample tripSample, String tripId) {
        return triplogManager.saveTripSample(tripSample, tripId);
    }

    public Observable<Status> sendSamples(List<TripSample> tripSamples) {
        return triplogManager.sendSamples(tripSamples);
    }

    public Observable<List<TripSample>> getSamplesFromWS(String tripUUID, long lastTimestamp) {
        return triplogManager.getSamplesFromWS(tripUUID, lastTimestamp);
    }

    public Observable<Boolean> syncSamplesInDB(String tripUUID, long timestamp) {
        return triplogManager.syncSamplesInDB(tripUUID, timestamp);
    }

    public List<TripSample> getNewTripSamples() {
        return triplogManager.getNewTripSamples();
    }

    public List<TripSample> getNewTripSamplesForTrip(Trip trip) {
        return triplogManager.getNewTripSamplesForTrip(trip);
    }

    public long getSamplesSize(String tripId) {
        return triplogManager.getSamplesSize(tripId);
    }

    public Observable<Trip> getTripByUUID(String uuid) {
        return triplogManager.getTripByUUID(uuid);
    }

    /**
     * The stored trip with this UUID.
     */
    public Observable<Trip> getTrip(String uuid) {
        // Alias that returns exactly the Observable of getTripByUUID.
        return getTripByUUID(uuid);
    }

    /**
     * Deletes the stored trip with this UUID; emits nothing when there is none.
     */
    public Observable<Long> removeTrip(String uuid) {
        // The lookup runs synchronously when removeTrip is called, not when the result is
        // subscribed to. If no trip is found, deleteTrip is never called and the returned
        // Observable completes without emitting.
        Trip trip = getTripByUUIDSimple(uuid);
        return trip == null ? Observable.<Long>empty() : deleteTrip(trip);
    }

    public Trip getTripByUUIDSimple(String uuid) {
        return triplogManager.getTripByUUIDSimple(uuid);
    }
    public Observable<Trip> endTrip(String tripUuid) {
        return triplogManager.endTrip(tripUuid);
    }

    public Observable<Trip> endTrip(Trip trip) {
        return triplogManager.endTrip(trip);
    }

    public List<Trip> getTripsByVehicleIdWithoudAsync(String garageVehicleId) {
        return triplogManager.getTripsByVehicleIdWithoudAsync(garageVehicleId);
    }

    public Observable<Trip> getLastTripForVehicle(GarageVehicle mCurrentVehicle) {
        return triplogManager.getLastTripForVehicle(mCurrentVehicle);
    }

    public Observable<Trip> getLastTrip(String garageVehicleId) {
        return triplogManager.getLastTrip(garageVehicleId);
    }

    public Observable<Trip> getLastTripForCurrentVehicle() {
        return triplogManager.getLastTripForCurrentVehicle();
    }

    public boolean isTripDismissed(Context context, String currentVehicleId, Trip trip) {
        // Any exception is logged at info level and counted as "not dismissed". That covers
        // malformed stored JSON and a trip whose end address or timestamp is null.
        try {
            final SharedPreferences sharedPreferences = context.getSharedPreferences("de.velleren.connected.user.preferences", Context.MODE_PRIVATE);
            String dismissedTripsString = sharedPreferences.getString("dismissedTrips", null);
            if (dismissedTripsString == null) {
                return false;
            }

            // Reading never prunes, so an entry older than a day still counts as dismissed until
            // addTripToIgnoredList next rewrites the map.
            Map<String, DismissedTrip> dismissedTrips = gson.fromJson(dismissedTripsString, dismissedTripsType);

            // Returning early on an empty map means the trip's end address is never touched in
            // that case.
            if (dismissedTrips.size() == 0) {
                return false;
            }

            // This must produce the same key that addTripToIgnoredList stores under, for the same
            // vehicle id and end timestamp.
            String key = DismissedTrip.generateKey(currentVehicleId, trip.getEndAddress().getTimestamp().getMiliseconds());

            DismissedTrip dismissedTrip = dismissedTrips.get(key);

            if (dismissedTrip != null) {
                return true;
            }
        } catch (Exception e) {
            Timber.i(e, "caching error");
        }
        return false;
    }

    public void addTripToIgnoredList(Context context, String currentVehicleId, Trip trip) {
        // Unlike isTripDismissed, this method catches nothing: bad stored JSON or a trip without
        // an end address throws to the caller, and nothing is saved.
        final SharedPreferences sharedPreferences = context.getSharedPreferences("de.velleren.connected.user.preferences", Context.MODE_PRIVATE);
        String dismissedTripsString = sharedPreferences.getString("dismissedTrips", null);
        Map<String, DismissedTrip> dismissedTrips;
        if (dismissedTripsString != null) {
            dismissedTrips = gson.fromJson(dismissedTripsString, dismissedTripsType);
            // drop entries older than one day
            long time = System.currentTimeMillis() - (24*60*60*1000);
            // Keys are collected first and removed after the loop, because removing from the map
            // while iterating its values view would throw ConcurrentModificationException.
            List<String> expiredKeys = new ArrayList<>();
            for (DismissedTrip dismissedTrip : dismissedTrips.values()) {
                if (dismissedTrip.getTimestamp() < time) {
                    // The removal key is rebuilt from the entry's stored vehicle id and timestamp.
                    // It only hits if those reproduce the key the entry was stored under.
                    expiredKeys.add(DismissedTrip.generateKey(dismissedTrip.getVehicleId(), dismissedTrip.getTimestamp()));
                }
            }
            for (String expiredKey : expiredKeys) {
                dismissedTrips.remove(expiredKey);
            }
        } else {
            // With nothing stored yet, there is nothing to prune, so the map starts empty.
            dismissedTrips = new HashMap<>();
        }

        String key = DismissedTrip.generateKey(currentVehicleId, trip.getEndAddress().getTimestamp().getMiliseconds());
        DismissedTrip dismissedTrip = new DismissedTrip(currentVehicleId, trip.getEndAddress().getTimestamp().getMiliseconds());
        // Dismissing the same vehicle and end time again overwrites the existing entry rather than
        // adding a duplicate.
        dismissedTrips.put(key, dismissedTrip);

        // The whole map is serialized back each time. apply() updates the in-memory preferences at
        // once and writes to disk in the background, so a following isTripDismissed already sees
        // the new entry.
        sharedPreferences.edit().putString("dismissedTrips", gson.toJson(dismissedTrips, dismissedTripsType)).apply();
    }

    public Observable<Boolean> hasAutomaticTrips(String vehicleId) {
        return triplogManager.hasAutomaticTrips(vehicleId);
    }

    public Observable<Trip> findAddresses(Trip trip) {
        return triplogManager.findAddresses(trip);
    }

    public Observable<Integer> calculateTrips() {
        return triplogManager.calculateTrips();
    }

    public TripSample getFirstTripSampleWithMileage(String tripUuid) {
        return triplogManager.getFirstTripSampleWithMileage(tripUuid);
    }

}
