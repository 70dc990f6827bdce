package de.velleren.common.library.managers.services.databaseservice;

import de.velleren.common.library.managers.services.databaseservice.tables.DbVehicleHealthCheck;
import de.velleren.common.library.model.cars.VehicleHealthCheck;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import rx.Observable;

@SuppressWarnings("unused")
public class HealthChecksDatabaseService extends BaseDatabaseService {

    /**
     * Two reused Calendars for isTheSameDay. Locale.ENGLISH only picks the calendar type, while
     * day boundaries follow the device's default time zone. Calendar is mutable, so calls running
     * at the same time on one instance would overwrite each other.
     */
    private Calendar firstHelper = Calendar.getInstance(TimeZone.getDefault(), Locale.ENGLISH);
    private Calendar secondHelper = Calendar.getInstance(TimeZone.getDefault(), Locale.ENGLISH);

    /**
     * Database Service for offline-supported operation on {@link de.velleren.common.library.model.cars.VehicleHealthCheck}s
     *
     * @param db {@link Database}
     */
	public HealthChecksDatabaseService(Database db) {
		super(db);
	}

	/**
	 * Saves a {@link de.velleren.common.library.model.cars.VehicleHealthCheck} into the local database
	 *
	 *
	 * @param healthCheck {@link de.velleren.common.library.model.cars.VehicleHealthCheck}
	 * @return Identifier of the insert operation.
	 * @see #updateHealthCheck(VehicleHealthCheck)
	 */
	public long insertHealthCheck(VehicleHealthCheck healthCheck) {
		return DbVehicleHealthCheck.insert(getDatabase(), healthCheck);
	}


	/**
	 * Deletes the specified {@link VehicleHealthCheck}
	 *
	 * @param healthCheck {@link VehicleHealthCheck}
	 */
	public long deleteHealthCheck(VehicleHealthCheck healthCheck) {
		// Deletes only this one health check.
		return DbVehicleHealthCheck.delete(getDatabase(), healthCheck);
	}


	/**
	 * Deletes all {@link VehicleHealthCheck} for the specified vehicleId - CAREFUL!!!
	 *
	 * @param vid vehicle id
	 * @return The count of deleted healthchecks
	 */
	public Observable<Integer> deleteAllHealthChecksByVid(String vid) {
		// Observable.just evaluates its argument now, so every health check of the vehicle is
		// deleted when this method is called, even if nobody subscribes.
		return Observable.just(
					DbVehicleHealthCheck.deleteByVid(getDatabase(), vid)
		);
	}


	/**
	 * Saves a {@link de.velleren.common.library.model.cars.VehicleHealthCheck} into the local database
	 *
	 *
	 * @param healthCheck {@link VehicleHealthCheck}
	 * @return Identifier of the update operation (if any). In this case, id of the processed
	 *         row.
	 */
	public long updateHealthCheck(VehicleHealthCheck healthCheck) {
		return DbVehicleHealthCheck.update(getDatabase(), healthCheck);
	}

	/**
	 * Returns a List of {@link VehicleHealthCheck}s
	 *
	 * @param vehicleId {@link String} vid
	 * @return {@link java.util.List} of {@link de.velleren.common.library.model.cars.VehicleHealthCheck}s
	 */
	public List<VehicleHealthCheck> getVehicleHealthChecks(String vehicleId, String vehicleType) {
		// Filters by vehicle type as well; getAllVehicleHealthChecks returns every type.
		return DbVehicleHealthCheck.getHealthChecks(getDatabase(), vehicleId, vehicleType);
	}


	/**
	 * Returns a List of {@link de.velleren.common.library.model.cars.VehicleHealthCheck}s. The List includes all
	 * types of HealthChecks
	 *
	 * @param vid {@link String} vid
	 * @return {@link java.util.List} of {@link de.velleren.common.library.model.cars.VehicleHealthCheck}s
	 */
	public List<VehicleHealthCheck> getAllVehicleHealthChecks(String vid) {
		return DbVehicleHealthCheck.getAllHealthChecks(getDatabase(), vid);
	}


	/**
	 * Checks if the two timestamps represents the same calendar day. Time of day isn't checked.
	 * @param t1 timestamp in milliseconds
	 * @param t2 timestamp in milliseconds
	 * @return true if both timestamps are from the same day, otherwise false
	 */
	public boolean isTheSameDay(long t1, long t2) {
		// Only year, month and day are compared, in the default time zone. For example, 23:59 and
		// 00:01 on the next day are two minutes apart but count as different days, and the result
		// can change with the device's zone.
		firstHelper.setTimeInMillis(t1);
		secondHelper.setTimeInMillis(t2);

		return firstHelper.get(Calendar.YEAR) == secondHelper.get(
				Calendar.YEAR) &&
					firstHelper.get(Calendar.MONTH) == secondHelper.get(
						Calendar.MONTH) &&
					firstHelper.get(Calendar.DAY_OF_MONTH) == secondHelper.get(
						Calendar.DAY_OF_MONTH);
	}

}
