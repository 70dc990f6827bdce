/*
 * Contract for triplog entries that give a double timestamp for comparison.
 */
package de.velleren.common.library.model.trip;

public interface TriplogModel {

    public double getComparableTimestamp();

}
