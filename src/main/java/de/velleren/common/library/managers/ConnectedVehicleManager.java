/*
 * Keeps the current user's connected vehicles in a local database and a remote web service in
 * step, and returns every result as an RxJava 1 Observable. Local reads and writes go through
 * ConnectedVehicleDatabaseService, always keyed by the account manager's current user. Remote
 * calls go through ConnectedVehicleWebService. The sync methods use the modified flag and revision
 * numbers to decide whether the local or the server copy wins. It also holds one vehicle handed
 * over from Diax and fetches Diax content sets, downloading each entry for the dongle's device
 * type and unzipping it to a file. Methods built on Observable.just query the database when they
 * are called, not when subscribed, whereas getConnectedVehicles and getDiaxSqlite do their work
 * only on subscription.
 */
package de.velleren.common.library.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.managers.services.databaseservice.ConnectedVehicleDatabaseService;
import de.velleren.common.library.managers.services.databaseservice.DatabaseService;
import de.velleren.common.library.managers.services.webservice.ConnectedVehicleWebService;
import de.velleren.common.library.managers.services.webservice.DiaxV2WebService;
import de.velleren.common.library.managers.services.webservice.WebService;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.ConnectedVehicles;
import de.velleren.common.library.model.cars.OptionTypes;
import de.velleren.common.library.model.cars.OptionsTypesEnum;
import de.velleren.common.library.model.cars.Vehicle;
import de.velleren.common.library.model.diax.Content;
import de.velleren.common.library.model.diax.ContentEntry;
import de.velleren.common.library.model.diax.ContentRequest;
import de.velleren.common.library.model.diax.ContentSet;
import de.velleren.common.library.model.diax.VehicleRequest;
import de.velleren.common.library.tools.DiaxFileHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * Extends BaseManager, which receives the shared web service, database service and Gson; getGson
 * and getWebService below are the inherited accessors to them.
 */
public class ConnectedVehicleManager extends BaseManager {

    //region Diax vehicle
    private ConnectedVehicle connectedVehicleFromDiax;
    //endregion
    //region Member
    final AccountManager accountManager;

    /**
     * Wraps the injected WebService in the constructor and is used for every remote vehicle call.
     */
    ConnectedVehicleWebService connectedVehicleWebService;

    /**
     * Built from the injected DatabaseService's underlying database, so it shares that database
     * with other managers.
     */
    ConnectedVehicleDatabaseService connectedVehicleDatabaseService;
    //endregion

    //region Constructor
    public ConnectedVehicleManager(WebService webService, DatabaseService databaseService, Gson gson,
                                   AccountManager accountManager, Context context) {
        super(webService, databaseService, gson);
        this.accountManager = accountManager;

        // Both helpers are created once per manager, so every call here reuses the same two
        // service objects.
        connectedVehicleWebService = new ConnectedVehicleWebService(webService);
        connectedVehicleDatabaseService = new ConnectedVehicleDatabaseService(databaseService.getDatabase());
    }
    //endregion

    //region Preferences
    public static SharedPreferences getPreferences(Context context) {
        // Every caller gets the same private preferences file, which only this app can read.
        return context.getSharedPreferences("de.velleren.connected.user.preferences",
                Context.MODE_PRIVATE);
    }
    //endregion

    //region Connected Vehicle operations (Get, Save, Update)
    public Observable<ConnectedVehicles> getConnectedVehicles() {
        // Work is deferred until subscription, so the current user is read at that moment and each
        // new subscriber queries the database again; exactly one wrapper is emitted, then
        // completion.
        return Observable.create(new Observable.OnSubscribe<ConnectedVehicles>() {
            @Override
            public void call(final Subscriber<? super ConnectedVehicles> subscriber) {
                List<ConnectedVehicle> connectedVehicles = connectedVehicleDatabaseService.getConnectedVehicles(accountManager.getCurrentUser());
                ConnectedVehicles connectedVehiclesEntity = new ConnectedVehicles();
                connectedVehiclesEntity.setConnectedVehicles(connectedVehicles);
                // Marks the wrapper as loaded from the local database rather than the server.
                connectedVehiclesEntity.setFromDb(true);
                subscriber.onNext(connectedVehiclesEntity);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Upserts each vehicle for the current user: it updates the row when the database reports the
     * vehicle exists, otherwise it inserts it. A null wrapper or a null list makes it a no-op. The
     * modified flag is left as the vehicle carries it.
     */
    private void updateVehicles(ConnectedVehicles connectedVehicles) {
        if (connectedVehicles == null || connectedVehicles.getConnectedVehicles() == null) {
            return;
        }
        for (ConnectedVehicle connectedVehicle : connectedVehicles.getConnectedVehicles()) {
            if (connectedVehicleDatabaseService.isConnectedVehicleExists(accountManager.getCurrentUser(), connectedVehicle)) {
                connectedVehicleDatabaseService.updateConnectedVehicle(accountManager.getCurrentUser(), connectedVehicle);
            } else {
                connectedVehicleDatabaseService.saveConnectedVehicle(accountManager.getCurrentUser(), connectedVehicle);
            }
        }
    }

    /**
     * Emits a null vehicle instead of failing when no user is logged in or the VIN is null;
     * otherwise the lookup runs immediately, at call time.
     */
    public Observable<ConnectedVehicle> getConnectedVehicleByVin(final String vin) {
        AccountBase currentUser = accountManager.getCurrentUser();
        if (currentUser == null || vin == null) {
            return Observable.just((ConnectedVehicle) null);
        } else {
            return Observable.just(connectedVehicleDatabaseService.getConnectedVehicleByVin(currentUser, vin));
        }
    }

    public Observable<ConnectedVehicle> getConnectedVehicle(final String vehicleId) {
        // Unlike the VIN lookup, there is no guard for a missing current user; the query runs when
        // this method is called.
        return Observable.just(connectedVehicleDatabaseService.getConnectedVehicle(accountManager.getCurrentUser(), vehicleId));
    }

    //region Diax vehicle
    public Observable<ConnectedVehicle> fromDiax() {
        // Emits whatever vehicle was last stored by setFromDiax, or null if none was set; the
        // value is captured at call time, so later changes do not reach this Observable.
        return Observable.just(connectedVehicleFromDiax);
    }

    public void setFromDiax(ConnectedVehicle connectedVehicleByVin) {
        // Replaces any earlier handed-over vehicle; only one is held at a time.
        this.connectedVehicleFromDiax = connectedVehicleByVin;
    }
    //endregion

    public Observable<Long> updateConnectedVehicle(ConnectedVehicle connectedVehicle) {
        // Flags the vehicle as changed locally, so the next sync pushes it to the server instead
        // of taking the server copy.
        connectedVehicle.setModified(true);
        return Observable.just(connectedVehicleDatabaseService.updateConnectedVehicle(accountManager.getCurrentUser(), connectedVehicle));
    }

    /**
     * The existence check runs eagerly. An existing vehicle goes through updateConnectedVehicle
     * and ends up modified=true; a new one goes through saveConnectedVehicle and ends up
     * modified=false.
     */
    public Observable<Long> saveOrUpdateConnectedVehicle(final ConnectedVehicle connectedVehicle) {
        return Observable.just(connectedVehicleDatabaseService.isConnectedVehicleExists(accountManager.getCurrentUser(), connectedVehicle))
                .flatMap(new Func1<Boolean, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(Boolean vehicleExists) {
                        return vehicleExists.booleanValue() ?
                                updateConnectedVehicle(connectedVehicle) : saveConnectedVehicle(connectedVehicle);
                    }
                });
    }

    /**
     * Matches by VIN rather than by the default existence check, and calls the database directly,
     * so the vehicle's modified flag is left unchanged on both paths.
     */
    public Observable<Long> saveOrUpdateConnectedVehicleByVin(final ConnectedVehicle connectedVehicle) {
        return Observable.just(
                connectedVehicleDatabaseService.isConnectedVehicleExistsByVin(accountManager.getCurrentUser(), connectedVehicle))
                .map(new Func1<Boolean, Long>() {
                    @Override
                    public Long call(Boolean vehicleExists) {
                        return vehicleExists.booleanValue() ?
                                connectedVehicleDatabaseService.updateConnectedVehicle(accountManager.getCurrentUser(), connectedVehicle) :
                                connectedVehicleDatabaseService.saveConnectedVehicle(accountManager.getCurrentUser(), connectedVehicle);
                    }
                });
    }

    public Observable<Long> saveConnectedVehicle(ConnectedVehicle connectedVehicle) {
        // A freshly saved vehicle counts as in step with the server, so its modified flag is
        // cleared.
        connectedVehicle.setModified(false);
        return Observable.just(connectedVehicleDatabaseService.saveConnectedVehicle(accountManager.getCurrentUser(), connectedVehicle));
    }
    //endregion

    // region Vehicle Ident

    public Observable<Vehicle[]> getVehicleIdentByVin(final String vin) {
        // Straight pass-throughs to the web service; nothing from these identification calls is
        // stored locally.
        return connectedVehicleWebService.getVehicleIdentByVin(vin);
    }

    public Observable<Vehicle[]> getVehicleIdentWithoutVin(Vehicle vehicle) {
        return connectedVehicleWebService.getVehicleIdentWithoutVin(vehicle);
    }

    public Observable<OptionTypes> getVehicleIdentByType(OptionsTypesEnum[] optionsTypesList, Vehicle vehicle) {
        return connectedVehicleWebService.getVehicleIdentByType(optionsTypesList, vehicle);
    }

    // endregion

    // region Vehicle Ident (Simple Broadcast)
    public ConnectedVehicle getConnectedVehicleByIdSimple(final String vehicleId) {
        // Blocking variant of getConnectedVehicle for callers that cannot subscribe.
        return connectedVehicleDatabaseService.getConnectedVehicle(accountManager.getCurrentUser(), vehicleId);
    }

    public Observable<ConnectedVehicle> sendConnectedVehicle(ConnectedVehicle connectedVehicle) {
        // Requires a logged-in user; the account id is stamped onto the vehicle before it is sent.
        connectedVehicle.setAccountId(accountManager.getCurrentUser().getAccountId());
        // A vehicle without a server id, or one flagged as new, is added remotely; any other
        // vehicle is updated remotely. Nothing is written to the local database here.
        if (connectedVehicle.getVehicleId() == null || connectedVehicle.isNewVehicle()) {
            Timber.d("IDENT: sendConnectedVehicle addConnectedVehiclev - vehicleId: " + connectedVehicle.getVehicleId());
            // Serialises with a fresh default Gson, so the logged JSON may differ from the
            // library's configured Gson output.
            Timber.d("IDENT: saveVehicleJson: " + new Gson().toJson(connectedVehicle));
            return connectedVehicleWebService.addConnectedVehicle(connectedVehicle);
        } else {
            Timber.d("IDENT: sendConnectedVehicle updateConnectedVehicle - vehicleId: " + connectedVehicle.getVehicleId());
            Timber.d("IDENT: saveVehicleJson: " + new Gson().toJson(connectedVehicle));
            return connectedVehicleWebService.updateConnectedVehicle(connectedVehicle);
        }
    }

    public int deleteConnectedVehicleSimple(ConnectedVehicle connectedVehicle) {
        // Returns the database service's count for the delete, synchronously.
        return connectedVehicleDatabaseService.deleteConnectedVehicle(accountManager.getCurrentUser(), connectedVehicle);
    }

    public Observable<Integer> deleteConnectedVehicleByVid(String vehicleId){
        // Unlike deleteConnectedVehicleSimple, this deletes by vehicle id and returns the database
        // service's Observable directly.
        return connectedVehicleDatabaseService.deleteConnectedVehicleByVid(accountManager.getCurrentUser(), vehicleId);
    }
    // endregion

    // region Vehicle Sync
    public Observable<ConnectedVehicle> syncConnectedVehicle(final String vehicleId) {
        // Looks the vehicle up locally first. If it is found, the private overload reconciles it
        // with the server. If not, the server copy is fetched and saved, and it is emitted only if
        // the save returned a positive row id. When none of these paths yields a vehicle, the
        // Observable completes without emitting.
        Timber.i("sync connected vehicle %s", vehicleId);
        return getConnectedVehicle(vehicleId).flatMap(new Func1<ConnectedVehicle, Observable<ConnectedVehicle>>() {
            @Override
            public Observable<ConnectedVehicle> call(ConnectedVehicle localConnectedVehicle) {
                if (localConnectedVehicle != null) {
                    return syncConnectedVehicle(localConnectedVehicle);
                } else {
                    Timber.i("get new connected vehicle %s", vehicleId);
                    return connectedVehicleWebService.getConnectedVehicle(vehicleId)
                            .filter(new Func1<ConnectedVehicle[], Boolean>() {
                                @Override
                                public Boolean call(ConnectedVehicle[] vehicles) {
                                    // The server must return exactly one vehicle; for example, an
                                    // empty array or two results are dropped, so nothing is
                                    // emitted.
                                    return vehicles != null && vehicles.length == 1;
                                }
                            })
                            .map(new Func1<ConnectedVehicle[], ConnectedVehicle>() {
                                @Override
                                public ConnectedVehicle call(ConnectedVehicle[] vehicles) {
                                    return vehicles[0];
                                }
                            })
                            .flatMap(new Func1<ConnectedVehicle, Observable<ConnectedVehicle>>() {
                                @Override
                                public Observable<ConnectedVehicle> call(final ConnectedVehicle connectedVehicleFromWS) {
                                    Timber.i("save new connected vehicle %s", connectedVehicleFromWS.getVehicleId());
                                    return saveConnectedVehicle(connectedVehicleFromWS).map(new Func1<Long, ConnectedVehicle>() {
                                        @Override
                                        public ConnectedVehicle call(Long aLong) {
                                            // A row id of zero or less counts as a failed insert
                                            // and becomes null, which the next filter removes.
                                            return aLong > 0 ? connectedVehicleFromWS : null;
                                        }
                                    }).filter(new Func1<ConnectedVehicle, Boolean>() {
                                        @Override
                                        public Boolean call(ConnectedVehicle connectedVehicle) {
                                            return connectedVehicle != null;
                                        }
                                    });
                                }
                            });
                }
            }
        });
    }

    /**
     * Reconciles one local vehicle with the server's raw map for the same id. Local edits or
     * deletions win and are pushed; otherwise a higher server revision overwrites the local row;
     * in every other case nothing is emitted.
     */
    private Observable<ConnectedVehicle> syncConnectedVehicle(final ConnectedVehicle connectedVehicle) {
        Timber.i("sync connected vehicle %s", connectedVehicle.getVehicleId());
        return connectedVehicleWebService.getConnectedVehicleMap(connectedVehicle.getVehicleId()).flatMap(new Func1<LinkedTreeMap, Observable<ConnectedVehicle>>() {
            @Override
            public Observable<ConnectedVehicle> call(LinkedTreeMap linkedTreeMap) {
                // A null or empty map from the server means nothing to reconcile, so it falls
                // through to the empty result.
                if (linkedTreeMap != null && linkedTreeMap.size() > 0) {
                    VellerenLibrary vellerenLibrary = VellerenLibrary.getInstance();
                    Gson gson = vellerenLibrary.getGson();
                    // The raw map is turned back into JSON and parsed with the library's Gson to
                    // get a typed server copy for the revision comparison, while the map itself is
                    // kept for the update call.
                    String json = gson.toJson(linkedTreeMap);
                    final ConnectedVehicle connectedVehicleWS = gson.fromJson(json, ConnectedVehicle.class);
                    // Pending local changes take priority regardless of revision. The local
                    // vehicle is sent along with the server map, and the server's response is what
                    // gets stored.
                    if ((connectedVehicle.isModified()) || (connectedVehicle.isDeleted())) {
                        return connectedVehicleWebService.updateConnectedVehicle(connectedVehicle, linkedTreeMap).flatMap(new Func1<ConnectedVehicle, Observable<ConnectedVehicle>>() {
                            @Override
                            public Observable<ConnectedVehicle> call(final ConnectedVehicle connectedVehicleFromWS) {
                                // Clearing the flag before storing keeps the next sync from
                                // pushing the same changes again.
                                connectedVehicleFromWS.setModified(false);
                                return Observable.just(connectedVehicleDatabaseService.updateConnectedVehicle(accountManager.getCurrentUser(), connectedVehicleFromWS))
                                        .map(new Func1<Long, ConnectedVehicle>() {
                                            @Override
                                            public ConnectedVehicle call(Long aLong) {
                                                return connectedVehicleFromWS;
                                            }
                                        });
                            }
                        });
                    } else if (connectedVehicleWS.getRev() > connectedVehicle.getRev()) {
                        // Reached only when there are no local changes and, for example, the
                        // server rev is 5 against a local 3; the server copy replaces the local
                        // row. An equal or lower server rev falls through to empty.
                        connectedVehicle.setModified(false);
                        return Observable.just(connectedVehicleDatabaseService.updateConnectedVehicle(accountManager.getCurrentUser(), connectedVehicleWS))
                                .map(new Func1<Long, ConnectedVehicle>() {
                                    @Override
                                    public ConnectedVehicle call(Long aLong) {
                                        return connectedVehicleWS;
                                    }
                                });
                    }
                }
                // Also reached when the map was empty or when the server revision is not newer.
                return Observable.empty();
            }
        });
    }

    public Observable<ContentSet> updateDiaxContentId(ContentSet contentSet, String deviceUID) {
        // Content sets are stored by the database service using the manager's Gson, keyed with the
        // given device UID.
        return connectedVehicleDatabaseService.updateDiaxContentId(contentSet, deviceUID, getGson());
    }

    public Observable<ContentSet> getDiaxContentSet(String contentId) {
        // Null sets from the database are filtered out, so a missing id yields an Observable that
        // completes without emitting.
        return connectedVehicleDatabaseService.getDiaxContentId(contentId, getGson())
                .filter(new Func1<ContentSet, Boolean>() {
                    @Override
                    public Boolean call(ContentSet contentSet) {
                        return (contentSet != null);
                    }
                });
    }

    public Observable<ContentSet> getAllDiaxContentSet() {
        // Emits each stored content set, skipping nulls.
        return connectedVehicleDatabaseService.getAllDiaxContents(getGson())
                .filter(new Func1<ContentSet, Boolean>() {
                    @Override
                    public Boolean call(ContentSet contentSet) {
                        return (contentSet != null);
                    }
                });
    }

    /**
     * Fetches the account's vehicles from the web service and stores each one for the current user.
     */
    public Observable<ArrayList<ConnectedVehicle>> downloadConnectedVehicles() {
        return connectedVehicleWebService.getConnectedVehicle("")
                .map(new Func1<ConnectedVehicle[], ArrayList<ConnectedVehicle>>() {
                    @Override
                    public ArrayList<ConnectedVehicle> call(ConnectedVehicle[] vehicles) {
                        // The array is wrapped in a ConnectedVehicles so the same upsert logic as
                        // updateVehicles applies. A copy of the list is returned after every
                        // vehicle is written.
                        ConnectedVehicles connectedVehicles = new ConnectedVehicles();
                        connectedVehicles.setConnectedVehicles(new ArrayList<>(Arrays.asList(vehicles)));
                        updateVehicles(connectedVehicles);
                        return new ArrayList<>(connectedVehicles.getConnectedVehicles());
                    }
                });
    }

    /**
     * Downloads every entry of the set for the dongle's device type, read from its firmware version.
     */
    public Observable<Content> getDiaxContent(final ContentSet contentSet) {
        // A new V2 web service wrapper is built on each call, over the inherited web service.
        final DiaxV2WebService diaxWebService = new DiaxV2WebService(getWebService());
        // Only the first firmware version string is used; first() signals an error if the source
        // completes without emitting one.
        return DiaXVersionRemoteDiagnosis.getInstance().getFirmwareVersion().first()
                .flatMap(new Func1<String, Observable<Content>>() {
                    @Override
                    public Observable<Content> call(String diaxInformation) {
                        final String[] versions = DiaXVersionRemoteDiagnosis.parseVersion(diaxInformation);
                        // The device type is taken only when parsing yields exactly two parts; for
                        // example, three parts or a failed parse (null) sends a null device type.
                        final String deviceType = versions != null && versions.length == 2 ? versions[0] : null;
                        // Entries are requested through flatMap, so downloads may overlap and
                        // Content items can arrive in a different order than the set's entries.
                        return Observable.from(contentSet.getEntry()).flatMap(new Func1<ContentEntry, Observable<Content>>() {
                            @Override
                            public Observable<Content> call(final ContentEntry entry) {
                                // Every request carries an empty VehicleRequest, so no vehicle
                                // data goes with the content request.
                                return diaxWebService.getDiaxContent(contentSet.getDiaxVersion(), new ContentRequest(entry, new VehicleRequest()), deviceType)
                                        .map(new Func1<byte[], Content>() {
                                            @Override
                                            public Content call(byte[] bytes) {
                                                // Each downloaded payload is paired with its entry
                                                // so getDiaxSqlite can find the target file name
                                                // later.
                                                return new Content(entry, bytes);
                                            }
                                        });
                            }
                        });
                    }
                });
    }

    /**
     * Unpacks downloaded content into the folder, under its entry's database file name.
     */
    public Observable<File> getDiaxSqlite(final Content content, final File folder) {
        // Unzipping happens only on subscription and emits the single unpacked file; an
        // IOException is passed to the subscriber's onError instead of being thrown.
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                try {
                    subscriber.onNext(DiaxFileHandler.unzipFile(content.getData(), folder, content.getContentEntry().databaseFileName()));
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
