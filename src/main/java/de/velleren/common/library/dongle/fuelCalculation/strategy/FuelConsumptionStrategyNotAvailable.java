package de.velleren.common.library.dongle.fuelCalculation.strategy;

/**
 * Implements the null object pattern.
 * Is used as a null validation and to avoid NullPointerExceptions.
 */
public class FuelConsumptionStrategyNotAvailable implements FuelConsumptionStrategy {

    /**
     * Every call is ignored, so this strategy never produces a consumption result.
     */
    @Override
    public void setCurrentDistance(int currentDistance) {

    }

    @Override
    public void setStartMileage(long startMileage) {

    }

    @Override
    public void setCurrentEngineSpeed(double currentEngineSpeed) {

    }

    @Override
    public void onFillUpDetected(double detectedRefillFuelAmount) {

    }

    @Override
    public void close() {
        // NOP
    }
}
