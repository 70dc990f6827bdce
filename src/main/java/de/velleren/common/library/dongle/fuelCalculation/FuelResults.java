package de.velleren.common.library.dongle.fuelCalculation;

/**
 * Fuel figures of the running trip: average consumption (l/100km), total consumption (liters) and
 * the average of the last 30 days (l/100km).
 */
public class FuelResults {

    private Double avg;
    private Double total;
    private double avgForLast30Days;

    public FuelResults(Double avg) {
        this.avg = avg;
    }

    public Double getAvg() {
        return avg;
    }

    public void setAvg(Double avg) {
        this.avg = avg;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public double getAvgForLast30Days() {
        return avgForLast30Days;
    }

    public void setAvgForLast30Days(double avgForLast30Days) {
        this.avgForLast30Days = avgForLast30Days;
    }
}
