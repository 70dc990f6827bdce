/*
 * Manages the signed-in user's garage of vehicles by combining a local database service, a remote
 * web service and a connected-vehicle manager, with results returned as RxJava Observables. Reads
 * start from the local database and then attach connected-vehicle data to each vehicle through
 * readConnectedVehicleForGarageVehicle. The selected vehicle's id is kept in private shared
 * preferences and is the default for the parameterless getters. syncGarage pushes locally deleted
 * vehicles to the server and then reconciles the local table with the server's list;
 * syncGarageManual and syncGarageAndConnectedCars build on it to refresh connected-vehicle data
 * when the vehicle count changed. Most calls read accountManager.getCurrentUser(), so a current
 * user must be present.
 */
package de.velleren.common.library.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;

import de.velleren.common.library.managers.services.databaseservice.DatabaseService;
import de.velleren.common.library.managers.services.databaseservice.GarageVehicleDatabaseService;
import de.velleren.common.library.managers.services.webservice.GarageVehicleWebService;
import de.velleren.common.library.managers.services.webservice.WebService;
import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.Garage;
import de.velleren.common.library.model.cars.GarageVehicle;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.internal.operators.OperatorToObservableList;

public class GarageVehicleManager extends BaseManager {

    /**
     * Supplies the current user whose account scopes the database queries and web requests below.
     */
    final AccountManager accountManager;

    /**
     * Source of the ConnectedVehicle objects attached to garage vehicles, and of the per-vehicle
     * sync used in syncGarageAndConnectedCars.
     */
    final ConnectedVehicleManager connectedVehicleManager;

    /**
     * Used here only to open the preferences file that stores the selected vehicle id.
     */
    final Context context;

    GarageVehicleWebService garageVehicleWebService;

    GarageVehicleDatabaseService garageVehicleDatabaseService;

    public GarageVehicleManager(WebService webService, DatabaseService dbService, Gson gson, AccountManager accountManager, ConnectedVehicleManager connectedVehicleManager, Context context) {
        super(webService, dbService, gson);
        this.accountManager = accountManager;
        this.connectedVehicleManager = connectedVehicleManager;
        this.context = context;
        this.garageVehicleWebService = new GarageVehicleWebService(webService);
        // The database service is built over the same database handle that dbService exposes, so
        // it reads and writes the shared store.
        this.garageVehicleDatabaseService = new GarageVehicleDatabaseService(dbService.getDatabase());
    }

    /**
     * Static so the same private preferences file can be opened without a manager instance;
     * GarageVehicle persists, retrieves and clears the selected id in it.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("de.velleren.connected.user.preferences", Context.MODE_PRIVATE);
    }

    /**
     * For a non-null vehicle, looks up the connected vehicle by its vehicle id and sets it on the
     * same instance, which is then emitted. A null vehicle gives a single null emission, so
     * callers' flatMap chains still receive an item and complete.
     */
    public Observable<GarageVehicle> readConnectedVehicleForGarageVehicle(final GarageVehicle vehicle) {
        return vehicle != null ? connectedVehicleManager.getConnectedVehicle(vehicle.getVehicleId()).map(new Func1<ConnectedVehicle, GarageVehicle>() {
            @Override
            public GarageVehicle call(ConnectedVehicle connectedVehicle) {
                vehicle.setConnectedVehicle(connectedVehicle);
                return vehicle;
            }
        }) : Observable.just((GarageVehicle) null);
    }

    public Observable<Garage> readConnectedVehiclesForGarage(final Garage garage) {
        // Emits the garage's vehicles one by one at subscription; a null vehicle list just
        // completes, which later yields an empty list.
        return Observable.create(new Observable.OnSubscribe<GarageVehicle>() {
            @Override
            public void call(Subscriber<? super GarageVehicle> subscriber) {
                if (garage.getVehicles() != null) {
                    for (GarageVehicle vehicle : garage.getVehicles()) {
                        subscriber.onNext(vehicle);
                    }
                }
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<GarageVehicle, Observable<GarageVehicle>>() {
            @Override
            public Observable<GarageVehicle> call(GarageVehicle vehicle) {
                return readConnectedVehicleForGarageVehicle(vehicle);
            }
        }).lift(OperatorToObservableList.<GarageVehicle>instance()).map(new Func1<List<GarageVehicle>, Garage>() {
            @Override
            public Garage call(List<GarageVehicle> vehicles) {
                garage.setVehicles(vehicles);
                return garage;
            }
        });
    }

    /**
     * Local garage enriched with connected-vehicle data; nothing is fetched from the web service
     * here.
     */
    public Observable<Garage> getGarage() {
        return getGarageFromDatabase().flatMap(new Func1<Garage, Observable<? extends Garage>>() {
            @Override
            public Observable<? extends Garage> call(Garage g) {
                return readConnectedVehiclesForGarage(g);
            }
        });
    }

    /**
     * Needs a current user for its account id; a non-null result is flagged as not coming from the
     * database, and a null result passes through unchanged.
     */
    public Observable<Garage> getGarageFromWebService() {
        return garageVehicleWebService.getGarage(accountManager.getCurrentUser().getAccountId()).map(new Func1<Garage, Garage>() {
            @Override
            public Garage call(Garage g) {
                if (g != null) {
                    g.setIsFromDb(false);
                }
                return g;
            }
        });
    }

    /**
     * The query runs inside the subscribe callback, so each subscription re-reads the database;
     * the result is flagged as coming from the database.
     */
    public Observable<Garage> getGarageFromDatabase() {
        return Observable.create(new Observable.OnSubscribe<Garage>() {
            @Override
            public void call(Subscriber<? super Garage> subscriber) {
                List<GarageVehicle> vehicles = garageVehicleDatabaseService.getGarageVehicles(accountManager.getCurrentUser());
                Garage g = new Garage();
                g.setVehicles(vehicles);
                g.setIsFromDb(true);
                subscriber.onNext(g);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Same shape as getGarageFromDatabase but reads vehicles marked deleted locally, which
     * syncGarage then sends to the server for deletion.
     */
    public Observable<Garage> getDeteledGarageFromDatabase() {
        return Observable.create(new Observable.OnSubscribe<Garage>() {
            @Override
            public void call(Subscriber<? super Garage> subscriber) {
                List<GarageVehicle> vehicles = garageVehicleDatabaseService.getDeletedGarageVehicles(accountManager.getCurrentUser());
                Garage g = new Garage();
                g.setVehicles(vehicles);
                g.setIsFromDb(true);
                subscriber.onNext(g);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Resolves the selected vehicle: loads the stored id; if no vehicle is found, falls back to
     * the first vehicle of the garage. An empty garage yields null, which
     * readConnectedVehicleForGarageVehicle turns into a single null emission.
     */
    public Observable<GarageVehicle> getGarageVehicle() {
        return getGarageVehicle(GarageVehicle.retrieveId(getPreferences(context))).flatMap(new Func1<GarageVehicle, Observable<GarageVehicle>>() {
            @Override
            public Observable<GarageVehicle> call(GarageVehicle g) {
                return g == null ? getGarage().map(new Func1<Garage, GarageVehicle>() {
                    @Override
                    public GarageVehicle call(Garage garage) {
                        GarageVehicle v = null;
                        if (garage != null && garage.getVehicles() != null && garage.getVehicles().size() > 0) {
                            // Stores the fallback vehicle's id as the new selection so later calls
                            // find it directly.
                            garage.getVehicles().get(0).persistId(getPreferences(context));
                            v = garage.getVehicles().get(0);
                        }
                        return v;
                    }
                }) : Observable.just(g);
            }
        }).flatMap(new Func1<GarageVehicle, Observable<? extends GarageVehicle>>() {
            @Override
            public Observable<? extends GarageVehicle> call(GarageVehicle g) {
                return readConnectedVehicleForGarageVehicle(g);
            }
        });
    }

    /**
     * Maps a VIN to a connected vehicle, then to the current user's garage vehicle with the same
     * vehicle id; emits null when either lookup finds nothing, otherwise the garage vehicle with
     * the connected vehicle attached.
     */
    public Observable<GarageVehicle> getGarageVehicleByVin(String vin) {
        return connectedVehicleManager.getConnectedVehicleByVin(vin).map(new Func1<ConnectedVehicle, GarageVehicle>() {
            @Override
            public GarageVehicle call(ConnectedVehicle cv) {
                GarageVehicle gv = null;
                if (cv != null) {
                    gv = garageVehicleDatabaseService.getGarageVehicle(accountManager.getCurrentUser(), cv.getVehicleId());
                    if (gv != null) {
                        gv.setConnectedVehicle(cv);
                    }
                }
                return gv;
            }
        });
    }

    /**
     * Observable.just evaluates its argument immediately, so the database lookup happens when this
     * method is called, not at subscription; the connected-vehicle lookup follows on subscription.
     */
    public Observable<GarageVehicle> getGarageVehicle(String vid) {
        return Observable.just(garageVehicleDatabaseService.getGarageVehicle(accountManager.getCurrentUser(), vid)).flatMap(new Func1<GarageVehicle, Observable<GarageVehicle>>() {
            @Override
            public Observable<GarageVehicle> call(GarageVehicle g) {
                return readConnectedVehicleForGarageVehicle(g);
            }
        });
    }

    /**
     * Blocking variant of getGarageVehicle that uses the stored selected id.
     */
    public GarageVehicle getGarageVehicleSimple() {
        return getGarageVehicleSimple(GarageVehicle.retrieveId(getPreferences(context)));
    }

    /**
     * Here the id is passed to getConnectedVehicleByIdSimple, and the garage vehicle is then found
     * by the connected vehicle's vehicle id; the result is null unless both lookups succeed.
     */
    public GarageVehicle getGarageVehicleSimple(String vcid) {
        ConnectedVehicle cv = connectedVehicleManager.getConnectedVehicleByIdSimple(vcid);
        GarageVehicle gv = null;
        if (cv != null) {
            gv = garageVehicleDatabaseService.getGarageVehicle(accountManager.getCurrentUser(), cv.getVehicleId());
            if (gv != null) {
                gv.setConnectedVehicle(cv);
            }
        }
        return gv;
    }

    /**
     * Posts the vehicle to the web service for the current account; the local database is not
     * touched.
     */
    public Observable<GarageVehicle> sendGarageVehicle(GarageVehicle vehicle) {
        return garageVehicleWebService.addGarageVehicle(accountManager.getCurrentUser().getAccountId(), vehicle);
    }

    /**
     * v must be non-null; its id becomes the selection read by the parameterless getters.
     */
    public void setCurrentGarageVehicle(GarageVehicle v) {
        v.persistId(getPreferences(context));
    }

    public void cleanCurrentGarageVehicle() {
        GarageVehicle.cleanId(getPreferences(context));
    }

    /**
     * The insert runs immediately when this method is called; the Observable only carries the
     * returned value.
     */
    public Observable<Long> saveGarageVehicle(final GarageVehicle vehicle) {
        return Observable.just(Long.valueOf(garageVehicleDatabaseService.saveGarageVehicle(accountManager.getCurrentUser(), vehicle)));
    }

    /**
     * Runs the update at call time, like saveGarageVehicle.
     */
    public Observable<Long> updateGarageVehicle(final GarageVehicle vehicle) {
        return Observable.just(Long.valueOf(garageVehicleDatabaseService.updateGarageVehicle(accountManager.getCurrentUser(), vehicle)));
    }

    /**
     * Runs the delete at call time and wraps the returned count.
     */
    public Observable<Integer> deleteGarageVehicle(final GarageVehicle vehicle) {
        return Observable.just(Integer.valueOf(garageVehicleDatabaseService.deleteGarageVehicle(accountManager.getCurrentUser(), vehicle)));
    }

    /**
     * The server deletion comes first; the local delete by vid runs once for each item the web
     * call emits, so a failed web call leaves the local row in place.
     */
    public Observable<Integer> deleteGarageVehicleByVid(final String vid) {
        return garageVehicleWebService.deleteGarageVehicle(accountManager.getCurrentUser().getAccountId(), vid).flatMap(new Func1<GarageVehicle, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(GarageVehicle garageVehicle) {
                return Observable.just(Integer.valueOf(garageVehicleDatabaseService.deleteGarageVehicleByVid(accountManager.getCurrentUser(), vid)));
            }
        });
    }

    /**
     * The existence check runs at call time, while the update or insert it chooses runs at
     * subscription inside map.
     */
    public Observable<Long> saveOrUpdateGarageVehicle(final GarageVehicle vehicle) {
        return Observable.just(Boolean.valueOf(garageVehicleDatabaseService.isGarageVehicleExists(accountManager.getCurrentUser(), vehicle))).map(new Func1<Boolean, Long>() {
            @Override
            public Long call(Boolean isExists) {
                return isExists.booleanValue() ? Long.valueOf(garageVehicleDatabaseService.updateGarageVehicle(accountManager.getCurrentUser(), vehicle)) : Long.valueOf(garageVehicleDatabaseService.saveGarageVehicle(accountManager.getCurrentUser(), vehicle));
            }
        });
    }

    /**
     * Delegates directly to the database service, without using the current user.
     */
    public Observable<LatLng> getVehiclePosition(final String vid) {
        return garageVehicleDatabaseService.getVehiclePosition(vid);
    }

    /**
     * Sync order: send pending local deletions to the server, then fetch the server garage and
     * reconcile the local table with it. Emits the reconciled list only when it is non-empty.
     */
    public Observable<List<GarageVehicle>> syncGarage() {
        return getDeteledGarageFromDatabase().flatMap(new Func1<Garage, Observable<GarageVehicle>>() {
            @Override
            public Observable<GarageVehicle> call(Garage garage) {
                Observable<GarageVehicle> localObservable = null;
                // One delete request is built per locally deleted vehicle; each swallows its error
                // to an empty stream so one failure does not abort the others, and all are merged.
                if (garage != null && garage.getVehicles() != null && garage.getVehicles().size() > 0) {
                    List<GarageVehicle> vehicles = garage.getVehicles();
                    int size = vehicles.size();
                    for (int i = 0; i < size; i++) {
                        GarageVehicle vehicle = vehicles.get(i);
                        localObservable = localObservable == null ?
                                garageVehicleWebService.deleteGarageVehicle(accountManager.getCurrentUser().getAccountId(), vehicle.getVehicleId())
                                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends GarageVehicle>>() {
                                            @Override
                                            public Observable<? extends GarageVehicle> call(Throwable throwable) {
                                                return Observable.empty();
                                            }
                                        })
                                : Observable.merge(localObservable, garageVehicleWebService.deleteGarageVehicle(accountManager.getCurrentUser().getAccountId(), vehicle.getVehicleId())
                                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends GarageVehicle>>() {
                                            @Override
                                            public Observable<? extends GarageVehicle> call(Throwable throwable) {
                                                return Observable.empty();
                                            }
                                        }));
                    }
                    // Keeps only the last server response and emits null if none arrived, so
                    // exactly one item reaches the next stage; for example three deletions with
                    // all failing still emit one null.
                    localObservable = localObservable.takeLast(1).defaultIfEmpty((GarageVehicle) null);
                } else {
                    localObservable = Observable.just((GarageVehicle) null);
                }
                return localObservable;
            }
        }).lift(OperatorToObservableList.<GarageVehicle>instance()).flatMap(new Func1<List<GarageVehicle>, Observable<List<GarageVehicle>>>() {
            @Override
            public Observable<List<GarageVehicle>> call(List<GarageVehicle> garageVehicles) {
                return getGarageFromWebService().flatMap(new Func1<Garage, Observable<List<GarageVehicle>>>() {
                    @Override
                    public Observable<List<GarageVehicle>> call(final Garage garageFromWs) {
                        Observable<List<GarageVehicle>> localObservable;
                        if (garageFromWs != null && garageFromWs.getVehicles() != null) {
                            // An empty server garage wipes the user's local vehicles and emits
                            // null, which the final filter drops.
                            if (garageFromWs.getVehicles().size() == 0) {
                                garageVehicleDatabaseService.deleteGarageVehicles(accountManager.getCurrentUser());
                                localObservable = Observable.just((List<GarageVehicle>) null);
                            } else {
                                localObservable = getGarageFromDatabase().map(new Func1<Garage, List<GarageVehicle>>() {
                                    @Override
                                    public List<GarageVehicle> call(Garage garageFromDb) {
                                        List<GarageVehicle> il = new ArrayList<>();
                                        if (garageFromDb != null && garageFromDb.getVehicles() != null && garageFromDb.getVehicles().size() > 0) {
                                            // Iterates both lists backwards so removing index i or
                                            // z does not shift entries not yet visited. Example:
                                            // server [A,B,C], local [B,D]: C finds no match, B
                                            // matches and is added to il and removed from both, A
                                            // finds no match; local keeps [D], server keeps [A,C].
                                            for (int i = garageFromWs.getVehicles().size() - 1; i >= 0; i--) {
                                                for (int z = garageFromDb.getVehicles().size() - 1; z >= 0; z--) {
                                                    if (garageFromWs.getVehicles().get(i).getVehicleId().equals(garageFromDb.getVehicles().get(z).getVehicleId())) {
                                                        il.add(garageFromWs.getVehicles().get(i));
                                                        garageFromWs.getVehicles().remove(i);
                                                        garageFromDb.getVehicles().remove(z);
                                                        break;
                                                    }
                                                }
                                            }
                                            // Local vehicles with no counterpart on the server are
                                            // deleted locally; in the example D is deleted.
                                            if (garageFromDb.getVehicles().size() > 0) {
                                                for (GarageVehicle garageVehicle : garageFromDb.getVehicles()) {
                                                    garageVehicleDatabaseService.deleteGarageVehicle(accountManager.getCurrentUser(), garageVehicle);
                                                }
                                            }
                                        }
                                        // Server vehicles left unmatched are inserted locally and
                                        // added to the result only when the save returns a value
                                        // above zero; in the example A and C are saved.
                                        for (GarageVehicle garageVehicle : garageFromWs.getVehicles()) {
                                            if (garageVehicleDatabaseService.saveGarageVehicle(accountManager.getCurrentUser(), garageVehicle) > 0L) {
                                                il.add(garageVehicle);
                                            }
                                        }
                                        return il;
                                    }
                                });
                            }
                        } else {
                            localObservable = Observable.just((List<GarageVehicle>) null);
                        }
                        return localObservable;
                    }
                }).filter(new Func1<List<GarageVehicle>, Boolean>() {
                    @Override
                    public Boolean call(List<GarageVehicle> garageVehicles) {
                        return garageVehicles != null && garageVehicles.size() > 0;
                    }
                });
            }
        });
    }

    /**
     * Uses the current local vehicle count, zero for a missing or empty garage, as the baseline
     * for deciding whether connected vehicles need syncing.
     */
    public Observable<List<GarageVehicle>> syncGarageManual() {
        return getGarage().flatMap(new Func1<Garage, Observable<List<GarageVehicle>>>() {
            @Override
            public Observable<List<GarageVehicle>> call(Garage garage) {
                return (garage == null || garage.getVehicles() == null || garage.getVehicles().isEmpty()) ? syncGarageAndConnectedCars(0) : syncGarageAndConnectedCars(garage.getVehicles().size());
            }
        });
    }

    /**
     * When the synced list's size differs from garageSize, syncs each vehicle's connected data and
     * emits the list of vehicles that got one; otherwise completes empty. Example: garageSize 2
     * and three synced vehicles trigger three syncs.
     */
    final Observable<List<GarageVehicle>> syncGarageAndConnectedCars(final int garageSize) {
        return syncGarage().flatMap(new Func1<List<GarageVehicle>, Observable<List<GarageVehicle>>>() {
            @Override
            public Observable<List<GarageVehicle>> call(List<GarageVehicle> garageVehicles) {
                return garageVehicles.size() != garageSize ? Observable.from(garageVehicles).flatMap(new Func1<GarageVehicle, Observable<GarageVehicle>>() {
                    @Override
                    public Observable<GarageVehicle> call(final GarageVehicle vehicle) {
                        // Null connected vehicles are filtered out and sync errors resume as
                        // empty, so a vehicle whose sync fails is just missing from the result.
                        return connectedVehicleManager.syncConnectedVehicle(vehicle.getVehicleId()).filter(new Func1<ConnectedVehicle, Boolean>() {
                            @Override
                            public Boolean call(ConnectedVehicle connectedVehicle) {
                                return connectedVehicle != null;
                            }
                        }).map(new Func1<ConnectedVehicle, GarageVehicle>() {
                            @Override
                            public GarageVehicle call(ConnectedVehicle connectedVehicle) {
                                vehicle.setConnectedVehicle(connectedVehicle);
                                return vehicle;
                            }
                        }).onErrorResumeNext(Observable.empty());
                    }
                }).filter(new Func1<GarageVehicle, Boolean>() {
                    @Override
                    public Boolean call(GarageVehicle vehicle) {
                        // Keeps only vehicles that now carry connected-vehicle data before
                        // collecting them into the emitted list.
                        return vehicle.getConnectedVehicle() != null;
                    }
                }).lift(OperatorToObservableList.<GarageVehicle>instance()) : Observable.empty();
            }
        });
    }
}
