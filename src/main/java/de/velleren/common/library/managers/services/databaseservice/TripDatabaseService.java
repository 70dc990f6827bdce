/*
 * Gives callers one entry point for trips and their GPS and speed samples by passing the shared
 * database from BaseDatabaseService to the static DBTrip and DBTripSample helpers. Trips and
 * samples are linked by the trip UUID, which most sample methods take as their key. Nearly every
 * method is a direct synchronous pass-through. getTrips picks a query by which date parts are set,
 * deleteAllByVid removes a vehicle's samples before its trips, and getTripSamples waits until
 * subscription to run its query.
 */
package de.velleren.common.library.managers.services.databaseservice;

import de.velleren.common.library.managers.services.databaseservice.tables.DBTrip;
import de.velleren.common.library.managers.services.databaseservice.tables.DBTripSample;
import de.velleren.common.library.model.trip.Bounds;
import de.velleren.common.library.model.trip.Gps;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.model.trip.TripSample;
import de.velleren.common.library.model.triplog.TripType;

import java.io.Serializable;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class TripDatabaseService extends BaseDatabaseService implements Serializable {

	public TripDatabaseService(Database database) {
		super(database);
	}

	public long addTrip(Trip trip) {
		return DBTrip.insert(getDatabase(), trip);
	}

	public List<Trip> getTrips() {
		return DBTrip.getTrips(getDatabase());
	}

	/**
	 * Zero means "not given" for each date part. All three non-zero picks the day query, and year
	 * and month with day 0 picks the month query. Anything else falls back to every trip of the
	 * vehicle, so a year with month 0 and day 12 ignores the day and lists all trips, while month
	 * 3 with day 0 returns that month.
	 */
	public List<Trip> getTrips(String vehicleId, TripType type, int year, int month, int day) {
		if (year != 0 && month != 0 && day != 0) {
			return DBTrip.getTripsByDate(getDatabase(), type, vehicleId, year, month, day);
		} else if (year != 0 && month != 0 && day == 0) {
			return DBTrip.getTripsByMonth(getDatabase(), type, vehicleId, year, month);
		}
		return DBTrip.getTripsByVehicle(getDatabase(), type, vehicleId);
	}

    /**
     * Returns the last trip before the first trip of the asked day.
     *
     * @param year  which is asked
     * @param month which is asked
     * @param day   which is asked
     * @return Trip before first trip from asked day.
     */
	public Trip getTripBeforeFirstTripFromDay(String vin, int year, int month, int day) {
		return DBTrip.getTripBeforeFirstTripFromDay(getDatabase(), vin, year, month, day);
	}

	public List<Trip> getModifiedTrips() {
		return DBTrip.getTripsModified(getDatabase());
	}

	public List<TripSample> getNewTripSamples(long limit, String tripUuid) {
		return DBTripSample.getNewTripSamples(getDatabase(), limit, tripUuid);
	}

	public Trip getTripByUUID(String tripUUID) {
		return DBTrip.getTripByUUID(getDatabase(), tripUUID);
	}

	public Trip getLastTrip(String vin) {
		return DBTrip.getLastTrip(getDatabase(), vin);
	}

	public String getLastTripUUID(String vin) {
		return DBTrip.getLastTripUUID(getDatabase(), vin);
	}

	public long updateTrip(Trip trip) {
		return DBTrip.update(getDatabase(), trip);
	}

	public void clearTripsByVehicleId(String vehicleId) {
		DBTrip.deleteAll(getDatabase(), vehicleId);
	}

	public void clearAllTrips() {
		DBTrip.deleteAll(getDatabase());
	}

	public long deleteTrip(Trip trip) {
		return DBTrip.delete(getDatabase(), trip);
	}

	/**
	 * Samples are looked up through each trip's UUID, so they are deleted first, while the
	 * vehicle's trips can still be listed. The trip delete then runs eagerly, before subscription,
	 * and only its count is wrapped in the Observable.
	 */
	public Observable<Integer> deleteAllByVid(String vid) {
		List<String> tripsUUIDs = DBTrip.getTripsUuidsByVehicleId(getDatabase(), null, vid);
		for (String tripUuid : tripsUUIDs) {
			DBTripSample.deleteAll(getDatabase(), tripUuid);
		}
		Observable<Integer> result;
		result = Observable.just(DBTrip.deleteAllByVid(getDatabase(), vid));
		return result;
	}

	/**
	 * Unlike getTripSamplesWithoutAsync, nothing is read when this is called. Each subscription
	 * runs the query again on the subscribing thread, emits the whole list as one item and then
	 * completes.
	 */
	public Observable<List<TripSample>> getTripSamples(final String tripUuid) {
		return Observable.create(new Observable.OnSubscribe<List<TripSample>>() {
			@Override
			public void call(Subscriber<? super List<TripSample>> subscriber) {
				subscriber.onNext(DBTripSample.getTripSamplesByTrip(getDatabase(), tripUuid));
				subscriber.onCompleted();
			}
		});
	}

	public List<TripSample> getTripsSamples() {
		return DBTripSample.getTripsSamples(getDatabase());
	}

	public List<TripSample> getTripSamplesWithoutAsync(String tripUuid) {
		return DBTripSample.getTripSamplesByTrip(getDatabase(), tripUuid);
	}

	public List<TripSample> getTripSamplesRoad(String tripUuid) {
		return DBTripSample.getTripSamplesByTripRoad(getDatabase(), tripUuid);
	}

	public List<TripSample> getTripSamplesWithSpeed(String tripUuid) {
		return DBTripSample.getTripSamplesWithSpeed(getDatabase(), tripUuid);
	}

	/**
	 * Note the argument order: the UUID comes second here but first in DBTripSample.insert.
	 */
	public long insertTripSample(TripSample sample, String tripUuid) {
		return DBTripSample.insert(getDatabase(), tripUuid, sample);
	}

	public TripSample getFirstTripSample(String tripUuid, boolean fromTheBegining, boolean fromTheEnd, boolean fromTheMiddle, Bounds bounds) {
		return DBTripSample.getFirstTripSample(getDatabase(), tripUuid, fromTheBegining, fromTheEnd, fromTheMiddle, bounds);
	}

	public TripSample getLastTripSample(String tripUuid, boolean fromTheBegining, boolean fromTheEnd, boolean fromTheMiddle, Bounds bounds) {
		return DBTripSample.getLastTripSample(getDatabase(), tripUuid, fromTheBegining, fromTheEnd, fromTheMiddle, bounds);
	}

	/**
	 * This average is computed by DBTrip, whereas getAverageSpeedFromGps below asks DBTripSample;
	 * the two are separate queries.
	 */
	public double getAverageSpeedForTripFromGps(String tripUuid) {
		return DBTrip.getAverageSpeedForTripFromGps(getDatabase(), tripUuid);
	}

	public double getAverageSpeedForTripFromDongle(String tripUUID) {
		return DBTrip.getAverageSpeedForTripFromDongle(getDatabase(), tripUUID);
	}

	/**
	 * Unlike the average-speed methods, the maximum is read from the sample table.
	 */
	public double getMaxSpeedForTrip(String tripUUID) {
		return DBTripSample.getTripSamplesMaxSpeedFromDongle(getDatabase(), tripUUID);
	}

	public long getSamplesSize(String tripUUID) {
		return DBTripSample.getTripSamplesCount(getDatabase(), tripUUID);
	}

	/**
	 * This uses the GPS-count query, not the total count behind getSamplesSize.
	 */
	public long getSpeedCounter(String tripUUID) {
		return DBTripSample.getTripSamplesCountWithGps(getDatabase(), tripUUID);
	}

	public boolean hasAutomaticTrips(String vid) {
		return DBTrip.hasAutomaticTrips(getDatabase(), vid);
	}

	public void deleteTripSamples(String tripUUID) {
		DBTripSample.deleteAll(getDatabase(), tripUUID);
	}

	public Boolean isTripCalculated(String tripUuid) {
		return DBTrip.isTripCalculated(getDatabase(), tripUuid);
	}

	public List<Gps> getCornersOfTrip(String tripUuid, boolean withAnomalies) {
		return DBTripSample.getCornersOfTrip(getDatabase(), tripUuid, withAnomalies);
	}

	public List<List<Gps>> getGpsListForBounds(String tripUuid, Bounds bounds) {
		return DBTripSample.getGpsListForBounds(getDatabase(), tripUuid, bounds);
	}

	public int getGpsListCountForTrip(String tripUuid) {
		return DBTripSample.getGpsListCountForTrip(getDatabase(), tripUuid);
	}

	public double getAverageSpeedFromGps(String tripUUID) {
		return DBTripSample.getAverageSpeedFromGps(getDatabase(), tripUUID);
	}

	public long updateTimestampSyncSamplesForTrip(String tripUuid, long timestampSyncSamples) {
		return DBTrip.updateTimestampSyncSamplesForTrip(getDatabase(), tripUuid, timestampSyncSamples);
	}

	public List<Trip> getNotCalculatedTrips() {
		return DBTrip.getNotCalculatedTrips(getDatabase());
	}
}
