/*
 * ErrorManager keeps a vehicle's diagnostic trouble code errors and its daily health checks in the
 * local database and syncs both with web services. It also fetches DTC descriptions and fix
 * records and stores them locally. The constructor builds one web or database service per area
 * over the shared WebService and database. The readers wrap database queries in Observables and
 * attach the stored Dtc model to each error. updateErrors merges a fresh dongle reading into the
 * open errors. The sync methods insert unknown remote records locally and upload the local records
 * the server did not return.
 */
package de.velleren.common.library.managers;

import com.google.gson.Gson;

import de.velleren.common.library.dongle.dtc.IdentifixFunc;
import de.velleren.common.library.managers.services.databaseservice.DatabaseService;
import de.velleren.common.library.managers.services.databaseservice.ErrorDatabaseService;
import de.velleren.common.library.managers.services.databaseservice.HealthChecksDatabaseService;
import de.velleren.common.library.managers.services.webservice.DtcWebService;
import de.velleren.common.library.managers.services.webservice.ErrorWebService;
import de.velleren.common.library.managers.services.webservice.VehicleCheckWebService;
import de.velleren.common.library.managers.services.webservice.WebService;
import de.velleren.common.library.model.carhealth.Dtc;
import de.velleren.common.library.model.carhealth.DtcDescriptionRequest;
import de.velleren.common.library.model.carhealth.DtcFixRequest;
import de.velleren.common.library.model.carhealth.Error;
import de.velleren.common.library.model.carhealth.Identifix;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleHealthCheck;
import de.velleren.common.library.model.dongle.DtcDiax;
import de.velleren.common.library.sync.SyncStatus;
import de.velleren.common.library.sync.SyncType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.internal.operators.OperatorAll;

import timber.log.Timber;

/**
 * Manager responsible for manipulating errors in database, etc.
 */
public class ErrorManager extends BaseManager
{
    /**
     * These five services are built in the constructor. All of them share the one WebService or
     * the one database handle; none is replaced afterwards.
     */
    ErrorWebService errorWebService;
    ErrorDatabaseService errorDatabaseService;
    HealthChecksDatabaseService checksDatabase;
    VehicleCheckWebService checkWebService;
    DtcWebService dtcWebService;
    /**
     * Supplies the current user's id for the overloads that take no userId; the id is read on each
     * call, never cached.
     */
    final AccountManager accountManager;

    public ErrorManager(WebService webService, DatabaseService databaseService, Gson gson,
                        final AccountManager accountManager)
    {
        super(webService, databaseService, gson);
        this.accountManager = accountManager;

        errorWebService = new ErrorWebService(webService);
        // Both database services wrap the same database object from databaseService.
        errorDatabaseService = new ErrorDatabaseService(databaseService.getDatabase());
        checksDatabase = new HealthChecksDatabaseService(databaseService.getDatabase());
        checkWebService = new VehicleCheckWebService(webService);
        dtcWebService = new DtcWebService(webService);
    }

    /**
     * The query runs on each subscription, not when this method is called. The four error readers
     * differ only in the two flags passed to getErrorsForVehicle: (false, false), (true, false),
     * (null, false) and (null, null).
     */
    public Observable<List<Error>> getErrorsActualForVehicle(final String vehicleId)
    {
        return Observable.create((Observable.OnSubscribe<List<Error>>) subscriber -> {
            List<Error> errorsVehicle = errorDatabaseService.getErrorsForVehicle(vehicleId, false, false);
            if (errorsVehicle != null && errorsVehicle.size() > 0)
            {
                for (Error error : errorsVehicle)
                {
                    findDtcForError(error);
                }
            }
            // A null result from the database is emitted as-is, so subscribers must handle a null
            // list.
            subscriber.onNext(errorsVehicle);
            subscriber.onCompleted();
        });
    }

    public Observable<List<Error>> getErrorsFixedForVehicle(final String vehicleId)
    {
        return Observable.create((Observable.OnSubscribe<List<Error>>) subscriber -> {
            List<Error> errorsVehicle = errorDatabaseService.getErrorsForVehicle(vehicleId, true, false);
            if (errorsVehicle != null)
            {
                for (Error error : errorsVehicle)
                {
                    findDtcForError(error);
                }
            }
            subscriber.onNext(errorsVehicle);
            subscriber.onCompleted();
        });
    }

    public Observable<List<Error>> getAllErrorsByVehicle(final String vehicleId)
    {
        return Observable.create((Observable.OnSubscribe<List<Error>>) subscriber -> {
            List<Error> errorsVehicle = errorDatabaseService.getErrorsForVehicle(vehicleId, null, false);
            if (errorsVehicle != null)
            {
                for (Error error : errorsVehicle)
                {
                    // Only errors without a parent uuid get their Dtc model attached; child
                    // records are emitted without it.
                    if (error.getParentUUID() == null || error.getParentUUID().equals(""))
                    {
                        findDtcForError(error);
                    }
                }
            }
            subscriber.onNext(errorsVehicle);
            subscriber.onCompleted();
        });
    }

    public Observable<List<Error>> getAllErrorsWithHistoryByVehicle(final String vehicleId)
    {
        return Observable.create((Observable.OnSubscribe<List<Error>>) subscriber -> {
            List<Error> errorsVehicle = errorDatabaseService.getErrorsForVehicle(vehicleId, null, null);
            if (errorsVehicle != null)
            {
                for (Error error : errorsVehicle)
                {
                    if (error.getParentUUID() == null || error.getParentUUID().equals(""))
                    {
                        findDtcForError(error);
                    }
                }
            }
            subscriber.onNext(errorsVehicle);
            subscriber.onCompleted();
        });
    }

    /**
     * Merges one dongle reading into the stored errors. A code that matches an open error is
     * stored as a child of it, an unknown code becomes a new open error, and each open error
     * missing from the reading is marked fixed. Example: open P0300 and P0171, reading P0300 and
     * P0420. P0300 is inserted as a child of the open P0300, P0420 is inserted as new, and P0171
     * is updated to fixed.
     */
    public Observable<Boolean> updateErrors(final List<DtcDiax> dtcsDiax, String vehicleId)
    {
        Timber.i("Errors from diax size: %s", dtcsDiax.size());
        // The map is keyed by DTC code, so a code that appears twice in the reading keeps only the
        // last entry.
        Observable<Map<String, Error>> map = Observable.create((Observable.OnSubscribe<Map<String, Error>>) subscriber -> {
            Map<String, Error> errorsMap = new HashMap<>();
            for (DtcDiax dtc : dtcsDiax)
            {
                Error error = new Error();
                error.setVehicleId(vehicleId);
                error.setDataFromDtcDiax(dtc);
                errorsMap.put(error.getDtc(), error);
            }
            subscriber.onNext(errorsMap);
            subscriber.onCompleted();
        });
        return map.flatMap(errorsMap -> {
            Timber.i("Errors to update map size: %s", errorsMap.size());
            // Open errors are read only after the reading has been mapped, inside the flatMap, so
            // the database state is the one at subscription time.
            Observable<List<Error>> errorList = getErrorsActualForVehicle(vehicleId);
            return errorList
                    .map(errorsVehicle -> {
                        if (errorsVehicle == null)
                        {
                            errorsVehicle = new ArrayList<>();
                        }
                        Timber.i("Errors to update db size: %s", errorsVehicle.size());
                        for (String key : errorsMap.keySet())
                        {
                            Error error = errorsMap.get(key);
                            boolean isErrorAChild = false;
                            // Only the first open error with a matching code becomes the parent.
                            for (int tr = 0; tr < errorsVehicle.size(); tr++)
                            {
                                Error errorForChildUpdate = errorsVehicle.get(tr);
                                if (errorForChildUpdate.getDtc().equals(key))
                                {
                                    isErrorAChild = true;
                                    // The child takes the parent's uuid, and the parent's mileage
                                    // as its first mileage, so the history chain can be followed
                                    // back to the first occurrence.
                                    error.setParentUUID(errorForChildUpdate.getUuid());
                                    error.setFirstMileage(errorForChildUpdate.getMileage());
                                    if(error.getMileage() == 0.0f)
                                    {
                                        Timber.i("Mileage for child error is 0! It shouldn't happen and should be investigated");
                                    }
                                    long status = errorDatabaseService.insertError(error);
                                    Timber.i("insert child error: %s parent uuid: %s code: %s tr: %s status: %s", error.getUuid(), error.getParentUUID(), error.getDtc(), tr, status);
                                    // Removing the matched parent keeps it from being marked fixed
                                    // in the next step. The break right after it keeps the changed
                                    // indices from being read.
                                    errorsVehicle.remove(tr);
                                    break;
                                }
                            }
                            // No open error has this code, so it is stored as a fresh, unfixed
                            // error for this vehicle.
                            if (!isErrorAChild)
                            {
                                error.setFixed(false);
                                error.setVehicleId(vehicleId);
                                if(error.getMileage() == 0.0f)
                                {
                                    Timber.i("Mileage for new error is 0! It shouldn't happen and should be investigated");
                                }
                                long status = errorDatabaseService.insertError(error);
                                Timber.i("insert new error: %s code: %s status: %s", error.getUuid(), error.getDtc(), status);
                            }
                        }
                        // After the loop the list holds only open errors whose code was absent
                        // from the reading.
                        return errorsVehicle;
                    })
                    .flatMap(list -> {
                        for (Error error : list)
                        {
                            error.setFixed(true);
                            long status = errorDatabaseService.updateErrorCode(error);
                            Timber.i("fixed error: %s code: %s status: %s", error.getUuid(), error.getDtc(), status);
                        }
                        // Emits a single null rather than true or false. Callers can rely only on
                        // the emission and completion, not on the value.
                        return Observable.just((Boolean) null);
                    });
        });
    }

    public Observable<Error> getErrorByUUID(String uuid)
    {
        // Observable.just runs the database query when this method is called. The Dtc lookup in
        // map runs later, on subscription.
        return Observable.just(errorDatabaseService.getErrorByUUID(uuid))
                .map(error -> {
                    findDtcForError(error);
                    return error;
                });
    }

    /**
     * Attaches the first stored Dtc for the error's code, changing the error in place. If no Dtc
     * is stored, the error's existing model is left as it was.
     */
    final void findDtcForError(Error error)
    {
        List<Dtc> dtcs = errorDatabaseService.getDtcsByCode(error.getDtc());
        if (dtcs != null && dtcs.size() > 0)
        {
            error.setDtcModel(dtcs.get(0));
        }
    }

    /**
     * Keeps at most one OK check per vehicle, user and day. If any stored check falls on the same
     * day as timestampMs, by checksDatabase.isTheSameDay, it returns without inserting.
     */
    public void saveOkVehicleHealthCheck(long timestampMs, String vehicleId, String userId, int mileage)
    {
        List<VehicleHealthCheck> healthCheckList = checksDatabase.getVehicleHealthChecks(vehicleId, userId);
        for (int tr = 0; tr < healthCheckList.size(); tr++)
        {
            if (checksDatabase.isTheSameDay(timestampMs, healthCheckList.get(tr).getTimestampMs()))
            {
                return;
            }
        }
        VehicleHealthCheck healthCheck = new VehicleHealthCheck(vehicleId, userId, mileage, timestampMs, 1);
        long status = checksDatabase.insertHealthCheck(healthCheck);

        // An insert status of -1 is logged as a failure. Nothing is thrown and nothing is retried.
        if (status == -1)
        {
            Timber.e("Saving health check failed! Couldn't save following health check: " + healthCheck.toString());
        }
    }

    public void saveOkVehicleHealthCheck(long timestampMs, String vehicleId, int mileage)
    {
        // Uses the current user's id from accountManager.
        saveOkVehicleHealthCheck(timestampMs, vehicleId, accountManager.getCurrentUser().getUserId(), mileage);
    }

    /**
     * Deletes every stored check on the same day as timestampMs, not only the first match.
     */
    public void deleteOkHealthCheck(long timestampMs, String vehicleId, String userId)
    {
        List<VehicleHealthCheck> healthCheckList = checksDatabase.getVehicleHealthChecks(vehicleId, userId);
        for (int tr = 0; tr < healthCheckList.size(); tr++)
        {
            if (checksDatabase.isTheSameDay(timestampMs, healthCheckList.get(tr).getTimestampMs()))
            {
                long status = checksDatabase.deleteHealthCheck(healthCheckList.get(tr));
                if (status == -1)
                {
                    Timber.e("Saving health check failed!");
                }
            }
        }
    }

    public void deleteOkHealthCheck(long timestampMs, String vehicleId)
    {
        deleteOkHealthCheck(timestampMs, vehicleId, accountManager.getCurrentUser().getUserId());
    }

    public Observable<Integer> deleteAllHealthChecksByVid(String vehicleId)
    {
        return checksDatabase.deleteAllHealthChecksByVid(vehicleId);
    }

    public Observable<List<VehicleHealthCheck>> getHealthChecks(String vehicleId, String userId)
    {
        // Query failures reach the subscriber through onError instead of being thrown from
        // subscribe.
        return Observable.create((Observable.OnSubscribe<List<VehicleHealthCheck>>) subscriber -> {
            try
            {
                subscriber.onNext(checksDatabase.getVehicleHealthChecks(vehicleId, userId));
                subscriber.onCompleted();
            }
            catch (Exception e)
            {
                subscriber.onError(e);
            }
        });
    }

    public Observable<List<VehicleHealthCheck>> getHealthChecks(String vehicleId)
    {
        return Observable.create((Observable.OnSubscribe<List<VehicleHealthCheck>>) subscriber -> {
            try
            {
                // The current user's id is looked up at subscription time.
                subscriber.onNext(checksDatabase.getVehicleHealthChecks(vehicleId,
                        accountManager.getCurrentUser().getUserId()));
                subscriber.onCompleted();
            }
            catch (Exception e)
            {
                subscriber.onError(e);
            }
        });
    }

    public Observable<List<VehicleHealthCheck>> getAllHealthChecks(String userId)
    {
        return Observable.create((Observable.OnSubscribe<List<VehicleHealthCheck>>) subscriber -> {
            try
            {
                subscriber.onNext(checksDatabase.getAllVehicleHealthChecks(userId));
                subscriber.onCompleted();
            }
            catch (Exception e)
            {
                subscriber.onError(e);
            }
        });
    }

    /**
     * For a child error the parent's uuid is used, so the first and last lookups search the same
     * chain whether they get the parent or one of its children. The query runs when this method is
     * called.
     */
    public Observable<de.velleren.common.library.model.carhealth.Error> firstOfError(final de.velleren.common.library.model.carhealth.Error errorClass)
    {
        String errorUuid = errorClass.getUuid();
        if (errorClass.getParentUUID() != null && !errorClass.getParentUUID().equals("") &&
                errorClass.getParentUUID().length() > 0)
        {
            errorUuid = errorClass.getParentUUID();
        }
        return Observable.just(errorDatabaseService.firstOfError(errorUuid));
    }

    public Observable<de.velleren.common.library.model.carhealth.Error> lastOfError(final de.velleren.common.library.model.carhealth.Error errorClass)
    {
        String errorUuid = errorClass.getUuid();
        if (errorClass.getParentUUID() != null && !errorClass.getParentUUID().equals("") &&
                errorClass.getParentUUID().length() > 0)
        {
            errorUuid = errorClass.getParentUUID();
        }
        return Observable.just(errorDatabaseService.lastOfError(errorUuid));
    }

    public Observable<Long> saveError(de.velleren.common.library.model.carhealth.Error error)
    {
        // These save and delete wrappers run at call time. Each emits the raw status or count from
        // the database service.
        return Observable.just(errorDatabaseService.insertError(error));
    }

    public Observable<Long> saveDtc(Dtc dtc)
    {
        return Observable.just(errorDatabaseService.insertDtc(dtc));
    }

    public Observable<Long> saveIdentifix(Identifix identifix)
    {
        return Observable.just(errorDatabaseService.insertIdentifix(identifix));
    }

    public Observable<Long> deleteAllDtc()
    {
        return Observable.just(errorDatabaseService.deleteAllDtc());
    }

    public Observable<Boolean> removeErrorsFromVehicle(String vid)
    {
        // Emits true only if at least one error row was deleted.
        return Observable.just(errorDatabaseService.deleteErrorsFromVehicle(vid) > 0);
    }

    public Observable<Integer> deleteAllErrorsByVid(String vehicleId)
    {
        return Observable.just(errorDatabaseService.deleteErrorsFromVehicle(vehicleId));
    }

    public Observable<SyncStatus> syncErrors(Observable<GarageVehicle> vehicleObservable)
    {
        // zip waits for the server's error list and for one list that joins the full history of
        // every vehicle. The collect step skips vehicles whose query returned null.
        return Observable.zip(errorWebService.getAllErrors(),
                vehicleObservable
                        .flatMap(vehicle -> getAllErrorsWithHistoryByVehicle(vehicle.getVehicleId())).collect(ArrayList<Error>::new,
                        (list, newList) -> {
                            if (newList != null)
                            {
                                list.addAll(newList);
                            }
                        }),
                (errorsResponse, allErrorsInDb) -> {
                    if (errorsResponse != null && errorsResponse.getErrors() != null)
                    {
                        List<Error> errorsFromWeb = errorsResponse.getErrors();
                        int count = errorsFromWeb.size();
                        for (int i = 0; i < count; i++)
                        {
                            // Matching relies on Error.equals, which is used by both contains and
                            // remove.
                            if (allErrorsInDb.contains(errorsFromWeb.get(i)))
                            {
                                allErrorsInDb.remove(errorsFromWeb.get(i));
                            }
                            else
                            {
                                long status = errorDatabaseService.insertError(errorsFromWeb.get(i));
                                if (status < 0)
                                {
                                    allErrorsInDb.remove(errorsFromWeb.get(i));
                                }
                            }
                        }
                    }
                    // Each remaining local error is posted through addError. collect reduces the
                    // results to one SyncStatus and only logs each uploaded uuid.
                    return Observable
                            .from(allErrorsInDb)
                            .flatMap(error -> errorWebService.addError(error))
                            .collect(() -> new SyncStatus(SyncType.ERROR),
                                    (status, errorAdded) -> Timber.i("Syncing error " + errorAdded.getUuid()))
                            .defaultIfEmpty(new SyncStatus(SyncType.ERROR));
                }
        ).flatMap(observable -> observable);
    }

    /**
     * For each non-null vehicle this fetches Dtc data for open errors that have no model attached
     * and no Dtc stored for their code. It emits one SyncStatus per vehicle, built with 100.0f.
     */
    public Observable<SyncStatus> updateErrorsWithDtc(Observable<GarageVehicle> vehicleObservable, IdentifixFunc func)
    {
        return vehicleObservable
                .filter(garageVehicle -> garageVehicle != null)
                .flatMap(vehicle ->
                        getErrorsActualForVehicle(vehicle.getVehicleId())
                                .filter(errors -> errors != null)
                                .flatMap(errors -> Observable.from(errors))
                                .filter(error -> error.getDtcModel() == null)
                                .flatMap(error -> {
                                    // The local table is checked again here, so a code stored
                                    // after the model was attached is not fetched a second time.
                                    List<Dtc> dtcs = errorDatabaseService.getDtcsByCode(error.getDtc());
                                    if (dtcs == null || dtcs.size() <= 0)
                                    {
                                        // Each Dtc from the web triggers func.getIdentifix for its
                                        // code before the Dtc is inserted. The identifix result is
                                        // not used. defaultIfEmpty keeps the insert running when
                                        // func emits nothing.
                                        return dtcWebService
                                                .getDtcs(error.getDtc())
                                                .flatMap(dtc -> func.getIdentifix(dtc.getCode())
                                                        .defaultIfEmpty((Identifix[]) null)
                                                        .map(identifixes -> errorDatabaseService.insertDtc(dtc))
                                                );
                                    }
                                    else
                                    {
                                        return Observable.empty();
                                    }

                                }).collect(() -> new SyncStatus(SyncType.ERROR, 100.0f), (status, insertStatus) -> {
                            // A negative insert status is only logged; it does not change the
                            // SyncStatus.
                            if (insertStatus < 0)
                            {
                                Timber.d("Improperly added dtc into db");
                            }
                            else
                            {
                                Timber.i("dtc added");
                            }
                        }));
    }

    public Observable<SyncStatus> syncHealthChecks()
    {
        // Only the first emission of the server's list is used. In RxJava, first() signals an
        // error if the source completes without emitting.
        return checkWebService
                .getAllVehicleHealthCheck()
                .first()
                .flatMap(healthCheckEvents -> {
                    List<VehicleHealthCheck> allHealthChecksFromDb =
                            checksDatabase.getAllVehicleHealthChecks(accountManager.getCurrentUser().getUserId());
                    // A null or empty server array inserts nothing, so every local check for the
                    // current user is uploaded.
                    if (healthCheckEvents != null && healthCheckEvents.length > 0)
                    {
                        int count = healthCheckEvents.length;
                        for (int i = 0; i < count; i++)
                        {
                            // Matching relies on VehicleHealthCheck.equals; server checks that are
                            // already local are dropped from the upload list.
                            if (allHealthChecksFromDb.contains(healthCheckEvents[i]))
                            {
                                allHealthChecksFromDb.remove(healthCheckEvents[i]);
                            }
                            else
                            {
                                checksDatabase.insertHealthCheck(healthCheckEvents[i]);
                            }

                        }
                    }
                    return Observable.from(allHealthChecksFromDb)
                            .flatMap(vehicleHealthCheck -> checkWebService.createHealthCheckEvent(vehicleHealthCheck))
                            .lift(new OperatorAll<VehicleHealthCheck>(vehicleHealthCheck -> vehicleHealthCheck != null))
                            .map(aBoolean -> new SyncStatus(SyncType.HEALTH_CHECK))
                            .defaultIfEmpty(new SyncStatus(SyncType.HEALTH_CHECK));
                });
    }

    //dtc querying part
    public Observable<Dtc> queryDtcDescription(String dtcCode)
    {
        // This reads only the local table and runs when the method is called. A null result and an
        // empty list both complete without emitting.
        List<Dtc> dtcs = errorDatabaseService.getDtcsByCode(dtcCode);
        if (dtcs == null)
        {
            return Observable.empty();
        }
        return Observable.from(dtcs);
    }

    public Observable<Identifix[]> queryDtcFixDescription(String dtcCode, long aaiaID)
    {
        // A null result completes without emitting. An empty list emits one empty array.
        List<Identifix> identifixes = errorDatabaseService.getIdentifix(dtcCode, aaiaID);
        if (identifixes == null)
        {
            return Observable.empty();
        }
        // The array is presized, so toArray fills this same array.
        Identifix[] array = new Identifix[identifixes.size()];
        // The whole array is one item.
        return Observable.just(identifixes.toArray(array));
    }

    public Observable<Dtc[]> makeDtcDescriptionRequest(String dtcCode)
    {
        DtcDescriptionRequest request = new DtcDescriptionRequest();
        request.setCode(dtcCode);
        // Each received Dtc is saved locally. Once all saves finish, the same received array is
        // emitted once. Negative save statuses are only logged.
        return dtcWebService.getDtcDescription(request).flatMap(dtcs -> Observable.from(dtcs).flatMap(dtc ->
                saveDtc(dtc)).collect(() -> dtcs, (dtcs1, id) -> {
                    if (id < 0)
                    {
                        Timber.e("Incorrectly saved dtc with status:" + id);
                    }
                }));
    }

    public Observable<Identifix[]> makeDtcFixRequest(final long aaiaID, final String dtcCode)
    {
        DtcFixRequest request = new DtcFixRequest();
        request.setAaiaVehicleID(aaiaID);
        request.setCode(dtcCode);
        // Same pattern as the description request, for the fix records of one code and vehicle id.
        return dtcWebService.getDtcFix(request)
                .flatMap(identifixes ->
                        Observable.from(identifixes).flatMap(identifix -> saveIdentifix(identifix)).collect(() -> identifixes, (identifixes1, id) -> {
                            if (id < 0)
                            {
                                Timber.e("Incorrectly saved dtc's identifix with status:" + id);
                            }
                        }).onErrorReturn(throwable -> identifixes));
    }
}
