/*
 * Keeps mileage entries in step between the local odometer table, the mileage web service and a
 * process-wide BehaviorSubject holding the current vehicle's mileage. The constructor calls
 * component.inject(), so mDatabase and mWebService are set before any other method runs. Entries
 * stored with synced 0 wait for sync(), which uploads each one and rewrites its row with the
 * server's id and the upload time. Stream state lives in the static MileageStream, so every
 * manager instance shares it.
 */
package de.velleren.common.library.managers.mileage;

import de.velleren.common.library.managers.services.databaseservice.Database;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.mileage.Mileage;
import de.velleren.common.library.tools.rx.SubjectObserver;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.operators.OperatorAsObservable;
import rx.internal.operators.OperatorOnBackpressureBuffer;
import rx.subjects.BehaviorSubject;

public class MileageManager {
    @Inject
    Database mDatabase;
    @Inject
    MileageWebService mWebService;

    public MileageManager(MileageManagerComponent component) {
        component.inject(this);
    }

    /**
     * Stores the entry with synced 0 so that a later sync() uploads it, then publishes it to the
     * current-mileage stream.
     */
    public void addMileageEntry(Mileage mileage) {
        mileage.setSynced(new Timestamp(0L));
        MileageDatabase.addMileage(mDatabase, mileage);
        setCurrentVehicleMileage(mileage);
    }

    /**
     * Stamps the entry as synced now, so sync() will not upload it. setCurrentVehicleMileage runs
     * first so that the subject exists before onNext is called on it at the line inside the
     * subscriber.
     */
    public void addMileageEntryLocal(Mileage mileage) {
        mileage.setSynced(new Timestamp());
        setCurrentVehicleMileage(mileage);
        saveMileage(mileage).subscribe(new SubjectObserver<Mileage>("save Mileage") {
            @Override
            public void onNext(Mileage mileage) {
                MileageStream.getInstance().mileageStream.onNext(mileage);
            }
        });
    }

    public Mileage getLatestMileage(String vehicleId) {
        return MileageDatabase.getLatestMileage(mDatabase, vehicleId);
    }

    /**
     * The unsynced rows are read when this method is called, not on subscription. The result emits
     * how many entries were uploaded. When no row is unsynced it completes without emitting
     * anything, rather than emitting 0.
     */
    public Observable<Integer> sync(final String vehicleId) {
        List<Mileage> mileages = MileageDatabase.getNotSyncedMileage(mDatabase, vehicleId);
        if (mileages != null) {
            return Observable.from(mileages).flatMap(new Func1<Mileage, Observable<Mileage>>() {
                @Override
                public Observable<Mileage> call(Mileage mileage) {
                    // Mark the entry as synced once the web service accepted it
                    return mWebService.addMileage(vehicleId, mileage).doOnNext(new Action1<Mileage>() {
                        @Override
                        public void call(Mileage saved) {
                            // Updates the local entry, found by its mileageDate and createDate,
                            // with the id the web service gave it.
                            mileage.setMileageId(saved.getMileageId());
                            mileage.setSynced(new Timestamp());
                            // The update finds the row by mileageDate and createDate, because the
                            // stored row has no server id yet.
                            MileageDatabase.updateMileage(mDatabase, mileage);
                        }
                    });
                }
            }).count();
        } else {
            return Observable.empty();
        }
    }

    /**
     * Syncs the unsynced entries of each vehicle in turn.
     */
    public Observable<Integer> sync(Observable<GarageVehicle> vehicles) {
        // concatMap syncs one vehicle after another and emits each vehicle's upload count in
        // vehicle order.
        return vehicles.concatMap(new Func1<GarageVehicle, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(GarageVehicle vehicle) {
                return sync(vehicle.getVehicleId());
            }
        });
    }

    // Process-wide holder of the current vehicle mileage stream
    static class MileageStream {
        BehaviorSubject<Mileage> mileageStream;
        private static MileageStream instance;

        private MileageStream() {
        }

        public static MileageStream getInstance() {
            if (instance == null) {
                instance = new MileageStream();
            }
            return instance;
        }
    }

    public Observable<Mileage> getCurrentVehicleMileage() {
        if (MileageStream.getInstance().mileageStream == null) {
            // Seeded with null, so a subscriber receives null until an entry is set.
            MileageStream.getInstance().mileageStream = BehaviorSubject.create((Mileage)null);
        }
        // asObservable hides the subject, so callers can only subscribe and cannot push values;
        // the backpressure buffer keeps values for slow subscribers.
        return MileageStream.getInstance().mileageStream.lift(OperatorAsObservable.instance()).lift(OperatorOnBackpressureBuffer.instance());
    }

    private void setCurrentVehicleMileage(Mileage mileage) {
        if (MileageStream.getInstance().mileageStream == null) {
            // If nobody has subscribed yet, the first entry becomes the subject's initial value.
            MileageStream.getInstance().mileageStream = BehaviorSubject.create(mileage);
        } else {
            MileageStream.getInstance().mileageStream.onNext(mileage);
        }
    }

    public Observable<Mileage> getMileageForVehicle(String vid) {
        // The database is read when this method is called; the result emits null if the vehicle
        // has no entries.
        return Observable.just(getLatestMileage(vid));
    }

    public void disconnect() {
        if (MileageStream.getInstance().mileageStream != null) {
            // Pushes null to signal that there is no current mileage; the subject stays open for
            // later entries.
            MileageStream.getInstance().mileageStream.onNext(null);
        }
    }

    public Observable<Integer> deleteAllMileageByVid(String vehicleId) {
        // The delete runs immediately, and the returned observable only carries the number of rows
        // deleted.
        return Observable.just(MileageDatabase.deleteAllForVehicle(mDatabase, vehicleId));
    }

    /**
     * The insert happens before the observable is returned, so it runs even if nobody subscribes.
     */
    private Observable<Mileage> saveMileage(final Mileage mileage) {
        MileageDatabase.addMileage(mDatabase, mileage);
        return Observable.just(mileage);
    }
}
