/*
 * Runs the app's data sync from one status stream. Callers push a request status through
 * scheduleContentUpdate. A subscription set up in the constructor reacts to it by running
 * synchronizeVehiclesContents on an I/O thread, then pushes END or SYNC_FAILED back into the same
 * stream on the main thread. synchronizeVehiclesContents chains the per-area syncs in a fixed
 * order, swallowing the errors of most parts so later parts still run, and reports whether any
 * part emitted a value. isSyncInProgress exposes that same stream reduced to changes of the
 * terminal flag.
 */
package de.velleren.common.library.managers;

import android.content.Context;
import android.widget.Toast;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.CostProvider;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.RefuelDataProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.dongle.dtc.IdentifixFunc;
import de.velleren.common.library.managers.mileage.MileageManager;
import de.velleren.common.library.model.carhealth.Identifix;
import de.velleren.common.library.sync.SyncStatus;
import de.velleren.common.library.sync.SyncType;
import de.velleren.common.library.sync.manager.FuelSyncManager;
import de.velleren.common.library.sync.manager.TripSyncManager;
import de.velleren.common.library.sync.manager.VehicleSyncManager;
import de.velleren.common.library.tools.Utils;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.operators.OperatorToObservableList;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

/**
 * Synchronizes backend's data with local one.
 */
public class SyncManager
{

    /**
     * Shared error logger for the optional sync parts. It is paired with
     * onErrorResumeNext(Observable.empty()), so a failing part only logs at info level and the
     * chain moves on to the next part.
     */
    public static final Action1<Throwable> SYNC_ON_ERROR =  new Action1<Throwable>()
    {
        @Override
        public final void call(Throwable throwable)
        {
            Timber.i(throwable, "Error while synchronizing one of the elements!");
        }
    };

    /**
     * Status of all syncs which are invoked by this class
     */
    BehaviorSubject<SyncStatus> status = BehaviorSubject.create(new SyncStatus(SyncType.IDLE));

    /**
     * Derived from status: distinctUntilChanged keyed on the terminal flag lets a value through
     * only when that flag flips, and the map turns a non-terminal type into true. Because status
     * is a BehaviorSubject, a new subscriber first gets the value for the current status.
     */
    private final Observable<Boolean> isSyncInProgress;
    /**
     * Created in the constructor, this subscription turns each accepted request status into a sync
     * run.
     */
    private final Subscription disposable;

    private GarageVehicleProvider garageVehicleProvider;
    private ErrorProvider errorProvider;
    private RefuelDataProvider refuelDataProvider;
    private TripDataProvider tripDataProvider;
    private CostProvider costProvider;
    private Context context;

    private FuelSyncManager fuelSyncManager;
    private VehicleSyncManager vehicleSyncManager;
    private TripSyncManager tripSyncManager;

    /**
     * Holds the latest sync run started by the request subscriber. It is replaced on every new run
     * and is checked only to log when the previous run has not finished.
     */
    Subscription syncDisposable;
    private MileageManager mileageManager;

    /**
     * ConnectedVehicleProvider is used only to build the vehicle sync manager. The subscriptions
     * at the end of the constructor start reacting to status right away.
     */
    public SyncManager(GarageVehicleProvider carProvider, ErrorProvider errorProvider,
                       RefuelDataProvider refuelDataProvider, TripDataProvider tripDataProvider,
                       Context context, ConnectedVehicleProvider connectedVehicleProvider,
                       MileageManager mileageManager, CostProvider costProvider)
    {
        this.garageVehicleProvider = carProvider;
        this.errorProvider = errorProvider;
        this.refuelDataProvider = refuelDataProvider;
        this.tripDataProvider = tripDataProvider;
        this.costProvider = costProvider;
        this.context = context;
        this.mileageManager = mileageManager;
        // The three per-area managers are built before the request subscription below, so they
        // exist before any sync can start.
        fuelSyncManager = new FuelSyncManager(context, refuelDataProvider);
        vehicleSyncManager = new VehicleSyncManager(context, carProvider, connectedVehicleProvider);
        tripSyncManager = new TripSyncManager(context, tripDataProvider);

        isSyncInProgress = status.distinctUntilChanged(new Func1<SyncStatus, Boolean>()
        {
            @Override
            public Boolean call(SyncStatus syncStatus)
            {
                return syncStatus.getSyncType().terminal;
            }
        }).map(new Func1<SyncStatus, Boolean>()
        {
            @Override
            public Boolean call(SyncStatus syncStatus)
            {
                return !syncStatus.getSyncType().terminal;
            }
        });

        // Uses the same terminal-flag keying as isSyncInProgress. A request arriving while the
        // status is still non-terminal, e.g. ALL followed by ALL_WITH_CARS before END, is dropped,
        // so at most one request per change from terminal to non-terminal starts a sync.
        disposable = status.distinctUntilChanged(new Func1<SyncStatus, Boolean>()
        {
            @Override
            public Boolean call(SyncStatus syncStatus)
            {
                return syncStatus.getSyncType().terminal;
            }
        }).filter(new Func1<SyncStatus, Boolean>()
        {
            @Override
            public Boolean call(SyncStatus syncStatus)
            {
                // Only non-terminal request types start a run. NO_INTERNET is excluded here, so
                // the offline path in scheduleContentUpdate never triggers a sync.
                return !syncStatus.getSyncType().terminal && !syncStatus.getSyncType().equals(SyncType.NO_INTERNET);
            }
        }).observeOn(Schedulers.newThread()).subscribe(new Action1<SyncStatus>()
        {
            @Override
            public void call(SyncStatus syncStatus)
            {
                // This check only logs; the new run still starts and the old reference is
                // overwritten.
                if (syncDisposable != null && !syncDisposable.isUnsubscribed())
                {
                    Timber.e("Sync reference is still running! This is no good!");
                }
                // ALL_WITH_CARS adds the vehicle sync step, and any other accepted type, such as
                // ALL, skips it. The work runs on an I/O thread and the resulting status is pushed
                // from the main thread.
                syncDisposable = synchronizeVehiclesContents(syncStatus.getSyncType().equals(SyncType.ALL_WITH_CARS)).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).doOnError(new Action1<Throwable>()
                        {
                            @Override
                            public void call(Throwable throwable)
                            {
                                // An error reaching here marks the run as failed, for example one
                                // from the vehicle sync, which has no error handling of its own.
                                // onErrorResumeNext then completes quietly, so no END follows.
                                status.onNext(new SyncStatus(SyncType.SYNC_FAILED));
                                Timber.i(throwable, "During sync occurred error!");
                            }
                        })
                        .onErrorResumeNext(Observable.empty())
                        .subscribe(new Action1<Boolean>()
                        {
                            @Override
                            public void call(Boolean val)
                            {
                                // The chain yields a single Boolean, so END is emitted once per
                                // successful run whether that value is true or false.
                                status.onNext(new SyncStatus(SyncType.END));
                            }
                        });
            }
        });
    }

    public Observable<Boolean> isSyncInProgress()
    {
        return isSyncInProgress;
    }

    /**
     * Combines all per-area syncs into one result. The garage vehicle list is read when each part
     * that needs it is subscribed, so it reflects the vehicle sync that runs before.
     */
    public Observable<Boolean> synchronizeVehiclesContents(boolean syncCars)
    {
        // concat subscribes the parts one after another: vehicles, trips then mileage, fuel
        // prices, errors then DTCs, health checks, fuel book. Each getAllGarageVehicles argument
        // is evaluated while this chain is built, when the method is called, not when its part is
        // subscribed. Only the vehicle step lets its error end the whole chain; every other step
        // logs and swallows its own.
        return Observable.concat(
                syncCars ? vehicleSyncManager.sync() : Observable.empty(),
                Observable.concat(tripSyncManager.sync(), mileageManager.sync(garageVehicleProvider.getAllGarageVehicles()))
                        .doOnError(SYNC_ON_ERROR)
                        .onErrorResumeNext(Observable.empty())
                        .map(new Func1<Object, SyncStatus>()
                        {
                            @Override
                            public SyncStatus call(Object o)
                            {
                                // Every item from trips or mileage becomes a TRIPS_MILEAGE entry.
                                // An error in the trip sync also ends this pair, so mileage is
                                // skipped for that run.
                                return new SyncStatus(SyncType.TRIPS_MILEAGE);
                            }
                        }),
                costProvider.syncPrices(garageVehicleProvider.getAllGarageVehicles())
                        .doOnSubscribe(new Action0()
                        {
                            @Override
                            public void call()
                            {
                                Timber.d("Starting synchronization of fuel price!");
                            }
                        })
                        .doOnError(SYNC_ON_ERROR)
                        .onErrorResumeNext(Observable.empty()),
                Observable.concat(
                        errorProvider.syncErrors(garageVehicleProvider.getAllGarageVehicles())
                                .doOnSubscribe(new Action0()
                                {
                                    @Override
                                    public void call()
                                    {
                                        Timber.d("Starting synchronization of errors!");
                                    }
                                })
                                .doOnError(SYNC_ON_ERROR)
                                .onErrorResumeNext(Observable.empty())
                        ,
                        errorProvider.syncDtcs(garageVehicleProvider,
                                new IdentifixFunc()
                                {
                                    @Override
                                    public Observable<Identifix[]> getIdentifix(String id)
                                    {
                                        return Observable.empty();
                                    }
                                })
                                .doOnError(SYNC_ON_ERROR)
                                .onErrorResumeNext(Observable.empty())
                                .doOnSubscribe(new Action0()
                                {
                                    @Override
                                    public void call()
                                    {
                                        Timber.d("Starting synchronization of dtcs!");
                                    }
                                })
                ),
                errorProvider.syncHealthChecks()
                        .doOnSubscribe(new Action0()
                        {
                            @Override
                            public void call()
                            {
                                Timber.d("Starting synchronization of health checks!");
                            }
                        })
                        .doOnError(SYNC_ON_ERROR)
                        .onErrorResumeNext(Observable.empty()),
                fuelSyncManager.sync().doOnSubscribe(new Action0()
                {
                    @Override
                    public void call()
                    {
                        // The fuel book runs last, so any status it emits is the final entry in
                        // the collected list.
                        Timber.d("Starting synchronization of fuelbook!");
                    }
                }).doOnError(SYNC_ON_ERROR).onErrorResumeNext(Observable.empty())
        )
                .lift(OperatorToObservableList.<SyncStatus>instance())
                .map(new Func1<List<SyncStatus>, Boolean>()
                {
                    @Override
                    public Boolean call(List<SyncStatus> syncStatuses)
                    {
                        Timber.i("Following " + syncStatuses.size() + " have synchronized:" + syncStatuses.toString());
                        // The whole sequence is collected into one list first, so this runs once,
                        // after every part has finished. For example, if every part failed or
                        // emitted nothing, the list is empty and the result is false, while a
                        // single emitted status from any part makes it true.
                        boolean wasSynchronizationSuccessful = syncStatuses.size() > 0 ? true : false;
                        if (wasSynchronizationSuccessful)
                        {
                            Timber.d("Synchronized successfully! Synchronized elements: " + syncStatuses.toString());
                        }
                        else
                        {
                            Timber.d("There was an error during synchronization");
                        }

                        return wasSynchronizationSuccessful;
                    }
                });
    }

    public void scheduleContentUpdate(boolean cars, int noInternetToastResource)
    {
        Timber.d("Invoking synchronization!");

        // Without a network no request is sent: NO_INTERNET is pushed and then IDLE, so listeners
        // see the offline notice and the status ends back at IDLE.
        if (!Utils.isNetworkAvailable(context))
        {
            // Toast.makeText needs a thread with a Looper, so on the offline path this method must
            // run on the main thread or another Looper thread.
            Toast msg = Toast.makeText(context, noInternetToastResource, Toast.LENGTH_LONG);
            msg.show();
            Timber.d("Internet is not available in order to perform synchronization!");
            status.onNext(new SyncStatus(SyncType.NO_INTERNET));
            status.onNext(new SyncStatus(SyncType.IDLE));
        }
        else
        {
            // Pushing the request is all this branch does; the constructor's subscriber starts the
            // run asynchronously. The request is ignored if the status is still non-terminal from
            // an earlier request.
            status.onNext(new SyncStatus(cars ? SyncType.ALL_WITH_CARS : SyncType.ALL));
        }
    }

}
