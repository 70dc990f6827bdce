/*
 * Estimates fuel consumption over a trip from a stream of fuel level readings and the distance
 * driven. collectData keeps a sliding window of positive readings. Each time the window holds 18,
 * their filtered average and the mid-window distance become one point in a FuelRegression, and the
 * six oldest readings are dropped. calculateFuelConsumption reads the regression's starting level
 * and predicted current level to get the fuel used, adds the consumption base, and scales the
 * result per 100 units of distance. setCurrentDistance has to be kept current before each call,
 * since both methods read it.
 */
package de.velleren.common.library.dongle.fuelCalculation;

import java.util.LinkedList;

import timber.log.Timber;

public class CalculateFuel {
    public static final int SAMPLE_FUEL_SIZE = 18;
    private double tripStartMileage;
    private int currentDistance;
    private FuelRegression regression;
    private LinkedList<Double> fuelValues;
    private LinkedList<Integer> distances;
    private boolean isFuelFiltered = false;
    private Double fuelConsumption;
    private double totalConsumptionBase = 0;
    private int totalDistanceBase = 0;

    public CalculateFuel(String vehicleId, double consumptionBase, double distanceBase) {
        this.totalConsumptionBase = consumptionBase;
        // The distance base is truncated to int here and subtracted from the distance of every
        // regression point.
        this.totalDistanceBase = (int) distanceBase;
        this.fuelValues = new LinkedList<Double>();
        this.distances = new LinkedList<Integer>();
        this.regression = new FuelRegression(vehicleId);
    }

    public void setCurrentDistance(final int currentDistance) {
        this.currentDistance = currentDistance;
    }

    public void setStartMileage(final double tripStartMileage) {
        this.tripStartMileage = tripStartMileage;
    }

    public boolean collectData(Double fuelValue) {
        if (fuelValue > 0) {
            fuelValues.add(fuelValue);
        }
        // Distance is sampled when the reading count is 1, 7, 13 and so on, that is, at the start
        // of each block of six readings.
        if (fuelValues.size() % 6 == 1) {
            distances.add(currentDistance);
        }
        boolean isReady = false;
        Timber.d("Fuel consumption all samples collected : regression size = %s, distance size = %s", regression.size(), distances.size());
        if (fuelValues.size() >= SAMPLE_FUEL_SIZE) {
            if (!isFuelFiltered) {
                Double avgFuelLevelFiltered = filterSamples();
                // Example: a window starting at 1000 with a current distance of 2000 gives a point
                // at 1500 minus totalDistanceBase.
                int avgDistance = (distances.getFirst() + currentDistance) / 2;

                regression.addPoint(avgFuelLevelFiltered, avgDistance - totalDistanceBase);
                Timber.d("hmm distance: %s, avg fuel lvl: %s, reg fuel level %s", avgDistance, avgFuelLevelFiltered, regression.calculateFuel());
                // Trimming to 12 slides the window by six readings, so the next point needs six
                // more positive readings. Removing the first distance makes the one taken at
                // reading 7, now the first kept reading, the new window start.
                while (fuelValues.size() > 12) {
                    fuelValues.removeFirst();
                }
                distances.removeFirst();
                isFuelFiltered = false;
            }
            // Readiness is decided by the regression; with fewer than 18 readings this method
            // returns false.
            isReady = regression.isReady();
        }
        return isReady;
    }

    private Double filterSamples() {
        FuelLevelTreshold ftl = new FuelLevelTreshold(fuelValues);
        Double avgFuel = ftl.calculateAvgFuelLevel();
        Timber.d("FILTERED AVG FUEL LEVEL is " + avgFuel);
        isFuelFiltered = true;
        return avgFuel;
    }

    public Double calculateFuelConsumption() {
        // Without any distance sample this returns the last computed value, which is null before
        // the first calculation.
        if (distances.size() > 0) {
            double fuelAtTripStart = regression.getStartingLevel();
            // The regression is asked for the level at the distance travelled past its last point,
            // shifted by totalDistanceBase.
            double fuelAtTripEnd = regression.predictFuelLevel(currentDistance - (regression.getLastDistance() + totalDistanceBase), 91);
            Double fuelUsed = totalConsumptionBase + fuelAtTripStart - fuelAtTripEnd;
            Timber.d("CalculateFuel delta hmm: %s = %s + (%s - %s)", fuelUsed, totalConsumptionBase, fuelAtTripStart, fuelAtTripEnd);
            double distance = currentDistance / 1000.0d;
            // Example: a fuelUsed of 6 with a currentDistance of 100000 gives a distance of 100
            // and a result of 6.0. A currentDistance of 0 makes the division give an infinite or
            // NaN value.
            fuelConsumption = fuelUsed * 100.0d / distance;
            Timber.d("Fuel hmm consumption prev: %s, (%s liters on %s km)", fuelConsumption, fuelUsed, distance);
        }
        return fuelConsumption;
    }

    public void onFillUpDetected(double fillUpLevel) {

    }
}
