/*
 * Holds one set of vehicle readings (speed, engine speed, mileage and two fuel values), each
 * beside its own long timestamp, plus one Timestamp object made with the instance. Speed and
 * mileage are kept as UnitOfMeasurement values tagged with the unit names km and m; their getters
 * unwrap them and return 0 while unset. The other readings are plain primitives that default to 0.
 */
package de.velleren.common.library.model.trip;

import com.google.gson.annotations.Expose;

import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.UnitOfMeasurement;

public class DongleData {

    /**
     * Created with the object and independent of the per-reading long timestamps, which callers
     * set separately.
     */
    @Expose
    private Timestamp timestamp = new Timestamp();
    @Expose
    private UnitOfMeasurement speed;
    @Expose
    private long timestampSpeed;
    @Expose
    private int engineSpeed;
    @Expose
    private long timestampEngineSpeed;
    @Expose
    private UnitOfMeasurement mileage;
    @Expose
    private long timestampMileage;
    /**
     * fuelLevel and fuelLevelPercent are separate readings with separate timestamps; neither is
     * derived from the other here.
     */
    @Expose
    private double fuelLevel;
    @Expose
    private long timestampFuelLevel;

    @Expose
    private double fuelLevelPercent;

    @Expose
    private long timestampFuelLevelPercent;

    public DongleData() {
    }

    /**
     * Takes mileage as an int and tags it m, and tags speed km; fuelLevelPercent and its timestamp
     * are not parameters and stay 0 until their setters run.
     */
    public DongleData(double speed, long timestampSpeed, int engineSpeed,
                      long timestampEngineSpeed, int mileage, long timestampMileage,
                      double fuelLevel, long timestampFuelLevel) {
        this.speed = new UnitOfMeasurement(speed, UnitOfMeasurement.Unit.km.name());
        this.timestampSpeed = timestampSpeed;
        this.engineSpeed = engineSpeed;
        this.timestampEngineSpeed = timestampEngineSpeed;
        this.mileage = new UnitOfMeasurement(mileage, UnitOfMeasurement.Unit.m.name());
        this.timestampMileage = timestampMileage;
        this.fuelLevel = fuelLevel;
        this.timestampFuelLevel = timestampFuelLevel;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    public double getSpeed() {
        // The no-argument constructor leaves speed null, so this returns 0 instead of throwing.
        return speed == null ? 0 : speed.getValue();
    }

    /**
     * Each call replaces the wrapper and always tags the value km, whatever unit the caller meant.
     */
    public void setSpeed(double speed) {
        this.speed = new UnitOfMeasurement(speed, UnitOfMeasurement.Unit.km.name());
    }

    public long getTimestampSpeed() {
        return timestampSpeed;
    }

    public void setTimestampSpeed(long timestampSpeed) {
        this.timestampSpeed = timestampSpeed;
    }

    public int getEngineSpeed() {
        return engineSpeed;
    }

    public void setEngineSpeed(int engineSpeed) {
        this.engineSpeed = engineSpeed;
    }

    public long getTimestampEngineSpeed() {
        return timestampEngineSpeed;
    }

    public void setTimestampEngineSpeed(long timestampEngineSpeed) {
        this.timestampEngineSpeed = timestampEngineSpeed;
    }

    public int getMileage() {
        // The cast truncates toward zero, so a stored 1234.9 returns 1234; an unset mileage gives
        // 0.
        return mileage == null ? 0 : (int) mileage.getValue();
    }

    public void setMileage(int mileage) {
        this.mileage = new UnitOfMeasurement(mileage, UnitOfMeasurement.Unit.m.name());
    }

    public long getTimestampMileage() {
        return timestampMileage;
    }

    public void setTimestampMileage(long timestampMileage) {
        this.timestampMileage = timestampMileage;
    }

    public double getFuelLevel() {
        return fuelLevel;
    }

    public void setFuelLevel(double fuelLevel) {
        this.fuelLevel = fuelLevel;
    }

    public long getTimestampFuelLevel() {
        return timestampFuelLevel;
    }

    public void setTimestampFuelLevel(long timestampFuelLevel) {
        this.timestampFuelLevel = timestampFuelLevel;
    }

    public double getFuelLevelPercent() {
        return fuelLevelPercent;
    }

    public void setFuelLevelPercent(double fuelLevelPercent) {
        this.fuelLevelPercent = fuelLevelPercent;
    }

    public long getTimestampFuelLevelPercent() {
        return timestampFuelLevelPercent;
    }

    public void setTimestampFuelLevelPercent(long timestampFuelLevelPercent) {
        this.timestampFuelLevelPercent = timestampFuelLevelPercent;
    }

}
