/*
 * Hands out the mileage strategy for a trip, holding the not-available strategy until the first
 * resolve call.
 */
package de.velleren.common.library.dongle.mileageCalculation;

import timber.log.Timber;

public class MileageCalculationStrategyResolver {
    
    private MileageCalculation currentMileageCalculation;
    
    public MileageCalculationStrategyResolver() {
        currentMileageCalculation = new MileageCalculationNotAvailableStrategy();
    }
    
    public MileageCalculation resolve(boolean hasObdMfpl) {
        // Each call builds a new vehicle-speed strategy whatever the argument, so no state carries
        // over from an earlier result.
        currentMileageCalculation = new MileageCalculationVehicleSpeedStrategy();
        Timber.d("Resolved mileage calculation strategy to: " + currentMileageCalculation.getClass().getSimpleName());
        return currentMileageCalculation;
    }
}
