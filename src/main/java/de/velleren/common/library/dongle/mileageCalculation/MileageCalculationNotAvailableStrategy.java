/*
 * Null-object strategy that accepts every call and does nothing: setters and updates are ignored,
 * numeric getters return 0, getLastDistCalcTime returns -1 for unknown, and isAvailable returns
 * false. The manager installs it on reset so its strategy reference is not null.
 */
package de.velleren.common.library.dongle.mileageCalculation;

import com.amap.api.maps2d.model.LatLng;

import de.velleren.common.library.dongle.tripstate.VehicleSpeedAndTimeReading;
import de.velleren.common.library.model.trip.TripSample;

import java.util.List;

public class MileageCalculationNotAvailableStrategy implements MileageCalculation {
    
    @Override
    public void close() {
    
    }
    
    @Override
    public void setVehicleMileage(int newMileage) {
    
    }
    
    @Override
    public int getVehicleMileage() {
        return 0;
    }
    
    @Override
    public int getDistance() {
        return 0;
    }
    
    @Override
    public void setDistance(double newDistance) {
    
    }
    
    @Override
    public int getMileage() {
        return 0;
    }
    
    @Override
    public int changeKmToMeters(int kilometers) {
        // Returns 0 for any input rather than converting.
        return 0;
    }
    
    @Override
    public void updateDistance(LatLng location, double atXposition, VehicleSpeedAndTimeReading vhStateRead) {
    
    }
    
    @Override
    public void addLast() {
    
    }
    
    @Override
    public void setRecordingTime(long startRecordingTimeStamp) {
    
    }
    
    @Override
    public long getLastDistCalcTime() {
        return -1;
    }
    
    @Override
    public double calculateDistance(LatLng location, double atXposition) {
        return 0;
    }
    
    @Override
    public boolean isAvailable() {
        return false;
    }
    
    @Override
    public double calculateFinalDistance(List<TripSample> tripSamples) {
        return 0;
    }
    
    /**
     * Ignores the source entirely and, unlike the other strategies, never calls its addLast.
     */
    @Override
    public void copy(MileageCalculation mileageCalculation) {
    
    }
}
