package de.velleren.common.library.model.mileage;

import com.google.gson.annotations.Expose;

/**
 * Allowed range of a reading, with min and max held in unit.
 */
public class MileageFrame {
    @Expose
    private double min;
    @Expose
    private double max;
    @Expose
    private Odometer.Unit unit;

    MileageFrame() {
    }

    public MileageFrame(double min, double max, Odometer.Unit unit) {
        this.min = min;
        this.max = max;
        this.unit = unit;
    }

    /**
     * Converted from the stored unit. With unit null, the value is returned as stored.
     */
    public double getMin(Odometer.Unit type) {
        return Odometer.Unit.convert(min, unit, type);
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getMax(Odometer.Unit type) {
        return Odometer.Unit.convert(max, unit, type);
    }

    public void setMax(double max) {
        this.max = max;
    }

    /**
     * Compare mileage number with min/max mileage
     *
     * @param mileage mileage in meters
     * @return -1 if mileage < min, 1 if mileage > max (compared in km with two decimals) and max is positive, else 0
     */
    public short checkMileage(double mileage) {
        short condition = 0;
        // min and max are converted from unit to meters here. Rounding to two km decimals
        // means 12345.678 m and a max of 12349 m both give 12.35, so that reading is not above
        // max. The default locale may print a comma, which the replace below turns back into a
        // point.
        String mileageStr = String.format("%.2f", mileage / 1000);
        String maxStr = String.format("%.2f", getMax(Odometer.Unit.METER) / 1000);

        // Less than min
        if (mileage < getMin(Odometer.Unit.METER)) {
            condition = -1;
        }
        // More than max
        else if (Double.parseDouble(mileageStr.replace(",", ".")) > Double.parseDouble(maxStr.replace(",", "."))) {
            // A max of zero or less means no upper bound.
            if (max > 0) {
                condition = 1;
            }
        }
        return condition;
    }

    /**
     * In kilometers: 12500 meters give 12.5.
     */
    public double getBiggerMileage() {
        return getBiggerMileageMeters() / 1000;
    }

    public double getBiggerMileageMeters() {
        return Math.max(getMin(Odometer.Unit.METER), getMax(Odometer.Unit.METER));
    }
}
