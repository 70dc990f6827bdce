/*
 * VehicleStatusProvider reads stored oil, fuel, fuel-percent and battery status for a garage
 * vehicle through one VehicleStatusDatabaseService. That service is built over the library's
 * database and Gson. Each getter wraps one query in an Observable that runs the query anew on each
 * subscription. A non-null result is emitted and then the stream completes, while a thrown
 * exception becomes onError. No scheduler is chosen here, so the query runs on whatever thread
 * subscribes.
 */
package de.velleren.common.library;

import de.velleren.common.library.managers.services.databaseservice.tables.VehicleStatusDatabaseService;
import de.velleren.common.library.model.carstatus.BatteryStatus;
import de.velleren.common.library.model.carstatus.FuelLevel;
import de.velleren.common.library.model.carstatus.OilStatus;

import rx.Observable;
import rx.Subscriber;

public class VehicleStatusProvider {

    /**
     * Created once in the constructor and shared by all four getters.
     */
    VehicleStatusDatabaseService statusDatabaseService;

    public VehicleStatusProvider(VellerenLibrary vellerenLibrary) {
        statusDatabaseService = new VehicleStatusDatabaseService(vellerenLibrary.getDatabase().getDatabase(), vellerenLibrary.getGson());
    }

    public Observable<OilStatus> getOilStatus(final String garageVehicleId) {
        // Observable.create defers the query until subscription; just calling getOilStatus touches
        // no database.
        return Observable.create(new Observable.OnSubscribe<OilStatus>() {
            @Override
            public void call(Subscriber<? super OilStatus> subscriber) {
                try {
                    // If the subscriber has already unsubscribed, the query is skipped and neither
                    // onNext nor onCompleted is sent.
                    if (!subscriber.isUnsubscribed()) {
                        OilStatus oilStatus = statusDatabaseService.queryOilStatus(garageVehicleId);
                        // A null result gives completion with no item, so callers must handle an
                        // empty stream; first(), for example, would fail on it.
                        if (oilStatus != null) {
                            subscriber.onNext(oilStatus);
                        }
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    // This also catches exceptions thrown by the subscriber's own onNext, which
                    // are then delivered as onError.
                    subscriber.onError(e);
                }
            }
        });
    }

    public Observable<FuelLevel> getFuelLevel(final String garageVehicleId) {
        return Observable.create(new Observable.OnSubscribe<FuelLevel>() {
            @Override
            public void call(Subscriber<? super FuelLevel> subscriber) {
                try {
                    if (!subscriber.isUnsubscribed()) {
                        // Same pattern as getOilStatus: emit only a non-null value, then complete.
                        FuelLevel f = statusDatabaseService.queryFuelLevel(garageVehicleId);
                        if (f != null) {
                            subscriber.onNext(f);
                        }
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    public Observable<FuelLevel> getFuelLevelPercent(final String garageVehicleId) {
        return Observable.create(new Observable.OnSubscribe<FuelLevel>() {
            @Override
            public void call(Subscriber<? super FuelLevel> subscriber) {
                try {
                    if (!subscriber.isUnsubscribed()) {
                        // Uses its own query, separate from getFuelLevel, though both emit
                        // FuelLevel.
                        FuelLevel fuelLevelPercent = statusDatabaseService.queryFuelLevelPercent(garageVehicleId);
                        if (fuelLevelPercent != null) {
                            subscriber.onNext(fuelLevelPercent);
                        }
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    public Observable<BatteryStatus> getBatteryStatus(final String garageVehicleId) {
        return Observable.create(new Observable.OnSubscribe<BatteryStatus>() {
            @Override
            public void call(Subscriber<? super BatteryStatus> subscriber) {
                try {
                    if (!subscriber.isUnsubscribed()) {
                        // As with the other getters, a missing battery row completes without
                        // emitting.
                        BatteryStatus batteryStatus = statusDatabaseService.queryBatteryStatus(garageVehicleId);
                        if (batteryStatus != null) {
                            subscriber.onNext(batteryStatus);
                        }
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

}
