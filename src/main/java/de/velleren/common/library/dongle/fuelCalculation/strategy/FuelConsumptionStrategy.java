/*
 * Contract for consumption calculators fed by diagnostic samples; each implementation sends its
 * results through OnCalculationCompleted and ends its subscription on close.
 */
package de.velleren.common.library.dongle.fuelCalculation.strategy;

import java.io.Closeable;

public interface FuelConsumptionStrategy extends Closeable {

    void setCurrentDistance(int currentDistance);

    void setCurrentEngineSpeed(double currentEngineSpeed);

    void setStartMileage(long currentStartMileage);

    void onFillUpDetected(double levelAfterStop);

    interface OnCalculationCompleted {
        void call(Double aDouble);
    }
}
