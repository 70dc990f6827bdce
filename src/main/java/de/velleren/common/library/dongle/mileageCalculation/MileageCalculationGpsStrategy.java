package de.velleren.common.library.dongle.mileageCalculation;

import com.amap.api.maps2d.model.LatLng;

import de.velleren.common.library.dongle.tripstate.VehicleSpeedAndTimeReading;
import de.velleren.common.library.model.trip.TripSample;
import de.velleren.common.library.tools.GpsTools;

import java.util.List;

import timber.log.Timber;

// Mileage calculation strategy based on GPS locations
public class MileageCalculationGpsStrategy implements MileageCalculation {
    
    // Received mileage from OBD2 device (in kilometers)
    private int carMileage;
    
    // Initial mileage (meters)
    private int mileage;
    
    // Meters of distance covered during trip
    private double distance;
    
    // Helper variable for incrementing distance
    private double tempDistance;
    
    // Last GPS location - needed by gps mileage calculation strategy
    private LatLng lastPosition;
    
    // Last VSR of previous vehicle state
    private VehicleSpeedAndTimeReading lastVSR;
    
    /**
     * -1 marks the mileage as not yet received. Distance starts at 0 and grows only through
     * updateDistance, addLast or setDistance.
     */
    public MileageCalculationGpsStrategy() {
        this.carMileage = -1;
        this.mileage = -1;
        this.distance = 0;
        this.tempDistance = 0;
        this.lastPosition = null;
        this.lastVSR = null;
    }
    
    @Override
    public void close() {
        
    }
    
    @Override
    public void setVehicleMileage(int newMileage) {
        this.carMileage = newMileage;
        // Only the first reading sets the initial mileage in meters; later readings change
        // carMileage alone.
        if (mileage == -1) {
            mileage = carMileage;
            mileage = changeKmToMeters(carMileage);
        }
    }
    
    @Override
    public int getVehicleMileage() {
        return carMileage;
    }
    
    @Override
    public int getDistance() {
        Timber.d("Distance calculation: %s", this.distance);
        // Truncates to whole tens of meters, e.g. 137.8 m gives 130.
        return (int) (distance / 10) * 10;
    }
    
    @Override
    public void setDistance(double newDistance) {
        this.distance = newDistance;
    }
    
    @Override
    public int getMileage() {
        return mileage;
    }
    
    @Override
    public int changeKmToMeters(int kilometers) {
        // Overflows int above 2,147,483 km.
        return kilometers * 1000;
    }
    
    @Override
    public void updateDistance(LatLng lastPosition, double atXposition, VehicleSpeedAndTimeReading lastVSR) {
        // Needs both the previous and the new position, so the first update only stores the
        // position. A null position also resets the chain, so the update after it adds nothing.
        if (this.lastPosition != null && lastPosition != null) {
            // Must run before lastPosition is overwritten below, because calculateDistance
            // measures from the stored field.
            tempDistance += calculateDistance(lastPosition, atXposition);
            // The threshold is strictly greater than 10 m. For example, steps of 4 m accumulate 4,
            // 8, 12 and then commit 12. A remainder under the threshold waits for addLast.
            if (tempDistance > 10) { // only every 10 metres update distance
                distance += tempDistance;
                tempDistance = 0;
            }
        }
        this.lastVSR = lastVSR;
        this.lastPosition = lastPosition;
    }
    
    @Override
    public void addLast() {
        distance += tempDistance;
        tempDistance = 0;
    }
    
    @Override
    public void setRecordingTime(long startRecordingTimeStamp) {
        // not needed for gps calculation
    }
    
    @Override
    public long getLastDistCalcTime() {
        // not tracked by this strategy
        return -1;
    }
    
    @Override
    public double calculateDistance(LatLng location, double atXposition) {
        return GpsTools.distInMeters(lastPosition, location);
    }
    
    @Override
    public boolean isAvailable() {
        return true;
    }
    
    
    @Override
    public double calculateFinalDistance(List<TripSample> tripSamples) {
        return distance;
    }
    
    // Makes mileage strategy a copy of other mileage strategy
    @Override
    public void copy(MileageCalculation strategy) {
        // lastPosition and tempDistance are not taken over, so the first update after a copy only
        // records the position.
        if (strategy != null) {
            this.carMileage = strategy.getVehicleMileage();
            this.mileage = strategy.getMileage();
            strategy.addLast();
            this.distance = strategy.getDistance();
        }
    }
}
