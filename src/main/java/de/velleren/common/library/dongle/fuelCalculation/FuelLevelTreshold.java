/*
 * Averages fuel-level samples while discarding outliers. A plain mean over all values sets a
 * window of plus or minus THRESHOLD, and the mean of the samples strictly inside that window is
 * returned.
 */
package de.velleren.common.library.dongle.fuelCalculation;

import java.util.ArrayList;
import java.util.List;

public class FuelLevelTreshold {

  public static final double THRESHOLD = 1.75;
  List<Double> fuelValues;

  public FuelLevelTreshold(List<Double> fuelValues) {
    this.fuelValues = fuelValues;
  }

  public double calculateAvgFuelLevel() {
    double avg = calculateAvg(fuelValues);
    List<Double> filteredSamples = filterSamples(avg);
    return calculateAvg(filteredSamples);
  }

  private double calculateAvg(List<Double> values) {
    double avg = 0;
    int size = values.size();
    for (int i = 0; i < size; i++) {
      avg += values.get(i);
    }
    // An empty list, or a window that no sample falls into, divides 0.0 by zero and yields NaN.
    avg /= values.size();
    return avg;
  }

  private List<Double> filterSamples(double avg) {
    List<Double> avgList = new ArrayList<>(fuelValues.size());
    final double rangeMax = avg + THRESHOLD;
    final double rangeMin = avg - THRESHOLD;
    int size = fuelValues.size();
    for (int i = 0; i < size; i++) {
      double fuel = fuelValues.get(i);
      // Both bounds are exclusive: for a mean of 40.0, only samples above 38.25 and below 41.75
      // are kept.
      if (fuel < rangeMax && fuel > rangeMin) {
        avgList.add(fuel);
      }
    }
    return avgList;
  }
}
