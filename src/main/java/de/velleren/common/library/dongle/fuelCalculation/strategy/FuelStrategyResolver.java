/*
 * Chooses fuel strategies from a map that marks which readings are available. The consumption
 * resolver tries sources in a fixed priority order and falls back to a null-object strategy when
 * the map is null, empty or marks none of them available. The fill-up resolver does the same,
 * checking fuel level before level percent. Helper methods derive the tank capacity and the
 * capacity value that is passed into the MAP strategy.
 */
package de.velleren.common.library.dongle.fuelCalculation.strategy;

import de.velleren.common.library.dongle.availablerequest.AvailableStatus;
import de.velleren.common.library.dongle.diaxreader.DiaxURI;
import de.velleren.common.library.model.CapacityValue;
import de.velleren.common.library.model.DistanceValue;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.diax.response.DiaxResponseBase;
import de.velleren.common.library.model.trip.Trip;

import java.util.HashMap;

import rx.Observable;

import timber.log.Timber;

public class FuelStrategyResolver {

    private static final int DEFAULT_TANK_CAPACITY = 40;

    public static FuelConsumptionStrategy resolve(HashMap<DiaxURI, AvailableStatus> diaxAvailable, Observable<DiaxResponseBase> diaxObserver,
                                                  GarageVehicle garageVehicle, Trip trip, FuelConsumptionStrategy.OnCalculationCompleted calc) {

        // The order is average consumption, fuel level, fuel level percent, MAP, EFR and then MAF.
        // The first available source wins even if a later one is also available.
        if (diaxAvailable != null && !diaxAvailable.isEmpty()) {
            if (isAvailable(DiaxURI.FUEL_AVG_CONSUMPTION, diaxAvailable)) {
                return new FuelConsumptionStrategyAverage(diaxObserver, calc);
            } else if (isAvailable(DiaxURI.FUEL_LEVEL, diaxAvailable)) {
                // Any exception while reading the trip values or building this strategy is logged,
                // and control falls through to the null-object return. The later branches have no
                // such catch, so their exceptions reach the caller.
                try {
                    return new FuelConsumptionStrategyLevel(diaxObserver, calc, garageVehicle,
                            trip.getTotalConsumption().getValue(CapacityValue.Unit.LITER), trip.getDistance().getValue(DistanceValue.Unit.METER));
                } catch (Exception e) {
                    Timber.i(e, "one of the values was not available!, fallback to missing strategy");
                }
            } else if (isAvailable(DiaxURI.FUEL_LEVEL_PERCENT, diaxAvailable)) {
                return new FuelConsumptionStrategyLevelPercent(diaxObserver, calc, getTankCapacity(garageVehicle), garageVehicle,
                        trip.getTotalConsumption().getValue(CapacityValue.Unit.LITER), trip.getDistance().getValue(DistanceValue.Unit.METER));
            } else if (isAvailable(DiaxURI.MAP, diaxAvailable)) {
                // The two MAP branches differ only in hasIAT, which decides whether an IAT
                // subscription is made.
                if (isAvailable(DiaxURI.IAT, diaxAvailable)) {
                    // With IAT
                	return new FuelConsumptionStrategyMAP(diaxObserver, calc, getCapacity(garageVehicle), true, garageVehicle,
                            trip.getTotalConsumption().getValue(CapacityValue.Unit.LITER), trip.getDistance().getValue(DistanceValue.Unit.METER));
                } else {
                    // Use default IAT
                	return new FuelConsumptionStrategyMAP(diaxObserver, calc, getCapacity(garageVehicle), false, garageVehicle,
                            trip.getTotalConsumption().getValue(CapacityValue.Unit.LITER), trip.getDistance().getValue(DistanceValue.Unit.METER));
                }
            } else if (isAvailable(DiaxURI.EFR, diaxAvailable)) {
                return new FuelConsumptionStrategyEFR(diaxObserver, calc);
            } else if (isAvailable(DiaxURI.MAF, diaxAvailable)) {
                return new FuelConsumptionStrategyMAF(diaxObserver, calc);
            }
        }

        return new FuelConsumptionStrategyNotAvailable();
    }

    public static FuelFillUpStrategy resolve(HashMap<DiaxURI, AvailableStatus> diaxAvailable, Observable<DiaxResponseBase> diaxObserver,
                                             FuelFillUpStrategy.FillUpListener listener, GarageVehicle vehicle) {
        if (diaxAvailable != null && !diaxAvailable.isEmpty()) {
            // vehicle must be non-null in either branch, since its id or the vehicle itself is
            // needed.
            if (isAvailable(DiaxURI.FUEL_LEVEL, diaxAvailable)) {
                return new FuelFillUpStrategyLevel(diaxObserver, listener, vehicle.getVehicleId());
            } else if (isAvailable(DiaxURI.FUEL_LEVEL_PERCENT, diaxAvailable)) {
                return new FuelFillUpStrategyLevelPercent(diaxObserver, listener, vehicle);
            }
        }
        return new FuelFillUpStrategyNotAvailable();
    }

    private static boolean isAvailable(DiaxURI uri, HashMap<DiaxURI, AvailableStatus> available) {
        if (uri != null) {
            AvailableStatus status = available.get(uri);
            // A missing key, or any status other than AVAILABLE, counts as unavailable.
            if (status != null && status.equals(AvailableStatus.AVAILABLE)) {
                return true;
            }
        }
        return false;
    }

    public static int getTankCapacity(GarageVehicle garageVehicle) {
        // Example: a classification capacity of 0 keeps 40, and 55 returns 55. A null anywhere in
        // the chain is caught and also keeps 40.
        int capacity = DEFAULT_TANK_CAPACITY;
        try {
            int classificationCapacity = garageVehicle.getConnectedVehicle().getVehicleClassification().getTankCapacity();
            if (classificationCapacity != 0) {
                capacity = classificationCapacity;
            }
        } catch (NullPointerException e) {
            Timber.i(e, "TankCapacity");
        }
        return capacity;
    }

    public static double getCapacity(GarageVehicle garageVehicle) {
        double capacity = 0;
        // The null checks cover the garage vehicle's classification and the connected vehicle's
        // classification chain, while the value itself is read from the garage vehicle's own
        // classification.
        if ((garageVehicle.getVehicleClassification() != null) &&
                (garageVehicle.getConnectedVehicle().getVehicleClassification() != null) &&
                (garageVehicle.getConnectedVehicle().getVehicleClassification().getCapacityCriteria() != null) &&
                (garageVehicle.getConnectedVehicle().getVehicleClassification().getCapacityCriteria().getValue() != null)) {
            String rawValue = garageVehicle.getVehicleClassification().getCapacityCriteria().getValue();
            // The last two characters are dropped before parsing, so "12.5xy" becomes 12.5, while
            // a remainder that is not a number throws NumberFormatException. When the checks fail
            // the result stays 0, which makes the MAP fuel rate 0.
            capacity = Double.parseDouble(rawValue.substring(0, rawValue.length() - 2));
        }
        return capacity;
    }

}
