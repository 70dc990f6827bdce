package de.velleren.common.library;

import de.velleren.common.library.managers.GarageVehicleManager;
import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.Garage;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleKey;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Singleton created on first getInstance(). VellerenLibrary and ConnectedVehicleProvider must
 * already provide instances at that point.
 */
public class GarageVehicleProvider {

    private static GarageVehicleProvider instance;

    /**
     * Package-visible so other classes in this package can reach the manager directly.
     */
    final GarageVehicleManager garageVehicleManager;

    private GarageVehicleProvider(VellerenLibrary library) {
        this.garageVehicleManager = new GarageVehicleManager(
                library.getWebService(),
                library.getDatabase(),
                library.getGson(),
                library.getAccountDataProvider().getAccountManager(),
                ConnectedVehicleProvider.getInstance().getConnectedVehicleManager(),
                library.getContext()
        );
    }

    /**
     * Not synchronized. The cached manager keeps the library dependencies captured at first use.
     */
    public static GarageVehicleProvider getInstance() {
        if (instance == null) {
            instance = new GarageVehicleProvider(VellerenLibrary.getInstance());
        }
        return instance;
    }

    public GarageVehicleManager getGarageVehicleManager() {
        return garageVehicleManager;
    }

    public Observable<Garage> getGarage() {
        return garageVehicleManager.getGarage();
    }

    /**
     * Emits every garage vehicle of the garage stored in the database, each read together with
     * its connected vehicle. Emits nothing when the garage has no vehicles.
     *
     * @return the garage vehicles
     */
    public Observable<GarageVehicle> getAllGarageVehicles() {

        // Only the database is read; no web request is made here.
        return garageVehicleManager.getGarageFromDatabase()
                .flatMap(new Func1<Garage, Observable<GarageVehicle>>() {
                    @Override
                    public Observable<GarageVehicle> call(Garage garage) {
                        // A null garage, a null vehicle list and an empty list are all treated
                        // alike and produce no items rather than an error.
                        return (garage == null || garage.getVehicles() == null || garage.getVehicles().size() <= 0)
                                ? Observable.empty()
                                : Observable.from(garage.getVehicles()).flatMap(new Func1<GarageVehicle, Observable<GarageVehicle>>() {
                                    @Override
                                    public Observable<GarageVehicle> call(GarageVehicle garageVehicle) {
                                        // Each vehicle is replaced by whatever this call emits, so
                                        // one garage vehicle may yield zero or several items.
                                        return garageVehicleManager.readConnectedVehicleForGarageVehicle(garageVehicle);
                                    }
                                });
                    }
                });
    }

    public Observable<GarageVehicle> getGarageVehicle() {
        return garageVehicleManager.getGarageVehicle();
    }

    public Observable<GarageVehicle> getGarageVehicle(String vehicleId) {
        return garageVehicleManager.getGarageVehicle(vehicleId);
    }

    public Observable<GarageVehicle> getGarageVehicleByVin(String vin) {
        return garageVehicleManager.getGarageVehicleByVin(vin);
    }

    /**
     * Synchronous call that blocks the caller until the manager returns.
     */
    public GarageVehicle getGarageVehicleSimple() {
        return garageVehicleManager.getGarageVehicleSimple();
    }

    /**
     * This is a simple non rxjava access to the list!
     *
     * @param vehicleId garage vehicle identification
     * @return garage vehicle if present
     */
    public GarageVehicle getGarageVehicleSimple(String vehicleId) {
        return garageVehicleManager.getGarageVehicleSimple(vehicleId);
    }

    /**
     * This is a simple non rxjava access to the list!
     *
     * @param vin garage vehicle VIN number
     * @return garage vehicle if present
     */
    public GarageVehicle getGarageVehicleByVinSimple(String vin) {
        return garageVehicleManager.getGarageVehicleByVin(vin).toBlocking().firstOrDefault(null);
    }

    public Observable<Long> saveGarageVehicle(GarageVehicle garageVehicle) {
        return garageVehicleManager.saveGarageVehicle(garageVehicle);
    }

    public Observable<Long> updateGarageVehicle(GarageVehicle garageVehicle) {
        return garageVehicleManager.updateGarageVehicle(garageVehicle);
    }

    public Observable<Integer> deleteGarageVehicle(GarageVehicle gv) {
        return garageVehicleManager.deleteGarageVehicle(gv);
    }

    public Observable<Integer> deleteGarageVehicleByVid(String vid) {
        return garageVehicleManager.deleteGarageVehicleByVid(vid);
    }

    public Observable<Long> saveOrUpdateGarageVehicle(GarageVehicle garageVehicle) {
        return garageVehicleManager.saveOrUpdateGarageVehicle(garageVehicle);
    }

    /**
     * The current vehicle is held by the manager; cleanCurrentGarageVehicle clears it again.
     */
    public void setCurrentGarageVehicle(GarageVehicle currentGarageVehicle) {
        garageVehicleManager.setCurrentGarageVehicle(currentGarageVehicle);
    }

    public void cleanCurrentGarageVehicle() {
        this.garageVehicleManager.cleanCurrentGarageVehicle();
    }

    public Observable<GarageVehicle> sendGarageVehicle(GarageVehicle gv) {
        return garageVehicleManager.sendGarageVehicle(gv);
    }

    /**
     * Makes the given garage vehicle the current one in place of the one chosen before.
     */
    public void replaceGarageVehicle(GarageVehicle garageVehicle) {
        setCurrentGarageVehicle(garageVehicle);
    }

    /**
     * Sends the user's changes of a vehicle that is already in the garage, stores the returned
     * vehicle locally and emits its garage vehicle.
     */
    public Observable<GarageVehicle> updateConnectedVehicleFromUser(final ConnectedVehicle connectedVehicle) {
        final ConnectedVehicleProvider connectedVehicleProvider = ConnectedVehicleProvider.getInstance();
        return connectedVehicleProvider.sendConnectedVehicle(connectedVehicle)
                .flatMap(new Func1<ConnectedVehicle, Observable<GarageVehicle>>() {
                    @Override
                    public Observable<GarageVehicle> call(final ConnectedVehicle resultVehicle) {
                        // The keys stay those of the local vehicle.
                        resultVehicle.getVehicleClassification().setVehicleKeys(connectedVehicle.getVehicleClassification().getAllVehicleKeys());
                        return connectedVehicleProvider.saveOrUpdateConnectedVehicleByVin(resultVehicle)
                                .flatMap(new Func1<Long, Observable<GarageVehicle>>() {
                                    @Override
                                    public Observable<GarageVehicle> call(Long aLong) {
                                        return getGarageVehicle(resultVehicle.getVehicleId());
                                    }
                                });
                    }
                });
    }

    /**
     * Stores a vehicle new to the garage: connects it to the current account with the given keys
     * and emits the stored garage vehicle.
     */
    public Observable<GarageVehicle> storeConnectedVehicleWithKeysFromUser(ConnectedVehicle connectedVehicle, VehicleKey[] vehicleKeys) {
        long accountId = VellerenLibrary.getInstance().getAccountDataProvider().getAccountManager().getCurrentUser().getAccountId();
        return ConnectedVehicleProvider.getInstance()
                .connectVehicle(accountId, new GarageVehicle(connectedVehicle, new GarageVehicle()), vehicleKeys);
    }


    /**
     * Method publicly exposed to leverage syncing database
     *
     * @return the synced garage vehicles
     */
    public Observable<List<GarageVehicle>> syncGarage() {
        return garageVehicleManager.syncGarage();
    }

    /**
     * Method publicly exposed to leverage syncing database
     *
     * @return the synced garage vehicles
     */
    public Observable<List<GarageVehicle>> syncGarageManual() {
        return garageVehicleManager.syncGarageManual();
    }
}
