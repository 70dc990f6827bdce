/*
 * Gathers mileage operations for vehicles. Entries are read and written through an injected
 * MileageManager, per-trip and per-day mileage frames come from a MileageCheckService on the
 * library's database, and due dates are estimated through DueDateCalculation. getMileage chooses
 * its path by ident status: with OK it reads stored mileage by VIN; otherwise it waits for the
 * dongle's available responses and then checks the mileage value. Synchronous lookups are wrapped
 * with Observable.just, so they run when the method is called, not when someone subscribes.
 */
package de.velleren.common.library;

import de.velleren.common.library.dongle.availablerequest.AvailableResponses;
import de.velleren.common.library.dongle.availablerequest.AvailableStatus;
import de.velleren.common.library.dongle.availablerequest.CheckMileageValue;
import de.velleren.common.library.dongle.diaxreader.DiaxURI;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.managers.MileageComponent;
import de.velleren.common.library.managers.mileage.MileageManager;
import de.velleren.common.library.managers.services.databaseservice.MileageCheckService;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.mileage.Mileage;
import de.velleren.common.library.model.mileage.MileageFrame;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.tools.DueDateCalculation;

import java.util.HashMap;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * Provider class for all mileage related information.
 */
public class MileageProvider {

    /**
     * Package-visible rather than private so MileageProvider_MembersInjector can assign it; it
     * stays null until inject has run.
     */
    @Inject
    MileageManager mileageManager;
    private final MileageCheckService mileageCheckService;

    /**
     * Built over the same check service that serves the mileage frames, so both read from one
     * source.
     */
    private DueDateCalculation dueDateCalculation;

    /**
     * Injection has to run first, or mileageManager is still null when any delegate uses it. The
     * check service reads the VellerenLibrary singleton's database, so the library must be
     * initialised before this constructor runs.
     */
    public MileageProvider(MileageComponent mileageComponent) {
        mileageComponent.inject(this);
        mileageCheckService = new MileageCheckService(VellerenLibrary.getInstance().getDatabase().getDatabase());
        dueDateCalculation = new DueDateCalculation(mileageCheckService);
    }

    /**
     * Add a new mileage.
     *
     * @param mileage The mileage you want to add.
     */
    public void addMileageEntry(Mileage mileage) {
        mileageManager.addMileageEntry(mileage);
    }

    /**
     * Get the latest mileage item added for a vehicle.
     *
     * @param vehicleId The vehicle id the mileage belongs to.
     * @return An observable emitting the latest mileage of the vehicle.
     */
    public Observable<Mileage> getLatestMileage(String vehicleId) {
        // getLatestMileage runs right away, before any subscription; RxJava 1's just accepts null,
        // so a missing entry reaches the subscriber as a null item.
        return Observable.just(mileageManager.getLatestMileage(vehicleId));
    }

    public Observable<MileageFrame> getMileageFrameForOneTrip(Trip trip) {
        return Observable.just(mileageCheckService.getForOneTrip(trip));
    }

    public Observable<MileageFrame> getMileageAvailableForOneDay(String vid, long startTimeOfDay) {
        return Observable.just(mileageCheckService.getFromDay(vid, startTimeOfDay));
    }

    public Observable<Long> getEstimatedDate(String vehicleId, final int kmUsageInAMonth) {
        // calculateEstimated emits a day count, and each day is 86,400,000 ms, so 10 days becomes
        // the current time plus 864,000,000 ms. The Long is unboxed and the product is computed as
        // long, and the current time is read when the value is emitted.
        return dueDateCalculation.calculateEstimated(vehicleId, kmUsageInAMonth).map(new Func1<Long, Long>() {
            @Override
            public Long call(Long tripDiff) {
                // tripDiff is a number of days
                return System.currentTimeMillis() + (tripDiff * 24 * 60 * 60 * 1000);
            }
        });
    }

    public Observable<Mileage> getMileageForVehicle(String vehicleId) {
        return mileageManager.getMileageForVehicle(vehicleId);
    }

    public Observable<Mileage> getCurrentVehicleMileage() {
        return mileageManager.getCurrentVehicleMileage();
    }

    public Observable<Integer> deleteAllMileageByVehicleId(String vehicleId) {
        return mileageManager.deleteAllMileageByVid(vehicleId);

    }

    public void addMileageEntryLocal(Mileage mileage){
        mileageManager.addMileageEntryLocal(mileage);
    }

    /**
     * Builds a manual entry stamped with the current time. The amount is taken as metres, so 1500
     * stands for 1.5 km.
     */
    public void addMileageEntryLocal(String vehicleId, int amount){
        final Mileage mileage = new Mileage();
        mileage.setMileage(new Odometer(amount, Odometer.Unit.METER));
        mileage.setVehicleId(vehicleId);
        mileage.setMileageDate(new Timestamp(System.currentTimeMillis()));
        mileage.setType(Mileage.Type.MANUAL);
        mileageManager.addMileageEntryLocal(mileage);
    }

    public Observable<Mileage> getMileage(IdentStatus identStatus, final String vin) {
        // identStatus is dereferenced before the branch, so a null status throws here.
        Timber.d("TEST save()->getMileage , ident status '%s'", identStatus.name());
        // With a passed ident the VIN is expected to have stored mileage; a null item is only
        // logged, not filtered out, and still reaches the subscriber.
        if (identStatus == IdentStatus.OK) {
            return getMileageForVehicle(vin).doOnNext(new Action1<Mileage>() {
                @Override
                public void call(Mileage o) {
                    if (o == null) {
                        Timber.e("Mileage for car not exists, but ident got status OK WTF!!!?!?!?!?!?!");
                    }
                }
            });
        } else {
            //need to check for mileage
            return AvailableResponses.getInstance().checkAvailableResponse().flatMap(new Func1<HashMap<DiaxURI, AvailableStatus>, Observable<AvailableStatus>>() {
                @Override
                public Observable<AvailableStatus> call(HashMap<DiaxURI, AvailableStatus> diaxURIAvailableStatusHashMap) {

                    // A missing MILEAGE entry in the response map is treated as NOT_AVAILABLE and
                    // logged.
                    AvailableStatus status = diaxURIAvailableStatusHashMap.get(DiaxURI.MILEAGE);
                    if (status == null) {
                        status = AvailableStatus.NOT_AVAILABLE;
                        Timber.e("MileageProvider AvailableStatus is null, should we care?");
                    }

                    Timber.d("TEST received mileage from available response as '%s' ", status.name());
                    return Observable.just(status);
                }
            }).flatMap(new Func1<AvailableStatus, Observable<Mileage>>() {
                @Override
                public Observable<Mileage> call(AvailableStatus availableStatus) {
                    // The status only goes into the log; checkMileage(vin) is called the same way
                    // for any status.
                    Timber.d("TEST start cheking mileage");
                    return CheckMileageValue.getInstance().checkMileage(vin);
                }
            });
        }
    }

}
