/*
 * Runs the car sync as one reactive chain: it fetches the garage vehicles, asks the
 * connected-vehicle provider to sync each of them by vehicle id, then loads the connected vehicles
 * and deletes every one whose id no garage vehicle has. The garage list is carried unchanged from
 * the first step into the second, where it serves as the keep list. Both providers are set by the
 * constructor and used inside the anonymous functions. Whatever the per-vehicle results or delete
 * count, the chain ends with one status for the cars sync at progress 1.
 */
package de.velleren.common.library.sync.manager;

import android.content.Context;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.ConnectedVehicles;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.sync.SyncStatus;
import de.velleren.common.library.sync.SyncType;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.internal.operators.OperatorToObservableList;

import timber.log.Timber;

public class VehicleSyncManager extends BaseSyncManager {


    GarageVehicleProvider garageVehicleProvider;
    /**
     * Used both to sync single vehicles by id and to load and delete connected vehicles.
     */
    ConnectedVehicleProvider connectedVehicleProvider;

    /**
     * Registers this manager with the base class under the cars sync type.
     */
    public VehicleSyncManager(Context context, GarageVehicleProvider garageVehicleProvider, ConnectedVehicleProvider connectedVehicleProvider) {
        super(context, SyncType.CARS);
        this.garageVehicleProvider = garageVehicleProvider;
        this.connectedVehicleProvider = connectedVehicleProvider;
    }

    @Override
    public Observable<SyncStatus> sync() {
        return garageVehicleProvider
                .syncGarage()
                .flatMap(new Func1<List<GarageVehicle>, Observable<List<GarageVehicle>>>() {
                    @Override
                    public Observable<List<GarageVehicle>> call(final List<GarageVehicle> garageVehicles) {
                        Timber.i("garageVehicles size: %s", garageVehicles.size());
                        // The per-vehicle sync result is only logged; the map returns the captured
                        // garage list, so the next step gets the same list whatever the sync
                        // outcome.
                        return VehicleSyncManager.this
                                .syncConnectedVehicles(garageVehicles)
                                .map(new Func1<Boolean, List<GarageVehicle>>() {
                                    @Override
                                    public List<GarageVehicle> call(Boolean seq) {
                                        Timber.i("syncConnectedVehicles status %s", seq);
                                        return garageVehicles;
                                    }
                                });
                    }
                })
                .flatMap(new Func1<List<GarageVehicle>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(final List<GarageVehicle> garageVehicles) {
                        // A null garage list skips loading connected vehicles and reports zero
                        // deletions.
                        if (garageVehicles != null) {
                            return connectedVehicleProvider
                                    .getConnectedVehicles()
                                    .map(new Func1<ConnectedVehicles, List<ConnectedVehicle>>() {
                                        @Override
                                        public List<ConnectedVehicle> call(ConnectedVehicles connectedVehicle) {
                                            // Narrows the connected list to the vehicles to
                                            // delete: for each garage vehicle, the first connected
                                            // entry with an equal vehicle id is removed, e.g.
                                            // garage ids A and B with connected A, C, B leaves
                                            // only C. If either list is empty or missing, nothing
                                            // is removed, so with an empty garage list every
                                            // connected vehicle goes on to deletion.
                                            if (connectedVehicle != null && connectedVehicle.getConnectedVehicles() != null && connectedVehicle.getConnectedVehicles().size() > 0 && garageVehicles != null && garageVehicles.size() > 0) {
                                                for (GarageVehicle g : garageVehicles) {
                                                    List<ConnectedVehicle> registeredCars = connectedVehicle.getConnectedVehicles();
                                                    for (int i = 0; i < registeredCars.size(); i++) {
                                                        if (registeredCars.get(i).getVehicleId().equals(g.getVehicleId())) {
                                                            // The break stops after one removal per garage
                                                            // vehicle, so the index shift from remove never
                                                            // skips a checked entry, and a duplicated connected
                                                            // id is left for deletion.
                                                            registeredCars.remove(i);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }

                                            if (connectedVehicle != null && connectedVehicle.getConnectedVehicles() != null)
                                                Timber.i("connected vehicles to remove: %s", connectedVehicle.getConnectedVehicles().size());

                                            // A null wrapper passes null on, which the next step
                                            // treats as nothing to delete.
                                            return connectedVehicle != null ? connectedVehicle.getConnectedVehicles() : null;
                                        }
                                    })
                                    .map(new Func1<List<ConnectedVehicle>, Integer>() {
                                        @Override
                                        public Integer call(List<ConnectedVehicle> connectedVehicles) {


                                            // Sums what each delete call returns, one call per
                                            // remaining vehicle; the total reaches only the final
                                            // map.
                                            int count = 0;
                                            if (connectedVehicles != null && connectedVehicles.size() > 0) {
                                                for (ConnectedVehicle vehicle : connectedVehicles) {
                                                    count += connectedVehicleProvider.deleteConnectedVehicleSimple(vehicle);
                                                }
                                            }
                                            return count;
                                        }
                                    });

                        } else return Observable.just(0);
                    }
                })
                .map(new Func1<Integer, SyncStatus>() {
                    @Override
                    public SyncStatus call(Integer seq) {
                        // The delete count is ignored; every run that gets here reports progress 1
                        // for cars.
                        return new SyncStatus(SyncType.CARS, 1.f);

                    }
                });
    }

    /**
     * Starts one sync per garage vehicle id and folds the results into one flag; a null or empty
     * list yields false without calling the provider.
     */
    public Observable<Boolean> syncConnectedVehicles(List<GarageVehicle> garageVehicles) {
        Observable<Boolean> result;
        if (garageVehicles == null || garageVehicles.size() == 0) {
            result = Observable.just(false);
        } else {
            Observable<Boolean> cars = connectedVehicleProvider
                    .syncConnectedVehicle(garageVehicles.get(0).getVehicleId());
            if (garageVehicles.size() > 1) {
                for (int i = 1; i < garageVehicles.size(); i++) {
                    // Merge subscribes to all per-vehicle observables together, so results can
                    // arrive in any order, which the AND below does not depend on.
                    cars = Observable
                            .merge(
                                    cars,
                                    connectedVehicleProvider.syncConnectedVehicle(garageVehicles.get(i).getVehicleId())
                            );
                }
            }
            // Collecting into a list waits for every merged source to complete and then emits one
            // list; an error from any source ends the chain with that error.
            result = cars
                    .lift(OperatorToObservableList.instance())
                    .map(new Func1<List<Boolean>, Boolean>() {
                        @Override
                        public Boolean call(List<Boolean> booleans) {
                            // True unless some value is false, e.g. true, false, true gives false;
                            // an empty list gives true.
                            boolean allTrue = true;
                            for (Boolean value : booleans)
                                allTrue = !value ? false : allTrue;
                            return allTrue;
                        }
                    });
        }
        return result;
    }
}
