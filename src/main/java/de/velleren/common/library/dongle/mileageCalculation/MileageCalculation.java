package de.velleren.common.library.dongle.mileageCalculation;

import com.amap.api.maps2d.model.LatLng;

import de.velleren.common.library.dongle.tripstate.VehicleSpeedAndTimeReading;
import de.velleren.common.library.model.trip.TripSample;

import java.io.Closeable;
import java.util.List;

/**
 * Strategy for tracking trip distance alongside the odometer. Units differ by member: vehicle
 * mileage is in kilometers, while mileage and distance are in meters. Each implementation decides
 * how the location and distance arguments of updateDistance are used.
 */
public interface MileageCalculation extends Closeable {
    
    /**
     * Sets car mileage in kilometers read from OBD2 device
     */
    void setVehicleMileage(int newMileage);
    
    /**
     * Get car mileage in kilometers
     *
     * @return car mileage (in kilometers) - OBD data
     */
    int getVehicleMileage();
    
    /**
     * Updates calculator for mileage type with VehicleSpeedAndTimeReading - distance will be updated
     */
    void updateDistance(LatLng location, double distance, VehicleSpeedAndTimeReading vhStateRead);
    
    /**
     * Get calculated distance in meters
     *
     * @return calculated distance (in meters)
     */
    int getDistance();
    
    /**
     * Sets calculated distance
     *
     * @param newDistance distance value used as initial distance
     */
    void setDistance(double newDistance);
    
    /**
     * Get initial mileage calculated from OBD mileage for purpose of distance calculation
     *
     * @return initial mileage in meters
     */
    int getMileage();
    
    /**
     * Helper method to convert kilometers to meters
     */
    int changeKmToMeters(int kilometers);
    
    /**
     * Finishes the current calculation
     */
    void addLast();
    
    /**
     * sets initial VSR timestamp to the start of recording for vehicle speed mileage strategy calculation
     */
    void setRecordingTime(long startRecordingTimeStamp);
    
    /**
     * returns -1 if last calculation time is not known
     */
    long getLastDistCalcTime();
    
    /**
     * Calculates distance based on previous calculation and current location
     */
    double calculateDistance(LatLng location, double actualDistance);
    
    /**
     * Is mileage calculation possible
     *
     * @return true if calculation is possible
     */
    boolean isAvailable();
    
    /**
     * @param tripSamples
     * @return distance
     */
    double calculateFinalDistance(List<TripSample> tripSamples);
    
    /**
     * Implementations that copy call addLast on the source before reading its distance, so copying
     * also ends the source's current segment.
     */
    void copy(MileageCalculation mileageCalculation);
}
