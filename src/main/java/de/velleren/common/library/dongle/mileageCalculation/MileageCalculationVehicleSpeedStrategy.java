package de.velleren.common.library.dongle.mileageCalculation;

import com.amap.api.maps2d.model.LatLng;

import de.velleren.common.library.dongle.tripstate.VehicleSpeedAndTimeReading;
import de.velleren.common.library.model.trip.TripSample;

import java.util.List;

import timber.log.Timber;

public class MileageCalculationVehicleSpeedStrategy implements MileageCalculation {
    
    // Received mileage from OBD2 device (in kilometers)
    private int carMileage;
    
    // Initial mileage (meters)
    private int mileage;
    
    // Meters of distance covered during trip
    private double distance;
    
    // Set until a timestamp different from the last known one arrives; no distance is calculated meanwhile
    private boolean incorrectTS;
    
    // Timestamp of the last received VSR
    private long lastKnownTS;
    
    // Calculation checkpoint
    private boolean properlyCalculated;
    
    // For the first calculated sample only the new speed is used instead of the average
    private boolean useTheSameSpeed;
    
    // Last VSR of previous vehicle state
    private VehicleSpeedAndTimeReading lastVSR;
    
    // Timestamp of the recording start, used for the first VSR of the trip
    private long startRecordingTS;
    
    // Timestamp of the last VSR taken for calculation
    private long lastDistCalcTime;
    
    /**
     * Not more often than MIN_MILLS_FOR_UPDATE milliseconds for incrementing
     */
    private static int MIN_MILLS_FOR_UPDATE = 500;
    
    /**
     * incorrectTS starts true and lastKnownTS at -1, so the first reading is only stored. Distance
     * is calculated from the second reading on.
     */
    public MileageCalculationVehicleSpeedStrategy() {
        this.carMileage = -1;
        this.mileage = -1;
        this.distance = 0;
        this.incorrectTS = true;
        this.lastKnownTS = -1;
        this.properlyCalculated = false;
        this.useTheSameSpeed = true;
        this.lastVSR = null;
        this.startRecordingTS = -1;
        this.lastDistCalcTime = -1;
    }
    
    @Override
    public void close() {
    
    }
    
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
    
    @Override
    public int getDistance() {
        Timber.d("Distance calculation: %s", this.distance);
        return (int) Math.round(distance);
    }
    
    @Override
    public void setDistance(double newDistance) {
        Timber.d("setDistance " + newDistance);
        this.distance = newDistance;
    }
    
    @Override
    public int getMileage() {
        return mileage;
    }
    
    @Override
    public int changeKmToMeters(int kilometers) {
        return kilometers * 1000;
    }
    
    private double changeKmPerHourToMetersPerSecond(double kmPerHour) {
        // E.g. 72 km/h / 3.6 = 20 m/s.
        return kmPerHour / 3.6;
    }
    
    @Override
    public void updateDistance(LatLng location, double atXposition, VehicleSpeedAndTimeReading lastVSR) {
        // These branches only log. The condition below repeats the same checks to decide whether
        // to calculate. Unqualified lastVSR is the new reading; this.lastVSR is the previous one.
        if (this.lastVSR == null) {
            Timber.d("Last VSR is null. Distance can't be updated/calculated");
        } else if (this.lastVSR.getTimestamp() == 0) {
            Timber.d("Last VSR has timestamp = 0. Distance can't be updated/calculated");
        } else if (lastVSR.getTimestamp() == 0) {
            Timber.d("New VSR has timestamp = 0. Distance can't be updated/calculated");
        } else if (incorrectTS) {
            Timber.d("Timestamp from previous trip cannot be used in calculations. Distance can't be updated/calculated");
        }
        if (this.lastVSR != null && this.lastVSR.getTimestamp() != 0 && lastVSR.getTimestamp() != 0 && !incorrectTS) {
            // The first calculated interval starts at the recording start, not at the previous
            // reading. This changes the stored reading object. Call setRecordingTime before this
            // point, because startRecordingTS stays -1 otherwise.
            if (!properlyCalculated) {
                properlyCalculated = true;
                this.lastVSR.setTimestamp(startRecordingTS);
            }
            long beginTimeInMilliseconds = this.lastVSR.getTimestamp();
            long endTimeInMilliseconds = lastVSR.getTimestamp();
            long timeDeltaInMilliseconds = endTimeInMilliseconds - beginTimeInMilliseconds;
            Timber.d("Time delta in milliseconds: === " + Double.toString(timeDeltaInMilliseconds));
            // Returns before lastVSR and lastKnownTS are updated, so the old reading stays the
            // interval start and short gaps accumulate until 500 ms pass. A negative delta, from a
            // reading older than the start, also exits here.
            if (timeDeltaInMilliseconds < MIN_MILLS_FOR_UPDATE) {
                return;
            }
            double v1 = this.lastVSR.getSpeed(); // km/h
            double v2 = lastVSR.getSpeed(); // km/h
            double averageVelocityInKmPerHour;
            // The first interval uses only the new speed, since the previous reading's speed
            // belongs to before the recording start.
            if (useTheSameSpeed) {
                averageVelocityInKmPerHour = v2;
                useTheSameSpeed = false;
            } else {
                averageVelocityInKmPerHour = (v1 + v2) / 2;
            }
            // Exemplary speedometer shows 72 km/h and then 36 km/h but sample should be counted as 54km/h not 72km/h or 36 km/h
            // because car accelerates and slows down
            
            double averageVelocityInMetersPerSecond = changeKmPerHourToMetersPerSecond(averageVelocityInKmPerHour);
            Timber.d("Avg speed in meters per second: === " + Double.toString(averageVelocityInMetersPerSecond));
            // m/s times ms divided by 1000 gives meters, e.g. 15 m/s over 2000 ms gives 30 m.
            double result = (averageVelocityInMetersPerSecond * timeDeltaInMilliseconds) / 1000;
            distance += result;
            lastDistCalcTime = lastVSR.getTimestamp();
            Timber.d("Currently calculated distance: === " + Double.toString(distance));
        }
        // Runs after the calculation check, so the reading that clears the flag is only stored. A
        // reading that repeats the last timestamp, e.g. from the previous trip, keeps blocking
        // calculation.
        if (this.incorrectTS && lastKnownTS != lastVSR.getTimestamp()) {
            this.incorrectTS = false;
        }
        lastKnownTS = lastVSR.getTimestamp();
        this.lastVSR = lastVSR;
    }
    
    @Override
    public void addLast() {
        // Ends the segment without changing distance. The next reading is only stored, and
        // calculation resumes from the one after. lastKnownTS is kept, so a repeated timestamp
        // stays blocked.
        lastVSR = null;
        incorrectTS = true;
        properlyCalculated = false;
        lastDistCalcTime = -1;
        useTheSameSpeed = true;
    }
    
    @Override
    public void setRecordingTime(long startRecordingTimeStamp) {
        this.startRecordingTS = startRecordingTimeStamp;
        // A reading already held is moved to the recording start as well.
        if (lastVSR != null) {
            lastVSR.setTimestamp(startRecordingTS);
        }
    }
    
    @Override
    public long getLastDistCalcTime() {
        return lastDistCalcTime;
    }
    
    @Override
    public double calculateDistance(LatLng location, double atXposition) {
        return distance;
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
        if (strategy != null) {
            this.carMileage = strategy.getVehicleMileage();
            this.mileage = strategy.getMileage();
            strategy.addLast();
            // addLast on the source only resets its segment state, so the distance read here is
            // unaffected. The source must start a new segment afterwards.
            this.distance = strategy.getDistance();
        }
    }
}
