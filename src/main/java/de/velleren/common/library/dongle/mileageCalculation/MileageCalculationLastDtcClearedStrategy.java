/*
 * Tracks trip distance as an absolute reading in kilometers passed to updateDistance, not as a sum
 * of increments, and reports it in meters through getDistance. The OBD odometer fixes the starting
 * mileage once, on the first setVehicleMileage call. copy takes over another strategy's state and
 * converts its meter distance back to kilometers, so distance stays in kilometers throughout and
 * setDistance must also receive kilometers.
 */
package de.velleren.common.library.dongle.mileageCalculation;

import com.amap.api.maps2d.model.LatLng;

import de.velleren.common.library.dongle.tripstate.VehicleSpeedAndTimeReading;
import de.velleren.common.library.model.trip.TripSample;

import java.util.List;

import timber.log.Timber;

// Mileage calculation strategy based on the distance passed to updateDistance (in kilometers)
public class MileageCalculationLastDtcClearedStrategy implements MileageCalculation {
    private int carMileage;
    private int mileage;
    /**
     * distance holds kilometers; tempDistance is only added into distance and zeroed by addLast.
     */
    private double distance, tempDistance;
    private boolean firstLocation;
    private double firstLocationDistance;
    private double lastDistance;
    
    /**
     * carMileage and mileage start at -1, the not-yet-set marker that setVehicleMileage tests.
     */
    public MileageCalculationLastDtcClearedStrategy() {
        firstLocation = true;
        firstLocationDistance = 0;
        this.carMileage = -1;
        this.mileage = -1;
        this.distance = 0;
        this.tempDistance = 0;
    }
    
    @Override
    public void close() {
    
    }
    /**
     * Every call updates carMileage, but only the first fixes mileage in meters; e.g. 15000 then
     * 15020 km leaves mileage at 15000000.
     */
    @Override
    public void setVehicleMileage(int newMileage) {
        this.carMileage = newMileage;
        if (mileage == -1) {
            mileage = changeKmToMeters(carMileage);
        }
    }
    
    @Override
    public int getVehicleMileage() {
        return carMileage;
    }
    
    /**
     * Int arithmetic: inputs above 2147483 km exceed the int range and wrap.
     */
    @Override
    public int changeKmToMeters(int kilometers) {
        return kilometers * 1000;
    }
    
    /**
     * Converts kilometers to whole meters by rounding, e.g. 12.3456 km gives 12345.6 and returns
     * 12346.
     */
    @Override
    public int getDistance() {
        Timber.d("Distance calculation: %s", this.distance);
        return (int) Math.round(this.distance * 1000);
    }
    
    @Override
    public void setDistance(double newDistance) {
        this.distance = newDistance;
    }
    
    @Override
    public int getMileage() {
        return mileage;
    }
    
    /**
     * Overwrites rather than accumulates: a positive reading becomes the new distance, while a
     * zero or negative one keeps the previous value; location and lastVSR play no part.
     */
    @Override
    public void updateDistance(LatLng location, double atXposition, VehicleSpeedAndTimeReading lastVSR) {
        if (atXposition > 0) {
            this.distance = atXposition;
        }
    }
    
    @Override
    public void addLast() {
        distance += tempDistance;
        tempDistance = 0;
    }
    
    @Override
    public void setRecordingTime(long startRecordingTimeStamp) {
        // not needed for this strategy
    }
    
    @Override
    public long getLastDistCalcTime() {
        // not tracked by this strategy
        return -1;
    }
    
    /**
     * Gives meters only when lastDistance is above the current distance, e.g. 5.2 and 5.0 km give
     * about 200 m; otherwise 0.
     */
    @Override
    public double calculateDistance(LatLng location, double atXposition) {
        // difference to the last distance, in meters
        if (lastDistance > 0 && lastDistance > this.distance) {
            return (lastDistance - this.distance) * 1000;
        } else {
            return 0;
        }
    }
    
    @Override
    public boolean isAvailable() {
        return true;
    }
    
    /**
     * Returns the stored kilometers unchanged, unlike getDistance, and ignores the samples.
     */
    @Override
    public double calculateFinalDistance(List<TripSample> tripSamples) {
        return this.distance;
    }
    
    // Makes mileage strategy a copy of other mileage strategy
    @Override
    public void copy(MileageCalculation strategy) {
        if (strategy != null) {
            this.carMileage = strategy.getVehicleMileage();
            this.mileage = strategy.getMileage();
            // Calling addLast on the source first folds any pending partial distance into it, such
            // as the GPS strategy's tempDistance, before it is read.
            strategy.addLast();
            // getDistance returns the source's rounded meters, which are converted to kilometers.
            this.distance = strategy.getDistance() / 1000.0;
        }
    }
}
