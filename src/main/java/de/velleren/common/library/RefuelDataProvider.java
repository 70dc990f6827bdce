/*
 * Forwards reads, saves, deletes and syncs of refuellings to a RefuelManager and passes its
 * results back. The manager is built from the library's web service, database, Gson, context and
 * account manager, the library's MapDataProvider map manager and the GarageVehicleProvider
 * singleton's manager, so all of these must exist before construction. syncRefueling has two
 * forms, one for a single refuelling and one for all, both limited by maxLimitDelete as the
 * manager interprets it.
 */
package de.velleren.common.library;

import com.google.gson.Gson;

import de.velleren.common.library.managers.RefuelManager;
import de.velleren.common.library.model.account.Status;
import de.velleren.common.library.model.trip.Refueling;
import de.velleren.common.library.model.triplog.TriplogTile;

import java.util.List;

import rx.Observable;

public class RefuelDataProvider {

    private final RefuelManager refuelManager;
    private final Gson gson;

    public RefuelDataProvider(VellerenLibrary library) {
        this.gson = library.getGson();
        // library.getMapDataProvider() must already return a provider here; MapDataProvider
        // registers itself in its own constructor, so it has to be built first.
        this.refuelManager = new RefuelManager(library.getWebService(), library.getDatabase(),
                this.gson, library.getContext(), library.getAccountDataProvider().getAccountManager(),
                library.getMapDataProvider().getMapManager(),
                GarageVehicleProvider.getInstance().getGarageVehicleManager());
    }

    public List<Refueling> getRefuelings() {
        return refuelManager.getRefuelings();
    }

    public Observable<List<TriplogTile>> getRefuelings(String vin) {
        return refuelManager.getRefuelings(vin);
    }

    public Observable<Long> saveRefueling(Refueling refueling) {
        return refuelManager.saveRefueling(refueling);
    }

    public void deleteRefueling(Refueling refueling) {
        refuelManager.deleteRefueling(refueling);
    }

    public Observable<Integer> deleteAllRefuelingsByVid(String vid) {
        return refuelManager.deleteAllRefuelingsByVid(vid);
    }

    public Observable<Status> deleteRefuelings() {
        return refuelManager.deleteRefuelings();
    }

    public Observable<Boolean> syncRefueling(Refueling refueling, long maxLimitDelete) {
        return refuelManager.syncRefuelings(refueling, maxLimitDelete);
    }

    public Observable<Boolean> syncRefueling(long maxLimitDelete) {
        return refuelManager.syncRefuelings(maxLimitDelete);
    }

    public long updateTimestampSyncForRefueling(Refueling refueling, long timestampSync) {
        return refuelManager.updateTimestampSyncSamplesForRefueling(refueling, timestampSync);
    }
}
