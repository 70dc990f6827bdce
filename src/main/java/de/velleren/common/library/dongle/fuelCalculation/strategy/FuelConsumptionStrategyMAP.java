/*
 * Estimates fuel consumption from manifold absolute pressure readings. Each non-missing MAP sample
 * is combined with the latest engine speed, intake air temperature and the capacity passed in to
 * give a fuel rate, which is integrated over the time since the previous counted sample. The
 * running total is added to the trip's prior consumption and divided by the distance set through
 * setCurrentDistance, and the resulting litres per 100 km goes to the callback. The caller must
 * push in engine speed and distance, while IAT has its own subscription only when hasIAT is set.
 */
package de.velleren.common.library.dongle.fuelCalculation.strategy;

import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.diax.response.DiaxResponse;
import de.velleren.common.library.model.diax.response.DiaxResponseBase;
import de.velleren.common.library.tools.rx.DiaxStreamObserver;

import rx.Observable;
import rx.Subscription;

public class FuelConsumptionStrategyMAP implements FuelConsumptionStrategy {

    /**
     * Litres accumulated by this instance since construction, on top of the totalConsumption given
     * to the constructor.
     */
    private double totalFuel;
    /**
     * Wall-clock time of the last counted MAP sample; 0 means no sample has been counted yet.
     */
    private long lastStamp;

    private double currentEngineSpeed;
    private double currentIAT;
    private int currentDistance;

    private Subscription fuelSubscription;
    private Subscription iatSubscription;

    public FuelConsumptionStrategyMAP(Observable<DiaxResponseBase> diaxResponseObservable, final OnCalculationCompleted completed,
            final double capacity, boolean hasIAT, GarageVehicle vehicle, final double totalConsumption, final double distance) {

        if (hasIAT) {
            // Starting value used until the first non-missing IAT reading arrives; a missing
            // reading keeps the last value.
            currentIAT = 40;

            iatSubscription = diaxResponseObservable.ofType(DiaxResponse.IAT.class).subscribe(
                    new DiaxStreamObserver<DiaxResponse.IAT>(
                            "FuelConsumptionStrategy: IAT") {
                        @Override
                        public void onNext(DiaxResponse.IAT iat) {
                            if (!iat.isMissing()) {
                                currentIAT = iat.getValue();
                            }
                        }
                    });
        }

        fuelSubscription = diaxResponseObservable.ofType(DiaxResponse.MAP.class).subscribe(
                new DiaxStreamObserver<DiaxResponse.MAP>(
                        "FuelConsumptionStrategy: MAP") {
                    @Override
                    public void onNext(DiaxResponse.MAP map) {
                        // Samples are ignored until a non-zero distance is set, which also keeps
                        // the division below away from zero. lastStamp is not advanced for skipped
                        // samples, so the next counted interval spans them.
                        if (currentDistance != 0 && !map.isMissing()) {

                            // The first counted sample assumes a 2000 ms interval. Example:
                            // counted samples at t=10000 and t=11500 give 1500 ms.
                            long timeStamp = (lastStamp == 0) ? 2000 : System.currentTimeMillis() - lastStamp;

                            lastStamp = System.currentTimeMillis();

                            // Adding 273.15 converts the IAT from Celsius to Kelvin. A capacity of
                            // 0 makes the rate, and so the added fuel, 0.
                            final double fuelPerSecond = (map.getValue() * 2.02022e-06 * currentEngineSpeed * capacity
                                    / ((currentIAT + 273.15) * getLambda()));

                            // Fuel used in the elapsed period
                            final double fuel = timeStamp * fuelPerSecond / 1000;

                            // Fuel used so far
                            totalFuel = fuel + totalFuel;

                            // (100 * Liter gasoline) / km (driven distance)
                            double lp100km = (((totalConsumption + totalFuel) * 100d) / (currentDistance / 1000d));

                            // Reported on every counted sample. Example: totalConsumption 2 L,
                            // totalFuel 0.5 L and currentDistance 50000 m give 2.5 * 100 / 50 = 5
                            // L/100 km.
                            completed.call(lp100km);
                        }
                    }
                });

    }

    @Override
    public void setCurrentDistance(int currentDistance) {
        this.currentDistance = currentDistance;
    }

    @Override
    public void setStartMileage(long startMileage) {

    }

    @Override
    public void onFillUpDetected(double detectedRefillFuelAmount) {

    }

    @Override
    public void setCurrentEngineSpeed(double currentEngineSpeed) {
        this.currentEngineSpeed = currentEngineSpeed;
    }

    /**
     * Engine speed in [1000, 2000) gives 1.05, and anything else, including negative values, gives
     * 0.9. It reads the field, so it follows the last setCurrentEngineSpeed call.
     */
    final double getLambda() {
        if ((currentEngineSpeed >= 0) && (currentEngineSpeed < 1000)) {
            return 0.9;
        } else if ((currentEngineSpeed >= 1000) && (currentEngineSpeed < 2000)) {
            return 1.05;
        } else {
            return 0.9;
        }
    }

    @Override
    public void close() {

        // Nulling after unsubscribing makes a repeated close do nothing.
        if (fuelSubscription != null && !fuelSubscription.isUnsubscribed()) {
            fuelSubscription.unsubscribe();
            fuelSubscription = null;
        }
        if (iatSubscription != null && !iatSubscription.isUnsubscribed()) {
            iatSubscription.unsubscribe();
            iatSubscription = null;
        }
    }
}
