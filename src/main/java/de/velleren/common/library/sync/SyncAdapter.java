/*
 * Runs one account sync by building RxJava chains for health checks, vehicles, trips, refuelings,
 * and stored errors and DTCs. It merges them and blocks the sync thread on a latch until the
 * merged chain ends. The providers come from the injector context at construction and are shared
 * by every run. The latest run's subscription is kept so that onSyncCanceled can unsubscribe it,
 * which also releases the latch and lets onPerformSync return. Progress items are only logged; the
 * only value written to SyncResult is the I/O exception count on a chain error.
 */
package de.velleren.common.library.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import java.util.concurrent.CountDownLatch;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.RefuelDataProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.dongle.dtc.IdentifixFunc;
import de.velleren.common.library.model.carhealth.Identifix;
import de.velleren.common.library.sync.manager.FuelSyncManager;
import de.velleren.common.library.sync.manager.TripSyncManager;
import de.velleren.common.library.sync.manager.VehicleSyncManager;
import de.velleren.common.library.tools.ProvidersContainer;
import de.velleren.common.library.tools.ProvidersInjector;
import de.velleren.common.library.tools.rx.SubjectObserver;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

    private GarageVehicleProvider garageVehicleProvider;
    private ConnectedVehicleProvider connectedVehicleProvider;
    private TripDataProvider tripDataProvider;
    private RefuelDataProvider refuelDataProvider;
    private ErrorProvider errorProvider;

    private ContentResolver contentResolver = null;
    /**
     * Holds the subscription of the most recent onPerformSync run. onSyncCanceled unsubscribes it,
     * and the next run overwrites it.
     */
    private Subscription syncSubscription = null;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        contentResolver = context.getContentResolver();
        initProviders(context);
    }

    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs, ContentResolver contentResolver) {
        super(context, autoInitialize, allowParallelSyncs);
        this.contentResolver = contentResolver;
        initProviders(context);
    }

    private void initProviders(Context context) {
        // The context must implement ProvidersInjector, or this cast throws ClassCastException.
        // SyncService passes the application context, so the application object has to provide it.
        ProvidersContainer providersContainer = ((ProvidersInjector) context).getProviders();
        garageVehicleProvider = providersContainer.getGarageVehicleProvider();
        connectedVehicleProvider = providersContainer.getConnectedVehicleProvider();
        errorProvider = providersContainer.getErrorProvider();
        tripDataProvider = providersContainer.getTripDataProvider();
        refuelDataProvider = providersContainer.getRefuelDataProvider();
    }

    /**
     * Waits until the chain terminates or is cancelled. A failed chain is counted in
     * syncResult.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, final SyncResult syncResult) {
        Timber.i("Performing sync!");

        Observable observable = errorProvider.syncHealthChecks();
        VehicleSyncManager vehicleSyncManager = new VehicleSyncManager(getContext(), garageVehicleProvider, connectedVehicleProvider);
        Observable vehiclesSyncObservable = vehicleSyncManager.sync();
        // merge subscribes to every source at once. It ends the whole chain on the first error
        // from any source that has no error handler of its own.
        Observable orChain = Observable.merge(observable, vehiclesSyncObservable);

        TripSyncManager tripSyncManager = new TripSyncManager(getContext(), tripDataProvider);
        Observable tripSyncObservable = tripSyncManager.sync();
        orChain = Observable.merge(orChain, tripSyncObservable);

        FuelSyncManager fuelSyncManager = new FuelSyncManager(getContext(), refuelDataProvider);
        Observable fuelSyncObservable = fuelSyncManager.sync();
        orChain = Observable.merge(orChain, fuelSyncObservable);

        // Garage vehicles are read here, while the chain is built, not when it is subscribed.
        // Errors are logged and swallowed, so a failed error sync completes empty instead of
        // failing the merged chain.
        Observable errorsSyncObservable = errorProvider.syncErrors(garageVehicleProvider.getAllGarageVehicles())
                .doOnError(new Action1<Throwable>() {
                    public void call(Throwable throwable) {
                        Timber.i(throwable, "Error sync failed!");
                    }
                })
                .onErrorResumeNext(Observable.empty());

        // This stub ignores the description and returns the same Observable.empty() for every code.
        IdentifixFunc identifixTask = new IdentifixFunc() {
            public Observable<Identifix[]> getIdentifix(String description) {
                return Observable.empty();
            }
        };
        Observable dtcsSyncObservable = errorProvider.syncDtcs(garageVehicleProvider, identifixTask)
                .doOnError(new Action1<Throwable>() {
                    public void call(Throwable throwable) {
                        Timber.i(throwable, "Dtc sync failed!");
                    }
                })
                .onErrorResumeNext(Observable.empty());

        // concat starts the DTC sync only after the error sync completes. Both swallow their
        // errors, so a failed error sync still lets the DTC sync run.
        Observable orErrorsChain = Observable.concat(errorsSyncObservable, dtcsSyncObservable);


        orChain = Observable.merge(orChain, orErrorsChain);

        // Either termination or unsubscription counts this down. A second countDown at zero does
        // nothing, so both hooks can share one action.
        final CountDownLatch syncDone = new CountDownLatch(1);
        Action0 release = new Action0() {
            public void call() {
                syncDone.countDown();
            }
        };
        // Schedulers.immediate() subscribes on the sync thread itself. Sources that work
        // synchronously may finish before subscribe returns, and await then returns at once.
        Subscription subscription = orChain.subscribeOn(Schedulers.immediate())
                .doOnError(new Action1<Throwable>() {
                    public void call(Throwable throwable) {
                        // Errors from the error and DTC parts never reach this point, because they
                        // resume empty.
                        syncResult.stats.numIoExceptions++;
                    }
                })
                .doOnTerminate(release)
                .doOnUnsubscribe(release)
                .subscribe(new SubjectObserver<SyncStatus>("sync") {
                    public void onNext(SyncStatus status) {
                        if (status != null) {
                            Timber.i("sync status %s for %s", status.getSyncType(), Float.valueOf(status.getProgress()));
                        } else {
                            Timber.i("sync status null");
                        }
                    }
                });
        syncSubscription = subscription;
        try {
            // Blocks the framework's sync thread until release runs, so onPerformSync returns only
            // after the whole chain has ended.
            syncDone.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and unsubscribes, so the chain stops instead of running
            // on after the method returns.
            Thread.currentThread().interrupt();
            subscription.unsubscribe();
        }
    }

    @Override
    public void onSyncCanceled() {
        super.onSyncCanceled();
        // Unsubscribing fires doOnUnsubscribe, which counts down the latch so that a waiting
        // onPerformSync returns.
        if (syncSubscription != null) {
            syncSubscription.unsubscribe();
        }

    }
}
