/*
 * Detects a refill from fuel-level percentage readings, using the same batching and history as the
 * litre-based variant. A fill-up is a rise of more than THRESHOLD_PERCENT between the oldest and
 * newest of CACHE_SIZE averages. The rise is multiplied by the vehicle classification's tank
 * capacity before it is passed to the listener, and the history and its preference are then
 * cleared.
 */
package de.velleren.common.library.dongle.fuelCalculation.strategy;

import de.velleren.common.library.dongle.fuelCalculation.FuelLevelTreshold;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.diax.response.DiaxResponse;
import de.velleren.common.library.model.diax.response.DiaxResponseBase;
import de.velleren.common.library.tools.rx.DiaxStreamObserver;

import rx.Observable;
import rx.Subscription;

public class FuelFillUpStrategyLevelPercent extends FuelFillUpStrategy {

    private Subscription mSubscription;

    static int THRESHOLD_PERCENT = 7;

    public FuelFillUpStrategyLevelPercent(Observable<DiaxResponseBase> diaxResponseObservable, final FillUpListener listener,
                                          final GarageVehicle vehicle) {
        // vehicle must be non-null; its id selects the cached history, and its classification is
        // used again on each detection.
        super(vehicle.getVehicleId());

        mSubscription = diaxResponseObservable.ofType(DiaxResponse.FuelLevelPercent.class).subscribe(new DiaxStreamObserver<DiaxResponse.FuelLevelPercent>(
                "FuelFillUpStrategyLevelPercent") {
            @Override
            public void onNext(DiaxResponse.FuelLevelPercent percent) {
                if (!percent.isMissing()) {
                    fuelResults.add(percent.getValue());
                    if (fuelResults.size() >= RESULT_SIZE) {
                        // calculate average fuel
                        FuelLevelTreshold flt = new FuelLevelTreshold(fuelResults);
                        double average = flt.calculateAvgFuelLevel();
                        fuelResults.clear();
                        cachedFuelResults.add(average);
                        while (cachedFuelResults.size() > CACHE_SIZE) {
                            cachedFuelResults.removeFirst();
                        }

                        // Example: averages [30, 32, 36, 40] give 30 + 7 = 37 < 40, so getAmount
                        // returns 10, and 10 times the tank capacity is reported.
                        if (checkFillUp(THRESHOLD_PERCENT)) {
                            // The classification is read when a fill-up is detected, not at
                            // construction.
                            listener.call((getAmount() * vehicle.getVehicleClassification().getTankCapacity()));

                            cachedFuelResults.clear();
                            mCache.delete();
                        }
                    }
                }
            }
        });

    }

    @Override
    public void close() {
        // Saves the history before unsubscribing; a second call skips the unsubscribe.
        super.close();
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }
}
