/*
 * Models one odometer reading for a vehicle: an Odometer value held in meters, how the reading was
 * obtained (Type), when it was read and created, and a conflict flag, plus a vehicle id and sync
 * time that carry no @Expose. Constructors build a reading from raw meters, dongle data or a diax
 * response, and each one passes the distance through Odometer as meters. Equality and hashing use
 * only the meter value and the vehicle id, so two readings with different dates, types or ids are
 * equal when those two match.
 */
package de.velleren.common.library.model.mileage;

import com.google.gson.annotations.Expose;

import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.diax.response.DiaxResponse;
import de.velleren.common.library.model.trip.DongleData;

public class Mileage {

    public enum Type {
        MANUAL,
        AUTOMATIC,
        ESTIMATED,
        CONFIRMED
    }

    /**
     * Stays null until setMileageId is called, so getMileageId can return null for a reading that
     * was built locally.
     */
    @Expose
    Long mileageId = null;

    @Expose
    Odometer mileage;

    @Expose
    Type type;

    @Expose
    Timestamp mileageDate;

    @Expose
    Timestamp createDate;

    /**
     * There is no setter in this class; the flag stays false unless Gson or other package code
     * fills it.
     */
    @Expose
    boolean mileageConflict;

    String vehicleId;

    Timestamp synced;

    /**
     * Only this constructor leaves type null; the others set AUTOMATIC.
     */
    public Mileage() {
        mileageDate = new Timestamp();
        createDate = new Timestamp();
        synced = new Timestamp(0L);
        mileage = new Odometer(0, Odometer.Unit.METER);
    }

    public Mileage(Timestamp mileageDate, double mileage) {
        this.mileageDate = mileageDate;
        createDate = new Timestamp();
        synced = new Timestamp(0L);
        this.mileage = new Odometer(mileage, Odometer.Unit.METER);
        type = Type.AUTOMATIC;
    }

    /**
     * Takes the reading time from the dongle's mileage timestamp. It is the only constructor that
     * builds synced with the no-argument Timestamp rather than Timestamp(0L).
     */
    public Mileage(DongleData dongleData) {
        mileageDate = new Timestamp(dongleData.getTimestampMileage());
        createDate = new Timestamp();
        synced = new Timestamp();
        mileage = new Odometer(dongleData.getMileage(), Odometer.Unit.METER);
        type = Type.AUTOMATIC;
    }

    public Mileage(Timestamp mileageDate, double mileage, String vehicleId) {
        this.mileageDate = mileageDate;
        createDate = new Timestamp();
        synced = new Timestamp(0L);
        this.mileage = new Odometer(mileage, Odometer.Unit.METER);
        type = Type.AUTOMATIC;
        this.vehicleId = vehicleId;
    }

    /**
     * mileageDate is built with the no-argument Timestamp rather than taken from the response;
     * only the value is copied from the response, read as meters.
     */
    public Mileage(DiaxResponse.Mileage mileage, String vehicleId) {
        mileageDate = new Timestamp();
        createDate = new Timestamp();
        synced = new Timestamp(0L);
        this.mileage = new Odometer(mileage.getValue(), Odometer.Unit.METER);
        type = Type.AUTOMATIC;
        this.vehicleId = vehicleId;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Timestamp getMileageDate() {
        return mileageDate;
    }

    public void setMileageDate(Timestamp mileageDate) {
        this.mileageDate = mileageDate;
    }

    public Timestamp getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Timestamp createDate) {
        this.createDate = createDate;
    }

    public Long getMileageId() {
        return mileageId;
    }

    /**
     * The primitive argument is boxed, so once this runs the id is never null.
     */
    public void setMileageId(long mileageId) {
        this.mileageId = mileageId;
    }

    public double getMileage(Odometer.Unit unit) {
        // Returns 0.0 for a null Odometer instead of throwing, so a reading with no distance reads
        // as zero in any unit.
        return (this.mileage != null) ? this.mileage.getMileage(unit) : 0.0;
    }

    public void setMileage(Odometer mileage) {
        this.mileage = mileage;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public Timestamp getSynced() {
        return synced;
    }

    public void setSynced(Timestamp synced) {
        this.synced = synced;
    }

    public boolean isMileageConflicted() {
        return mileageConflict;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Mileage mileageObj = (Mileage) o;

        // The comparison uses doubles in meters with no tolerance, so 1000.0 and 1000.0000001
        // meters are unequal.
        if (mileage.getMileage(Odometer.Unit.METER) != mileageObj.mileage.getMileage(Odometer.Unit.METER)) {
            return false;
        }
        return vehicleId == null ? mileageObj.vehicleId == null : vehicleId.equals(mileageObj.vehicleId);
    }

    @Override
    public int hashCode() {
        double meters = mileage.getMileage(Odometer.Unit.METER);
        // Maps -0.0 to 0.0 before taking the bits. The two compare equal with != above but have
        // different bit patterns, so without this, equal objects could hash differently.
        long bits = Double.doubleToLongBits(meters == 0.0 ? 0.0 : meters);
        int result = (int) (bits ^ (bits >>> 32));
        return 31 * result + (vehicleId != null ? vehicleId.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Mileage{" +
                "mileageId=" + mileageId +
                ", mileage=" + mileage +
                ", type=" + type +
                ", mileageDate=" + mileageDate +
                ", createDate=" + createDate +
                ", mileageConflict=" + mileageConflict +
                ", vehicleId='" + vehicleId + '\'' +
                ", synced=" + synced +
                '}';
    }
}
