package de.velleren.common.library.managers.services.databaseservice;

import de.velleren.common.library.managers.services.databaseservice.tables.DBRefueling;
import de.velleren.common.library.model.trip.Refueling;

import java.io.Serializable;
import java.util.List;

import rx.Observable;

@SuppressWarnings("unused")
public class RefuelingDatabaseService extends BaseDatabaseService implements Serializable {


    /**
     * Database Service for offline-supported operation on Refuelings
     *
     * @param db {@link Database}
     */
    public RefuelingDatabaseService(Database db) {
        super(db);
    }

    /**
     * Returns a List of {@link Refueling}s
     *
     * @return {@link java.util.List} of {@link Refueling}s
     */
    public List<Refueling> getRefuelings() {
        // Returns refuelings of every vehicle, not filtered by car.
        return DBRefueling.get(getDatabase());
    }

    /**
     * Returns a List of {@link Refueling}s
     *
     * @param vehicleUuid {@link String} uuid of vehicle
     * @return {@link java.util.List} of {@link Refueling}s
     */
    public List<Refueling> getRefuelings(String vehicleUuid) {
        return DBRefueling.getByCar(getDatabase(), vehicleUuid);
    }

    /**
     * Returns a {@link Refueling} identified by 'id'
     *
     * @param refuelingId refueling id
     * @return {@link Refueling}
     */
    public Refueling getRefueling(long refuelingId) {
        return DBRefueling.get(getDatabase(), refuelingId);
    }

    /**
     * Saves a {@link Refueling} into the local database
     *
     * @param refueling {@link Refueling}
     * @return Identifier of the insert operation.
     */
    public long addRefueling(Refueling refueling) {
        // Returns the new row id, which updateTimestampSyncSamplesForRefueling later takes as
        // refuelId.
        return DBRefueling.insert(getDatabase(), refueling);
    }

    /**
     * Deletes the specified {@link Refueling} recording. The entry will be removed from the database.
     *
     * @param refueling {@link Refueling}
     * @return Identifier of the deleted {@link Refueling}
     */
    public long deleteRefueling(Refueling refueling) {
        // Removes the row outright.
        return DBRefueling.delete(getDatabase(), refueling);
    }

    /**
     * Deletes <b>all</b> {@link Refueling}s of the specified vehicle
     *
     * @param vId {@link String} vehicle id
     * @return The count of deleted {@link Refueling}s
     */
    public Observable<Integer> deleteAllRefuelingsByVid(String vId) {
        // Observable.just evaluates its argument now, so all refuelings of the vehicle are deleted
        // when this method is called, even if nobody subscribes.
        return Observable.just(
                DBRefueling.deleteAllByVid(getDatabase(), vId)
        );
    }

    /**
     * Returns the last {@link Refueling} for the specified car.
     *
     * @param vehicleId {@link String} car id
     */
    public Refueling getLastRefueling(String vehicleId) {
        // Returns the vehicle's most recent refueling.
        return DBRefueling.getLastByCar(getDatabase(), vehicleId);
    }

    /**
     * Returns for given vehicleId a List of Refuelings, which have not been marked synced.
     *
     * @param syncedFirst timestamp used as the starting point of the query
     * @param vehicleId   the vehicleId, where all Refuelings shall be counted to the List
     * @return a List of Refueling
     */
    public List<Refueling> getNewRefuelSamples(long syncedFirst, String vehicleId) {
        // syncedFirst is the query's starting timestamp. Only refuelings of this vehicle that are
        // not yet marked as synced are returned.
        return DBRefueling.getNewRefuelSamples(getDatabase(), syncedFirst, vehicleId);
    }


    /**
     * Updates the sync timestamps of this refueling.
     *
     * @param refuelId the refueling row id
     * @param syncedAt timestamp of the synchronization
     */
    public long updateTimestampSyncSamplesForRefueling(long refuelId, long syncedAt) {
        // Stores syncedAt on the refueling with row id refuelId, which marks it as synced for
        // getNewRefuelSamples.
        return DBRefueling.updateTimestampSyncSamplesForRefueling(getDatabase(), refuelId, syncedAt);
    }

}
