/*
 * Null-object fill-up strategy: no vehicle id, so nothing is loaded or saved.
 */
package de.velleren.common.library.dongle.fuelCalculation.strategy;

public class FuelFillUpStrategyNotAvailable extends FuelFillUpStrategy {

    public FuelFillUpStrategyNotAvailable() {
        super(null);
    }
}
