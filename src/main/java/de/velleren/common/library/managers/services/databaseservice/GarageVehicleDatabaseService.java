package de.velleren.common.library.managers.services.databaseservice;

import com.amap.api.maps2d.model.LatLng;

import de.velleren.common.library.managers.services.databaseservice.tables.DBGarageVehicle;
import de.velleren.common.library.managers.services.databaseservice.tables.DBTrip;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.trip.TripSample;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

@SuppressWarnings("unused")
public class GarageVehicleDatabaseService extends BaseDatabaseService {

	/**
	 * Database Service for offline-supported operation on {@link GarageVehicle}s
	 *
	 * @param db {@link Database}
	 */
	public GarageVehicleDatabaseService(Database db) {
		super(db);
	}

	/**
	 * Returns the {@link GarageVehicle}s for the specified {@link AccountBase}.
	 *
	 * @param account {@link AccountBase}
	 * @return A list of the {@link GarageVehicle}s for the {@link AccountBase}
	 */
	public List<GarageVehicle> getGarageVehicles(AccountBase account) {
		// Scoped by account id, so account must not be null.
		return DBGarageVehicle.getGarageVehicles(getDatabase(), account.getAccountId());
	}

	/**
	 * Returns the deleted {@link GarageVehicle}s for the specified {@link AccountBase}.
	 *
	 * @param account {@link AccountBase}
	 * @return A list of the {@link GarageVehicle}s for the {@link AccountBase}
	 */
	public List<GarageVehicle> getDeletedGarageVehicles(AccountBase account) {
		// Lists the entries marked as deleted, for example by deleteGarageVehicleByVid, rather
		// than the active ones.
		return DBGarageVehicle.getDeletedGarageVehicles(getDatabase(), account.getAccountId());
	}

	/**
	 * Returns the {@link GarageVehicle} which relates to the specified {@link AccountBase}
	 * and is identified by 'vehicleId'
	 *
	 * @param account   {@link AccountBase}
	 * @param vehicleId {@link String} vehicleId
	 * @return {@link GarageVehicle}
	 */
	public GarageVehicle getGarageVehicle(AccountBase account, String vehicleId) {
		return DBGarageVehicle.getGarageVehicle(getDatabase(), account.getAccountId(), vehicleId);
	}

	/**
	 * Saves a {@link GarageVehicle} into the database.
	 *
	 * @param account        {@link AccountBase}
	 * @param garageVehicle {@link GarageVehicle}
	 * @return Identifier of the insert operation.
	 * @see #updateGarageVehicle(AccountBase, GarageVehicle)
	 */
	public long saveGarageVehicle(AccountBase account, GarageVehicle garageVehicle) {
		// Use updateGarageVehicle for a vehicle that already exists; isGarageVehicleExists tells
		// which case applies.
		return DBGarageVehicle.insert(getDatabase(), account.getAccountId(), garageVehicle);
	}

	/**
	 * Updates the specified properties in a {@link GarageVehicle}.
	 *
	 * @param account        {@link AccountBase}
	 * @param garageVehicle {@link GarageVehicle}
	 * @return Identifier of the updated {@link GarageVehicle}.
	 */
	public long updateGarageVehicle(AccountBase account, GarageVehicle garageVehicle) {
		return DBGarageVehicle.update(getDatabase(), account.getAccountId(), garageVehicle);
	}

	/**
	 * Deletes a {@link GarageVehicle} recording. The entry will be removed from the {@link Database}
	 *
	 * @param account {@link AccountBase}
	 * @param garageVehicle {@link GarageVehicle}
	 * @return Identifier of the deleted {@link GarageVehicle}
	 */
	public int deleteGarageVehicle(AccountBase account, GarageVehicle garageVehicle) {
		// Removes the row outright, unlike deleteGarageVehicleByVid, which only marks it.
		return DBGarageVehicle.delete(getDatabase(), account.getAccountId(), garageVehicle.getVehicleId());
	}

	/**
	 * Deletes a {@link GarageVehicle} recording. The entry will be marked as 'to delete this'
	 *
	 * @param account {@link AccountBase}
	 * @param vid     {@link String}
	 * @return Identifier of the 'to delete' {@link GarageVehicle}
	 */

	public int deleteGarageVehicleByVid(AccountBase account, String vid) {
		// Runs synchronously and returns the count directly, unlike the Observable-wrapped soft
		// delete for connected vehicles.
		return DBGarageVehicle.deleteSoft(getDatabase(), account.getAccountId(), vid);
	}


	/**
	 * Deletes all {@link GarageVehicle} recordings for the specified {@link AccountBase}.
	 * The entry will be removed from the {@link Database}
	 *
	 * @param account {@link AccountBase}
	 * @return The count of deleted recordings.
	 */
	public int deleteGarageVehicles(AccountBase account) {
		return DBGarageVehicle.deleteAll(getDatabase(), account.getAccountId());
	}

	/**
	 * Checks if the {@link GarageVehicle} exists for this {@link AccountBase}
	 *
	 * @param account       {@link AccountBase}
	 * @param garageVehicle {@link GarageVehicle}
	 * @return true if {@link GarageVehicle} exists in the database
	 */
	public boolean isGarageVehicleExists(AccountBase account, GarageVehicle garageVehicle) {
		return DBGarageVehicle.checkExists(getDatabase(), account.getAccountId(), garageVehicle.getVehicleId());
	}

	/**
	 * returning the position of the last trip sample with a GPS position of the specified vehicle,
	 * or null if there is none
	 * @param vehicleId {@link String} vehicle id
	 */
	public Observable<LatLng> getVehiclePosition(final String vehicleId) {

		// The query runs on each subscription, on whatever scheduler the caller subscribes on.
		return Observable.create(new Observable.OnSubscribe<LatLng>() {
			@Override
			public void call(Subscriber<? super LatLng> subscriber) {
				// The position comes from the trip sample tables, not from the garage vehicle row.
				TripSample ts = DBTrip.getLastTripSampleWithGPSPosition(getDatabase(), vehicleId);
				// With no sample the value is null. The sample's GPS object is dereferenced
				// without a check.
				LatLng latLng = ts != null ? ts.getGps().getLatLng() : null;
				// Null is emitted as a regular value rather than as an empty stream, so
				// subscribers must handle a null LatLng.
				subscriber.onNext(latLng);
				subscriber.onCompleted();
			}
		});
	}

}
