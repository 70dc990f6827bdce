/*
 * Detects a refill from absolute fuel-level readings. Every RESULT_SIZE non-missing readings are
 * averaged and the average is appended to the cached history. A rise of more than THRESHOLD_LITER
 * between the oldest and newest of CACHE_SIZE averages reports the difference to the listener.
 * After a report the history and its stored preference are cleared, so the same rise is not
 * reported again.
 */
package de.velleren.common.library.dongle.fuelCalculation.strategy;

import de.velleren.common.library.dongle.fuelCalculation.FuelLevelTreshold;
import de.velleren.common.library.model.diax.response.DiaxResponse;
import de.velleren.common.library.model.diax.response.DiaxResponseBase;
import de.velleren.common.library.tools.rx.DiaxStreamObserver;

import rx.Observable;
import rx.Subscription;

/**
 * Determines a refill based on fuel-level.
 */
public class FuelFillUpStrategyLevel extends FuelFillUpStrategy {

    private Subscription mSubscription;

    static int THRESHOLD_LITER = 3;

    public FuelFillUpStrategyLevel(Observable<DiaxResponseBase> diaxResponseObservable, final FuelFillUpStrategy.FillUpListener listener,
                                   String vehicleId) {

        // vehicleId must not be null, because the base class creates fuelResults only for a
        // non-null id.
        super(vehicleId);

        mSubscription = diaxResponseObservable.ofType(DiaxResponse.FuelLevel.class).subscribe(new DiaxStreamObserver<DiaxResponse.FuelLevel>(
                "FuelFillUpStrategyLevel") {
            @Override
            public void onNext(DiaxResponse.FuelLevel level) {
                if (!level.isMissing()) {
                    fuelResults.add(level.getValue());
                    if (fuelResults.size() >= RESULT_SIZE) {
                        // calculate average fuel
                        FuelLevelTreshold flt = new FuelLevelTreshold(fuelResults);
                        double average = flt.calculateAvgFuelLevel();
                        // Clearing starts a fresh batch, so batches never overlap.
                        fuelResults.clear();

                        cachedFuelResults.add(average);
                        // Drops the oldest averages so that at most CACHE_SIZE remain.
                        while (cachedFuelResults.size() > CACHE_SIZE) {
                            cachedFuelResults.removeFirst();
                        }

                        if (checkFillUp(THRESHOLD_LITER)) {
                            listener.call(getAmount());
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
        // The history is persisted first, then the subscription ends.
        super.close();
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

}
