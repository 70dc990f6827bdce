package de.velleren.common.library.managers.services.databaseservice;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.velleren.common.library.managers.services.databaseservice.tables.DBConnectedVehicle;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.diax.ContentSet;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

import timber.log.Timber;

@SuppressWarnings("unused")
public class ConnectedVehicleDatabaseService extends BaseDatabaseService {

	/**
	 * Database Service for offline-supported operation on {@link ConnectedVehicle}s
	 *
	 * @param db {@link Database}
	 */
	public ConnectedVehicleDatabaseService(Database db) {
		super(db);
	}

	/**
	 * Returns the {@link ConnectedVehicle}s for the specified {@link AccountBase}.
	 *
	 * @param account {@link AccountBase}
	 * @return A list of the {@link ConnectedVehicle}s for the {@link AccountBase}
	 */
	public List<ConnectedVehicle> getConnectedVehicles(AccountBase account) {
		// All lookups here are scoped by the account id, so account must not be null.
		return DBConnectedVehicle.getConnectedVehicles(getDatabase(), account.getAccountId());
	}


	/**
	 * Returns the {@link ConnectedVehicle} which relates to the specified {@link AccountBase}
	 * and is identified by 'vehicleId'
	 *
	 * @param account   {@link AccountBase}
	 * @param vehicleId {@link String} vehicleId
	 * @return {@link ConnectedVehicle}
	 */
	public ConnectedVehicle getConnectedVehicle(AccountBase account, String vehicleId) {
		return DBConnectedVehicle.getConnectedVehicle(getDatabase(), account.getAccountId(), vehicleId);
	}

	/**
	 * Returns the {@link ConnectedVehicle} which relates to the specified {@link AccountBase}
	 * and is identified by 'vin'
	 *
	 * @param account {@link AccountBase}
	 * @param vin     {@link String} vin
	 * @return {@link ConnectedVehicle}
	 */
	public ConnectedVehicle getConnectedVehicleByVin(AccountBase account, String vin) {
		return DBConnectedVehicle.getConnectedVehicleByVin(getDatabase(), account.getAccountId(), vin);
	}

	/**
	 * Saves a {@link ConnectedVehicle} into the database.
	 *
	 * @param account          {@link AccountBase}
	 * @param connectedVehicle {@link ConnectedVehicle}
	 * @return Identifier of the insert operation.
	 * @see #updateConnectedVehicle(AccountBase, ConnectedVehicle)
	 */
	public long saveConnectedVehicle(AccountBase account, ConnectedVehicle connectedVehicle) {
		// Use updateConnectedVehicle for a vehicle that already exists; isConnectedVehicleExists
		// tells which case applies.
		return DBConnectedVehicle.insert(getDatabase(), account.getAccountId(), connectedVehicle);
	}

	/**
	 * Updates the specified properties in a {@link ConnectedVehicle}.
	 *
	 * @param account          {@link AccountBase}
	 * @param connectedVehicle {@link ConnectedVehicle}
	 * @return Identifier of the updated {@link ConnectedVehicle}.
	 */
	public long updateConnectedVehicle(AccountBase account, ConnectedVehicle connectedVehicle) {
		return DBConnectedVehicle.update(getDatabase(), account.getAccountId(), connectedVehicle);
	}

	/**
	 * Deletes a {@link ConnectedVehicle} recording. The entry will be removed from the {@link Database}
	 *
	 * @param account          {@link AccountBase}
	 * @param connectedVehicle {@link ConnectedVehicle}
	 * @return Identifier of the deleted {@link ConnectedVehicle}
	 */
	public int deleteConnectedVehicle(AccountBase account, ConnectedVehicle connectedVehicle) {
		// Removes the row outright, unlike deleteConnectedVehicleByVid, which only marks it as
		// deleted.
		return DBConnectedVehicle.delete(getDatabase(), account.getAccountId(), connectedVehicle.getVehicleId());
	}

	/**
	 * Deletes a {@link ConnectedVehicle} recording. The entry will be marked as 'to delete this'
	 *
	 * @param account {@link AccountBase}
	 * @param vid     {@link String}
	 * @return Identifier of the 'to delete' {@link ConnectedVehicle}
	 */

	public Observable<Integer> deleteConnectedVehicleByVid(AccountBase account, String vid) {
		// Observable.just evaluates its argument now, so the soft delete runs when this method is
		// called, even if nobody subscribes. The stream only hands out the resulting count.
		return Observable.just(
				DBConnectedVehicle.deleteSoft(getDatabase(), account.getAccountId(), vid)
		);
	}


	/**
	 * Deletes all {@link ConnectedVehicle} recordings for the specified {@link AccountBase}.
	 * The entry will be removed from the {@link Database}
	 *
	 * @param account {@link AccountBase}
	 * @return The count of deleted recordings.
	 */
	public int deleteConnectedVehicles(AccountBase account) {
		return DBConnectedVehicle.deleteAll(getDatabase(), account.getAccountId());
	}

	/**
	 * Checks if the {@link ConnectedVehicle} exists for this {@link AccountBase}
	 *
	 * @param account          {@link AccountBase}
	 * @param connectedVehicle {@link ConnectedVehicle}
	 * @return true if {@link ConnectedVehicle} exists in the database
	 */
	public boolean isConnectedVehicleExists(AccountBase account, ConnectedVehicle connectedVehicle) {
		return DBConnectedVehicle.checkExists(getDatabase(), account.getAccountId(), connectedVehicle.getVehicleId());
	}

	/**
	 * Checks if the {@link ConnectedVehicle} exists for this {@link AccountBase}
	 *
	 * @param account          {@link AccountBase}
	 * @param connectedVehicle {@link ConnectedVehicle}
	 * @return true if {@link ConnectedVehicle} exists in the database
	 */
	public boolean isConnectedVehicleExistsByVin(AccountBase account, ConnectedVehicle connectedVehicle) {
		// Matches on the vehicle's vin rather than its vehicle id.
		return DBConnectedVehicle.checkExistsByVin(getDatabase(), account.getAccountId(), connectedVehicle.getVin());
	}



	/**
	 * Stores the {@link ContentSet} for DIAX to the Database - an assessment flow has its own {@link ContentSet} id -
	 * this information is needed to update a DIAX client with the necessary {@link ContentSet}
	 *
	 * @return any data ({@link Observable}<{@link ContentSet}>) which was stored with success
	 */
	public Observable<ContentSet> updateDiaxContentId(final ContentSet contentSet, final String vin,
		final Gson gson) {
		// Nothing is written until subscription, and each new subscription writes again.
		return Observable.create(new Observable.OnSubscribe<ContentSet>() {
			@Override
			public void call(Subscriber<? super ContentSet> subscriber) {
				// The ContentSet is stored as JSON for the given vin; unlike the vehicle methods
				// above, no account id is involved.
				long result = DBConnectedVehicle.updateDiaxContentId(getDatabase(), gson.toJson(contentSet,
						ContentSet.class), vin);
				// A value is emitted only if at least one row changed, so an unknown vin gives an
				// empty stream. The write itself still happens if the subscriber has already left.
				if (!subscriber.isUnsubscribed() && result > 0) {
					subscriber.onNext(contentSet);
				}
				// Completion is always signalled, whether or not anything was emitted.
				subscriber.onCompleted();
			}
		});
	}

	/**
	 * Retrieves the {@link ContentSet} for DIAX from the Database - an assessment flow has its own {@link ContentSet} id -
	 * this information is needed to update a DIAX client with the necessary {@link ContentSet}
	 *
	 * @return  {@link Observable}<{@link ContentSet}>
	 */
	public Observable<ContentSet> getDiaxContentId(final String vin, final  Gson gson) {
		return Observable.create(new Observable.OnSubscribe<ContentSet>() {
			@Override
			public void call(Subscriber<? super ContentSet> subscriber) {
				// If the subscriber has already gone, the database is not read at all.
				if (!subscriber.isUnsubscribed()) {
					String json =  DBConnectedVehicle.getDiaxContentId(getDatabase(), vin);
					ContentSet contentSet = null;
					try {
						// Gson returns null for a null or empty JSON string, and that null is
						// emitted as a value.
						contentSet = gson.fromJson(json, ContentSet.class);
						subscriber.onNext(contentSet);
					} catch (JsonSyntaxException exc) {
						// Malformed JSON emits nothing and is only logged, and the stream still
						// completes normally.
						Timber.i(exc, "Probably there is a leftover from v1 which collides with v2 gson.");
					}

				}
				subscriber.onCompleted();
			}
		});
	}

	/**
	 * Retrieves the all {@link ContentSet} for DIAX from the Database - an assessment flow has its own {@link ContentSet} id -
	 * this information is needed to update a DIAX client with the necessary {@link ContentSet}
	 *
	 * @return  {@link Observable}<{@link ContentSet}>
	 */
	public Observable<ContentSet> getAllDiaxContents(final Gson gson) {
		return Observable.create(new Observable.OnSubscribe<ContentSet>() {
			@Override
			public void call(Subscriber<? super ContentSet> subscriber) {
				if (!subscriber.isUnsubscribed()) {
					String[] json =  DBConnectedVehicle.getAllDiaxContentIds(getDatabase());
					// A null array gives an empty stream that just completes.
					if (json != null) {
						for (int i = 0; i < json.length; i++) {
							// A malformed entry is only logged and skipped, so the entries after it
							// are still emitted.
							try {
								ContentSet contentSet = gson.fromJson(json[i], ContentSet.class);
								// Entries are emitted one at a time, in array order.
								subscriber.onNext(contentSet);
							} catch (JsonSyntaxException exc) {
								Timber.i(exc, "Probably there is a leftover from v1 which collides with v2 gson.");
							}
						}
					}
				}
				subscriber.onCompleted();
			}
		});
	}

}
