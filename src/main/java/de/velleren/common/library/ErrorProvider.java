/*
 * Exposes error, DTC and vehicle health-check operations as a facade over one ErrorManager, built
 * from the web service, database and Gson of a VellerenLibrary plus the account manager of the
 * static library instance. Most methods forward straight to that manager and return its RxJava
 * Observable unchanged. The others reshape the result: the latest-health-check methods reduce each
 * list to its first entry, and getDtcDescription and getDtcFix put a local query ahead of a remote
 * request and supply a default when nothing arrives. A shared object is created lazily by
 * getInstance, which needs VellerenLibrary to have been constructed.
 */
package de.velleren.common.library;

import de.velleren.common.library.dongle.dtc.IdentifixFunc;
import de.velleren.common.library.managers.ErrorManager;
import de.velleren.common.library.model.carhealth.Dtc;
import de.velleren.common.library.model.carhealth.Error;
import de.velleren.common.library.model.carhealth.Identifix;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleHealthCheck;
import de.velleren.common.library.model.dongle.DtcDiax;
import de.velleren.common.library.sync.SyncStatus;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

public class ErrorProvider {

    /**
     * Set only by getInstance; objects made with either public constructor stay separate and never
     * replace it.
     */
    private static ErrorProvider instance;

    /**
     * Every operation of this class runs through this manager, fixed at construction, so a
     * provider keeps the dependencies that existed when it was built.
     */
    private final ErrorManager errorManager;

    /**
     * Requires VellerenLibrary to be constructed first, because every dependency comes from its
     * static instance.
     */
    public ErrorProvider() {
        // Built from the static library instance, like the object getInstance creates, but this
        // object is not stored as the shared instance.
        this.errorManager = new ErrorManager(
                VellerenLibrary.getInstance().getWebService(),
                VellerenLibrary.getInstance().getDatabase(),
                VellerenLibrary.getInstance().getGson(),
                VellerenLibrary.getInstance().getAccountDataProvider().getAccountManager()
        );
    }

    /**
     * The account manager always comes from VellerenLibrary.getInstance(), even when a different
     * library is passed in.
     */
    public ErrorProvider(VellerenLibrary library) {
        this.errorManager = new ErrorManager(
                library.getWebService(),
                library.getDatabase(),
                library.getGson(),
                VellerenLibrary.getInstance().getAccountDataProvider().getAccountManager()
        );
    }

    public static ErrorProvider getInstance() {
        if (instance == null) {
            // Built from whatever VellerenLibrary instance exists at the first call; later calls
            // return this same object even if a new library is constructed afterwards.
            instance = new ErrorProvider(VellerenLibrary.getInstance());
        }
        return instance;
    }

    public Observable<Boolean> updateErrors(List<DtcDiax> dtcs, String vin) {
        return errorManager.updateErrors(dtcs, vin);
    }

    public Observable<List<Error>> getErrorsActualForVehicle(String vehicleId) {
        return errorManager.getErrorsActualForVehicle(vehicleId);
    }

    public Observable<List<Error>> getErrorsFixedForVehicle(String vehicleId) {
        return errorManager.getErrorsFixedForVehicle(vehicleId);
    }

    public Observable<List<Error>> getAllErrorsByVehicle(String vehicleId) {
        return errorManager.getAllErrorsByVehicle(vehicleId);
    }

    public Observable<List<Error>> getAllErrorsWithHistoryByVehicle(String vehicleId) {
        return errorManager.getAllErrorsWithHistoryByVehicle(vehicleId);
    }

    public Observable<Error> getErrorByUUID(String uuid) {
        return errorManager.getErrorByUUID(uuid);
    }

    public Observable<List<VehicleHealthCheck>> getHealthChecks(String vid, String vin) {
        return errorManager.getHealthChecks(vid, vin);
    }

    /**
     * This method uses the vid and VIN to find the latest {@link VehicleHealthCheck}.
     *
     * @param vid the vehicle id
     * @param vin the vehicle vin
     * @return the first health check, or an empty Observable when there is none
     */
    public Observable<VehicleHealthCheck> getLatestHealthCheck(String vid, String vin) {
        // flatMap turns each list the manager emits into at most one health check, so a source
        // emitting several lists yields one entry per non-empty list.
        return errorManager.getHealthChecks(vid, vin).flatMap(
                new Func1<List<VehicleHealthCheck>, Observable<VehicleHealthCheck>>() {
                    @Override
                    public Observable<VehicleHealthCheck> call(List<VehicleHealthCheck> vehicleHealthChecks) {
                        // An empty list completes without items instead of reaching get(0), which
                        // would throw IndexOutOfBoundsException.
                        if (vehicleHealthChecks.size() == 0) {
                            return Observable.empty();
                        } else {
                            // Index 0 is treated as the latest, so the result depends on the order
                            // in which the manager returns the checks.
                            return Observable.just(vehicleHealthChecks.get(0));
                        }
                    }
                }
        );
    }

    /**
     * This method uses the vid to find the latest {@link VehicleHealthCheck}.
     *
     * @param vid the vehicle id
     * @return the first health check of each non-empty list
     */
    public Observable<VehicleHealthCheck> getLatestHealthCheck(String vid) {
        // Unlike the vid-and-VIN overload, this one also drops null lists, so the flatMap below
        // only sees lists with at least one entry.
        return errorManager.getHealthChecks(vid)
                .filter(new Func1<List<VehicleHealthCheck>, Boolean>() {
                    @Override
                    public Boolean call(List<VehicleHealthCheck> vehicleHealthChecks) {
                        return vehicleHealthChecks != null && vehicleHealthChecks.size() > 0;
                    }
                })
                .flatMap(new Func1<List<VehicleHealthCheck>, Observable<VehicleHealthCheck>>() {
                    @Override
                    public Observable<VehicleHealthCheck> call(List<VehicleHealthCheck> vehicleHealthChecks) {
                        return Observable.just(vehicleHealthChecks.get(0));
                    }
                });
    }

    /**
     * Saves a successful health check.
     *
     * @param vid  vehicle identification id
     */
    public void saveOkHealthCheck(long date, String vid, String vin, int mail) {
        this.errorManager.saveOkVehicleHealthCheck(date, vid, vin, mail);
    }

    /**
     * Saving a successful health check only by vid.
     *
     * @param vid  vehicle identification id
     */
    public void saveOkHealthCheck(long date, String vid, int mail) {
        this.errorManager.saveOkVehicleHealthCheck(date, vid, mail);
    }

    /**
     * Delete a successful health check
     *
     * @param vid  vehicle identification id
     */
    public void deleteOkHealthCheck(long date, String vid, String vin) {
        this.errorManager.deleteOkHealthCheck(date, vid, vin);
    }

    /**
     * Delete a successful health check without vin
     *
     * @param vid  vehicle identification id
     */
    public void deleteOkHealthCheck(long date, String vid) {
        this.errorManager.deleteOkHealthCheck(date, vid);
    }

    public Observable<Integer> deleteAllHealthChecksByVid(String vid) {
        return errorManager.deleteAllHealthChecksByVid(vid);
    }

    public Observable<Error> firstOfError(Error error) {
        return errorManager.firstOfError(error);
    }

    public Observable<Error> lastOfError(Error error) {
        return errorManager.lastOfError(error);
    }

    public Observable<SyncStatus> syncHealthChecks() {
        return errorManager.syncHealthChecks();
    }

    public Observable<SyncStatus> syncErrors(Observable<GarageVehicle> vehicles) {
        return errorManager.syncErrors(vehicles);
    }

    /**
     * Runs the DTC update for every vehicle that getAllGarageVehicles emits from the stored
     * garage; with no vehicles the manager receives an empty stream.
     */
    public Observable<SyncStatus> syncDtcs(GarageVehicleProvider garageVehicleProvider, IdentifixFunc garageVehicleIdentifixFunc) {
        return errorManager.updateErrorsWithDtc(garageVehicleProvider.getAllGarageVehicles(), garageVehicleIdentifixFunc);
    }

    public Observable<SyncStatus> syncDtcs(GarageVehicle vehicle, IdentifixFunc garageVehicleIdentifixFunc) {
        // Same update as the overload above, limited to one vehicle wrapped in a single-item
        // stream.
        return errorManager.updateErrorsWithDtc(Observable.just(vehicle), garageVehicleIdentifixFunc);
    }

    public Observable<Long> saveError(Error error) {
        return errorManager.saveError(error);
    }

    public Observable<Long> saveDtc(Dtc p){
        return errorManager.saveDtc(p);
    }

    public Observable<Long> deleteAllDtc(){
        return errorManager.deleteAllDtc();
    }

    public Observable<Boolean> removeErrorsFromVehicle(String vin) {
        return errorManager.removeErrorsFromVehicle(vin);
    }

    public Observable<Integer> deleteAllErrorsByVid(String vid) {
        return errorManager.deleteAllErrorsByVid(vid);
    }

    public Observable<Dtc> getDtcDescription(String dtcCode) {
        // concat subscribes to the remote request only after the local query completes and emits
        // both sources' items in that order, so stored descriptions come first and the request
        // still runs afterwards. If neither emits, or an error ends the stream before any item,
        // subscribers get one null Dtc: an empty local query followed by a failed request yields
        // exactly one null. Items emitted before an error are kept, and no null follows them.
        return Observable.concat(
                errorManager.queryDtcDescription(dtcCode),
                errorManager.makeDtcDescriptionRequest(dtcCode)
                        .flatMap(new Func1<Dtc[], Observable<Dtc>>() {
                            @Override
                            public Observable<Dtc> call(Dtc[] dtcs) {
                                // Flattens the array returned by the request into single Dtc items
                                // so both halves of concat emit the same type.
                                return Observable.from(dtcs);
                            }
                        })).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Only logged at info level; the step below then swallows the error.
                Timber.i(throwable, "Dtc description thrown error! If it's other than network error, it should be investigated.");
            }
        })
                .onErrorResumeNext(Observable.empty())// errors end in an empty result
                .defaultIfEmpty((Dtc) null);
    }

    public Observable<Identifix[]> getDtcFix(String aaiaVehId, String dtcCode) {

        long aaiaVehicleId;
        try {
            // Long.parseLong throws NumberFormatException for null or non-numeric input such as
            // "12a", which is caught below.
            aaiaVehicleId = Long.parseLong(aaiaVehId);
        } catch (Throwable e) {
            Timber.i(e, "Could not parse aaiaVehicleId into long! Value was: " + aaiaVehId);
            // This path completes with no items at all, not with the zero-length array default
            // used below.
            return Observable.empty();// prevent continuing with fix
        }

        // Local query first, then the remote request once the query completes; if neither emits,
        // subscribers get one zero-length Identifix array. Errors from either source are not
        // caught here and reach the subscriber.
        return Observable.concat(
                errorManager.queryDtcFixDescription(dtcCode, aaiaVehicleId),
                errorManager.makeDtcFixRequest(aaiaVehicleId, dtcCode)).defaultIfEmpty(new Identifix[0]);
    }
}
