package de.velleren.common.library;

import de.velleren.common.library.managers.CostManager;
import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.sync.SyncStatus;

import rx.Observable;
import rx.functions.Func1;
import timber.log.Timber;

/**
 * Facade over a CostManager built from the library's web service, database, Gson and context.
 * Every method hands its argument to the manager unchanged, so null or failing input is handled
 * there.
 */
public class CostProvider {
    private CostManager costManager;

    public CostProvider(VellerenLibrary library) {
        costManager = new CostManager(library.getWebService(),
                library.getDatabase(), library.getGson(), library.getContext());
    }

    public Observable<Float> getCurrentGasPrice(String vin) {
        return costManager.getCurrentGasPrice(vin);
    }

    public float getLastRefuelingPriceForVehicle(GarageVehicle vehicle) {
        return costManager.getLastRefuelingPriceForVehicle(vehicle);
    }

    public Observable<SyncStatus> syncPrices(Observable<GarageVehicle> vehiclesObservable) {
        return costManager.syncPrices(vehiclesObservable);
    }

    public Func1<GarageVehicle, Observable<GarageVehicle>> getCurrentGasPriceFunc(ConnectedVehicle vehicle) {
        return costManager.getCurrentGasPriceFunc(vehicle);
    }

    /**
     * Called when connecting a car to the account failed after the cost step: the price lookup
     * already passes the vehicle on whatever happens, so the failure is only logged here.
     */
    public void errorCheckCostVehicleLevel(Throwable throwable) {
        Timber.w(throwable, "vehicle level cost step not reached");
    }
}
