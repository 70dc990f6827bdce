/*
 * Reads and writes per-trip fuel consumption records in the library database and publishes derived
 * results to subscribers. The queries and the insert are wrapped in Observable.create, so each
 * runs on the subscriber's thread at subscription time. The 30-day average and the delete run at
 * call time. setFuelResults combines the trip's average with the vehicle's last average, writes
 * the outcome onto the trip and into a BehaviorSubject, then persists the trip through
 * TripDataProvider. The single instance is created on the first getInstance call.
 */
package de.velleren.common.library.dongle.fuelCalculation;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.managers.services.databaseservice.Database;
import de.velleren.common.library.managers.services.databaseservice.tables.DBFuelConsumption;
import de.velleren.common.library.model.CapacityValue;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.tools.rx.ErrorObserver;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class FuelInformationProvider {

    private static FuelInformationProvider instance;
    Database database;
    /**
     * Holds the latest FuelResults for late subscribers. It is seeded with FuelResults(0d) and can
     * be replaced by newFuelResultsBehavior.
     */
    BehaviorSubject<FuelResults> fuelResultsProvider;

    private FuelInformationProvider(VellerenLibrary library) {
        this.database = library.getDatabase().getDatabase();
    }

    public static FuelInformationProvider getInstance() {
        if (instance == null) {
            instance = new FuelInformationProvider(VellerenLibrary.getInstance());
        }
        return instance;
    }

    /**
     * Only tripUUID selects the rows. The query runs again on each subscription, emits whatever
     * getAvgConsumption returns, then completes.
     */
    public Observable<Double> getAverageFuelConsumptionForTrip(final String vehicleId, final String tripUUID) {
        return Observable.create(new Observable.OnSubscribe<Double>() {
            @Override
            public void call(Subscriber<? super Double> subscriber) {
                DBFuelConsumption fuelConsumptions = new DBFuelConsumption(database);
                Double avgConsumption = fuelConsumptions.getAvgConsumption(tripUUID);
                Timber.d("FuelInformationProvider getAverageFuelConsumptionForTrip: %s", avgConsumption);
                subscriber.onNext(avgConsumption);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread, unlike the Observable-based queries.
     */
    final double getAvgConsumptionForLast30Days(String vehicleId) {
        DBFuelConsumption fuelConsumptions = new DBFuelConsumption(database);
        final double averageConsumption = fuelConsumptions.getAvgConsumptionForLast30Days(vehicleId);
        return averageConsumption;
    }

    public Observable<Double> getLastAverageFuelConsumption(final String vehicleId) {
        return Observable.create(new Observable.OnSubscribe<Double>() {
            @Override
            public void call(Subscriber<? super Double> subscriber) {
                DBFuelConsumption fuelConsumptions = new DBFuelConsumption(database);
                Double avgConsumption = fuelConsumptions.getLastAvgConsumption(vehicleId);
                Timber.d("FuelInformationProvider getLastAvgConsumption: %s", avgConsumption);
                subscriber.onNext(avgConsumption);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Nothing is inserted until the result is subscribed; it then emits the id returned by the
     * insert.
     */
    public Observable<Long> saveFuelConsumption(final FuelConsumptionData fuelConsumptionData, final String vehicleId, final String tripUUID) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                DBFuelConsumption fuelConsumptions = new DBFuelConsumption(database);
                Long id = fuelConsumptions.insert(fuelConsumptionData, vehicleId, tripUUID);
                subscriber.onNext(id);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Replaces the subject, so subscribers of the previous one get no further updates and new
     * subscribers start from a zero result.
     */
    public void newFuelResultsBehavior(){
        Timber.d("FuelInformationProvider newFuelResultsBehavior");
        fuelResultsProvider = BehaviorSubject.create(new FuelResults(0d));

    }

    /**
     * Creates the subject on first use if newFuelResultsBehavior was not called.
     */
    public Observable<FuelResults> getFuelResults() {
        if(fuelResultsProvider == null){
            fuelResultsProvider = BehaviorSubject.create(new FuelResults(0d));
        }
        return fuelResultsProvider;
    }

    public void setFuelResults(final TripDataProvider tripDataProvider, final Trip trip, final String vehicleId) {
        if (trip != null) {
            // zip waits for one value from each query. Both are created lazily, so the database is
            // read when this subscribe runs.
            Observable.zip(getAverageFuelConsumptionForTrip(vehicleId, trip.getUserTripUUID()), getLastAverageFuelConsumption(vehicleId), new Func2<Double, Double, Observable<Long>>() {
                @Override
                public Observable<Long> call(Double fuelDb, Double lastFuelConsumption) {
                    FuelResults fuelResults = new FuelResults(fuelDb);
                    // The trip's own average takes precedence. Example: a 50 km trip at 6.0 per
                    // 100 km gives a total of 3.0 liters.
                    if (fuelDb != null) {
                        Timber.d("FUEL DB: " + fuelDb.toString());
                        final Double totalConsumption = trip.getDistanceKm() * fuelDb / 100.0d;
                        fuelResults.setAvg(fuelDb);
                        fuelResults.setTotal(totalConsumption);
                        fuelResults.setAvgForLast30Days(getAvgConsumptionForLast30Days(vehicleId));
                        trip.setTotalConsumption(new CapacityValue(totalConsumption, CapacityValue.Unit.LITER));
                        trip.setAverageFuelConsumption(fuelDb);
                        // Results are published only if a subject exists; neither branch creates
                        // one.
                        if (fuelResultsProvider != null) {
                            fuelResultsProvider.onNext(fuelResults);
                        }
                    } else if (lastFuelConsumption != null) {
                        fuelResults.setAvg(lastFuelConsumption);
                        trip.setAverageFuelConsumption(lastFuelConsumption);
                        if (fuelResultsProvider != null) {
                            fuelResultsProvider.onNext(fuelResults);
                        }
                    }
                    // zip emits this pending update as its single value.
                    return tripDataProvider.updateTrip(trip);
                }

            }).subscribe(new Action1<Observable<Long>>() {
                @Override
                public void call(Observable<Long> longObservable) {
                    // The returned update only runs once subscribed.
                    longObservable.subscribe(new ErrorObserver<Long>("trip save after set refuel"));
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Errors from either query or from the zip function are only logged.
                    Timber.i(throwable, "trip save after set refuel");
                }
            });
        }

    }

    /**
     * Unlike the other methods, the delete runs immediately when called, and the Observable only
     * carries the resulting row count.
     */
    public Observable<Integer> deleteAllByVid(final String vid) {
        final DBFuelConsumption fuelConsumptions = new DBFuelConsumption(database);
        int rowsDeleted = fuelConsumptions.deleteAllByVid(vid);
        return Observable.just(rowsDeleted);
    }


}
