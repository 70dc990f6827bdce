/*
 * Holds one process-wide mileage strategy and forwards trip calls to it, guarded by a resolved
 * flag. Before setMileageStrategy runs, or after resetMileageStrategy, each forwarding method only
 * logs an error and returns a fallback: 0 for distance and mileage, false for availability, -1 for
 * the last calculation time. A reset installs the not-available strategy, so the reference is no
 * longer null, yet forwarding calls still skip it until a strategy is set.
 */
package de.velleren.common.library.dongle.mileageCalculation;

import com.amap.api.maps2d.model.LatLng;

import de.velleren.common.library.dongle.tripstate.VehicleSpeedAndTimeReading;
import de.velleren.common.library.model.trip.TripSample;

import java.util.List;

import timber.log.Timber;

public class MileageCalculationManager {
    
    /**
     * Created lazily in getInstance; the method is synchronized so threads racing on the first
     * call get the same instance.
     */
    private static MileageCalculationManager instance = null;
    
    /**
     * False until setMileageStrategy; every forwarding method checks it before touching strategy.
     */
    private boolean isMileageStrategyResolved;
    
    private MileageCalculation strategy;
    
    private MileageCalculationManager() {
    
    }
    
    public static synchronized MileageCalculationManager getInstance() {
        if (instance == null) {
            instance = new MileageCalculationManager();
        }
        return instance;
    }
    
    /**
     * The argument must not be null: the flag is set unconditionally and the forwarding methods
     * then dereference strategy.
     */
    public void setMileageStrategy(MileageCalculation strategy) {
        this.strategy = strategy;
        isMileageStrategyResolved = true;
    }
    
    public void resetMileageStrategy() {
        isMileageStrategyResolved = false;
        this.strategy = new MileageCalculationNotAvailableStrategy();
    }
    
    public boolean isMileageStrategyResolved() {
        return isMileageStrategyResolved;
    }
    
    /**
     * Bypasses the flag check: returns null before any set or reset call, and the not-available
     * strategy right after a reset.
     */
    public MileageCalculation getMileageCalculationStrategy() {
        return this.strategy;
    }
    
    /**
     * For the vehicle-speed strategy this also clears its reading and timestamp state, so the next
     * reading starts a fresh calculation.
     */
    public void addLast() {
        if (isMileageStrategyResolved) {
            this.strategy.addLast();
        } else {
            Timber.e("Adding last distance to an unresolved mileage strategy");
        }
    }
    
    public void setDistance(double newDistance) {
        if (isMileageStrategyResolved) {
            this.strategy.setDistance(newDistance);
        } else {
            Timber.e("Assigning distance to an unresolved mileage strategy");
        }
    }
    
    /**
     * The fallback 0 cannot be told apart from a real zero distance.
     */
    public int getDistance() {
        int distance = 0;
        if (isMileageStrategyResolved) {
            distance = this.strategy.getDistance();
        } else {
            Timber.e("Getting distance from an unresolved mileage strategy");
        }
        return distance;
    }
    
    public int getMileage() {
        int mileage = 0;
        if (isMileageStrategyResolved) {
            mileage = this.strategy.getMileage();
        } else {
            Timber.e("Getting mileage from an unresolved mileage strategy");
        }
        return mileage;
    }
    
    public void setVehicleMileage(int newMileage) {
        if (isMileageStrategyResolved) {
            this.strategy.setVehicleMileage(newMileage);
        } else {
            Timber.e("Setting vehicle mileage to an unresolved mileage strategy");
        }
    }
    
    public void updateDistance(LatLng location, double atXposition, VehicleSpeedAndTimeReading vhStateRead) {
        if (isMileageStrategyResolved) {
            this.strategy.updateDistance(location, atXposition, vhStateRead);
        } else {
            Timber.e("Updating location to an unresolved mileage strategy");
        }
    }
    
    public boolean isAvailable() {
        boolean isAvailable = false;
        if (isMileageStrategyResolved) {
            isAvailable = this.strategy.isAvailable();
        } else {
            Timber.e("Calling isAvailable on unresolved mileage calculator");
        }
        return isAvailable;
    }
    
    /**
     * The result's unit follows the strategy: kilometers for the last-DTC-cleared strategy, meters
     * for the GPS and vehicle-speed ones.
     */
    public double getDistanceWithMileageCalculation(List<TripSample> tripSamples) {
        double value = 0;
        if (isMileageStrategyResolved) {
            value = this.strategy.calculateFinalDistance(tripSamples);
        } else {
            Timber.e("Calling getDistanceWithMileageCalculation on unresolved mileage calculator");
        }
        return value;
    }
    
    public void setRecordingTime(long timestamp) {
        if (isMileageStrategyResolved) {
            this.strategy.setRecordingTime(timestamp);
        } else {
            Timber.e("Setting starting timestamp to an unresolved mileage strategy");
        }
    }
    
    /**
     * -1 means both unresolved and a strategy that does not track the time.
     */
    public long getLastDistCalcTime() {
        long lastTime = -1;
        if (isMileageStrategyResolved) {
            lastTime = this.strategy.getLastDistCalcTime();
        } else {
            Timber.e("Getting last reading time from an unresolved mileage strategy");
        }
        return lastTime;
    }
}
