/*
 * Exposes vehicle operations through a lazily created singleton that delegates to one
 * ConnectedVehicleManager, which shares the account manager of the library's account data
 * provider. Most methods pass the manager's observables through. connectVehicle chains them into
 * the flow that links a car to an account. When no garage vehicle is given, it picks the car by
 * the dongle's VIN, then sends and stores the connected vehicle and its garage entry in turn.
 * syncConnectedVehicle reduces a sync to a yes/no answer, and hasDiaxContentDb checks for a
 * downloaded content database on disk.
 */
package de.velleren.common.library;

import de.velleren.common.library.managers.ConnectedVehicleManager;
import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.ConnectedVehicles;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.OptionTypes;
import de.velleren.common.library.model.cars.OptionsTypesEnum;
import de.velleren.common.library.model.cars.Vehicle;
import de.velleren.common.library.model.cars.VehicleKey;
import de.velleren.common.library.model.diax.Content;
import de.velleren.common.library.model.diax.ContentSet;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;
import rx.internal.operators.OperatorAny;

public class ConnectedVehicleProvider {

    private final ConnectedVehicleManager connectedVehicleManager;

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static ConnectedVehicleProvider instance = null;

    private ConnectedVehicleProvider(VellerenLibrary library) {
        connectedVehicleManager = new ConnectedVehicleManager(
                library.getWebService(),
                library.getDatabase(),
                library.getGson(),
                library.getAccountDataProvider().getAccountManager(),
                library.getContext());
    }

    /**
     * The first call builds the provider from VellerenLibrary.getInstance(). The library's account
     * data provider must already be set, because the constructor reads its account manager.
     */
    public static ConnectedVehicleProvider getInstance()
    {
        if (null == instance) {
            instance = new ConnectedVehicleProvider(VellerenLibrary.getInstance());
        }

        return instance;
    }

    public Observable<ConnectedVehicles> getConnectedVehicles() {
        return connectedVehicleManager.getConnectedVehicles();
    }

    public ConnectedVehicleManager getConnectedVehicleManager() {
        return connectedVehicleManager;
    }

    public Observable<ConnectedVehicle> getConnectedVehicle(String connectedVehicleId) {
        return connectedVehicleManager.getConnectedVehicle(connectedVehicleId);
    }

    public Observable<Long> updateConnectedVehicle(ConnectedVehicle connectedVehicle) {
        return connectedVehicleManager.updateConnectedVehicle(connectedVehicle);
    }

    public Observable<Long> saveOrUpdateConnectedVehicle(ConnectedVehicle connectedVehicle) {
        return connectedVehicleManager.saveOrUpdateConnectedVehicle(connectedVehicle);
    }

    public Observable<Long> saveOrUpdateConnectedVehicleByVin(ConnectedVehicle connectedVehicle) {
        return connectedVehicleManager.saveOrUpdateConnectedVehicleByVin(connectedVehicle);
    }

    public Observable<Vehicle[]> getVehicleIdentByVin(String vin) {
        return connectedVehicleManager.getVehicleIdentByVin(vin);
    }

    public Observable<Vehicle[]> getVehicleIdentWithoutVin(Vehicle car) {
        return connectedVehicleManager.getVehicleIdentWithoutVin(car);
    }

    public Observable<Long> saveConnectedVehicle(ConnectedVehicle connectedVehicle) {
        return connectedVehicleManager.saveConnectedVehicle(connectedVehicle);
    }

    public Observable<OptionTypes> getVehicleIdentByType(OptionsTypesEnum[] types, Vehicle vehicle) {
        return connectedVehicleManager.getVehicleIdentByType(types, vehicle);
    }

    public Observable<ConnectedVehicle> sendConnectedVehicle(ConnectedVehicle vehicle) {
        return connectedVehicleManager.sendConnectedVehicle(vehicle);
    }

    /**
     * Connects the connected vehicle held by garageVehicle to the account: sends it to the web
     * service, stores the returned vehicle (with the given keys) locally, then sends and stores
     * the garage entry linking it to the account. Emits the stored garage vehicle; emits nothing
     * when garageVehicle holds no vehicle. Without a garage vehicle, the car on the dongle is
     * connected as a new one: of the candidates identified by its VIN, the one with the given keys.
     */
    public Observable<GarageVehicle> connectVehicle(final long accountId, final GarageVehicle garageVehicle, final VehicleKey[] vehicleKeys) {
        if (garageVehicle == null) {
            // With no garage vehicle, only the first VIN the dongle reports is used, and its
            // identification candidates are flattened into single emissions.
            return DongleLiveDataProvider.getInstance().getVin().first()
                    .flatMap(this::getVehicleIdentByVin)
                    .flatMap(candidates -> Observable.from(candidates))
                    .first(candidate -> {
                        // No keys means no restriction, so the first candidate is taken.
                        if (vehicleKeys == null) {
                            return true;
                        }
                        for (VehicleKey key : vehicleKeys) {
                            // Every given key must match. For a key of type A with value "X", a
                            // candidate whose classification gives "X" for A passes, while one
                            // giving "Y" is rejected at once.
                            if (!key.getKeyValue().equals(candidate.getVehicleClassification().getKey(key.getKeyType()))) {
                                return false;
                            }
                        }
                        return true;
                    })
                    .flatMap(candidate -> connectVehicle(accountId, new GarageVehicle(new ConnectedVehicle(candidate), new GarageVehicle()), vehicleKeys));
        }
        // A garage vehicle without a connected vehicle yields an empty observable, so subscribers
        // just complete with no item.
        if (garageVehicle.getConnectedVehicle() == null) {
            return Observable.empty();
        }
        final ConnectedVehicle connectedVehicle = garageVehicle.getConnectedVehicle();
        // Changes the caller's object: the account ID, and possibly the vehicle ID, are set on it
        // before anything is sent.
        connectedVehicle.setAccountId(accountId);
        // A vehicle connected to an existing garage record is sent as that record's vehicle.
        if (connectedVehicle.getVehicleId() == null) {
            connectedVehicle.setVehicleId(garageVehicle.getVehicleId());
        }
        // Fetched while the chain is assembled, not when it is subscribed.
        final GarageVehicleProvider garageVehicleProvider = GarageVehicleProvider.getInstance();
        return sendConnectedVehicle(connectedVehicle)
                .flatMap(new Func1<ConnectedVehicle, Observable<GarageVehicle>>() {
                    @Override
                    public Observable<GarageVehicle> call(final ConnectedVehicle resultVehicle) {
                        // Keys are set on the vehicle returned by the web service, not on the one
                        // sent, so the stored copy carries them.
                        if (vehicleKeys != null) {
                            resultVehicle.getVehicleClassification().setVehicleKeys(vehicleKeys);
                        }
                        // Stored locally by VIN before the garage entry is sent; if that send
                        // fails, this local copy remains.
                        return saveOrUpdateConnectedVehicleByVin(resultVehicle).flatMap(new Func1<Long, Observable<GarageVehicle>>() {
                            @Override
                            public Observable<GarageVehicle> call(Long aLong) {
                                // The garage entry takes its vehicle ID from the service's result
                                // rather than from the request, and its user ID from accountId.
                                GarageVehicle toSend = new GarageVehicle(resultVehicle, garageVehicle);
                                toSend.setVehicleId(resultVehicle.getVehicleId());
                                toSend.setUserId(accountId);
                                return garageVehicleProvider.sendGarageVehicle(toSend);
                            }
                        }).flatMap(new Func1<GarageVehicle, Observable<GarageVehicle>>() {
                            @Override
                            public Observable<GarageVehicle> call(final GarageVehicle sentVehicle) {
                                // Reattaches the full result vehicle to the garage vehicle
                                // returned by the service before saving it locally.
                                sentVehicle.setConnectedVehicle(resultVehicle);
                                // The Long from saving is discarded; the chain emits the sent
                                // garage vehicle itself.
                                return garageVehicleProvider.saveOrUpdateGarageVehicle(sentVehicle).map(new Func1<Long, GarageVehicle>() {
                                    @Override
                                    public GarageVehicle call(Long aLong) {
                                        return sentVehicle;
                                    }
                                });
                            }
                        });
                    }
                });
    }

    public int deleteConnectedVehicleSimple(ConnectedVehicle connectedVehicle) {
        return connectedVehicleManager.deleteConnectedVehicleSimple(connectedVehicle);
    }

    public Observable<Integer> deleteConnectedVehicleByVid(String vid) {
        return connectedVehicleManager.deleteConnectedVehicleByVid(vid);
    }

    public Observable<Boolean> syncConnectedVehicle(String vid) {
        // Emits exactly one Boolean: true as soon as the sync yields a non-null vehicle, otherwise
        // false on completion. An empty sync becomes a single null through defaultIfEmpty, and the
        // any-check rejects it, so it also ends as false.
        return connectedVehicleManager.syncConnectedVehicle(vid)
                .defaultIfEmpty((ConnectedVehicle) null)
                .lift(new OperatorAny<ConnectedVehicle>(new NonNullVehicleFilter(ConnectedVehicleProvider.this), false));
    }

    public Observable<ContentSet> getDiaxContentSet(String serialNumber) {
        return connectedVehicleManager.getDiaxContentSet(serialNumber);
    }

    public Observable<ContentSet> getAllDiaxContentSet() {
        return connectedVehicleManager.getAllDiaxContentSet();
    }

    public Observable<File> hasDiaxContentDb(String serialNumber, File downloadDir) {
        // Nothing is checked until subscription. Then the serial number serves as the file name
        // inside downloadDir, e.g. serial "123" checks downloadDir/123.
        return Observable.create(
                new DiaxContentDbOnSubscribe(this, serialNumber, downloadDir));
    }

    public Observable<ContentSet> saveDiaxContentSet(ContentSet contentSet, String contentID) {
        // Hands the set and the content ID to the manager's updateDiaxContentId.
        return connectedVehicleManager.updateDiaxContentId(contentSet, contentID);
    }

    public Observable<ArrayList<ConnectedVehicle>> downloadConnectedVehicles() {
        return connectedVehicleManager.downloadConnectedVehicles();
    }

    public Observable<Content> getDiaxContent(ContentSet contentSet) {
        return connectedVehicleManager.getDiaxContent(contentSet);
    }

    public Observable<File> getDiaxSqlite(Content content, File folder) {
        return connectedVehicleManager.getDiaxSqlite(content, folder);
    }
}
