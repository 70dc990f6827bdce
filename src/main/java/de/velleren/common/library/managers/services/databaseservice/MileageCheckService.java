package de.velleren.common.library.managers.services.databaseservice;

import de.velleren.common.library.managers.services.databaseservice.tables.DBTrip;
import de.velleren.common.library.model.mileage.MileageFrame;
import de.velleren.common.library.model.misc.DailyMileage;
import de.velleren.common.library.model.trip.Trip;

import java.io.Serializable;

import rx.Observable;

/**
 * All queries here go through trip data in DBTrip.
 */
public class MileageCheckService extends BaseDatabaseService implements Serializable {

	public MileageCheckService(Database db) {
		super(db);
	}


	public MileageFrame getForOneTrip(Trip trip) {
		return DBTrip.getForOneTrip(getDatabase(), trip);
	}


	/**
	 * date is a millisecond timestamp for the vehicle's day.
	 */
	public MileageFrame getFromDay(String vehicleId, long date) {
		return DBTrip.getFromDay(getDatabase(), vehicleId, date);
	}



	/**
	 * retrieve the DailyMileage objects for a given Vehicle
	 * @param vId {@link String} the vehicle identifier
	 * @param t start timestamp for the query
	 * @return {@link Observable} of {@link DailyMileage}
	 */
	public Observable<DailyMileage> getMileagePerDay(String vId,long t) {
        // t is the start timestamp; the Observable comes straight from DBTrip.
        return DBTrip.getDailyTrips(getDatabase(), vId, t);
    }
	
}
