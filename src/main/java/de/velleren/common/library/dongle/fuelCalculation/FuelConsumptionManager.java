/*
 * Wires a trip's diagnostic response stream to a fuel consumption strategy and a fill-up strategy,
 * both chosen by FuelStrategyResolver from the response types currently available. Each valid new
 * consumption value from the strategy is stored with a timestamp and triggers a refresh of the
 * trip's fuel results. Fill-ups detected by the second strategy are forwarded to the first. The
 * distance, engine speed and mileage setters feed the consumption strategy, and close releases
 * both strategies. Without a vehicle nothing is built, so the setters and close do nothing.
 */
package de.velleren.common.library.dongle.fuelCalculation;

import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.dongle.availablerequest.AvailableResponses;
import de.velleren.common.library.dongle.fuelCalculation.strategy.FuelConsumptionStrategy;
import de.velleren.common.library.dongle.fuelCalculation.strategy.FuelFillUpStrategy;
import de.velleren.common.library.dongle.fuelCalculation.strategy.FuelStrategyResolver;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.diax.response.DiaxResponseBase;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.tools.rx.ErrorObserver;

import java.io.Closeable;
import java.io.IOException;

import rx.Observable;

import timber.log.Timber;

public class FuelConsumptionManager implements Closeable {
    /**
     * Once true it stays true, so every later callback refreshes fuel results, even when its value
     * was rejected.
     */
    boolean isCalculated = false;
    /**
     * Last accepted value. It starts at 0.0, so a first result of exactly 0.0 counts as unchanged
     * and is not saved.
     */
    double fuelConsumption;

    FuelConsumptionStrategy strategy;
    private FuelFillUpStrategy mFillUpStrategy;

    public FuelConsumptionManager(final FuelInformationProvider fuelInformationProvider, final TripDataProvider tripDataProvider,
                                  final Observable<DiaxResponseBase> responses, final GarageVehicle vehicle, final Trip trip) {
        if (vehicle != null) {
            strategy = FuelStrategyResolver.resolve(AvailableResponses.getInstance().getRequestsResponseStatus(), responses, vehicle, trip, new FuelConsumptionStrategy.OnCalculationCompleted() {
                @Override
                public void call(Double consumption) {
                    // Null, NaN, infinite and repeated values are not stored; the stored timestamp
                    // is in seconds.
                    if (consumption != null && !consumption.isNaN() && !consumption.isInfinite() && !consumption.equals(fuelConsumption)) {
                        fuelConsumption = consumption;
                        Timber.d("FUEL CONSUMPTION IS PREV: " + consumption);
                        FuelConsumptionData fuelConsumptionData = new FuelConsumptionData();
                        fuelConsumptionData.setTimestamp(System.currentTimeMillis() / 1000);
                        fuelConsumptionData.setValue(fuelConsumption);
                        saveInDatabase(fuelConsumptionData, trip.getUserTripUUID(), vehicle.getVehicleId());
                        isCalculated = true;
                    }

                    if (isCalculated) {
                        fuelInformationProvider.setFuelResults(tripDataProvider, trip, vehicle.getVehicleId());
                    }
                }
            });
            // Resolved after strategy has been assigned, because the fill-up listener forwards to
            // strategy.
            this.mFillUpStrategy = FuelStrategyResolver.resolve(AvailableResponses.getInstance().getRequestsResponseStatus(), responses, new FuelFillUpStrategy.FillUpListener() {
                @Override
                public void call(double fillUrValue) {
                    strategy.onFillUpDetected(fillUrValue);
                    Timber.d("FuelConsumptionManager fill up detected!");
                }
            }, vehicle);
            // Results are published once at construction, before any consumption has been
            // calculated.
            fuelInformationProvider.setFuelResults(tripDataProvider, trip, vehicle.getVehicleId());
        }
    }

    public void setDistance(final int distance) {
        if (strategy != null) {
            strategy.setCurrentDistance(distance);
        }
    }

    public void setEngineSpeed(final float engineSpeed) {
        // Non-positive engine speeds are ignored.
        if (strategy != null && engineSpeed > 0) {
            strategy.setCurrentEngineSpeed(engineSpeed);
        }
    }

    public void setMileage(double mileage) {
        if (strategy != null) {
            // The mileage is truncated to a whole number before being passed on as the trip's
            // start mileage.
            strategy.setStartMileage((long) mileage);
        }
    }

    public void saveInDatabase(final FuelConsumptionData fuelConsumptionData, String userTripUUID, String vehicleId) {
        // Writes through the FuelInformationProvider singleton rather than the instance passed to
        // the constructor. Subscribing is what runs the insert, and failures only reach
        // ErrorObserver.
        FuelInformationProvider.getInstance().saveFuelConsumption(fuelConsumptionData, vehicleId, userTripUUID).subscribe(new ErrorObserver("Fuel consumption save error"));
    }

    @Override
    public void close() throws IOException {
        // Either strategy is null when the vehicle was null.
        if (strategy != null) {
            strategy.close();
        }
        if (mFillUpStrategy != null) {
            mFillUpStrategy.close();
        }
    }
}
