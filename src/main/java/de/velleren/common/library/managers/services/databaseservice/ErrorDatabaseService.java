package de.velleren.common.library.managers.services.databaseservice;

import de.velleren.common.library.managers.services.databaseservice.tables.DBDtc;
import de.velleren.common.library.managers.services.databaseservice.tables.DBDtcIdentifix;
import de.velleren.common.library.managers.services.databaseservice.tables.DBError;
import de.velleren.common.library.model.carhealth.Dtc;
import de.velleren.common.library.model.carhealth.Error;
import de.velleren.common.library.model.carhealth.Identifix;

import java.util.List;

@SuppressWarnings("unused")
public class ErrorDatabaseService extends BaseDatabaseService {

	/**
	 * Database Service for offline-supported operation on Errors
	 *
	 * @param db {@link Database}
	 */
	public ErrorDatabaseService(Database db) {
		super(db);
	}

	/**
	 * Returns the Errors for this vehicle
	 *
	 * @param vehicleId {@link String} vehicleId
	 * @return A list of all Errors
	 */
	public List<Error> getErrorsForVehicle(String vehicleId, Boolean withRead, Boolean withDeleted) {
		// withRead and withDeleted are boxed, and are passed through unchanged, null included.
		return DBError.getErrorsByVehicle(getDatabase(), vehicleId, withRead, withDeleted);
	}

	public Error getErrorByUUID(String uuid) {
		return DBError.getErrorByUUID(getDatabase(), uuid);
	}

	/**
	 * @param error {@link Error}
	 * @return Errors table row id
	 */
	public long updateErrorCode(Error error) {
		return DBError.update(getDatabase(), error);
	}


	/**
	 * @param error {@link Error}
	 * @return Errors table row id
	 */
	public long insertError(Error error) {
		return DBError.insert(getDatabase(), error);
	}

	/**
	 * @param rowid DTC rowid
	 * @return {@link Dtc}
	 */
	public Dtc getDtcById(long rowid) {
		// rowid is the DTC table row id, as returned by insertDtc.
		return DBDtc.getDtcById(getDatabase(), rowid);
	}

	/**
	 * @param dtc {@link Dtc}
	 * @return DTC table row id
	 */
	public long updateDtc(Dtc dtc) {
		return DBDtc.update(getDatabase(), dtc);
	}


	/**
	 * @param dtc {@link Dtc}
	 * @return DTC table row id
	 */
	public long insertDtc(Dtc dtc) {
		return DBDtc.insert(getDatabase(), dtc);
	}

	/**
	 * Deletes all DTCs
	 * @return count of deleted Dtcs
	 */
	public Long deleteAllDtc() {
		// Removes every DTC, whatever the vehicle, and returns a boxed Long rather than an int
		// count.
		return DBDtc.deleteAll(getDatabase());
	}


	/**
	 * @param code {@link String}
	 * @return List of {@link Dtc}s
	 */
	public List<Dtc> getDtcsByCode(String code) {
		return  DBDtc.getDtcsByCode(getDatabase(), code);
	}

	/**
	 * @param code {@link String}
	 * @return First of List of {@link Dtc} or null
	 */
	public Dtc getDtcByCode(String code) {
		// Returns only the first match for the code, or null, so callers must check for null.
		return DBDtc.getDtcByCode(getDatabase(), code);
	}

	/**
	 * @param identifix {@link Identifix}
	 * @return Database id or -1 of failure
	 */
	public long insertIdentifix(Identifix identifix) {
		// -1 signals a failed insert, following SQLiteDatabase.insert.
		return DBDtcIdentifix.insert(getDatabase(), identifix);
	}

	/**
	 * Getting the identifix for the given DTC Code und DTC rowid
	 * @param dtcCode {@link String}
	 * @param rowId context row in Database
	 */
	public List<Identifix> getIdentifix(String dtcCode, long rowId) {
		// Filters on both the DTC code and the DTC row id.
		return DBDtcIdentifix.getIdentifix(getDatabase(), dtcCode, rowId);
	}


	/**
	 * Retrieves the first occurred error
	 *
	 * @param vehicleId {@link String} vehicle
	 * @return {@link Error}
	 */
	public Error firstOfError(String vehicleId) {
		// firstOfError and lastOfError give the earliest and latest error of one vehicle.
		return DBError.firstOfError(getDatabase(), vehicleId);
	}


	/**
	 * Retrieves the last occurred error
	 *
	 * @param vehicleId {@link String} vehicle
	 * @return {@link Error}
	 */
	public Error lastOfError(String vehicleId) {
		return DBError.lastOfError(getDatabase(), vehicleId);
	}


	/**
	 * Deletes all errors for the given vehicle.
	 * @param vehicleId {@link String}
	 * @return Count of deleted errors
	 */
	public int deleteErrorsFromVehicle(String vehicleId) {
		// Hard delete of every error of the vehicle; it cannot be undone from here.
		return DBError.deleteAllByVehicleId(getDatabase(), vehicleId);
	}

}
